// Stand-in for the Google Mobile Ads SDK (AdMob): not the real library, it serves no real ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Banner placeholder; see BaseAdView.
 */
public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
