// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * a() reports loaded a moment later; c() reports displayed and then dismissed, each posted to the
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

    /** Load. */
    public void a() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.a(InterstitialAd.this);
            }
        }, 100);
    }

    /** Destroy: nothing is held. */
    public void b() {
    }

    /** Show. */
    public void c() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.c(InterstitialAd.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.d(InterstitialAd.this);
            }
        });
    }
}
