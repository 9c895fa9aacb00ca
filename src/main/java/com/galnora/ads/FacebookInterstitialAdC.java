/*
 * Facebook interstitial that behaves like its parent but reports type 12.
 */
package com.galnora.ads;

public class FacebookInterstitialAdC extends FacebookInterstitialAd {

    public FacebookInterstitialAdC(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 12;
    }
}
