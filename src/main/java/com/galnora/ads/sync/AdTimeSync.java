/*
 * Fetches the server time on a background thread and keeps its hour of day for getHour. One
 * instance per process holds the application context, and sync does nothing without a network
 * connection. The stored hour starts at 0 and changes only when a response is parsed.
 */
package com.galnora.ads.sync;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.dortanor.weather.util.AppPrefs;
import com.weather.ads.support.DeviceIds;

public class AdTimeSync {
    private static AdTimeSync instance = null;
    public static synchronized AdTimeSync getInstance(Context context) {
        if (instance == null) {
            instance = new AdTimeSync(context);
        }
        return instance;
    }

    private Context context;
    /**
     * Hour of day taken from the last parsed server time, or 0 before any successful sync.
     */
    private int hour;

    private AdTimeSync(Context context) {
        this.context = context.getApplicationContext();
        this.hour = 0;
    }

    public void sync() {
        if (DeviceIds.hasNetworkConnection()) {
            new Thread() {
                @Override
                public void run() {
                    // Errors are swallowed, so hour keeps whatever it held before.
                    try {
                        ApiProto.TimeRequest request = new ApiProto.TimeRequest();
                        // The client time is sent in milliseconds since the epoch.
                        request.clientTime = System.currentTimeMillis();

                        byte[] data = MessageNano.toByteArray(request);

                        byte[] result = new PostRequest(context, System.getProperty("adconfig.base.url", "https://m.adconfig.example") + "/ibb/api/8", data).execute();

                        ApiProto.TimeResponse response = MessageNano.mergeFrom(new ApiProto.TimeResponse(), result);
                        if(response!=null) {
                            // Only the hour is kept. The full server time is not stored.
                            hour = AppPrefs.getHourOfDate(response.serverTime);
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * Returns the current value at once without waiting for a pending sync.
     */
    public int getHour() {
        return hour;
    }
}
