/*
 * Static wrappers over WifiManager. Each call looks the manager up again, so the class holds no
 * Context or state between calls.
 */
package com.dortanor.weather.notify;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads and switches the Wi-Fi radio for the notification's Wi-Fi button.
 */
public class WifiToggle {

    /**
     * One of the WifiManager.WIFI_STATE_* values.
     */
    public static int getWifiState(Context context) {
        return getWifiManager(context).getWifiState();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        getWifiManager(context).setWifiEnabled(enabled);
    }

    private static WifiManager getWifiManager(Context context) {
        // Going through the application context keeps the passed-in context, possibly a
        // short-lived Activity, out of the system-service lookup.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
