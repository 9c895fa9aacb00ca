// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

/**
 * The stand-in ads never fail, so no error is ever made.
 */
public class AdError {
    private int code;

    public int getErrorCode() {
        // Always 0 here; the SDK's errors carry real codes.
        return code;
    }
}
