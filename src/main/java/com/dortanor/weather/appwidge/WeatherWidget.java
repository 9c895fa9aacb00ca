/*
 * Drives a home-screen weather widget: every received broadcast and update callback rebuilds a
 * RemoteViews, reads the last known location and starts two network requests, one for current
 * conditions and one for the forecast. Each request reports through its own subscriber. That
 * subscriber fills its part of the shared remoteViews field, pushes the whole layout to all
 * instances of this widget, then stores the response as JSON in the "file_name_weather"
 * preferences. refreshWidget must create the RemoteViews before either result arrives, and the two
 * results may land in either order.
 */
package com.dortanor.weather.appwidge;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import rx.Subscriber;

import com.future.weather.forecast.R;
import com.dortanor.weather.WelcomeActivity;
import com.dortanor.weather.main.ForecastDayGrouper;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.LocationUtil;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WeatherIconHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidget extends AppWidgetProvider {

    private CurrentResponseBean currentResponse;
    /**
     * Created fresh by refreshWidget and written by both update methods, so whichever result
     * arrives second pushes a layout that carries both parts.
     */
    private RemoteViews remoteViews;
    private ForecastDayGrouper forecastHelper;

    private void refreshWidget(Context context, AppWidgetManager appWidgetManager) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        loadWeatherData(context, appWidgetManager);
    }

    private void updateCurrentWeather(Context context, CurrentResponseBean current,
                                      AppWidgetManager appWidgetManager) {

        currentResponse = current;

        remoteViews.setTextViewText(R.id.textView_widget_location, currentResponse.getName());

        // The temperature is rounded to a whole number, so 21.6 becomes "22". The text then reads
        // "22°", the unit symbol, two spaces, and the main description of the first weather entry,
        // which must exist.
        String curTemperature=AppPrefs.formatWholeNumber(currentResponse.getMain().getTemp());
        curTemperature += "°"+TemperatureUtils.getUnitSymbol()+"  "+currentResponse.getWeather().get(0).getMain();
        remoteViews.setTextViewText(R.id.textView_widget_curTemp,curTemperature);

        // The icon code of that same first weather entry selects a large drawable; an unknown code
        // falls back to clouds_02d_big.
        remoteViews.setImageViewResource(R.id.imageView_widget_weather_ic1,
                WeatherIconHelper.getBigIconRes(currentResponse.getWeather().get(0).getIcon()));

        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK is needed because the activity starts from outside an Activity context; with
        // request code 0 and FLAG_UPDATE_CURRENT every refresh reuses the same PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.widget_layout, pIntent);

        ComponentName thisWidget = new ComponentName(context, WeatherWidget.class);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

    private void updateForecast(Context context, ForecastResponseBean forecast,
                                      AppWidgetManager appWidgetManager) {

        // Index 0 of each grouper array is shown as the first day, so the arrays must hold at
        // least one entry.
        forecastHelper = new ForecastDayGrouper(forecast);

        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
        // Shows the local time at which the forecast result arrived, as hours and minutes such as
        // "07:05".
        remoteViews.setTextViewText(R.id.textView_widget_time, df1.format(new Date()));

        String lowHighText=forecastHelper.getMinTemps()[0]+"°～"+forecastHelper.getMaxTemps()[0]+"°";
        remoteViews.setTextViewText(R.id.textView_widget_lowHighTemp, lowHighText);

        SimpleDateFormat df = new SimpleDateFormat("MM/dd E");
        // Start times are in seconds; multiplying by 1000L converts them to milliseconds in long
        // arithmetic before formatting as month/day followed by the abbreviated weekday.
        String dateStr=df.format(forecastHelper.getStartTimes()[0] * 1000L);

        remoteViews.setTextViewText(R.id.textView_widget_date, dateStr);

        ComponentName thisWidget = new ComponentName(context, WeatherWidget.class);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

    }

    private void loadWeatherData(final Context context, final AppWidgetManager appWidgetManager) {

        if (AppPrefs.isNetworkAvailable(context)) {

            // The listener ignores updates, so only the last known fix returned here is used. That
            // fix is null when permission is missing or no provider has one, and null is then
            // passed on to both requests.
            Location loc = LocationUtil.requestLocation(context, new EmptyLocationListener(), 1);

            NetHelper.fetchCurrentWeather(context, loc, new CurrentSubscriber(context, appWidgetManager));
            NetHelper.fetchForecastWeather(context, loc, new ForecastSubscriber(context, appWidgetManager));

        } else {
            // Without a network no request is made and nothing is pushed, so the widget keeps its
            // previous content.
            Toast.makeText(context, context.getString(R.string.network_not_connected), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches standard widget broadcasts to the lifecycle callbacks, so an
        // update broadcast reaches onUpdate and then refreshes again here; any other broadcast
        // also triggers a refresh.
        super.onReceive(context, intent);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        refreshWidget(context, mgr);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        refreshWidget(context, appWidgetManager);
    }


    private class ForecastSubscriber extends Subscriber {


        private Context context;
        private AppWidgetManager appWidgetManager;

        public ForecastSubscriber(Context context, AppWidgetManager appWidgetManager) {
            this.context = context;
            this.appWidgetManager = appWidgetManager;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }


        /**
         * The raw Subscriber delivers Object; anything other than a ForecastResponseBean throws
         * ClassCastException here.
         */
        @Override
        public void onNext(Object o) {
            onForecastLoaded((ForecastResponseBean) o);
        }

        public  void onForecastLoaded(ForecastResponseBean res) {
            updateForecast(context, res, appWidgetManager);

            // Serialized with Gson; AppPrefs.getPrefValue with this file, this key and
            // ForecastResponseBean.class reads it back.
            AppPrefs.saveJsonPref(context, "file_name_weather", "key_forecast_response", res);
        }
    };

    private class CurrentSubscriber extends Subscriber {


        private Context context;
        private AppWidgetManager appWidgetManager;

        public CurrentSubscriber(Context context, AppWidgetManager appWidgetManager) {
            this.context = context;
            this.appWidgetManager = appWidgetManager;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }


        @Override
        public void onNext(Object o) {
            onCurrentLoaded((CurrentResponseBean)o);
        }

        public  void onCurrentLoaded(CurrentResponseBean res) {
            updateCurrentWeather(context, res, appWidgetManager);

            AppPrefs.saveJsonPref(context, "file_name_weather", "key_current_response", res);

        }

    };

    /**
     * Fills the listener argument of requestLocation; every callback is empty, so location updates
     * change nothing.
     */
    private class EmptyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(android.location.Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
