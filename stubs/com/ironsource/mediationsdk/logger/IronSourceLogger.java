// Stand-in for the mediation layer's logger: only the tags MoPubAdapter logs under.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {

    public enum IronSourceTag {
        ADAPTER_API,
        INTERNAL
    }
}
