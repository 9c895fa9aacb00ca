/*
 * Background service that keeps trying to fetch weather for the device location, caches the
 * responses in preferences and hands them to NotificationController. onCreate starts an ad cache
 * service unless the stored cache state equals 2, gets the LockTriggerManager and
 * NotificationController singletons, and posts a main-thread loop. The loop looks up the location,
 * broadcasts a widget update and reposts itself after 60 seconds. A found location goes through
 * AddressLookupTask, whose result triggers the current and forecast requests through NetHelper;
 * their subscribers store the results and push them to the notification. onStartCommand reapplies
 * the saved notification setting and re-arms one retry for a null current response, and onDestroy
 * stops the loop and releases both singletons.
 */
package com.dortanor.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import rx.Subscriber;

import com.dortanor.weather.lock.LockTriggerManager;
import com.dortanor.weather.main.ForecastDayGrouper;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.notify.NotificationController;
import com.dortanor.weather.notify.PreferencesUtil;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.LocationUtil;
import com.weather.ads.AdCacheService;
import com.weather.ads.support.AdAnalytics;

public class WeatherSupportService extends Service {

    private static final String TAG = WeatherSupportService.class.getSimpleName();
    private LockTriggerManager lockHelper;
    private NotificationController notificationController;
    /**
     * Allows one extra requestLocation when a current-weather response is null; each
     * onStartCommand re-arms it.
     */
    private boolean locationRetry = true;

    /**
     * Static, so the last results are shared by every instance of the service for as long as the
     * process lives.
     */
    private static CurrentResponseBean currentWeather;
    private static ForecastDayGrouper forecast;
    private Handler handler;
    private Context context;

    /**
     * Applies the saved notification preference after a short delay.
     */
    private void scheduleNotificationUpdate() {
        // Both branches apply the stored flag, which defaults to true, after one second on the
        // calling thread's looper; enabling also starts a fresh location and weather request.
        if (PreferencesUtil.getPreferences(this).getBoolean("notification", true)) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNotification(true);
                }
            }, 1000);
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNotification(false);
                }
            }, 1000);
        }
    }

    /**
     * Runs the service in the foreground on API levels below 18.
     */
    private void startForegroundCompat() {
        // Any exception from startForeground is ignored.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(9527518, null);
            }
        } catch (final Exception e) {

        }

    }

    /**
     * request weather info by current location
     */
    private void requestLocation() {
        // The listener callbacks are empty: only the location returned synchronously is used, and
        // when it is null this round does nothing until the next loop run.
        final Location location = LocationUtil.requestLocation(context, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        }, 0);

        if (location != null) {
            // handleAddress runs on the main thread through onPostExecute. A city name is saved
            // only if none is chosen yet, as admin area, comma and lower-case country code, for
            // example "Ontario,ca". Both fetches use the raw location, and nothing is fetched when
            // the address is null. THREAD_POOL_EXECUTOR lets the lookup run in parallel with other
            // AsyncTasks instead of queueing serially.
            new AddressLookupTask(this, location) {
                protected void handleAddress(Address address) {
                    if (address != null) {
                        if (TextUtils.isEmpty(AppPrefs.getChoosedCityName(WeatherSupportService
                                .this))) {
                            AppPrefs.saveChoosedCityName(WeatherSupportService.this,
                                    address.getAdminArea() + "," + address.getCountryCode()
                                            .toLowerCase());
                        }
                        NetHelper.fetchCurrentWeather(WeatherSupportService.this, location, new
                                CurrentWeatherSubscriber());
                        NetHelper.fetchForecastWeather(WeatherSupportService.this, location, new
                                ForecastSubscriber());
                    }

                }

                @Override
                protected void onPostExecute(Address address) {
                    handleAddress(address);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        // Event name built from the class name, giving "entry_WeatherSupportService_count".
        AdAnalytics.logEvent("entry_" + this.getClass().getSimpleName() + "_count");
        if (AppPrefs.getRemoteCacheState(this) != 2) {
            startService(new Intent(this, AdCacheService.class));
        }
        lockHelper = LockTriggerManager.getInstance(this);
        notificationController = NotificationController.getInstance(this);
        handler = new Handler(getMainLooper());
        // The runnable first runs at once and then reschedules itself every 60 seconds until
        // onDestroy removes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLocation();
                // Asks app widgets that listen for the standard update action to refresh.
                sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
                handler.postDelayed(this, 60 * 1000);
            }
        });
        startForegroundCompat();

    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Removes the pending loop runnable, so no location request or widget broadcast runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        if (null != lockHelper) {
            lockHelper.release();
        }
        if (notificationController != null) {
            notificationController.release();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, including a sticky restart, so the notification setting is
        // reapplied and the retry is re-armed each time.
        scheduleNotificationUpdate();
        locationRetry = true;
        // If killed, the system recreates the service and calls this again with a null intent.
        return START_STICKY;
    }

    private class CurrentWeatherSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object currentResponseBean) {
            // Subscriber is used raw, so the emitted object arrives as Object and is cast to the
            // expected response type.
            handleCurrent((CurrentResponseBean) currentResponseBean);
        }

        public void handleCurrent(CurrentResponseBean response) {
            // The first null response with the retry armed triggers one more location request and
            // disarms it. A second null falls through to the save branch and reaches the
            // controller, whose updateViews skips a null current weather.
            if (null == response && locationRetry) {
                requestLocation();
                locationRetry = false;
            } else {
                AppPrefs.saveJsonPref(WeatherSupportService.this, "file_name_weather",
                        "key_current_response", response);
                notificationController.setCurrentWeather(response);
                WeatherSupportService.currentWeather = response;
            }

        }

    }

    private class ForecastSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object forecastResponseBean) {
            handleForecast((ForecastResponseBean) forecastResponseBean);

        }

        public void handleForecast(ForecastResponseBean response) {

            // The controller builds its own ForecastDayGrouper from the same response, and the
            // service builds a separate one for its static field.
            AppPrefs.saveJsonPref(WeatherSupportService.this, "file_name_weather",
                    "key_forecast_response", response);
            notificationController.setForecast(response);
            WeatherSupportService.forecast = new ForecastDayGrouper(response);
        }

    }

    /**
     * Enabling also triggers a fresh location and weather request before the flag is saved and the
     * notification refreshed.
     */
    public void updateNotification(boolean enabled) {
        if(enabled) {
            requestLocation();
        }
        notificationController.setNotificationEnabled(enabled);
    }

}
