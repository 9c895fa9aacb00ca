package com.galnora.ads;

/**
 * AdMob banner reporting type 13, so findAd tells it apart from partner 3.
 */
public class AdPrimaryThirteen extends AdMobBannerAd {
    public AdPrimaryThirteen(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 13;
    }
}
