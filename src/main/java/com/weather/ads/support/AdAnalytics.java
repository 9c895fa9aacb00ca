/*
 * Turns numeric page, network and placement type ids into event names and reports them to Umeng
 * with the stored country attached. Events are named page_network_placement_action_count, and any
 * unmapped id becomes "unknown". For example, logShow(4, 3, 3) reports
 * main_admob_native_show_count. init must be called first, because logEvent and logErrorEvent read
 * the context and location it sets.
 */
package com.weather.ads.support;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.dortanor.weather.db.LocationInfoBean;

import java.util.HashMap;

/**
 * Analytics tracking for ad impressions, clicks, loads and errors.
 */
public class AdAnalytics {
    private static final String TAG = AdAnalytics.class.getSimpleName();
    /**
     * Set by init and passed to every MobclickAgent.onEvent call.
     */
    public static Context context;
    /**
     * getCountry is called on every event, so each event carries the country stored at that
     * moment.
     */
    private static LocationInfoBean location;

    /** Maps page IDs to human-readable names */
    private static String getPageName(int pageId) {
        // These ids match the placement ids that AdCacheService builds in onCreate.
        switch (pageId) {
            case 1: return "splash";
            case 2: return "quit";
            case 3: return "lock";
            case 4: return "main";
            case 5: return "mainbottom";
            case 40: return "forecastdaily";
            case 41: return "forecastdaily2";
            case 42: return "forecastdaily3";
            case 43: return "forecastdaily4";
            case 44: return "forecastdaily5";
            default: return "unknown";
        }
    }

    /** Maps ad network type IDs to names */
    private static String getNetworkName(int networkType) {
        // An unmapped network id such as 5 yields "unknown", so all unmapped networks share one
        // event name.
        switch (networkType) {
            case 2: return "fb";
            case 3: return "admob";
            case 8: return "fb2";
            case 9: return "admob2";
            case 11: return "adx";
            case 12: return "fb3";
            default: return "unknown";
        }
    }

    /** Maps placement type IDs to names */
    private static String getPlacementName(int placementType) {
        switch (placementType) {
            case 1: return "banner";
            case 2: return "bigbanner";
            case 3: return "native";
            case 4: return "int";
            default: return "unknown";
        }
    }

    /** Initializes analytics with application context */
    public static void init(Context context) {
        AdAnalytics.context = context;
        location = new LocationInfoBean(context);
    }

    /** Logs an analytics event with country data */
    public static void logEvent(String eventName) {
        // Logged at error level under the class name, so every event also appears in logcat.
        Log.e(TAG, eventName);
        HashMap<String, String> params = new HashMap<>();
        params.put("country", location.getCountry());
        MobclickAgent.onEvent(context, eventName, params);
    }

    /** Logs an ad click event */
    public static void logClick(int pageId, int networkType, int placementType) {
        // For example, logClick(1, 2, 4) gives splash_fb_int_click_count.
        String eventName = getPageName(pageId) + "_" + getNetworkName(networkType) + "_"
                + getPlacementName(placementType) + "_click_count";
        logEvent(eventName);
    }

    /** Logs an ad show/impression event */
    public static void logShow(int pageId, int networkType, int placementType) {
        String eventName = getPageName(pageId) + "_" + getNetworkName(networkType) + "_"
                + getPlacementName(placementType) + "_show_count";
        logEvent(eventName);
    }

    /** Logs an ad load event */
    public static void logLoad(int pageId, int networkType, int placementType) {
        String eventName = getPageName(pageId) + "_" + getNetworkName(networkType) + "_"
                + getPlacementName(placementType) + "_load_count";
        logEvent(eventName);
    }

    /** Logs an ad error event with error details */
    public static void logError(int pageId, int networkType, int placementType, String error) {
        // Same naming with an _error_count suffix. The error text goes in the adError parameter
        // rather than in the name, so the set of event names stays fixed.
        String eventName = getPageName(pageId) + "_" + getNetworkName(networkType) + "_"
                + getPlacementName(placementType) + "_error_count";
        logErrorEvent(eventName, error);
    }

    /** Logs an analytics event with error info */
    public static void logErrorEvent(String eventName, String error) {
        Log.e(TAG, eventName + " --- e:" + error);
        HashMap<String, String> params = new HashMap<>();
        params.put("adError", error);
        params.put("country", location.getCountry());
        MobclickAgent.onEvent(context, eventName, params);
    }
}
