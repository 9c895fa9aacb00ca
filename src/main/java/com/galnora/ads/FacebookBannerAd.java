/*
 * Facebook banner source for partner 2, style 1: load creates a 50-dp-high AdView for the resolved
 * unit ID, stores that view as the single item on success, and forwards errors and clicks to the
 * manager's listener. show then moves the AdView into a freshly inflated container.
 */
package com.galnora.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.future.weather.forecast.R;

public class FacebookBannerAd extends AdBase<AdView> {

    private AdView adView;
    private BannerViewHolder viewHolderFactory = new BannerViewHolder();

    public FacebookBannerAd(String tag) {
        super(tag);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void load(final int position, final AdEventListener listener) {
        super.load(position, listener);
        String tag = getUnitId();
        // Needs attach first, since it reads adsManager.context and getUnitId reads the manager's
        // position.
        adView = new AdView(adsManager.context, tag, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                FacebookBannerAd.this.setItem(adView);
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
        });
        adView.loadAd();
    }

    @Override
    public int getStyle() {
        return 1;
    }

    /**
     * Releases the AdView only; the base destroy is not called, so no onClosed is reported.
     */
    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public ViewHolderFactory<AdView> createViewHolderFactory() {
        // A new holder per show call, so container and view belong to the layout just inflated.
        return new BannerViewHolder();
    }

    class BannerViewHolder implements ViewHolderFactory<AdView> {

        FrameLayout container;

        View view;

        @Override
        public View createView(ViewGroup parent) {
            view = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
            container = (FrameLayout) view.findViewById(R.id.ad_container);
            return view;
        }

        @Override
        public View bindView(AdView value) {
            // A View can have only one parent, so the AdView is taken out of the container from an
            // earlier show; the cast expects that parent to be a FrameLayout like container.
            ViewParent oldParent = value.getParent();
            if (oldParent != null) {
                FrameLayout parent = (FrameLayout) oldParent;
                parent.removeAllViews();
            }
            container.removeAllViews();
            container.addView(value);
            return view;
        }
    }
}
