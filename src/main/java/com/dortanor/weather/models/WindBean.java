/*
 * Keeps one stored value, and every getSpeed call multiplies it by 3.6, e.g. 10 m/s gives 36.
 */
package com.dortanor.weather.models;

/**
 * The API answers in m/s; getSpeed returns km/h, the unit WindSpeedUtils and BeaufortScale take.
 */
public class WindBean {

    private double speed;

    public double getSpeed() {
        return speed * 3.6;
    }
}
