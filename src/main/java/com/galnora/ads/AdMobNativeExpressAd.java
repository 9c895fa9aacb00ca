/*
 * Wraps a Google Mobile Ads native express view sized to the screen. attach measures the display
 * width, converts it, subtracts configurable margins, and derives a clamped width and height. load
 * creates a new view with that size and forwards its callbacks to the AdEventListener. A
 * successful load makes that view the only stored item, and the inner holder moves it into an
 * inflated frame container on bind. load reads the size and request that only attach sets.
 */
package com.galnora.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.future.weather.forecast.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class AdMobNativeExpressAd extends AdBase<NativeExpressAdView> {

    private NativeExpressAdView adView;
    private AdSize adSize;
    private AdRequest adRequest;

    private int widthMargin;
    private int heightMargin;

    public AdMobNativeExpressAd(String unitId) {
        // Defaults to a margin of 20 on each axis, in the same units as the converted screen
        // width.
        this(unitId, 20, 20);
    }

    public AdMobNativeExpressAd(String unitId, int widthMargin, int heightMargin) {
        super(unitId);

        this.widthMargin = widthMargin;
        this.heightMargin = heightMargin;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void load(int position, final AdEventListener listener) {
        super.load(position, listener);

        // Each load creates a new view. The previous one stays in items until a later load
        // succeeds.
        adView = new NativeExpressAdView(context);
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
                // Opening the ad is forwarded as a click. Closing the ad and leaving the app are
                // not forwarded.
                listener.onClicked();
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    protected void setItem(NativeExpressAdView item) {
        // The list is created on first use and cleared, so after this call it holds only this
        // view.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(item);
    }

    @Override
    protected void attach(AdsManager adManager) {
        super.attach(adManager);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Ad size in dp, clamped to the range accepted for native express ads
        int width = metrics.widthPixels;
        // The width is converted before the margin and clamps are applied, so the margin and the
        // 280 to 1200 bounds are in the converted units.
        width = AdSequenceFactory.pxToDp(context, width);
        width = width - widthMargin;
        if (width < 280) {
            width = 280;
        } else if (width > 1200) {
            width = 1200;
        }
        // Height is the width scaled by 159/320 with integer division, minus the height margin,
        // then clamped to 250..1200. For example, a width of 340 gives 340*159/320 = 168, then 168
        // - 20 = 148, which is raised to 250. A width of 1200 gives 596 - 20 = 576.
        int height = width * 159 / 320 - heightMargin;
        if (height < 250) {
            height = 250;
        } else if (height > 1200) {
            height = 1200;
        }
        adSize = new AdSize(width, height);
        adRequest = new AdRequest.Builder().build();
    }

    @Override
    public int getStyle() {
        return 3;
    }

    @Override
    public ViewHolderFactory createViewHolderFactory() {
        return new NativeExpressViewHolder();
    }

    class NativeExpressViewHolder implements ViewHolderFactory<NativeExpressAdView> {

        View rootView;
        FrameLayout containerView;

        @Override
        public View createView(ViewGroup container) {
            this.rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout2, container, false);
            this.containerView = (FrameLayout) rootView.findViewById(R.id.ad_container);
            return rootView;
        }

        @Override
        public View bindView(NativeExpressAdView adView) {
            // The view is detached from any earlier FrameLayout parent, because addView on a view
            // that already has a parent would throw.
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
