/*
 * Returns hard-coded unit ID strings for slots whose tag is empty. A null result becomes the ad's
 * constructor tag, and AdsManager then drops that ad unless the slot table supplies a tag for it.
 */
package com.galnora.ads;

import com.dortanor.weather.db.AdSlot;

/**
 * Built-in fallback unit IDs, keyed first by adSlot.partner and then by adSlot.position. AdFactory
 * uses them only when an AdSlot carries no tag of its own.
 */
public class AdUnitIds {

    /**
     * Partner 2 reads the Facebook banner table, 3 the AdMob banner table, 8 Facebook native, 9
     * AdMob interstitial and 12 Facebook interstitial; any other partner, such as 11 or 13,
     * returns null. Example: partner 9 at position 41 returns the string for 41, while partner 9
     * at position 6 returns null.
     */
    public static String getAdUnitId(AdSlot adSlot) {
        String tag = null;
        final int style = adSlot.style;
        switch (adSlot.partner) {
            case 2:
                tag = getFacebookBannerId(adSlot);
                break;
            case 3:
                tag = getAdmobBannerId(adSlot);
                break;
            case 8:
                tag = getFacebookNativeId(adSlot);
                break;
            case 9:
                tag = getAdmobInterstitialId(adSlot);
                break;
            case 12:
                tag = getFacebookInterstitialId(adSlot);
                break;
        }
        // A null here makes hasUnitId false later unless the slot table has a tag for the same
        // position, style and type.
        return tag;
    }

    // region admob ids

    private static String getAdmobBannerId(AdSlot adSlot) {
        // Reached for partner 3, which AdFactory builds as AdMobBannerAd, AdMobNativeExpressAd or
        // AdMobInterstitialAd, so all three get this table's string. Covers positions 1 to 5 and
        // 40 to 44; any other position, such as 6 or 39, leaves tag null.
        String tag = null;
        switch (adSlot.position) {
            case 1:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_1";
                break;
            case 2:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_2";
                break;
            case 3:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_3";
                break;
            case 4:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_4";
                break;
            case 5:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_5";
                break;
            case 40:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_40";
                break;
            case 41:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_41";
                break;
            case 42:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_42";
                break;
            case 43:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_43";
                break;
            case 44:
                tag = "YOUR_ADMOB_BANNER_UNIT_ID_44";
                break;
        }
        return tag;
    }

    private static String getAdmobInterstitialId(AdSlot adSlot) {
        // Reached for partner 9, which AdFactory builds as AdMobNativeExpressAdVariant for style 3
        // or AdMobInterstitialAdVariant for style 4. Same position set as the banner table,
        // otherwise null.
        String tag = null;
        switch (adSlot.position) {
            case 1:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1";
                break;
            case 2:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2";
                break;
            case 3:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3";
                break;
            case 4:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_4";
                break;
            case 5:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_5";
                break;
            case 40:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_40";
                break;
            case 41:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_41";
                break;
            case 42:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_42";
                break;
            case 43:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_43";
                break;
            case 44:
                tag = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_44";
                break;
        }
        return tag;
    }

    // endregion

    // region facebook ids

    private static String getFacebookBannerId(AdSlot adSlot) {
        // Reached for partner 2, shared by FacebookBannerAd, FacebookNativeAd and
        // FacebookInterstitialAd; positions 1 to 5 and 40 to 44 map to strings, others to null.
        String tag = null;
        switch (adSlot.position) {
            case 1:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_1";
                break;
            case 2:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_2";
                break;
            case 3:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_3";
                break;
            case 4:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_4";
                break;
            case 5:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_5";
                break;
            case 40:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_40";
                break;
            case 41:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_41";
                break;
            case 42:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_42";
                break;
            case 43:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_43";
                break;
            case 44:
                tag = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_44";
                break;
        }
        return tag;
    }

    private static String getFacebookNativeId(AdSlot adSlot) {
        // Reached for partner 8, which becomes FacebookNativeAdVariantA for style 3 or
        // FacebookInterstitialAdB for style 4; same position set, null for the rest.
        String tag = null;
        switch (adSlot.position) {
            case 1:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_1";
                break;
            case 2:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_2";
                break;
            case 3:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_3";
                break;
            case 4:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_4";
                break;
            case 5:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_5";
                break;
            case 40:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_40";
                break;
            case 41:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_41";
                break;
            case 42:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_42";
                break;
            case 43:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_43";
                break;
            case 44:
                tag = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID_44";
                break;
        }
        return tag;
    }

    private static String getFacebookInterstitialId(AdSlot adSlot) {
        // Reached for partner 12, which becomes FacebookNativeAdVariantB for style 3 or
        // FacebookInterstitialAdC for style 4; again positions 1 to 5 and 40 to 44 only.
        String tag = null;
        switch (adSlot.position) {
            case 1:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_1";
                break;
            case 2:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_2";
                break;
            case 3:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_3";
                break;
            case 4:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_4";
                break;
            case 5:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_5";
                break;
            case 40:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_40";
                break;
            case 41:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_41";
                break;
            case 42:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_42";
                break;
            case 43:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_43";
                break;
            case 44:
                tag = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_44";
                break;
        }
        return tag;
    }

    // endregion
}
