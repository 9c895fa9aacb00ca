/*
 * Holds one timed forecast entry: its Unix time, main readings, weather list, clouds, wind, rain,
 * snow, and the same moment as text.
 */
package com.dortanor.weather.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public class ListBean {

    /**
     * 日期/时间，Unix时间
     */
    @SerializedName("dt")
    private long time;
    /**
     * main has no DatabaseField annotation, unlike the fields below it.
     */
    private MainBean main;
    @DatabaseField
    private List<WeatherBean> weather;
    @DatabaseField
    private CloudsBean clouds;
    @DatabaseField
    private WindBean wind;
    @DatabaseField
    private SysBean sys;
    @DatabaseField
    private RainBean rain;
    @DatabaseField
    private SnowBean snow;
    /**
     * 日期/时间，{年-月-日 时:分:秒}
     */
    @DatabaseField
    @SerializedName("dt_txt")
    private String dateString;

    public CloudsBean getClouds() {
        return clouds;
    }

    /**
     * ForecastDayGrouper takes the text before the first space as the entry's day, so entries
     * sharing that prefix fall into one day group.
     */
    public String getDateString() {
        return dateString;
    }

    public MainBean getMain() {
        return main;
    }

    public RainBean getRain() {
        return rain;
    }

    public SnowBean getSnow() {
        return snow;
    }

    public SysBean getSys() {
        return sys;
    }

    /**
     * ForecastDayGrouper sorts entries by this value and multiplies it by 1000 for Date, so it is
     * read as seconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * ForecastDayGrouper reads element 0 of this list for the icon and description, so each
     * grouped entry needs at least one.
     */
    public List<WeatherBean> getWeather() {
        return weather;
    }

    public WindBean getWind() {
        return wind;
    }

    public void setClouds(CloudsBean clouds) {
        this.clouds = clouds;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public void setRain(RainBean rain) {
        this.rain = rain;
    }

    public void setSnow(SnowBean snow) {
        this.snow = snow;
    }

    public void setSys(SysBean sys) {
        this.sys = sys;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWeather(List<WeatherBean> weather) {
        this.weather = weather;
    }

    public void setWind(WindBean wind) {
        this.wind = wind;
    }
}
