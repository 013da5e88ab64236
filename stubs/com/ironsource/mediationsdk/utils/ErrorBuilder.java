// Stand-in for the mediation layer's error builder.
package com.ironsource.mediationsdk.utils;

public class ErrorBuilder {

    public static final int NO_ADS_TO_SHOW_CODE = 1;

    public static IronSourceError buildNoAdsToShowError(String adUnit) {
        return new IronSourceError(NO_ADS_TO_SHOW_CODE, adUnit + ": no ads to show");
    }
}
