/*
 * Reports this device to the config server and keeps the location it answers with. getInstance
 * builds one shared object on the application context. Each start call checks the network, then on
 * a new thread posts a DeviceInfo message carrying the Android ID through PostRequest and saves
 * the JSON reply as a preference.
 */
package com.galnora.ads.sync;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.dortanor.weather.util.AppPrefs;
import com.weather.ads.support.DeviceIds;

import org.json.JSONObject;

/**
 * Asks the config server for this device's location and stores it as JSON (city, country,
 * region) under "config"/"location_info", where LocationInfoBean reads it.
 */
public class ConfigSync {
    /**
     * The first context given to getInstance decides which application is held; later arguments
     * are ignored.
     */
    private static ConfigSync instance = null;
    public static synchronized ConfigSync getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigSync(context);
        }
        return instance;
    }

    private Context context;

    private ConfigSync(Context context) {
        // The application context lives as long as the process, so the singleton and its thread
        // keep no activity alive.
        this.context = context.getApplicationContext();
    }

    public void start() {
        // Offline, start does nothing and schedules no retry.
        if (DeviceIds.hasNetworkConnection()) {
            new Thread() {
                @Override
                public void run() {
                    // Errors are only printed, so the stored location stays as it was.
                    try {
                        ApiProto.DeviceInfo request = new ApiProto.DeviceInfo();
                        request.androidId = DeviceIds.getAndroidId(context);

                        byte[] data = MessageNano.toByteArray(request);

                        // Host sets adconfig.base.url to its local server; without that property
                        // the built-in base is used.
                        byte[] result = new PostRequest(context, System.getProperty("adconfig.base.url", "https://m.adconfig.example") + "/ibb/api/9", data).execute();

                        // The reply is the location JSON. A malformed one throws here, before
                        // anything is saved.
                        JSONObject location = new JSONObject(new String(result, "UTF-8"));
                        AppPrefs.savePref(context, "config", "location_info", location.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
