/*
 * Native express ad identical to its parent except that it reports type 9.
 */
package com.galnora.ads;

public class AdMobNativeExpressAdVariant extends AdMobNativeExpressAd {

    public AdMobNativeExpressAdVariant(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 9;
    }
}
