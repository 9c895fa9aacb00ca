/*
 * Reads and writes the wind-speed unit choice (0 m/s, 1 mi/h, 2 km/h) in the "utils_configs"
 * preferences and converts km/h values into it for display.
 */
package com.dortanor.weather.util;

import android.content.Context;

public class WindSpeedUtils {
    public static int getWindSpeedType(Context context) {
        // With nothing saved, type 2 is returned, so km/h is the default.
        return context.getSharedPreferences("utils_configs", Context.MODE_PRIVATE)
                .getInt("key_wind_speed_type", 2);
    }
    /**
     * Example: 36 km/h gives about 10 m/s with type 0 and about 22.37 mi/h with type 1. A type
     * other than 0 to 2 leaves the speed at 0.
     */
    public static String formatWindSpeed(double kphSpeed, Context context) {
        int type = getWindSpeedType(context);
        double windSpeed = 0;
        if(0 == type){
            //m/s
            windSpeed = (kphSpeed/3.6f);
        }else if(1  == type){
            //mi/h,千米转成了英里
            windSpeed = (kphSpeed/1.609344f);
        }else if(2 == type){
            //km/h
            windSpeed = kphSpeed;
        }
        // The final number formatting is delegated to AppPrefs.formatDecimal.
        return AppPrefs.formatDecimal(windSpeed);
    }
    public static void setWindSpeedType(int speedType, Context context) {
        context.getSharedPreferences("utils_configs", Context.MODE_PRIVATE)
                .edit()
                .putInt("key_wind_speed_type", speedType)
                .apply();
    }

    public static String getWindSpeedUnit(Context context) {
        int windSpeedType = getWindSpeedType(context);
        // An unknown type also falls back to "km/h", matching the default type.
        String windSpeedUnit = "km/h";
        switch (windSpeedType) {
            case 0:
                windSpeedUnit = "m/s";
                break;
            case 1:
                windSpeedUnit = "mi/h";
                break;
            case 2:
                windSpeedUnit = "km/h";
                break;
        }
        return windSpeedUnit;
    }
}
