/*
 * Facebook native ad identical to its parent except that it reports type 12.
 */
package com.galnora.ads;

public class FacebookNativeAdVariantB extends FacebookNativeAd {

    public FacebookNativeAdVariantB(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 12;
    }
}
