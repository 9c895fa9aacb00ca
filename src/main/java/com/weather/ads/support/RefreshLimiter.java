package com.weather.ads.support;

import android.content.Context;

import com.dortanor.weather.util.AppPrefs;

/**
 * Rate-limiting helper to control how often ads can be refreshed per placement.
 */
public class RefreshLimiter {
    /**
     * Used when the stored interval is not positive. A stored 45 (seconds) becomes 45000 ms.
     */
    private long intervalMillis = 30_000L;
    private Context context;
    private long lastRefresh;
    private long now;

    public RefreshLimiter(Context context, int placementId) {
        long intervalSeconds = AppPrefs.getAdRequestInterval(context, placementId);
        if (intervalSeconds > 0) {
            intervalMillis = intervalSeconds * 1000L;
        }
        this.context = context;
    }

    /** Returns true if enough time has passed since last refresh */
    public boolean shouldRefresh() {
        // lastRefresh starts at 0, so the first call returns true. A refused call leaves the
        // window unchanged.
        now = System.currentTimeMillis();
        if (now - lastRefresh >= intervalMillis) {
            lastRefresh = now;
            return true;
        }
        return false;
    }
}
