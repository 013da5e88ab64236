// Stand-in for the mediation layer's error, as ErrorBuilder builds it.
package com.ironsource.mediationsdk.utils;

public class IronSourceError {

    /**
     * It holds only a message, while the mediation SDK's IronSourceError also carries an error
     * code.
     */
    public final String message;

    public IronSourceError(String message) {
        this.message = message;
    }
}
