package com.galnora.ads;

/**
 * AdMob interstitial reporting type 11, so findAd tells it apart from partner 3.
 */
public class AdSecondaryEleven extends AdMobInterstitialAd {
    public AdSecondaryEleven(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 11;
    }
}
