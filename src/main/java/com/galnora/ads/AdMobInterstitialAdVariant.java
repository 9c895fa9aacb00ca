/*
 * Interstitial identical to its parent except that it reports type 9.
 */
package com.galnora.ads;

public class AdMobInterstitialAdVariant extends AdMobInterstitialAd {

    public AdMobInterstitialAdVariant(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 9;
    }
}
