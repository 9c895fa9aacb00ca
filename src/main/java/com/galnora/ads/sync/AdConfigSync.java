/*
 * Sends a protobuf config request on a background thread and applies the response locally.
 * getInstance keeps one instance per process, tied to the application context and the first app
 * key passed in. sync does nothing without a network connection. The request carries package,
 * version, channel, ad show counts per network, first-run state, device id, country and some local
 * flags. The response replaces the stored ad slot table and writes time windows, flags, pref
 * entries and the first server time into AppPrefs and the "floating" preferences.
 */
package com.galnora.ads.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protobuf.nano.MessageNano;
import com.dortanor.weather.db.AdSlot;
import com.dortanor.weather.db.LocationInfoBean;
import com.dortanor.weather.db.OrmDBHelper;
import com.dortanor.weather.util.AppPrefs;
import com.weather.ads.support.DeviceIds;

public class AdConfigSync {

    private static AdConfigSync instance = null;
    /**
     * Once an instance exists, later calls return it and ignore their context and appKey
     * arguments.
     */
    public static synchronized AdConfigSync getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new AdConfigSync(context, appKey);
        }
        return instance;
    }

    private Context context;
    private String appKey;
    private SharedPreferences prefs;

    private AdConfigSync(Context context, String appKey) {
        // The instance holds the application context, not the caller's context, so this long-lived
        // singleton does not keep a short-lived context alive.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        // The preferences file and the key read and written inside it are both named "floating".
        prefs = this.context.getSharedPreferences("floating", Context.MODE_PRIVATE);
    }

    public void sync() {
        if (DeviceIds.hasNetworkConnection()) {
            // Each call starts a new thread, so two syncs can run at the same time.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ApiProto.ConfigRequest request = new ApiProto.ConfigRequest();

                        request.packageName = AppPrefs.getPackageName();
                        request.versionCode = AppPrefs.getVersionCode();
                        request.versionName = AppPrefs.getVersionName();
                        request.channel = AppPrefs.getUmengChannel();

                        request.appKey = appKey;
                        request.facebookShowCount = AppPrefs.getAdShowCount("facebook");
                        request.admobShowCount = AppPrefs.getAdShowCount("admob");
                        // The counts are reset right after being copied into the request, before
                        // the network call is made.
                        AppPrefs.resetAdShowCounts();

                        request.initServerTime = AppPrefs.getInitServerTime(context);
                        // A stored init server time of 0 means none has been saved yet, which
                        // marks this as the first request.
                        if (request.initServerTime == 0) {
                            request.firstRequest = true;
                        } else {
                            request.firstRequest = false;
                        }

                        request.device = new ApiProto.DeviceInfo();
                        request.device.androidId = DeviceIds.getAndroidId(context);

                        LocationInfoBean location = new LocationInfoBean(context);
                        request.device.country = location.getCountry();

                        request.settings = new ApiProto.Settings();
                        // Reads boost_charging from the "config" prefs, defaulting to false.
                        request.settings.boostCharging = (Boolean) AppPrefs.readPref(context, "config",
                                "boost_charging", Boolean.class, false);
                        request.floatingEnabled = prefs.getBoolean("floating", false);
                        request.shcReady = AppPrefs.isShcReady(context);

                        byte[] data = MessageNano.toByteArray(request);

                        // The base address can be overridden through the adconfig.base.url system
                        // property, and the API path is appended to it.
                        byte[] result = new PostRequest(context, System.getProperty("adconfig.base.url", "https://m.adconfig.example") + "/ibb/api/7", data).execute();

                        ApiProto.ConfigResponse response = MessageNano.mergeFrom(new ApiProto.ConfigResponse(), result);

                        // Replace the stored ad slot configuration with the server's
                        if (response != null && response.adSlots.length > 0) {
                            int count = response.adSlots.length;
                            if (count > 0) {
                                OrmDBHelper.getHelper().getAdSlotDao().delTabAdSlot();
                            }
                            // The same AdSlot object is filled and inserted for each entry. Its
                            // key joins position, partner and style as text, so position 2,
                            // partner 1 and style 3 give "213".
                            AdSlot adSlot = new AdSlot();
                            for (int i = 0; i < count; i++) {
                                ApiProto.AdSlot item = response.adSlots[i];
                                adSlot.tag = item.tag;
                                adSlot.position = item.position;
                                adSlot.style = item.style;
                                adSlot.partner = item.partner;
                                adSlot.priority = item.priority;
                                adSlot.key = "" + adSlot.position + adSlot.partner + adSlot.style;
                                OrmDBHelper.getHelper().getAdSlotDao().insert(adSlot);
                            }
                        }

                        if (response != null) {
                            AppPrefs.setBoostCharging(context, response.boostCharging);
                            AppPrefs.saveBoostChargingStart(context, (int)response.boostChargingStart);
                            AppPrefs.saveBoostChargingEnd(context, (int)response.boostChargingEnd);
                            AppPrefs.saveCurrentCityName(context, response.cityName);
                            AppPrefs.saveShowLikeStart(context, (int)response.showLikeStart);
                            AppPrefs.saveShowLikeEnd(context, (int)response.showLikeEnd);

                            // Only a true value is written. A false response leaves the saved flag
                            // unchanged.
                            if (response.floating) {
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putBoolean("floating", response.floating);
                                edit.commit();
                            }

                            AppPrefs.saveRemoteScState(context, response.scState);
                        }

                        if (response != null && response.prefEntries.length > 0) {
                            int count = response.prefEntries.length;
                            for (int i = 0; i < count; i++) {
                                ApiProto.PrefEntry item = response.prefEntries[i];
                                // Each entry is saved into the "config" prefs under its own key.
                                AppPrefs.savePref(context, "config", item.key, item.value);
                            }
                        }

                        if (response != null) {
                            long serverTime = AppPrefs.getInitServerTime(context);
                            // The server time is saved only on the first successful sync. Later
                            // syncs keep that value and send firstRequest as false.
                            if (serverTime == 0L) {
                                AppPrefs.saveInitServerTime(context, response.serverTime);
                            }
                            AppPrefs.saveRemoteUnlockState(context, response.unlockState);
                            AppPrefs.saveRemoteAutocleanState(context, response.autocleanState);
                            AppPrefs.saveRemoteCacheState(context, response.cacheState);
                            AppPrefs.saveAppId(context, response.appId);
                        }

                    } catch (Exception e) {
                        // Any failure, including network or parse errors, is logged and ends this
                        // sync. Updates written before the failure stay in place.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
