/*
 * Maps a wind speed to one of thirteen Beaufort names by comparing it against ascending upper
 * limits.
 */
package com.dortanor.weather.util;

public class BeaufortScale {

    public static final double BEAUFORT_LIMITS[] = new  double[]{1, 5, 11, 19, 28, 38, 49, 61, 74, 88, 102, 117, 133};

    public static final String[] BEAUFORT_NAMES ={
        "Calm",
        "Light air",
        "Light breeze",
        "Gentle breeze",
        "Moderate breeze",
        "Fresh breeze",
        "Strong breeze",
        "Near gale",
        "Gale",
        "Strong gale",
        "Storm",
        "Violent storm",
        "Hurricane"
    };

    /**
     * Returns the name at the first limit the speed is below, so 15 gives "Gentle breeze"; 133 or
     * more gives "Hurricane".
     */
    public static String getBeaufortDescription(double windSpeed) {
        for (int i = 0; i < BEAUFORT_LIMITS.length; i++) {
            if (windSpeed < BEAUFORT_LIMITS[i]) {
                return BEAUFORT_NAMES[i];
            }
        }
        return BEAUFORT_NAMES[BEAUFORT_LIMITS.length - 1];
    }

}
