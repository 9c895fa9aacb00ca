// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

/**
 * Lacks the SDK's onLoggingImpression callback.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);
}
