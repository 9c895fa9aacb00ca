/*
 * Wraps a Facebook Audience Network native ad. load creates a NativeAd for the unit id, forwards
 * loaded, error and click callbacks to the AdEventListener, and stores the ad as an item on
 * success. destroy releases the latest instance. The inner holder inflates a generic frame layout
 * and fills it with a native ad template. On its first bind it sets the title, body, icon, a cover
 * media view fitted to the screen and an AdChoices badge, then registers the template for clicks.
 */
package com.galnora.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.future.weather.forecast.R;

public class FacebookNativeAd extends AdBase<NativeAd> {
    private NativeAd nativeAd;
    private FacebookViewHolder holderFactory = new FacebookViewHolder();

    public FacebookNativeAd(String unitId) {
        super(unitId);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void load(int position, final AdEventListener listener) {
        super.load(position, listener);

        final String unitId = getUnitId();
        // Each load creates a new NativeAd, and destroy acts only on this latest instance.
        nativeAd = new NativeAd(context, unitId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                setItem(nativeAd);
                listener.onLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the numeric error code is forwarded, turned into a string. The error
                // message is dropped.
                listener.onFailed("" + adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onClicked();
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public int getStyle() {
        return 3;
    }

    @Override
    public void destroy() {
        // destroy may run before any load, while nativeAd is still null.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public ViewHolderFactory createViewHolderFactory() {
        // Builds a new holder on each call, so each row keeps its own inflated views and its own
        // bound-state tag.
        return new FacebookViewHolder();
    }

    class FacebookViewHolder implements ViewHolderFactory<NativeAd> {
        View rootView;
        View containerView;
        ImageView iconView;
        TextView titleView;
        TextView bodyView;
        MediaView mediaView;
        Button ctaButton;
        FrameLayout imageContainer;
        AdChoicesView adChoicesView;

        @Override
        public View createView(ViewGroup container) {
            this.rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);

            FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
            // With attachToRoot set to true, inflate returns the parent, so containerView is the
            // ad_container frame, not the template's root.
            containerView = LayoutInflater.from(context).inflate(R.layout.facebook_native_ads,adContainer,true);
            iconView = (ImageView) containerView.findViewById(R.id.nativeAdIcon);
            titleView = (TextView) containerView.findViewById(R.id.nativeAdTitle);
            bodyView = (TextView) containerView.findViewById(R.id.nativeAdBody);
            mediaView = (MediaView) containerView.findViewById(R.id.nativeAdMedia);
            ctaButton = (Button) containerView.findViewById(R.id.nativeAdCallToAction);
            imageContainer = (FrameLayout) containerView.findViewById(R.id.layout_fb_image);

            return rootView;
        }

        @Override
        public View bindView(NativeAd nativeAd) {
            // The ad is bound only once; the tag marks an already filled view
            if (ctaButton.getTag() == null) {
                ctaButton.setTag(nativeAd);
                ctaButton.setText(nativeAd.getAdCallToAction());
                ctaButton.setVisibility(View.VISIBLE);

                titleView.setText(nativeAd.getAdTitle());
                bodyView.setText(nativeAd.getAdBody());
                // The body line is hidden when the body text is null or empty, so it takes no
                // space.
                if (TextUtils.isEmpty(nativeAd.getAdBody())) {
                    bodyView.setVisibility(View.GONE);
                } else {
                    bodyView.setVisibility(View.VISIBLE);
                }
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

                NativeAd.Image adCover = nativeAd.getAdCoverImage();
                int width = adCover.getWidth();
                int height = adCover.getHeight();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int maxWidth = metrics.widthPixels - AdSequenceFactory.dpToPx(context, 16);
                // The cover's height is scaled to fill the screen width minus 16 dp, then capped
                // at a third of the screen height. For example, take a 1200x628 cover on a
                // 1080x1920 px screen where 16 dp converts to 48 px: maxWidth is 1032, the height
                // is 1032/1200*628 = 540, and that is under the 640 cap.
                int newHeight = (int) ((double) maxWidth / (double) width * height);
                int maxHeight = metrics.heightPixels / 3;
                newHeight = Math.min(newHeight, maxHeight);
                mediaView.setLayoutParams(new FrameLayout.LayoutParams(maxWidth, newHeight));
                mediaView.setNativeAd(nativeAd);
                // The AdChoices badge is created once per holder and pinned at 24 by 24 to the
                // right of the image container.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                    FrameLayout.LayoutParams adChoicesParams = new FrameLayout.LayoutParams(
                            AdSequenceFactory.dpToPx(context, 24),
                            AdSequenceFactory.dpToPx(context, 24));
                    adChoicesParams.gravity = Gravity.RIGHT;
                    imageContainer.addView(adChoicesView, adChoicesParams);
                }
                // Registers the filled template so taps on it are handled by the ad and reported
                // through onAdClicked.
                nativeAd.registerViewForInteraction(containerView);
            }
            // The same root is returned whether or not this call bound anything.
            return rootView;
        }
    }
}
