// Stand-in for the mediation layer's interstitial listener; MoPubAdapter calls nothing on it.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialSmashListener {
}
