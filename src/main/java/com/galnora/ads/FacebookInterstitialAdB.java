/*
 * Facebook interstitial that behaves like its parent but reports type 8.
 */
package com.galnora.ads;

public class FacebookInterstitialAdB extends FacebookInterstitialAd {

    public FacebookInterstitialAdB(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 8;
    }
}
