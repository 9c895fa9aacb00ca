/*
 * Main block of a weather response: temperatures, humidity and pressure. Each temperature getter
 * passes the stored value through TemperatureUtils.toPreferredUnit on every call.
 */
package com.dortanor.weather.models;

import com.dortanor.weather.util.TemperatureUtils;

/**
 * The API answers in Kelvin (no units parameter is sent); the temperature getters return the
 * user's unit. The fields keep Kelvin, so a cached response converts once when read back.
 */
public class MainBean {

    private double temp;
    private double temp_min;
    private double temp_max;
    /**
     * Humidity and pressure are returned exactly as stored, with no unit conversion.
     */
    private int humidity;
    private int pressure;

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public double getTemp() {
        return TemperatureUtils.toPreferredUnit(temp);
    }

    public double getTemp_max() {
        return TemperatureUtils.toPreferredUnit(temp_max);
    }

    public double getTemp_min() {
        return TemperatureUtils.toPreferredUnit(temp_min);
    }
}
