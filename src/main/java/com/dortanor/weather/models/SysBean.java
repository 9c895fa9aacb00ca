/*
 * Read-only sys block. Sunrise and sunset must be multiplied by 1000 before use as Java
 * millisecond times.
 */
package com.dortanor.weather.models;

/**
 * Country code and sunrise/sunset in Unix seconds.
 */
public class SysBean {

    private String country;
    private long sunrise;
    private long sunset;

    public String getCountry() {
        return country;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }
}
