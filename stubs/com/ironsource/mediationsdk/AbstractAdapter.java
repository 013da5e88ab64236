// Stand-in for the mediation layer's adapter base class, with only what MoPubAdapter calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractAdapter {

    private final String mProviderName;

    // ad unit id to its listener; a synchronized HashMap, since the adapter may look up a null id
    protected final Map<String, RewardedVideoSmashListener> mRewardedVideoPlacementToListenerMap =
            Collections.synchronizedMap(new HashMap<String, RewardedVideoSmashListener>());

    public AbstractAdapter(String providerName) {
        mProviderName = providerName;
    }

    public String getProviderName() {
        return mProviderName;
    }

    // levels 0 to 3 are written at Log.DEBUG to Log.ERROR
    public void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        Log.println(Log.DEBUG + level, tag.name(), message);
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener);

    public abstract void fetchRewardedVideo(JSONObject config);

    public abstract void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener);

    public abstract boolean isRewardedVideoAvailable(JSONObject config);

    public abstract void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener);

    public abstract void loadInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract void showInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract boolean isInterstitialReady(JSONObject config);
}
