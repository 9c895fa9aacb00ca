/*
 * Wraps Retrofit calls to the OpenWeatherMap current, forecast, find and group endpoints in static
 * methods. init must run once before any fetch, because every method reads the singleton's API
 * proxies. Each request passes through subscribeWithFallback, which delivers results on the main
 * thread. On a rate-limit error it swaps the shared Configs.apiKey for a remote app id or the next
 * built-in key, so later calls use the new key. fetchCurrentWeather and fetchForecastWeather first
 * replay a cached response from AppPrefs, then query by saved city id, saved name, last location
 * or a fixed city.
 */
package com.dortanor.weather.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortanor.weather.App;
import com.dortanor.weather.models.CityHistoryIdsBean;
import com.dortanor.weather.models.CityResponseBean;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.util.AppPrefs;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * This class is a helper class that will allow other classes take advantage of retrofit
 */

public class NetHelper {
    private static final String TAG = NetHelper.class.getSimpleName();
    /**
     * Null until init runs; every fetch method dereferences it.
     */
    private static NetHelper instance;

    /**
     * Ring of built-in keys that rotateApiKey steps through when no remote app id is available.
     */
    private static String[] API_KEYS = {"YOUR_OPENWEATHERMAP_API_KEY_1",
            "YOUR_OPENWEATHERMAP_API_KEY_2",
            "YOUR_OPENWEATHERMAP_API_KEY_3",
            "YOUR_OPENWEATHERMAP_API_KEY_4",
            "YOUR_OPENWEATHERMAP_API_KEY_5",
            "YOUR_OPENWEATHERMAP_API_KEY_6",
            "YOUR_OPENWEATHERMAP_API_KEY_7",
            "YOUR_OPENWEATHERMAP_API_KEY_8",
            "YOUR_OPENWEATHERMAP_API_KEY_9",
            "YOUR_OPENWEATHERMAP_API_KEY_10"
    };
    /**
     * Reloaded from preferences before each rotation, so the saved index, not this field, decides
     * the next key.
     */
    private static int apiKeyIndex = 0;

    private OWForecastApi forecastApi;
    private OWCurrentApi currentApi;

    private NetHelper() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Gson gson = new GsonBuilder().create();
        // The base URL comes from the system property owm.base.url when it is set. The scalars
        // converter is listed before Gson, so String and primitive bodies go to it and model
        // classes go to Gson. Calls are subscribed on the io scheduler.
        Retrofit retrofit = retrofitBuilder.baseUrl(System.getProperty("owm.base.url", "http://api.openweathermap.org"))
                .addConverterFactory(ScalarsConverterFactory.create()) 
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        forecastApi = retrofit.create(OWForecastApi.class);
        currentApi = retrofit.create(OWCurrentApi.class);
    }

    /**
     * This method will perform a call to the api to get forecast weather by coordinates
     *
     * @param lat            latitude
     * @param lon            longitude
     * @param forecastAction class that defines what to do on forecast response returning
     */
    public static void fetchForecastByCoords(double lat, double lon, Subscriber<ForecastResponseBean> forecastAction) {
        // Configs.apiKey is read when the call is built, so a key swapped after a rate-limit error
        // applies only to later requests.
        subscribeWithFallback(instance.forecastApi.getForecastByCoords(Configs.apiKey, lat, lon), forecastAction);

    }

    /**
     * This method will perform a call to the api to get forecast weather by city name
     *
     * @param cityName       city name
     * @param forecastAction class that defines what to do on forecast response returning
     */
    public static void fetchForecastByCity(String cityName, Subscriber<ForecastResponseBean> forecastAction) {
        subscribeWithFallback(instance.forecastApi.getForecastByCity(Configs.apiKey, cityName),
                forecastAction);

    }

    /**
     * This method will perform a call to the api to get current weather by coordinates
     *
     * @param lat         latitude
     * @param lon         longitude
     * @param currentTask class that defines what to do on current response returning
     */
    public static void fetchCurrentByCoords(double lat, double lon, Subscriber currentTask) {
        subscribeWithFallback(instance.currentApi.getCurrentByCoords(Configs.apiKey, lat, lon),
                currentTask);

    }

    /**
     * This method will perform a call to the api to get current weather by city name
     *
     * @param cityName    city name
     * @param currentTask class that defines what to do on current response returning
     */
    public static void fetchCurrentByCity(String cityName, Subscriber currentTask) {
        subscribeWithFallback(instance.currentApi.getCurrentByCity(Configs.apiKey, cityName),
                currentTask);
    }

    /**
     * This method will perform a call to the api to get current weather by city id
     *
     * @param cityId      city id
     * @param currentTask class that defines what to do on current response returning
     */
    public static void fetchCurrentById(long cityId, Subscriber currentTask) {
        subscribeWithFallback(instance.currentApi.getCurrentById(Configs.apiKey, cityId),
                currentTask);
    }

    /**
     * The cached response, if any, goes to the subscriber first, so it can receive onNext twice:
     * once from the cache and once from the network.
     */
    public static void fetchCurrentWeather(Context context, Location lastLocation, Subscriber<CurrentResponseBean> currentTask) {
        String id = AppPrefs.getChoosedCityId(context);
        CurrentResponseBean responseBean = AppPrefs.getPrefValue(context, "file_name_weather", "key_current_response",
                CurrentResponseBean.class);
        if (responseBean != null) {
            currentTask.onNext(responseBean);
        }
        if (!TextUtils.isEmpty(id)) {
            try {
                // The id is parsed as a double and cast, so "2643743" and "2643743.0" both become
                // 2643743. Text that doesn't parse falls through to the name lookup, and an empty
                // id skips this step.
                NetHelper.fetchCurrentById((long) Double.parseDouble(id), currentTask);
                return;
            } catch (Exception e) {
            }
        }
        String name = AppPrefs.getChoosedCityName(context);
        if (!TextUtils.isEmpty(name)) {
            NetHelper.fetchCurrentByCity(name, currentTask);
        } else {
            if (lastLocation == null) {
                // With no saved name and no location, the fixed query "New York,us" is used.
                NetHelper.fetchCurrentByCity("New York,us", currentTask);
            } else {
                NetHelper.fetchCurrentByCoords(lastLocation.getLatitude(), lastLocation.getLongitude(), currentTask);
            }
        }
    }

    /**
     * Unlike fetchCurrentWeather, this never uses the saved city id; it goes by name, then
     * location, then the fixed city.
     */
    public static void fetchForecastWeather(Context context, Location lastLocation, Subscriber<ForecastResponseBean> forecastTask) {
        String name = AppPrefs.getChoosedCityName(context);
        ForecastResponseBean responseBean = AppPrefs.getPrefValue(context, "file_name_weather", "key_forecast_response",
                ForecastResponseBean.class);
        if (responseBean != null) {
            forecastTask.onNext(responseBean);
        }
        if (!TextUtils.isEmpty(name)) {
            NetHelper.fetchForecastByCity(name, forecastTask);
        } else if (lastLocation == null) {
            NetHelper.fetchForecastByCity("New York,us", forecastTask);
        } else {
            NetHelper.fetchForecastByCoords(lastLocation.getLatitude(), lastLocation.getLongitude(), forecastTask);
        }
    }

    /**
     * Wraps the caller's subscriber so results and completion are forwarded on the main thread. An
     * error first triggers the key switch and is then forwarded.
     */
    private static void subscribeWithFallback(Observable<?> request, final Subscriber listener) {
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                listener.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // On HTTP 429 switch to the remote app id, or else to the next built-in key
                String message = e.getMessage();
                // A rate limit is detected only by "429" appearing in the error message text, as
                // in Retrofit's "HTTP 429" message; any message containing "429" matches.
                if (message != null && message.contains("429")) {
                    String key = AppPrefs.getRemoteOpweatherAppId(App.appContext);
                    if (!TextUtils.isEmpty(key)) {
                        Configs.apiKey = key;
                    } else {
                        // Reads the saved index (default 0) and advances from it.
                        apiKeyIndex = (Integer) AppPrefs.readPref(App.appContext, "config", "id_index", Integer.class, 0);
                        rotateApiKey(apiKeyIndex);
                    }
                }
                // The failed request is not retried; the caller still receives the error, and only
                // later requests use the new key.
                listener.onError(e);
            }

            @Override
            public void onNext(Object response) {
                listener.onNext(response);
            }
        });
    }

    /**
     * Advances one place and wraps at the end: index 3 gives 4, and index 9 gives 10, which equals
     * the length and wraps to 0. The new index is saved under config/id_index for the next
     * rotation.
     */
    private static void rotateApiKey(int currentIndex) {
        int index = currentIndex + 1;
        if (index == API_KEYS.length) {
            index = 0;
        }
        Configs.apiKey = API_KEYS[index];
        AppPrefs.savePref(App.appContext, "config", "id_index", index);
    }

    /**
     * Only the first call creates the instance; later calls keep it.
     */
    public static void init(App app) {
        if (instance == null) {
            instance = new NetHelper();
        }
    }

    public static void searchCities(String searchString, Subscriber<CityResponseBean> callback) {
        // Type "like" asks the find endpoint for cities matching the search text.
        subscribeWithFallback(instance.currentApi.findCities(Configs.apiKey, searchString, "like"), callback);
    }

    /**
     * cityIds is one comma-separated string, such as the one CityHistoryActivity builds.
     */
    public static void fetchCitiesByIds(String cityIds, Subscriber<CityHistoryIdsBean> cityIdsCallback) {
        subscribeWithFallback(instance.currentApi.getGroupByIds(Configs.apiKey, cityIds), cityIdsCallback);
    }
}
