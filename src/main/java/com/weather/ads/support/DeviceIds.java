package com.weather.ads.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dortanor.weather.util.AppPrefs;
import com.weather.ads.AppContextHolder;

/**
 * Static helper for obtaining device identifiers (Android ID, Advertising ID)
 * and checking network connectivity.
 */
public class DeviceIds {
    private static String advertisingId = null;

    /** Returns the device's Android ID */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /** Returns true if the device has an active network connection */
    public static boolean hasNetworkConnection() {
        boolean hasConnection = false;
        // Both permissions are required. Lacking either one reports no connection without asking
        // the system.
        if (!AppPrefs.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                || !AppPrefs.hasPermission("android.permission.ACCESS_WIFI_STATE")) {
            return false;
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                hasConnection = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasConnection;
    }

    /** Returns the cached Advertising ID, otherwise the stored one, and refreshes it in the background */
    public static String getAdvertisingId(Context context) {
        // The string "null" and "" count as empty, so they trigger a fresh fetch.
        if (!AdPrefs.isEmpty(advertisingId)) {
            return advertisingId;
        }

        new AdvertisingIdTask(context) {
            /** Keeps the fetched ID, or falls back to the Android ID when none was returned */
            protected void handleId(String id) {
                if (AdPrefs.isEmpty(id)) {
                    // This fallback is kept only in memory. Only a real advertising ID is written
                    // to preferences.
                    advertisingId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                } else {
                    advertisingId = id;
                    AdPrefs.setGaid(context, id);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                handleId((String) result);
            }
        }.execute(new Void[0]);

        // Returns at once with the stored ID, or "none", while the task finishes later and
        // replaces the field.
        advertisingId = AdPrefs.getGaid(context);
        return advertisingId != null ? advertisingId : "none";
    }
}
