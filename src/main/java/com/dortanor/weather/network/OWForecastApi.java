package com.dortanor.weather.network;

import rx.Observable;

import com.dortanor.weather.models.ForecastResponseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This interface will allow us using retrofit to interact with the open weather map api, for forecast weather
 */

public interface OWForecastApi {
    /**
     * @param appId obviously it is the api key
     * @param lat   latitude
     * @param lon   longitude
     * @return an observable that we can do other actions on
     */
    @GET("/data/2.5/forecast?")
    Observable<ForecastResponseBean> getForecastByCoords(@Query("appid") String appId, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * @param appId obviously it is the api key
     * @param city  city name
     * @return an observable that we can do other actions on
     */
    @GET("/data/2.5/forecast?")
    Observable<ForecastResponseBean> getForecastByCity(@Query("appid") String appId, @Query("q") String city);

}
