/*
 * Facebook interstitial source for partner 2, style 4: load stores the loaded Ad as the single
 * item and maps the SDK's displayed and dismissed events to onShown and onClosed, which the
 * manager turns into onFinished and onSkipped.
 */
package com.galnora.ads;

import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAd extends AdBase {

    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void load(int position, final AdEventListener listener) {
        super.load(position, listener);
        interstitialAd = new InterstitialAd(context, getUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                FacebookInterstitialAd.this.setItem(ad);
                listener.onLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onFailed(error.getErrorCode() + "");
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onClicked();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onClosed();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Ignores parent and shows full-screen; it needs a completed load, since interstitialAd is
     * created there.
     */
    @Override
    public void show(ViewGroup parent) {
        interstitialAd.show();
    }

    /**
     * With no factory, the base show(parent, index) adds no view and reports nothing.
     */
    @Override
    public ViewHolderFactory createViewHolderFactory() {
        return null;
    }

    @Override
    public int getStyle() {
        return 4;
    }

    /**
     * Like the banner, this skips the base destroy, so onClosed comes only from a dismissal.
     */
    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

}
