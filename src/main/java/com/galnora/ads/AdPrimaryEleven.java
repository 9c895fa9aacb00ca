package com.galnora.ads;

/**
 * AdMob banner reporting type 11, so findAd tells it apart from partner 3.
 */
public class AdPrimaryEleven extends AdMobBannerAd {
    public AdPrimaryEleven(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 11;
    }
}
