/*
 * Serializable holder for one city entry: its id, name, country and temperature text, set in the
 * constructor and changeable through setters.
 */
package com.dortanor.weather.models;

import java.io.Serializable;

public class CityHistoryBean implements Serializable{

    private long cityId;
    private String cityName;
    private String cityCountry;
    /**
     * Temperature is kept as text, so any unit or formatting is whatever the caller stored.
     */
    private String cityTemperature;

    public CityHistoryBean(long cityId, String cityName, String cityCountry, String cityTemperature) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityCountry = cityCountry;
        this.cityTemperature = cityTemperature;
    }

    public String getCityCountry() {
        return cityCountry;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityTemperature() {
        return cityTemperature;
    }

    public void setCityCountry(String cityCountry) {
        this.cityCountry = cityCountry;
    }

    /**
     * Takes an int, widened into the long field, so ids beyond the int range can only come from
     * the constructor.
     */
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityTemperature(String cityTemperature) {
        this.cityTemperature = cityTemperature;
    }
}
