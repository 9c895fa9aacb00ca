/*
 * Holds the shared OpenWeatherMap app id that every NetHelper request sends; NetHelper replaces it
 * at runtime.
 */
package com.dortanor.weather.network;

/**
 * This class contains configuration variables
 */

public class Configs {

    public static String apiKey = "YOUR_OPENWEATHERMAP_API_KEY_1";//使用默认key

}
