// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): the members App calls,
// recording nothing; not the real library.
package com.google.android.gms.analytics;

public class Tracker {
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
