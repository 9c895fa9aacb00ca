/*
 * All loading and display is inherited from AdMobBannerAd with the same tag. Only the reported
 * type changes.
 */
package com.galnora.ads;

/**
 * Banner of partner 11 ("adx" in AdAnalytics) through the AdMob SDK. It reports type 11, so
 * findAd tells it apart from partner 3.
 */
public class AdxBannerAd extends AdMobBannerAd {
    public AdxBannerAd(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 11;
    }
}
