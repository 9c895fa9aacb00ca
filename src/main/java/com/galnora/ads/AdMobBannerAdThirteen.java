/*
 * Only getType differs from AdMobBannerAd. The tag goes to the parent constructor unchanged.
 */
package com.galnora.ads;

/**
 * AdMob banner reporting type 13, so findAd tells it apart from partner 3.
 */
public class AdMobBannerAdThirteen extends AdMobBannerAd {
    public AdMobBannerAdThirteen(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 13;
    }
}
