/*
 * Holds one current-conditions reply: coordinates, main readings, wind, clouds, rain, snow,
 * visibility, the reading time dt, the city id and name, and the reply code. It only stores values
 * through getters and setters and reuses the same part beans as the forecast entries.
 */
package com.dortanor.weather.models;

import java.util.List;

/**
 * 实况天气 Model
 */
public class CurrentResponseBean {

    private CoordBean coord;
    private String base;

    private MainBean main;

    private WindBean wind;

    private CloudsBean clouds;

    /**
     * snow and rain start as null and stay so unless set, so readers must check them before use.
     */
    private SnowBean snow;
    /**
     * dt is a long, but setDt takes an int and widens it.
     */
    private long dt;

    private SysBean sys;
    private int id;
    private String name;
    /**
     * cod is an int here, while CityResponseBean and ForecastResponseBean keep it as a String.
     */
    private int cod;

    private List<WeatherBean> weather;
    private int visibility;
    private RainBean rain;

    public String getBase() {
        return base;
    }

    public CloudsBean getClouds() {
        return clouds;
    }

    public int getCod() {
        return cod;
    }

    public CoordBean getCoord() {
        return coord;
    }

    public long getDt() {
        return dt;
    }

    public int getId() {
        return id;
    }

    public MainBean getMain() {
        return main;
    }

    public String getName() {
        return name;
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

    public int getVisibility() {
        return visibility;
    }

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public WindBean getWind() {
        return wind;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setClouds(CloudsBean clouds) {
        this.clouds = clouds;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void setCoord(CoordBean coord) {
        this.coord = coord;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setWeather(List<WeatherBean> weather) {
        this.weather = weather;
    }

    public void setWind(WindBean wind) {
        this.wind = wind;
    }
}
