// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

public class AdSize {
    /**
     * Holds no size here; the SDK's constant is 50 tall.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
