/*
 * Checks MoPubAdapter's behaviour under Robolectric by reading two outputs: the event strings that
 * MediationExample.listener collects for each unit, and the MoPub-tagged log lines the ad SDK
 * classes write for every call. JUnit builds a new instance for each test, so every test gets its
 * own Activity and adapter. MoPubRewardedVideos keeps its listener and its ready units in static
 * fields, though, so those carry over between tests. The expected lists therefore pin down both
 * which calls reach the ad SDK and in what order the adapter passes callbacks on.
 */
package com.ironsource.adapters.mopub;

import static com.ironsource.adapters.mopub.MediationExample.config;
import static com.ironsource.adapters.mopub.MediationExample.listener;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdapterTest {

    /**
     * A unit's listener gets this once for each successful load; MoPubRewardedVideos reports
     * success inside loadRewardedVideo itself.
     */
    private static final String AVAILABLE = "AvailabilityChanged true";
    private static final String UNAVAILABLE = "AvailabilityChanged false";
    /**
     * This is the message ErrorBuilder.buildNoAdsToShowError builds for "Rewarded Video".
     */
    private static final String SHOW_FAILED = "AdShowFailed Rewarded Video: no ads to show";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MoPubAdapter adapter = MoPubAdapter.startAdapter("MoPub");

    // each test names its own ad units, since the ad SDK's stand-in keeps its ads across tests
    private List<String> init(String adUnitId) {
        List<String> events = new ArrayList<>();
        // The list is returned live, so events that arrive after init, from shows or callbacks,
        // are appended to it too.
        adapter.initRewardedVideo(activity, "appKey", "userId", config(adUnitId), listener(events::add));
        return events;
    }

    private static List<String> adSdkCalls() {
        // This relies on Robolectric clearing ShadowLog between tests, so only this test's ad SDK
        // calls are counted.
        return ShadowLog.getLogsForTag(MoPub.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startsWithVersionsAndProviderName() {
        assertEquals("4.1.1", adapter.getVersion());
        assertEquals("4.17.0", adapter.getCoreSDKVersion());
        assertEquals("MoPub", adapter.getProviderName());
    }

    @Test
    public void integrationDataNamesTheFourActivities() {
        IntegrationData data = MoPubAdapter.getIntegrationData(activity);
        assertEquals("MoPub", data.name);
        assertEquals("4.1.1", data.version);
        assertArrayEquals(new String[]{"com.mopub.mobileads.MoPubActivity", "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser", "com.mopub.mobileads.MraidVideoPlayerActivity"}, data.activities);
    }

    @Test
    public void resumeReplaysCreateStartResumeAndPauseStops() {
        adapter.onResume(activity);
        adapter.onPause(activity);
        // Expects onResume to replay the create, start and resume steps before resuming, and
        // onPause to stop the SDK as well.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop"), adSdkCalls());
    }

    @Test
    public void initInitializesTheAdSdkOnceAndLoadsEachUnit() {
        assertEquals(Collections.singletonList(AVAILABLE), init("initA"));
        assertEquals(Collections.singletonList(AVAILABLE), init("initB"));
        // Expects initializeRewardedVideo once for two inits, then one load per unit, each with
        // the keywords "imext".
        assertEquals(Arrays.asList("initializeRewardedVideo", "loadRewardedVideo initA keywords=imext",
                "loadRewardedVideo initB keywords=imext"), adSdkCalls());
    }

    @Test
    public void initWithMissingOrEmptyAdUnitIdReportsUnavailableAndLoadsNothing() {
        // Both a config without the adUnitId key and one with an empty id must be handled the same
        // way.
        for (JSONObject config : new JSONObject[]{new JSONObject(), config("")}) {
            List<String> events = new ArrayList<>();
            adapter.initRewardedVideo(activity, "appKey", "userId", config, listener(events::add));
            assertEquals(Collections.singletonList(UNAVAILABLE), events);
        }
        // AbstractAdapter.log writes level 3 at priority Log.DEBUG + 3 = 6, which is Log.ERROR,
        // under the tag's name INTERNAL.
        assertEquals(2, ShadowLog.getLogsForTag("INTERNAL").stream()
                .filter(item -> item.type == Log.ERROR && item.msg.equals("MoPub initRewardedVideo empty adUnitId")).count());
        assertTrue(adSdkCalls().isEmpty());
    }

    @Test
    public void fetchLoadsAgainOnlyAfterInitAndWithAnId() {
        adapter.fetchRewardedVideo(config("fetch"));
        // A fetch before any init must reach the ad SDK not at all.
        assertTrue(adSdkCalls().isEmpty());
        List<String> events = init("fetch");
        adapter.fetchRewardedVideo(config("fetch"));
        adapter.fetchRewardedVideo(new JSONObject());
        assertEquals(Arrays.asList(AVAILABLE, AVAILABLE), events);
        // The three calls are initializeRewardedVideo, the init's load and the fetch's load; the
        // fetch without an id adds no fourth call.
        assertEquals(3, adSdkCalls().size());
    }

    @Test
    public void availabilityAsksTheAdSdkForThatUnit() {
        assertFalse(adapter.isRewardedVideoAvailable(config("available")));
        init("available");
        // The init's load readied an ad for this unit, so the adapter reports it available.
        assertTrue(adapter.isRewardedVideoAvailable(config("available")));
        assertFalse(adapter.isRewardedVideoAvailable(config("other")));
        assertFalse(adapter.isRewardedVideoAvailable(new JSONObject()));
    }

    @Test
    public void showPlaysTheAdToTheUnitsListenerThenLoadsAgain() {
        List<String> events = init("show");
        List<String> showListener = new ArrayList<>();
        adapter.showRewardedVideo(config("show"), listener(showListener::add));
        // Expects the whole show, then a fresh load after the close, on the listener given at
        // init; AdRewarded comes from the completion callback.
        assertEquals(Arrays.asList(AVAILABLE, "AdOpened", "AdStarted", "AdRewarded", "AdEnded", "AdClosed", AVAILABLE), events);
        assertTrue(showListener.isEmpty());
        // The reload after the close readied a new ad for the unit.
        assertTrue(adapter.isRewardedVideoAvailable(config("show")));
    }

    @Test
    public void showFailsWithNoAdsErrorBeforeInitOrWithNoAdReady() {
        init("ready");
        List<String> failures = new ArrayList<>();
        // "ready" already has an ad from the init above, yet a new adapter that never ran init
        // must still fail the show.
        MoPubAdapter.startAdapter("MoPub").showRewardedVideo(config("ready"), listener(failures::add));
        adapter.showRewardedVideo(config("never-loaded"), listener(failures::add));
        // Both failures must reach the listener passed to showRewardedVideo.
        assertEquals(Arrays.asList(SHOW_FAILED, SHOW_FAILED), failures);
    }

    @Test
    public void adSdkCallbacksReachOnlyTheirUnitsListener() {
        List<String> a = init("routeA");
        List<String> b = init("routeB");
        adapter.onRewardedVideoLoadFailure("routeA", MoPubErrorCode.VIDEO_NOT_AVAILABLE);
        adapter.onRewardedVideoPlaybackError("routeA", MoPubErrorCode.VIDEO_NOT_AVAILABLE);
        adapter.onRewardedVideoClicked("routeB");
        adapter.onRewardedVideoLoadSuccess("nobody");
        adapter.onRewardedVideoClosed("nobody");
        // Expects a load failure to become AvailabilityChanged false and a playback error to
        // become the no-ads show failure.
        assertEquals(Arrays.asList(AVAILABLE, UNAVAILABLE, SHOW_FAILED), a);
        // The callbacks for the id "nobody" have no registered listener and must be dropped
        // without reaching either list.
        assertEquals(Arrays.asList(AVAILABLE, "AdClicked"), b);
    }

    @Test
    public void rewardGoesToTheLastStartedUnitAndToNobodyBeforeAStart() {
        List<String> a = init("rewardA");
        List<String> b = init("rewardB");
        adapter.onRewardedVideoCompleted(Collections.singleton("rewardA"), new MoPubReward());
        adapter.onRewardedVideoStarted("rewardA");
        adapter.onRewardedVideoStarted("rewardB");
        adapter.onRewardedVideoCompleted(Collections.singleton("rewardA"), new MoPubReward());
        // The completion that names rewardA comes after rewardB started, so A gets only its start
        // events.
        assertEquals(Arrays.asList(AVAILABLE, "AdOpened", "AdStarted"), a);
        // Expects the reward to follow the unit that started last, whatever ids the completion
        // names; the first completion, before any start, reaches no one.
        assertEquals(Arrays.asList(AVAILABLE, "AdOpened", "AdStarted", "AdRewarded", "AdEnded"), b);
    }

    @Test
    public void interstitialsAreNotSupported() {
        // The interface declares no methods, so an empty anonymous class satisfies it.
        InterstitialSmashListener listener = new InterstitialSmashListener() {
        };
        adapter.initInterstitial(activity, "appKey", "userId", config("interstitial"), listener);
        adapter.loadInterstitial(config("interstitial"), listener);
        adapter.showInterstitial(config("interstitial"), listener);
        assertFalse(adapter.isInterstitialReady(config("interstitial")));
        // Expects interstitial calls to reach the ad SDK not at all and never to report an ad as
        // ready.
        assertTrue(adSdkCalls().isEmpty());
    }
}
