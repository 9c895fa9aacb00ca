/*
 * Turns an AdSlot into a concrete ad: style picks a table of classes and partner picks the class
 * within it, each built with the slot tag or a built-in unit ID. Any style and partner pair
 * without a case yields null.
 */
package com.galnora.ads;

import android.text.TextUtils;

import com.dortanor.weather.db.AdSlot;

/**
 * 根据 AdSlot 的 style 与 partner 创建广告；AdSlot 没有 tag 时使用内置的广告位 ID
 */
public class AdFactory {

    /**
     * Style 1 banner classes; partners other than 2, 3, 11 and 13 give null.
     */
    private static AdBase createStyle1Ad(int partner, String tag) {
        AdBase ad = null;
        switch (partner) {
            case 2:
                ad = new FacebookBannerAd(tag);
                break;
            case 3:
                ad = new AdMobBannerAd(tag);
                break;
            case 11:
                ad = new AdxBannerAd(tag);
                break;
            case 13:
                ad = new AdMobBannerAdThirteen(tag);
                break;
        }
        return ad;
    }

    /**
     * No classes are listed for style 2, so every style-2 slot yields null.
     */
    private static AdBase createStyle2Ad(int partner, String tag) {
        return null;
    }

    /**
     * Style 3 native classes for partners 2, 3, 8, 9 and 12; any other partner gives null.
     */
    private static AdBase createStyle3Ad(int partner, String tag) {
        AdBase ad = null;
        switch (partner) {
            case 2:
                ad = new FacebookNativeAd(tag);
                break;
            case 3:
                ad = new AdMobNativeExpressAd(tag);
                break;
            case 8:
                ad = new FacebookNativeAdVariantA(tag);
                break;
            case 9:
                ad = new AdMobNativeExpressAdVariant(tag);
                break;
            case 12:
                ad = new FacebookNativeAdVariantB(tag);
                break;
        }
        return ad;
    }

    /**
     * Style 4 interstitial classes; 8 and 12 are the Facebook subclasses that differ only in
     * getType.
     */
    private static AdBase createStyle4Ad(int partner, String tag) {
        AdBase ad = null;
        switch (partner) {
            case 2:
                ad = new FacebookInterstitialAd(tag);
                break;
            case 3:
                ad = new AdMobInterstitialAd(tag);
                break;
            case 11:
                ad = new AdxInterstitialAd(tag);
                break;
            case 13:
                ad = new AdMobInterstitialAdThirteen(tag);
                break;
            case 8:
                ad = new FacebookInterstitialAdB(tag);
                break;
            case 9:
                ad = new AdMobInterstitialAdVariant(tag);
                break;
            case 12:
                ad = new FacebookInterstitialAdC(tag);
                break;
        }
        return ad;
    }

    /**
     * Null results reach AdsManager.resortAds, which logs and skips the slot. Example: style 4,
     * partner 12 and an empty tag take the ID from AdUnitIds by position and build
     * FacebookInterstitialAdC.
     */
    public static AdBase createAd(AdSlot adSlot) {
        AdBase ad = null;
        final int style = adSlot.style;
        final int partner = adSlot.partner;
        // A non-empty AdSlot tag overrides the built-in table. An empty or null tag falls back to
        // AdUnitIds, which can itself return null.
        String tag = TextUtils.isEmpty(adSlot.tag) ? AdUnitIds.getAdUnitId(adSlot) : adSlot.tag;
        // Styles outside 1 to 4 leave ad as null.
        switch (style) {
            case 1:
                ad = createStyle1Ad(partner, tag);
                break;
            case 2:
                ad = createStyle2Ad(partner, tag);
                break;
            case 3:
                ad = createStyle3Ad(partner, tag);
                break;
            case 4:
                ad = createStyle4Ad(partner, tag);
                break;
        }
        return ad;
    }
}
