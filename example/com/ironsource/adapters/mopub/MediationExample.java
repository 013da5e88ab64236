// Plays the mediation layer's part, under Robolectric as the Android host:
//   mvn test -Dtest=MediationExample -DadUnits=unitA,unitB,
// Each comma-separated item of adUnits is one ad unit's id; an empty item gives an empty adUnitId.
package com.ironsource.adapters.mopub;

import android.app.Activity;

import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.IronSourceError;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Robolectric runner supplies Android's Activity and Log on the plain JVM, so the adapter and
 * the ad SDK classes run here without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    /**
     * Every adapter call below gets a fresh config built from the same id, so the adapter can only
     * match a unit by the adUnitId string, never by the config object.
     */
    static JSONObject config(String adUnitId) {
        return new JSONObject(Collections.singletonMap("adUnitId", adUnitId));
    }

    // hands each event, named without its "onRewardedVideo" prefix, to events
    static RewardedVideoSmashListener listener(Consumer<String> events) {
        return (RewardedVideoSmashListener) Proxy.newProxyInstance(RewardedVideoSmashListener.class.getClassLoader(),
                new Class<?>[]{RewardedVideoSmashListener.class}, (proxy, method, args) -> {
                    String event = method.getName().substring("onRewardedVideo".length());
                    // args is null for the listener methods that take no argument, and every other
                    // method takes exactly one, so only args[0] is ever read.
                    Object arg = args == null ? null : args[0];
                    // For example, onRewardedVideoAvailabilityChanged(true) prints
                    // "AvailabilityChanged true", and a failed show prints its error's message, as
                    // in "AdShowFailed Rewarded Video: no ads to show".
                    events.accept(arg == null ? event : event + " " + (arg instanceof IronSourceError ? ((IronSourceError) arg).message : arg));
                    // Every listener method returns void, so null is the only result needed.
                    return null;
                });
    }

    @Test
    public void run() {
        // Echoes every android.util.Log line, including the MoPub-tagged lines the ad SDK classes
        // write for each call, to the console.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so the adapter gets a
        // running Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubAdapter adapter = MoPubAdapter.startAdapter("MoPub");
        System.out.println(adapter.getProviderName() + " adapter " + adapter.getVersion() + ", core SDK " + adapter.getCoreSDKVersion());
        IntegrationData data = MoPubAdapter.getIntegrationData(activity);
        System.out.println("integration data: " + data.name + " " + data.version + " " + Arrays.toString(data.activities));
        adapter.onResume(activity);

        // The limit -1 keeps trailing empty items: "unitA,unitB," gives three units, the last one
        // empty, and an unset property gives one empty unit.
        String[] adUnits = System.getProperty("adUnits", "").split(",", -1);
        RewardedVideoSmashListener[] listeners = new RewardedVideoSmashListener[adUnits.length];
        for (int i = 0; i < adUnits.length; i++) {
            String adUnit = adUnits[i];
            // adUnit is a new local on each pass, so each lambda tags only its own unit's events.
            listeners[i] = listener(event -> System.out.println("[" + adUnit + "] " + event));
            // The listener is kept in listeners so the show phase below can pass the same unit's
            // listener again.
            adapter.initRewardedVideo(activity, "appKey", "userId", config(adUnit), listeners[i]);
        }
        for (String adUnit : adUnits) {
            System.out.println("[" + adUnit + "] isRewardedVideoAvailable: " + adapter.isRewardedVideoAvailable(config(adUnit)));
        }
        for (int i = 0; i < adUnits.length; i++) {
            // MoPubAdapterTest expects a show's playback events to reach the listener given at
            // init rather than this one.
            adapter.showRewardedVideo(config(adUnits[i]), listeners[i]);
        }
        for (String adUnit : adUnits) {
            adapter.fetchRewardedVideo(config(adUnit));
        }
        // MoPubAdapterTest expects this to log onPause and then onStop, after onResume logged
        // onCreate, onStart and onResume.
        adapter.onPause(activity);
    }
}
