/*
 * Declares the Retrofit endpoints for current weather by coordinates, city name or id, for the
 * city search and for the multi-city group lookup. Each one returns an Observable that NetHelper
 * subscribes to. Every method takes the app id as its first argument, sent as the appid query
 * parameter.
 */
package com.dortanor.weather.network;

import rx.Observable;

import com.dortanor.weather.models.CityHistoryIdsBean;
import com.dortanor.weather.models.CityResponseBean;
import com.dortanor.weather.models.CurrentResponseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This interface will allow us using retrofit to interact with the open weather map api, for current weather
 */

public interface OWCurrentApi {

    /**
     * @param appId obviously it is the api key
     * @param lat   latitude
     * @param lon   longitude
     * @return an observable that we can do other actions on
     */
    @GET("/data/2.5/weather?")
    Observable<CurrentResponseBean> getCurrentByCoords(@Query("appid") String appId, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * @param appId obviously it is the api key
     * @return an observable that we can do other actions on
     */
    @GET("/data/2.5/weather?")
    Observable<CurrentResponseBean> getCurrentByCity(@Query("appid") String appId, @Query("q") String cityName);



    /**
     * @param appId obviously it is the api key
     * @return an observable that we can do other actions on
     * by cityId
     */
    @GET("/data/2.5/weather?")
    Observable<CurrentResponseBean> getCurrentById(@Query("appid") String appId, @Query("id") long cityId);

    /**
     * @param appId    obviously it is the api key
     * @param search   city name
     * @param likeType type = like
     * @return an observable that we can do other actions on
     * by cityName
     */
    @GET("/data/2.5/find?")
    Observable<CityResponseBean> findCities(@Query("appid") String appId, @Query("q") String search, @Query("type") String likeType);

    /**
     * Sends every id in one id parameter as a comma-separated string, e.g. "101,202", and parses
     * the reply into the CityHistoryIdsBean the history screen lists.
     */
    @GET("/data/2.5/group?")
    Observable<CityHistoryIdsBean> getGroupByIds(@Query("appid") String appId, @Query("id") String cityIds);

}
