/*
 * Static flags that getOrCreateAd and getAdList read per placement: every placement is sequential,
 * and only placement 3 counts as a native slot.
 */
package com.weather.ads;

/**
 * Feature flags controlling ad display behavior.
 */
public class AdFeatureFlags {
    public static boolean isSequential(int placementId) {
        return true;
    }

    public static boolean isNativeSlot(int placementId) {
        boolean nativeSlot;

        switch (placementId) {
            case 3:
                nativeSlot = true;
                break;
            default:
                nativeSlot = false;
                break;
        }

        return nativeSlot;
    }
}
