/*
 * Application subclass that exposes itself and its application context through static fields,
 * starts helper libraries and builds one shared Google Analytics tracker. attachBaseContext passes
 * the base context to DaemonHelper before onCreate runs. onCreate then fills the static fields and
 * initialises networking, temperature units, the tracker and ads, in that order.
 */
package com.dortanor.weather;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.util.TemperatureUtils;
import com.marswin89.marsdaemon.DaemonHelper;
import com.weather.ads.AdInitializer;

public class App extends MultiDexApplication {
    public static App instance;
    public static Context appContext;
    private Tracker tracker;

    public App() {
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker; every later call returns
     * the cached one.
     */
    public synchronized Tracker getTracker() {
        if(this.tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are stored locally and sent in batches every 1800 seconds.
            analytics.setLocalDispatchPeriod(1800);
            this.tracker = analytics.newTracker("UA-00000000-1");
            this.tracker.enableAdvertisingIdCollection(true);
            this.tracker.enableAutoActivityTracking(true);
            this.tracker.enableExceptionReporting(true);
        }

        return this.tracker;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new DaemonHelper(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        NetHelper.init(this);
        TemperatureUtils.setApplication(this);
        this.getTracker();
        AdInitializer.init(this);
    }
}
