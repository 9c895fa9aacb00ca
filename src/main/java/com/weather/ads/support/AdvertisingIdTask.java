package com.weather.ads.support;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Async task that fetches the Google Advertising ID in background.
 */
public class AdvertisingIdTask extends AsyncTask {
    Context context;

    public AdvertisingIdTask(Context context) {
        this.context = context;
    }

    /** Fetches the advertising ID from Google Play Services */
    protected String fetchAdvertisingId(Void... voids) {
        // Any Exception or Throwable yields "", which AdPrefs.isEmpty treats as empty, so the
        // caller falls back to the Android ID.
        String gaid = "";
        try {
            gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return gaid;
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return fetchAdvertisingId((Void[]) voids);
    }
}
