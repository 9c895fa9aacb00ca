/*
 * Wraps the location JSON saved in the "config" preferences under "location_info" and reads city,
 * country and region from it.
 */
package com.dortanor.weather.db;

import android.content.Context;

import com.dortanor.weather.util.AppPrefs;

import org.json.JSONObject;

public class LocationInfoBean {
    /**
     * Null when the preference was empty or could not be parsed; every getter checks this first.
     */
    private JSONObject locationJson;
    public LocationInfoBean(Context context) {
        // Read once at construction, so a later change to the preference is not seen by this
        // instance.
        String string = (String) AppPrefs.readPref(context.getApplicationContext(), "config",
                "location_info", String.class, "");
        try {
            if (string != null && string.length() > 0) {
                locationJson = new JSONObject(string);
            }
        } catch (Exception e) {
            locationJson = null;
        }
    }

    public String getCity() {
        // The fallback is the four-letter text "null", not a null reference, so callers can
        // display it directly; the same holds for country and region.
        String city = "null";
        try {
            if (locationJson != null && locationJson.has("city")) {
                // Any exception, such as a non-string value, is swallowed and the fallback is
                // kept.
                city = locationJson.getString("city");
            }
        } catch (Exception e) {
        }
        return city;
    }

    public String getCountry() {
        String country = "null";
        try {
            if (locationJson != null && locationJson.has("country")) {
                country = locationJson.getString("country");
            }
        } catch (Exception e) {
        }
        return country;
    }

    public String getRegion() {
        String region = "null";
        try {
            if (locationJson != null && locationJson.has("region")) {
                region = locationJson.getString("region");
            }
        } catch (Exception e) {
        }
        return region;
    }
}
