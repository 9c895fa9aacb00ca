/*
 * Keeps an Activity together with the system LocationManager obtained from that Activity at
 * construction.
 */
package com.dortanor.weather.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public class LocationHelper {

    private Activity activity;

    private LocationManager locationManager;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }
}
