package com.ironsource.adapters.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Bridges MoPub rewarded video into the mediation layer. This one instance is MoPub's only
 * rewarded video listener, so every callback is routed to a smash listener by ad unit id through
 * mRewardedVideoPlacementToListenerMap. Interstitials are not supported.
 */
public class MoPubAdapter extends AbstractAdapter implements MoPubRewardedVideoListener {


    /*
     *
     * Members
     *
     */
    private static final String CORE_SDK_VERSION = "4.17.0";
    private static final String VERSION = "4.1.1";

    private final String AD_UNIT_ID = "adUnitId";

    private String TP_PARAM = "imext";

    /**
     * mRequestParameters is only for rewarded videos
     */
    private MoPubRewardedVideoManager.RequestParameters mRequestParameters;
    private AtomicBoolean mIsInitialized = new AtomicBoolean();

    /**
     * mCurrentRewardedVideoIdPlaying refers to the current ad unit id that is showing
     */
    private String mCurrentRewardedVideoIdPlaying;


    /*
     *
     * Public methods
     *
     */
    private MoPubAdapter(String providerName) {
        super(providerName);

        // The request parameters are built once with the "imext" keyword and reused for every
        // load, including the reload after close.
        mRequestParameters = new MoPubRewardedVideoManager.RequestParameters(TP_PARAM);
    }

    // creates the adapter for the given provider
    public static MoPubAdapter startAdapter(String providerName) {
        // The constructor is private, so instances are created only through this factory.
        return new MoPubAdapter(providerName);
    }
    
    // integration data: adapter name, version and required activities
    public static IntegrationData getIntegrationData(Activity activity) {
        final IntegrationData ret = new IntegrationData("MoPub", VERSION);

        ret.activities = new String[]{"com.mopub.mobileads.MoPubActivity",
                "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser",
                "com.mopub.mobileads.MraidVideoPlayerActivity"
        };

        return ret;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    /**
     * onResume the SDK, app is ready to request and show ads
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,getProviderName() + ":onResume()",1);
        // The adapter only receives resume and pause, so create, start and resume are replayed to
        // MoPub in lifecycle order.
        MoPub.onCreate(activity);
        MoPub.onStart(activity);
        MoPub.onResume(activity);
    }

    /**
     * onPause - pause and stop the SDK when app is on pause
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.ADAPTER_API,getProviderName() + ":onPause()",1);
        // This mirrors onResume: pause first, then stop.
        MoPub.onPause(activity);
        MoPub.onStop(activity);
    }


    /*
     *
     * Rewarded Video
     *
     */

    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId, JSONObject config, RewardedVideoSmashListener listener) {

        // optString returns an empty string when the key is absent, so a missing or empty ad unit
        // id takes this path. Nothing is initialized here, so fetch stays a no-op and show fails
        // until an init with a valid id succeeds.
        if (TextUtils.isEmpty(config.optString(AD_UNIT_ID))) {

            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
                reportEmptyConfigField("initRewardedVideo", AD_UNIT_ID, listener);
            }
        } else {

            // The listener is put in the map before the load starts, so that the load callbacks
            // for this ad unit can find it.
            if (!TextUtils.isEmpty(config.optString(AD_UNIT_ID)) && listener != null) {
                // Add rewarded video ad unit id to listener map
                mRewardedVideoPlacementToListenerMap.put(config.optString(AD_UNIT_ID), listener);
            }

            // Only the first successful init call initializes MoPub and registers this adapter as
            // its listener. Later ad units only add their listener and load.
            if (mIsInitialized.compareAndSet(false, true)) {
                MoPubRewardedVideos.initializeRewardedVideo(activity);
                MoPubRewardedVideos.setRewardedVideoListener(this);
            }

            loadRewardedVideo(config.optString(AD_UNIT_ID));
        }
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {

        String adUnitId = config.optString(AD_UNIT_ID);

        // Before init, or with no ad unit id, the fetch is dropped and no listener is told.
        if (!TextUtils.isEmpty(adUnitId) && mIsInitialized.get()) {
            loadRewardedVideo(adUnitId);
        }
    }


    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {

        try {
            // A show needs both a finished init and an ad that MoPub reports as loaded. A missing
            // ad and an SDK exception both report the same no-ads error.
            if (mIsInitialized.get() && isRewardedVideoAvailable(config)) {
                MoPubRewardedVideos.showRewardedVideo(config.optString(AD_UNIT_ID));
            } else if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }

        } catch (Exception e) {

            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
            }
        }
    }


    /**
     * Any exception from MoPub is swallowed and counts as not available.
     */
    @Override
    public synchronized boolean isRewardedVideoAvailable(JSONObject config) {

        boolean ret = false;
        String placementId = config.optString(AD_UNIT_ID);

        try {
            if (!TextUtils.isEmpty(placementId)) {
                ret = MoPubRewardedVideos.hasRewardedVideo(placementId);
            }
        } catch (Exception e) {

        }

        return ret;
    }



    /*
     *
     * Interstitial
     *
     */
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId, JSONObject config, InterstitialSmashListener listener) {

    }

    /**
     * The interstitial methods do nothing and never call the listener.
     */
    @Override
    public void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {

    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {

    }



    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // This always returns false, since interstitials are never loaded.
        return false;
    }



    /*
     *
     * RewardedVideoListener - P2P Callbacks
     *
     */


    /**
     * onRewardedVideoLoadSuccess: p2p event that called when RewardedVideo Ad is ready to show.
     *
     * @param adUnitId - AdUnitId
     */
    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoLoadSuccess():",
                1);

        /*
         * get the correct listener from the map
         */

        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(true);
        }
    }


    /**
     * onRewardedVideoLoadFailure: p2p event when the RewardedVideo Ad Fails to load.
     *
     * @param adUnitId  - AdUnitId
     * @param errorCode - the error code
     */
    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoLoadFailure(): errorCode: " + errorCode.toString(),
                1);

        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            // A failed load marks this ad unit as unavailable.
            currentAdUnitListener.onRewardedVideoAvailabilityChanged(false);
        }
    }


    /**
     * onRewardedVideoStarted: p2p event that called when the RewardedVideo Ad Shows
     *
     * @param adUnitId - AdUnitId
     */
    @Override
    public void onRewardedVideoStarted(String adUnitId) {

        /*
         * get the correct listener from the map
         */

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoStarted():",
                1);

        // MoPub's completion callback passes a set of ad unit ids, not one, so the id of the
        // started ad is kept here to choose whose reward fires. It is never cleared, so it always
        // holds the last started unit.
        mCurrentRewardedVideoIdPlaying = adUnitId;
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            // A single MoPub start event fires both opened and started.
            currentAdUnitListener.onRewardedVideoAdOpened();
            currentAdUnitListener.onRewardedVideoAdStarted();
        }
    }


    /**
     * onRewardedVideoPlaybackError: p2p event with error code when a rewarded video ad shows error
     *
     * @param adUnitId  - the ad unit id
     * @param errorCode - error code
     */
    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {


        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoPlaybackError(): errorCode: " + errorCode.toString(),
                1);

        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            // The MoPub error code is only logged. The listener always gets the generic no-ads
            // show error.
            currentAdUnitListener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
        }
    }


    /**
     * onRewardedVideoClicked: p2p event  when users click on a rewarded video ad
     *
     * @param adUnitId - the ad unit id
     */
    @Override
    public void onRewardedVideoClicked(String adUnitId) {

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoClicked():",
                1);

        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClicked();
        }
    }


    /**
     * onRewardedVideoClosed: p2p event when user are finish watching the rewarded video
     *
     * @param adUnitId - the adunit id
     */
    @Override
    public void onRewardedVideoClosed(String adUnitId) {

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoClosed():",
                1);

        /*
         * get the correct listener from the map
         */
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(adUnitId);

        if (currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdClosed();
        }

        // load the next one
        MoPubRewardedVideos.loadRewardedVideo(adUnitId, mRequestParameters);

    }

    /**
     * onRewardedVideoCompleted: p2p event that called when a rewarded video completes and should be rewarded to the users
     *
     * @param adUnitIds - the ad unit id list to check completion
     * @param reward    - the rewarded video params
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {

        log(IronSourceLogger.IronSourceTag.INTERNAL,
                getProviderName() + ":onRewardedVideoCompleted():",
                1);

        /*
         * get the correct listener from the map
         */
        RewardedVideoSmashListener currentAdUnitListener = mRewardedVideoPlacementToListenerMap.get(mCurrentRewardedVideoIdPlaying);

        // The reward goes to the last started unit's listener, whatever ids adUnitIds holds.
        if (mCurrentRewardedVideoIdPlaying != null && currentAdUnitListener != null) {
            currentAdUnitListener.onRewardedVideoAdRewarded();
            currentAdUnitListener.onRewardedVideoAdEnded();
        }
    }

    private void loadRewardedVideo(String adUnitId) {
        try {
            MoPubRewardedVideos.loadRewardedVideo(adUnitId, mRequestParameters);

        } catch (Exception e) {

            // A load that throws is reported as unavailable, but only to a listener already
            // registered for this ad unit.
            if (mRewardedVideoPlacementToListenerMap.get(adUnitId) != null &&
                    mRewardedVideoPlacementToListenerMap.containsKey(adUnitId)) {

                mRewardedVideoPlacementToListenerMap.get(adUnitId).onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    private void reportEmptyConfigField(String method, String fieldName, RewardedVideoSmashListener listener) {
        // This only logs at level 3. The caller has already told the listener the video is
        // unavailable.
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + method + " empty " + fieldName, 3);
    }
}
