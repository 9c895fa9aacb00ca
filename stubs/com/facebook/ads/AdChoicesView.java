// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view in the AdChoices icon's place.
 */
public class AdChoicesView extends View {
    /**
     * Ignores the ad and flag; the SDK's view links its icon to the ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
