/*
 * Callback contract for one ad's lifecycle. Only onFailed carries data, a text cause.
 */
package com.galnora.ads;

/**
 * Per-ad callbacks that AdsManager passes to AdBase.load, one instance per ad.
 */
public interface AdEventListener {
    public void onLoaded();

    public void onFailed(String cause);

    public void onClicked();

    public void onShown();

    public void onClosed();
}
