// Stand-in for the mediation layer's rewarded video listener of one ad unit.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.utils.IronSourceError;

public interface RewardedVideoSmashListener {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClosed();
}
