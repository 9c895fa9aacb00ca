/*
 * Wraps a Google Mobile Ads banner as an AdBase item. attach fixes the size to a large banner and
 * builds one request that is reused. load then creates a fresh AdView, forwards its callbacks to
 * the caller's AdEventListener, and on success stores that view as the only item. The inner view
 * holder inflates a layout with a frame container and moves the AdView into it on bind. load reads
 * adSize and adRequest, which only attach sets, so attach is expected to run first.
 */
package com.galnora.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.future.weather.forecast.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AdMobBannerAd extends AdBase<AdView> {
    private AdView adView;
    private AdSize adSize;
    private AdRequest adRequest;

    public AdMobBannerAd(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void load(int position, final AdEventListener listener) {
        super.load(position, listener);

        // Each load builds a new AdView. The one from an earlier load stays in items until a later
        // load succeeds and setItem clears it.
        adView = new AdView(context);
        String unitId = getUnitId();
        adView.setAdUnitId(unitId);

        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // The numeric error code is passed on as a decimal string, so 3 becomes "3".
                listener.onFailed("" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                setItem(adView);

                listener.onLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the banner's content is reported as a click. Closing the ad and leaving
                // the app are not forwarded to the listener.
                listener.onClicked();
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    protected void setItem(AdView item) {
        // The list is created on first use and cleared, so after this call it holds exactly this
        // one view.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(item);
    }

    @Override
    protected void attach(AdsManager adManager) {
        super.attach(adManager);

        adSize = AdSize.LARGE_BANNER;
        adRequest = new AdRequest.Builder().build();
    }

    @Override
    public int getStyle() {
        return 1;
    }

    @Override
    public ViewHolderFactory createViewHolderFactory() {
        return new BannerViewHolder();
    }

    class BannerViewHolder implements ViewHolderFactory<AdView> {

        View rootView;
        FrameLayout containerView;

        @Override
        public View createView(ViewGroup container) {
            this.rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout2, container, false);
            this.containerView = (FrameLayout) rootView.findViewById(R.id.ad_container);
            return rootView;
        }

        @Override
        public View bindView(AdView adView) {
            // A view with a parent cannot be added to another ViewGroup, so the AdView is first
            // detached from any earlier container. The cast assumes that parent is a FrameLayout,
            // such as another holder's container.
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((FrameLayout)parent).removeAllViews();
            }
            containerView.removeAllViews();
            containerView.addView(adView);

            return rootView;
        }
    }
}
