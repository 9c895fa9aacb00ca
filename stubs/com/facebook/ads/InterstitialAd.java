// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd() reports loaded a moment later; show() reports displayed and then dismissed, each posted to the
 * main thread. Nothing is drawn.
 */
public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded(InterstitialAd.this);
            }
        }, 100);
    }

    /** Nothing is held. */
    public void destroy() {
    }

    /**
     * Dismissal is posted right after display here; in the SDK it comes only when the user closes
     * the full-screen ad.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
