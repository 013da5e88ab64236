// Stand-in for the mediation layer's error, as ErrorBuilder builds it.
package com.ironsource.mediationsdk.utils;

public class IronSourceError {

    public final int code;
    public final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
