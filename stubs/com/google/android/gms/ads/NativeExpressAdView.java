// Stand-in for the Google Mobile Ads SDK (AdMob): not the real library, it serves no real ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Native express placeholder; see BaseAdView.
 */
public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
