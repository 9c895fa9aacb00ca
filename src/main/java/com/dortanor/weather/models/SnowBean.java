/*
 * Same shape as RainBean, for the snow object. The annotation lets a key that starts with a digit
 * fill a Java field.
 */
package com.dortanor.weather.models;

import com.google.gson.annotations.SerializedName;

/**
 * Snow volume of the last 3 hours in mm, JSON key "3h".
 */
public class SnowBean {

    @SerializedName("3h")
    private double volume3h;

    public double getVolume3h() {
        return volume3h;
    }
}
