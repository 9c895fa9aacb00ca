/*
 * Wraps a Google Mobile Ads interstitial. load creates a new InterstitialAd for the unit id, maps
 * its callbacks onto the AdEventListener, and stores it as an item on success. show then displays
 * the latest instance full screen. createViewHolderFactory returns null, and show ignores its
 * container argument.
 */
package com.galnora.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd extends AdBase<InterstitialAd> {

    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void load(int position, final AdEventListener listener) {
        super.load(position, listener);

        interstitialAd = new InterstitialAd(context);
        String unitId = getUnitId();
        interstitialAd.setAdUnitId(unitId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial ends it through onClosed.
                listener.onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                listener.onFailed("" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app, not opening the ad, is what counts as a click for an
                // interstitial.
                listener.onClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                setItem(interstitialAd);

                listener.onLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is reported as onShown, not as a click.
                listener.onShown();
            }
        });
        // A new request is built on each load, while the banner and native express wrappers reuse
        // one built in attach.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(ViewGroup dummyGroup) {
        // Shows the interstitial created by the most recent load call. The container argument is
        // not used.
        interstitialAd.show();
    }

    @Override
    public int getStyle() {
        return 4;
    }
    @Override
    public ViewHolderFactory createViewHolderFactory() {
        return null;
    }

}
