/*
 * Holds a forecast reply: the city, a code, a message value, an entry count and the list of timed
 * entries that ForecastDayGrouper sorts and groups by day.
 */
package com.dortanor.weather.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForecastResponseBean {

    private CityBean city;
    /**
     * Gson fills code from the JSON key cod, and count from cnt.
     */
    @SerializedName("cod")
    private String code;
    private double message;
    @SerializedName("cnt")
    private int count;

    private List<ListBean> list;

    public CityBean getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public double getMessage() {
        return message;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMessage(double message) {
        this.message = message;
    }
}
