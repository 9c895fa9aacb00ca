/*
 * Full-screen weather view shown over the lock screen. onCreate requests a location, fires current
 * and forecast fetches whose subscribers fill the views and cache the JSON in preferences, and
 * preloads ad slot 3. onResume and onPause pair up the clock-tick receiver, the repeating ad task
 * and the saved lock-screen state. The screen is left only by sliding it away or by a matching
 * result from LockCloseActivity.
 */
package com.dortanor.weather.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.future.weather.forecast.R;
import com.google.gson.Gson;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.LocationHelper;
import com.dortanor.weather.util.LocationUtil;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WeatherIconHelper;
import com.dortanor.weather.main.ForecastDayGrouper;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.view.SlidingFinishLayout;
import com.weather.ads.AdCacheService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockWeatherActivity extends BaseActivity {
    private static final String TAG = LockWeatherActivity.class.getSimpleName();

    private TextView tempText;
    private TextView tempRangeText;
    private TextView locationText;
    private TextView weatherText;
    private TextView timeText;
    private TextView dateText;
    private ImageView weatherIcon;
    private ImageView minusIcon;

    private SlidingFinishLayout slidingLayout;
    private TextView turnOffText;
    private RelativeLayout lockImageLayout;
    private FrameLayout adContainer;

    private CurrentResponseBean currentWeather;
    private ForecastDayGrouper forecast;
    private LocationHelper locationHelper;
    private WeatherIconHelper weatherHelper;
    /**
     * Reposts itself every 2000 ms, so it keeps retrying the ad in slot 3 until onPause removes it
     * from the container's queue.
     */
    private Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            AdCacheService.tryShowAd(3, adContainer);
            adContainer.postDelayed(this, 2000L);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the keyguard, wake the screen and stay on while visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lockweather);
        initWindow(this);
        initViews();

        // The listener does nothing, so only the location returned by this call is used; both
        // fetches below share it.
        Location location = LocationUtil.requestLocation(this, new EmptyLocationListener(), 4);
        NetHelper.fetchCurrentWeather(this, location, new CurrentWeatherSubscriber());
        NetHelper.fetchForecastWeather(this, location, new ForecastSubscriber());

        loadAd();
    }

    /**
     * No-op callbacks required by requestLocation; updates delivered later are ignored.
     */
    private class EmptyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle b) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    private void loadAd() {
        // Uses the same slot number 3 that adRefreshTask shows and onDestroy releases.
        AdCacheService.preload(3);
    }

    private void showCurrentWeather(CurrentResponseBean response) {
        this.currentWeather = response;
        // A null response leaves every view unchanged, because updateCurrentViews skips the null
        // case.
        updateCurrentViews();
    }

    private void showForecast(ForecastResponseBean response) {
        forecast = new ForecastDayGrouper(response);

        // Uses element 0 of the grouped min and max arrays, the first day, giving text such as
        // 12°C～20°C with the symbol from the saved unit.
        tempRangeText.setText(forecast.getMinTemps()[0] + "\u00b0"
                + TemperatureUtils.getUnitSymbol()
                + "～" + forecast.getMaxTemps()[0] + "\u00b0"
                + TemperatureUtils.getUnitSymbol());
    }

    /**
     * The minus sign is shown as a separate icon, so digits are written without it: "-5" shows 5
     * with the icon and "-12" shows 12. Text longer than two digits, like "123" or "-123", or null
     * shows "---" and leaves the icon as it was.
     */
    private void showTemperature(String temperature) {
        if (temperature != null) {
            if (temperature.length() == 2 && !temperature.contains("-")) {
                tempText.setText(temperature);
                minusIcon.setVisibility(View.GONE);
            } else if (temperature.length() == 1 && !temperature.contains("-")) {
                tempText.setText(temperature);
                minusIcon.setVisibility(View.GONE);
            } else if (temperature.length() == 2 && temperature.contains("-")) {
                tempText.setText(temperature.substring(1));
                minusIcon.setVisibility(View.VISIBLE);
            } else if (temperature.length() == 3 && temperature.contains("-")) {
                tempText.setText(temperature.substring(1));
                minusIcon.setVisibility(View.VISIBLE);
            } else {
                tempText.setText("---");
            }
        } else {
            tempText.setText("---");
        }
    }

    private <T>void saveResponse(String key, T response) {
        // Serialised with Gson and stored in the "file_name_weather" preferences under the given
        // key, overwriting the previous copy.
        AppPrefs.savePref(this, "file_name_weather", key,
                new Gson().toJson(response));
    }

    private void initViews() {
        locationHelper = new LocationHelper(this);
        weatherHelper = new WeatherIconHelper(this);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        slidingLayout = (SlidingFinishLayout) findViewById(R.id.lockCompassLayout);
        turnOffText = (TextView) findViewById(R.id.tv_turnoff);
        timeText = (TextView) findViewById(R.id.hour_minute);
        dateText = (TextView) findViewById(R.id.week_monthday);
        lockImageLayout = (RelativeLayout) findViewById(R.id.rl_lock_img);
        minusIcon = (ImageView) findViewById(R.id.lock_minus);
        tempText = (TextView) findViewById(R.id.lock_temp);
        tempRangeText = (TextView) findViewById(R.id.lock_temp_range);
        locationText = (TextView) findViewById(R.id.lock_location);
        weatherText = (TextView) findViewById(R.id.lock_weather);
        weatherIcon = (ImageView) findViewById(R.id.lock_weather_icon);

        // Finishing the activity is the slide's only effect.
        slidingLayout.setOnSlidingFinishListener(new SlidingFinishLayout.SlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                finish();
            }
        });
        // The layout handles its own touch events to track the swipe.
        slidingLayout.setOnTouchListener(slidingLayout);
    }

    private void updateCurrentViews() {
        if (currentWeather != null) {
            showTemperature(AppPrefs.formatWholeNumber(currentWeather.getMain().getTemp()));
            locationText.setText(currentWeather.getName());
            // Assumes the weather list has at least one entry; the first one drives the text and
            // the icon.
            weatherText.setText(currentWeather.getWeather().get(0).getMain());
            String icon = currentWeather.getWeather().get(0).getIcon();
            // Takes the last character of the icon code, which isNightSuffix uses to pick the
            // night or day backgrounds.
            String suffix = icon.substring(icon.length() - 1, icon.length());
            if (WeatherIconHelper.isNightSuffix(suffix)) {
                slidingLayout.setBackgroundResource(R.drawable.lock_bg_night);
                lockImageLayout.setBackgroundResource(R.drawable.lock_img_night);
                // Night and day each pass their own fixed value to applyThemeColor, alongside the
                // matching backgrounds.
                applyThemeColor(this,
                        -13101754);
            } else {
                slidingLayout.setBackgroundResource(R.drawable.lock_bg_day);
                lockImageLayout.setBackgroundResource(R.drawable.lock_img_day);
                applyThemeColor(this,
                        -16344066);
            }
            weatherIcon.setImageResource(WeatherIconHelper.getBigIconRes(currentWeather.getWeather().get(0).getIcon()));
        }

    }

    /**
     * The intent argument is never read, so callers pass null.
     */
    public void updateTime(Intent intent) {
        SimpleDateFormat format;
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // 24-hour clock such as 14:05; the second pattern gives the abbreviated weekday then
        // month/day.
        format = new SimpleDateFormat("HH:mm", locale);
        Date date = new Date(System.currentTimeMillis());
        timeText.setText(format.format(date));
        format = new SimpleDateFormat("E MM/dd", locale);
        dateText.setText(format.format(date));
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only minute ticks refresh the clock; any exception while formatting is logged and
            // the receiver keeps running.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                try {
                    updateTime(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when LockCloseActivity, started with request 1001, answers with result
        // code 2, and not while already finishing.
        if (resultCode == 2 && requestCode == 1001
                && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees ad slot 3 preloaded in onCreate.
        AdCacheService.release(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores that the lock screen is no longer in front.
        AppPrefs.saveLockActState(this, false);
        adContainer.removeCallbacks(adRefreshTask);
        // Must stay paired with the register in onResume, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground hides the turn-off text again.
        turnOffText.setVisibility(View.GONE);
        AppPrefs.saveLockActState(this, true);
        // Called at once because ACTION_TIME_TICK fires only on the next minute change.
        updateTime(null);
        adContainer.post(adRefreshTask);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Time-tick broadcasts can only be received by a receiver registered in code, hence
        // registration here rather than in the manifest.
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * Empty on purpose, so the back key cannot leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Result handling for request 1001 is in onActivityResult.
     */
    public void onTurnOffClick(View view) {
        Intent intent = new Intent(this, LockCloseActivity.class);
        startActivityForResult(intent, 1001);
    }

    public void onHidingActionClick(View view) {
        // Toggles the turn-off text between shown and hidden.
        if (turnOffText.getVisibility() == View.GONE) {
            turnOffText.setVisibility(View.VISIBLE);
        } else {
            turnOffText.setVisibility(View.GONE);
        }
    }

    private class CurrentWeatherSubscriber extends Subscriber {
        public void handleCurrentWeather(CurrentResponseBean response) {
            showCurrentWeather(response);
            saveResponse("key_current_response", response);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            showCurrentWeather(null);
        }

        @Override
        public void onNext(Object o) {
            // The raw Subscriber delivers Object, so the value is cast; a response of another type
            // would throw ClassCastException.
            handleCurrentWeather((CurrentResponseBean) o);
        }
    }

    private class ForecastSubscriber extends Subscriber {
        public void handleForecast(ForecastResponseBean response) {
            showForecast(response);
            saveResponse("key_forecast_response", response);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Only logs; the range text keeps its previous value.
            e.printStackTrace();
        }

        @Override
        public void onNext(Object o) {
            handleForecast((ForecastResponseBean) o);
        }
    }
}
