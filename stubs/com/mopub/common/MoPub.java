// Stand-in for the ad SDK's lifecycle entry points: each step is logged, so a run shows their order.
package com.mopub.common;

import android.app.Activity;
import android.util.Log;

public class MoPub {

    public static final String TAG = "MoPub";

    /**
     * These methods only log; MoPub itself passes the activity on to its lifecycle manager.
     */
    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }
}
