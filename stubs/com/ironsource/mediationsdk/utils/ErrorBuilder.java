// Stand-in for the mediation layer's error builder.
package com.ironsource.mediationsdk.utils;

public class ErrorBuilder {

    public static IronSourceError buildNoAdsToShowError(String adUnit) {
        return new IronSourceError(adUnit + ": no ads to show");
    }
}
