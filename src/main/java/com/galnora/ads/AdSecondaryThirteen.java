package com.galnora.ads;

/**
 * AdMob interstitial reporting type 13, so findAd tells it apart from partner 3.
 */
public class AdSecondaryThirteen extends AdMobInterstitialAd {
    public AdSecondaryThirteen(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 13;
    }
}
