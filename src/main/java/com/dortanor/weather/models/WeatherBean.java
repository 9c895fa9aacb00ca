/*
 * Read-only condition entry with three string getters. getIcon returns the icon code as text, not
 * an image.
 */
package com.dortanor.weather.models;

/**
 * One weather condition, e.g. main "Clear", description "clear sky", icon "01d".
 */
public class WeatherBean {

    private String main;
    private String description;
    private String icon;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getMain() {
        return main;
    }
}
