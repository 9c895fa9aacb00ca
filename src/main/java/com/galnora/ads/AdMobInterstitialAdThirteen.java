/*
 * Only getType differs from AdMobInterstitialAd. The tag goes straight to the parent constructor,
 * and all other behaviour is inherited.
 */
package com.galnora.ads;

/**
 * AdMob interstitial reporting type 13, so findAd tells it apart from partner 3.
 */
public class AdMobInterstitialAdThirteen extends AdMobInterstitialAd {
    public AdMobInterstitialAdThirteen(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 13;
    }
}
