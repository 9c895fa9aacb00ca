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
 * loadAd() reports loaded a moment later on the main thread; the getters give placeholder text and
 * small images.
 */
public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded(NativeAd.this);
            }
        }, 100);
    }

    /** Nothing is held. */
    public void destroy() {
    }

    public Image getAdIcon() {
        return new Image(50, 50);
    }

    public Image getAdCoverImage() {
        return new Image(120, 63);
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBody() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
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

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
