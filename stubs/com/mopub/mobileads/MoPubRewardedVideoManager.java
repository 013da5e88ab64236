// Stand-in for the ad SDK's rewarded video manager: only its request parameters.
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {

    public static class RequestParameters {

        public final String keywords;

        public RequestParameters(String keywords) {
            this.keywords = keywords;
        }
    }
}
