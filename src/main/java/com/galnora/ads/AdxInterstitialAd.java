/*
 * All loading and display is inherited from AdMobInterstitialAd with the same tag. Only the value
 * returned by getType changes.
 */
package com.galnora.ads;

/**
 * Interstitial of partner 11 ("adx" in AdAnalytics) through the AdMob SDK. It reports type 11, so
 * findAd tells it apart from partner 3.
 */
public class AdxInterstitialAd extends AdMobInterstitialAd {
    public AdxInterstitialAd(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 11;
    }
}
