// Stand-in for the ad SDK's rewarded videos: it plays the ad network's part plainly and at once,
// with no thread and no network. A load readies one ad for its unit; a show uses it up.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sReadyAdUnitIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The activity is ignored here, while MoPub itself uses it to set up its rewarded video
     * manager.
     */
    public static void initializeRewardedVideo(Activity activity) {
        Log.i(MoPub.TAG, "initializeRewardedVideo");
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        // A null parameters argument throws here, while MoPub itself accepts null request
        // parameters.
        Log.i(MoPub.TAG, "loadRewardedVideo " + adUnitId + " keywords=" + parameters.keywords);
        sReadyAdUnitIds.add(adUnitId);
        sListener.onRewardedVideoLoadSuccess(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sReadyAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!sReadyAdUnitIds.remove(adUnitId)) {
            sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        sListener.onRewardedVideoStarted(adUnitId);
        sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
        sListener.onRewardedVideoClosed(adUnitId);
    }
}
