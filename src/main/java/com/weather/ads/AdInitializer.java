/*
 * Starts the Facebook, Umeng and ad-config SDKs when the application starts, and publishes the
 * application context for static helpers. init must run before anything that logs through
 * AdAnalytics, because init is what sets that class's context and location.
 */
package com.weather.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dortanor.weather.db.LocationInfoBean;
import com.galnora.ads.sync.AdConfigSync;
import com.galnora.ads.sync.ConfigSync;
import com.weather.ads.support.AdAnalytics;
import com.weather.ads.support.DeviceIds;

/**
 * Application-level initialization for all third-party SDKs.
 */
public class AdInitializer {
    /**
     * Initializes all advertising and analytics SDKs.
     */
    public static void init(Context context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        // The application context is stored rather than the passed one, so the static holder does
        // not keep an Activity alive.
        AppContextHolder.context = context.getApplicationContext();
        configureAnalytics(context);
        // Must come before loadAds and before any ad callback, because AdAnalytics.logEvent reads
        // the location this sets.
        AdAnalytics.init(context);
        loadAds(context);
        // Called for its side effect: it starts the background fetch that caches the advertising
        // ID.
        DeviceIds.getAdvertisingId(context);
    }

    private static void configureAnalytics(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Umeng is told not to capture uncaught exceptions, events are encrypted, and debug
        // logging is off.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(false);
    }

    private static void loadAds(final Context context) {
        String country = new LocationInfoBean(context).getCountry();
        // LocationInfoBean gives "null" when no location is stored.
        if (TextUtils.isEmpty(country) || "null".equals(country)) {
            // No country known yet: fetch config first, then load ads after a delay
            ConfigSync.getInstance(context).start();
            // new Handler() binds to the calling thread's Looper, so init must run on a thread
            // that has one, such as the main thread. The 2 s delay gives ConfigSync a head start
            // before the ad config sync begins.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both branches key the sync by the simple name of the application class.
                    AdConfigSync.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).sync();
                }
            }, 2000L);
        } else {
            AdConfigSync.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).sync();
        }
    }
}
