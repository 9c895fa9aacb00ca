/*
 * Models a city search reply: a code, a message, a result count and a list of matched cities, each
 * a nested ListBean with id, name, coordinates and weather parts. The class only holds values
 * through getters and setters. No field carries a SerializedName, so a name-based JSON mapper such
 * as Gson fills each field from the key spelled the same way.
 */
package com.dortanor.weather.models;

import java.util.List;

public class CityResponseBean {

    /**
     * cod is a String here, while CurrentResponseBean keeps it as an int.
     */
    private String cod;
    private String message;
    /**
     * count is stored as given; nothing here ties it to the size of list.
     */
    private int count;

    /**
     * Inside this class, ListBean resolves to the nested CityResponseBean.ListBean, not
     * com.dortanor.weather.models.ListBean.
     */
    private List<ListBean> list;

    public String getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A static nested type, so instances exist without an enclosing CityResponseBean.
     */
    public static class ListBean {

        private int id;
        private String name;

        private CoordBean coord;

        private MainBean main;
        /**
         * dt is an int here, unlike the long time held by the top-level ListBean.
         */
        private int dt;
        private SysBean sys;

        private WindBean wind;
        private RainBean rain;
        private CloudsBean clouds;
        private List<WeatherBean> weather;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public CoordBean getCoord() {
            return coord;
        }

        public MainBean getMain() {
            return main;
        }

        public int getDt() {
            return dt;
        }

        public SysBean getSys() {
            return sys;
        }

        public WindBean getWind() {
            return wind;
        }

        public RainBean getRain() {
            return rain;
        }

        public CloudsBean getClouds() {
            return clouds;
        }

        public List<WeatherBean> getWeather() {
            return weather;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCoord(CoordBean coord) {
            this.coord = coord;
        }

        public void setMain(MainBean main) {
            this.main = main;
        }

        public void setDt(int dt) {
            this.dt = dt;
        }

        public void setSys(SysBean sys) {
            this.sys = sys;
        }

        public void setWind(WindBean wind) {
            this.wind = wind;
        }

        public void setRain(RainBean rain) {
            this.rain = rain;
        }

        public void setClouds(CloudsBean clouds) {
            this.clouds = clouds;
        }

        public void setWeather(List<WeatherBean> weather) {
            this.weather = weather;
        }
    }
}
