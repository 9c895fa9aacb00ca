package com.dortanor.weather.models;

import com.google.gson.annotations.SerializedName;

/**
 * Rain volume of the last 3 hours in mm, JSON key "3h".
 */
public class RainBean {

    @SerializedName("3h")
    private double _$3h;

    public double get_$3h() {
        return _$3h;
    }
}
