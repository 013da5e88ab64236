// Stand-in for the ad SDK's reward; MoPubAdapter reads nothing of it.
package com.mopub.common;

public class MoPubReward {
}
