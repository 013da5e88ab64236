// Stand-in for the ad SDK's error codes: only the one the stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    VIDEO_NOT_AVAILABLE
}
