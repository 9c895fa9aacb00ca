/*
 * Facebook native ad identical to its parent except that it reports type 8.
 */
package com.galnora.ads;

public class FacebookNativeAdVariantA extends FacebookNativeAd {

    public FacebookNativeAdVariantA(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 8;
    }
}
