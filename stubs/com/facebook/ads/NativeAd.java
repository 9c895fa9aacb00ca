// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * b() reports loaded a moment later on the main thread; the getters give placeholder text and
 * small images.
 */
public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Load. */
    public void b() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.a(NativeAd.this);
            }
        }, 100);
    }

    /** Destroy: nothing is held. */
    public void c() {
    }

    /** Icon. */
    public Image e() {
        return new Image(50, 50);
    }

    /** Cover image. */
    public Image f() {
        return new Image(120, 63);
    }

    /** Title. */
    public String g() {
        return "Ad";
    }

    /** Body. */
    public String h() {
        return "Sponsored";
    }

    /** Call to action. */
    public String i() {
        return "Open";
    }

    /** Taps are not tracked. */
    public void registerViewForInteraction(View view) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Width. */
        public int b() {
            return width;
        }

        /** Height. */
        public int c() {
            return height;
        }
    }
}
