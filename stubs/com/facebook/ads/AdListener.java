// Stand-in for the Facebook Audience Network SDK: not the real library, it serves no real ads.
package com.facebook.ads;

public interface AdListener {
    /** Loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    /** Clicked. */
    void b(Ad ad);
}
