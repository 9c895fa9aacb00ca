/*
 * Converts Kelvin readings into the user's chosen temperature unit and supplies its symbol. The
 * choice is stored as an integer code in the "utils_configs" preferences and cached in a static
 * field after the first read. setApplication must run before getUnit or setUnit touch preferences.
 */
package com.dortanor.weather.util;

import android.app.Application;
import android.content.Context;

public class TemperatureUtils {
    private static Application application;
    /**
     * Null until the first getUnit or setUnit; afterwards the preferences are not reread.
     */
    private static TemperatureUnit cachedUnit = null;

    /**
     * Celsius subtracts 273.15, so 300 K gives 26.85; Fahrenheit is the fallback branch, so 300 K
     * gives 80.33.
     */
    public static double toPreferredUnit(double kelvin) {
        switch (getUnit()) {
            case CELSIUS:
                return kelvinToCelsius(kelvin);
            case KELVIN:
                return kelvin;
            default:
                return kelvinToFahrenheit(kelvin);
        }
    }
    public static void setApplication(Application app) {
        application = app;
    }
    public static String getUnitSymbol() {
        switch (getUnit()) {
            case CELSIUS:
                return "C";
            case KELVIN:
                return "K";
            case FAHRENHEIT:
                return "F";
            default:
                return "C";
        }
    }
    public static void setUnit(TemperatureUnit unit) {
        // apply writes asynchronously, but the cache is updated right away, so later reads in this
        // process see the new unit immediately.
        application.getSharedPreferences("utils_configs", Context.MODE_PRIVATE)
                .edit()
                .putInt("favoriate_temperature", unit.toCode())
                .apply();
        cachedUnit = unit;
    }

    public static double kelvinToCelsius(double kelvin) {
        return kelvin - 273.15;
    }
    public static double kelvinToFahrenheit(double kelvin) {
        // Example: 273.15 K gives 491.67 - 459.67 = 32 °F.
        return 9.0 * kelvin / 5.0 - 459.67;
    }
    public static TemperatureUnit getUnit() {
        if (cachedUnit == null) {
            // A missing key reads as 0, so the default unit is Celsius.
            cachedUnit = TemperatureUnit.fromCode(application.getSharedPreferences("utils_configs", Context.MODE_PRIVATE)
                    .getInt("favoriate_temperature", 0));
        }
        return cachedUnit;
    }

    public enum TemperatureUnit {
        CELSIUS, KELVIN, FAHRENHEIT;
        /**
         * Stored codes are 0 Celsius, 1 Fahrenheit, 2 Kelvin; any other code falls back to
         * Celsius.
         */
        public static TemperatureUnit fromCode(int code) {
            if (code == 0) {
                return TemperatureUnit.CELSIUS;
            } else if (code == 2) {
                return TemperatureUnit.KELVIN;
            } else if (code == 1) {
                return TemperatureUnit.FAHRENHEIT;
            }
            return TemperatureUnit.CELSIUS;
        }
        /**
         * Inverse of fromCode, so a saved unit reads back unchanged.
         */
        public int toCode() {
            int code = 0;
            if (TemperatureUnit.CELSIUS == this) {
                code = 0;
            } else if (TemperatureUnit.FAHRENHEIT == this) {
                code = 1;
            } else if (TemperatureUnit.KELVIN == this) {
                code = 2;
            }
            return code;
        }
    }
}
