/*
 * Shows the current weather and a five-day forecast for the device location, and sends taps on the
 * city name, the settings button and the forecast panels to other pages. Each resume, each
 * pull-down refresh and each permission reply calls requestWeather. It checks the network, asks
 * LocationUtil for a location, looks up that location's address on a thread pool to record the
 * city name, then starts the current-weather and forecast fetches through NetHelper. The two
 * subscribers pass results to setCurrent and setForecast, which store them in fields, save them as
 * JSON prefs and redraw the views found in initViews. renderCurrent also switches the day and
 * night backgrounds, notifies widgets, starts WeatherSupportService and updates the saved city
 * history, while the permissionAsked and firstLoad flags decide whether a permission prompt may
 * appear and whether an empty current response gets one retry.
 */
package com.dortanor.weather.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.SettingActivity;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.LocationUtil;
import com.dortanor.weather.util.NoInternetDialog;
import com.dortanor.weather.util.WeatherIconHelper;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WindSpeedUtils;
import com.dortanor.weather.lock.LockOpenActivity;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.more.CityHistoryActivity;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.service.AddressLookupTask;
import com.dortanor.weather.service.CityHistoryTask;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.view.WeatherChartView;
import com.weather.ads.AdCacheService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MainActivity.class
			.getSimpleName();
	private PullToRefreshScrollView refreshLayout;
	private TextView cityView;
	/**
	 * Each of these view arrays has five slots, filled in initViews from the IDs numbered 1 to 5,
	 * and slot i shows forecast day i from the grouper.
	 */
	private TextView[] dayNameViews;
	private ImageView[] startIconViews;
	private ImageView[] endIconViews;
	private TextView[] firstWeatherTexts;
	private TextView[] dayWeatherTexts;
	private TextView[] dateViews;
	private LinearLayout dailyForecastLayout;
	private LinearLayout nowWeatherLayout;
	private TextView todayRangeView;
	private TextView tomorrowRangeView;
	private TextView todayWeatherView;
	private TextView tomorrowWeatherView;
	private ImageView tomorrowIcon;
	private ImageView todayIcon;
	private TextView humidityView;
	private TextView windView;
	private WeatherChartView chartView;
	private TextView currentTempView;
	private TextView wetLevelView;
	private TextView windSpeedView;
	private TextView pressureView;
	private TextView sunsetView;
	private TextView sunriseView;

	private ImageView cityBackground;
	private FrameLayout adContainer;
	private FrameLayout adContainer2;
	private ImageView settingsButton;
	private LocationManager locationManager;

    /**
     * Passed to loadWeather as skipPermissionPrompt; it becomes true after the first onResume load
     * or after any permission reply, and nothing sets it back to false.
     */
    private boolean permissionAsked = false;
    /**
     * Set to true on every resume so that a null current-weather result can trigger exactly one
     * silent reload before the null is shown.
     */
    private boolean firstLoad = true;

    // 天气图标资源管理器
    private WeatherIconHelper weatherIcons;

    /**
     * Slot keys 4 and 5 must match the tryShowAd calls in onResume and the release calls in
     * onDestroy.
     */
    private void preloadAds() {
        AdCacheService.preload(4);
        AdCacheService.preload(5);
    }
	// 温度数字显示视图
	private ImageView tempDigit1; // 最高位（十位或百位）
	private ImageView tempDigit2; // 次高位
	private ImageView tempDigit3; // 第三位
	private ImageView tempDigit4; // 最低位（个位）
	/**
	 * Ordered left to right, so index 3 holds the ones digit; showTemperature fills it from the
	 * end.
	 */
	private ImageView[] tempDigitViews;

	/**
	 * Hides all four slots, then writes digits from the rightmost slot leftwards until the value
	 * runs out. For -7, slot 3 gets 7, the value becomes 0, startIndex becomes 2, and slot 2 gets
	 * the minus sign while slots 0 and 1 stay hidden. For 123, slots 3, 2 and 1 get 3, 2 and 1,
	 * and slot 0 stays hidden.
	 */
	private void showTemperature(int temp) {
	    for (ImageView digitView : tempDigitViews) {
	        digitView.setVisibility(View.GONE);
	    }

	    boolean isNegative = temp < 0;
		int workingTemp = Math.abs(temp);

	    int startIndex = -1;
	    
	    // The digit is drawn before the value is tested, so a temperature of 0 still shows one "0"
	    // in the ones slot.
	    for (int i = tempDigitViews.length - 1; i >= 0; i--) {
	        ImageView digitView = tempDigitViews[i];
	        
	        int digit = workingTemp % 10;
	        setDigit(digit, digitView);
	        
	        workingTemp = workingTemp / 10;
	        digitView.setVisibility(View.VISIBLE);
	        // startIndex is the slot just left of the highest digit, which is where a minus sign
	        // would go.
	        if (workingTemp <= 0) {
	            startIndex = i - 1;
	            break;
	        }
	    }
	    // The sign appears only when a free slot is left, so it needs fewer than four digits. For
	    // example, -123 uses slots 1 to 3 and puts the sign in slot 0.
	    if (isNegative && startIndex >= 0 && startIndex < tempDigitViews.length) {
	        ImageView signView = tempDigitViews[startIndex];
	        signView.setImageResource(R.drawable.ic_minus);
	        signView.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * Maps 0 to 9 onto the number drawables, and any other value draws a zero. showTemperature
	 * only passes values from % 10 of a non-negative number, so it always stays in 0 to 9.
	 */
	private void setDigit(int digit, ImageView imageView) {

		switch (digit) {
		case 0:
			imageView.setImageResource(R.drawable.number_0);
			break;
		case 1:
			imageView.setImageResource(R.drawable.number_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.number_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.number_3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.number_4);
			break;
		case 5:
			imageView.setImageResource(R.drawable.number_5);
			break;
		case 6:
			imageView.setImageResource(R.drawable.number_6);
			break;
		case 7:
			imageView.setImageResource(R.drawable.number_7);
			break;
		case 8:
			imageView.setImageResource(R.drawable.number_8);
			break;
		case 9:
			imageView.setImageResource(R.drawable.number_9);
			break;
		default:
			imageView.setImageResource(R.drawable.number_0);
			break;
		}
	}

	private void setLeftDrawable(TextView view, int drawableid) {
		Drawable drawable = getResources().getDrawable(drawableid);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// minimum size first; without bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Holds the latest current-weather result, or null after an error. renderCurrent reads it, and
	 * so does the city-history callback later on.
	 */
	private CurrentResponseBean currentWeather;

	private void setCurrent(CurrentResponseBean current) {
		this.currentWeather = current;
		renderCurrent();
	}

	/**
	 * Built from the latest forecast response and null until the first one arrives. renderForecast
	 * reads its per-day arrays, and onClick checks it before opening the forecast page.
	 */
	private ForecastDayGrouper forecastData;
	private ForecastResponseBean forecastResponse;

	private void setForecast(ForecastResponseBean forecast) {
		// The grouper must be assigned before renderForecast runs, because rendering reads only
		// forecastData.
		forecastData = new ForecastDayGrouper(forecast);
		this.forecastResponse = forecast;
		renderForecast();
	}

	private void startPage(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * true means LocationUtil is asked not to prompt for the location permission.
	 */
	private void loadWeather(boolean skipPermissionPrompt) {
		requestWeather(skipPermissionPrompt);
	}

    /**
     * Reads index 0 and 1 of the min and max arrays, and index 1 of the descriptions and icons,
     * with no length check, so the grouper must supply at least two days. The per-day loops stop
     * at the shorter of the data and view arrays, so days past the fifth are dropped. For example,
     * with min[0]=12, max[0]=20 and unit "C", the today range reads "12°C～20°C".
     */
    private void renderForecast() {
        chartView.setTempDay(forecastData.getMaxTemps());
        chartView.setTempNight(forecastData.getMinTemps());
        chartView.invalidate();
        String unit = TemperatureUtils.getUnitSymbol();
        todayRangeView.setText(forecastData.getMinTemps()[0] + "°" + unit + "～"
                + forecastData.getMaxTemps()[0] + "°" + unit);
        tomorrowRangeView.setText(forecastData.getMinTemps()[1] + "°" + unit + "～"
                + forecastData.getMaxTemps()[1] + "°" + unit);

        tomorrowWeatherView.setText(forecastData.getDayDescriptions()[1]);
        tomorrowIcon.setImageResource(WeatherIconHelper.getIconRes(
                forecastData.getFirstIcons()[1]));
        for (int i = 0; i < forecastData.getStartTimes().length && i < dateViews.length; i++) {
            Locale locale = Locale.getDefault();
            if (locale == null) locale = Locale.ENGLISH;
            SimpleDateFormat format = new SimpleDateFormat("E", locale);
            // Start times are in seconds; multiplying by the long 1000L gives milliseconds without
            // int overflow, and Date formats them in the device time zone.
            dayNameViews[i].setText(format.format(new Date(forecastData.getStartTimes()[i] * 1000L)));
            SimpleDateFormat formatdate = new SimpleDateFormat("MM/dd", locale);
            dateViews[i].setText(formatdate.format(new Date(forecastData.getStartTimes()[i] * 1000L)));
        }
        for (int i = 0; i < forecastData.getFirstIcons().length && i < startIconViews.length; i++) {
            startIconViews[i].setImageResource(WeatherIconHelper.getIconRes(
                    forecastData.getFirstIcons()[i]));
        }
        for (int i = 0; i < forecastData.getLastIcons().length && i < endIconViews.length; i++) {
            endIconViews[i].setImageResource(WeatherIconHelper.getIconRes(
                    forecastData.getLastIcons()[i]));
        }
        // The loop is bounded by the descriptions length but indexes getDays(), so both must have
        // the same number of days. The last daytime weather goes to dayWeatherTexts and the last
        // nighttime weather goes to firstWeatherTexts, and an empty list leaves that text as it
        // was.
        for (int i = 0; i < forecastData.getDayDescriptions().length
                && i < dayWeatherTexts.length; i++) {
            int j = forecastData.getDays().get(i).daytimeWeathers.size() - 1;
            if (j >= 0) {
                dayWeatherTexts[i].setText(forecastData.getDays().get(i).daytimeWeathers.get(j));
            }
            int j2 = forecastData.getDays().get(i).nighttimeWeathers.size() - 1;
            if (j2 >= 0) {
                firstWeatherTexts[i]
                        .setText(forecastData.getDays().get(i).nighttimeWeathers.get(j2));
            }
        }
    }

	/**
	 * Without a network connection, nothing is fetched and a dialog whose button closes this
	 * activity is shown. The NoOpLocationListener ignores updates, so only the location returned
	 * at once is used.
	 */
	private void requestWeather(boolean skipPermissionPrompt) {
		if (AppPrefs.isNetworkAvailable(this)) {
			final Location location = LocationUtil
					.requestLocationWithOptions(
							this,
							new NoOpLocationListener(), 1, skipPermissionPrompt);
			// When no location is returned, both fetches start at once with that null location and
			// no address lookup.
			if (location != null) {
				AddressLookupTask addresstask = new AddressLookupTask(this,
						location) {
					@Override
					protected void onPostExecute(Address result) {
						onAddressResult(result);
					}

					// The admin area is always saved as the current city name, but it becomes the
					// chosen city only while none is chosen, so a city the user picked is kept.
					// The fetches run whether or not an address was found.
					protected void onAddressResult(Address address) {
						if (address != null) {
							String cityName = address.getAdminArea();
							AppPrefs.saveCurrentCityName(
									MainActivity.this, cityName);
							if (TextUtils.isEmpty(AppPrefs
									.getChoosedCityName(MainActivity.this))) {
								AppPrefs.saveChoosedCityName(MainActivity.this,
										cityName);
							}
						}
						NetHelper
								.fetchCurrentWeather(
										MainActivity.this,
										location,
										new CurrentSubscriber());
						NetHelper
								.fetchForecastWeather(
										MainActivity.this,
										location,
										new ForecastSubscriber());
					}
				};
				// The thread-pool executor lets the lookup run alongside other AsyncTasks, such as
				// the city-history task, instead of waiting in the default serial queue.
				addresstask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				NetHelper.fetchCurrentWeather(this, location,
						new CurrentSubscriber());
				NetHelper.fetchForecastWeather(this, location,
						new ForecastSubscriber());
			}
		} else {
			NoInternetDialog.showNoInternetDialog(this,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}

	}

		/**
		 * initViews sets PULL_FROM_START, so pull-down is the normal gesture. It ends the spinner
		 * after 500 ms and then reloads, while pull-up only ends the spinner after 2000 ms.
		 */
		private PullToRefreshBase.OnRefreshListener2<ScrollView> pullToRefresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> pulldown) {
			// Pull down to refresh then notify
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.onRefreshComplete();
					// permissionAsked is false only before the first onResume has finished.
					loadWeather(permissionAsked);
				}
			}, 500);

		}

		@Override
		public void onPullUpToRefresh(
				com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> pullup) {
			// Pull up only ends the refresh after a delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.onRefreshComplete();
				}
			}, 2000);
		}
	};

	/**
	 * Must run before any render call, because the render methods write to these fields. onCreate
	 * calls it before onResume starts the first load.
	 */
	private void initViews() {
        weatherIcons = new WeatherIconHelper(this);
        todayIcon = (ImageView) findViewById(R.id.today_weather_icon);
        tomorrowIcon = (ImageView) findViewById(R.id.tomorrow_weather_icon);
        cityBackground = (ImageView) findViewById(R.id.city_background);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adContainer2 = (FrameLayout) findViewById(R.id.ad_container2);

		tempDigit1 = (ImageView) findViewById(R.id.temperature1);
		tempDigit2 = (ImageView) findViewById(R.id.temperature2);
		tempDigit3 = (ImageView) findViewById(R.id.temperature3);
		tempDigit4 = (ImageView) findViewById(R.id.temperature4);

		// The order here is the left-to-right order that showTemperature relies on.
		tempDigitViews = new ImageView[] { tempDigit1, tempDigit2, tempDigit3,
				tempDigit4 };
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeLayout);
		// Limits refresh to pulling down from the top, which fires onPullDownToRefresh.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(pullToRefresh);
		settingsButton = (ImageView) findViewById(R.id.iv_switchcity);
		settingsButton.setOnClickListener(MainActivity.this);
		dailyForecastLayout = (LinearLayout) findViewById(R.id.ll_daily_forecast);
		dailyForecastLayout.setOnClickListener(this);
		nowWeatherLayout = (LinearLayout) findViewById(R.id.ll_now_weather);
		nowWeatherLayout.setOnClickListener(this);
		chartView = (WeatherChartView) findViewById(R.id.line_char);
		chartView.invalidate();
		cityView = (TextView) findViewById(R.id.main_city);
		cityView.setOnClickListener(this);
		todayRangeView = (TextView) findViewById(R.id.today_weather_range);
		tomorrowRangeView = (TextView) findViewById(R.id.tomorrow_weather_range);
		todayWeatherView = (TextView) findViewById(R.id.today_weather);
		tomorrowWeatherView = (TextView) findViewById(R.id.tomorrow_weather);

		humidityView = (TextView) findViewById(R.id.main_humidity);
		windView = (TextView) findViewById(R.id.main_wind);

		dayNameViews = new TextView[5];
		dayNameViews[0] = (TextView) findViewById(R.id.day1);
		dayNameViews[1] = (TextView) findViewById(R.id.day2);
		dayNameViews[2] = (TextView) findViewById(R.id.day3);
		dayNameViews[3] = (TextView) findViewById(R.id.day4);
		dayNameViews[4] = (TextView) findViewById(R.id.day5);
		dateViews = new TextView[5];
		dateViews[0] = (TextView) findViewById(R.id.date1);
		dateViews[1] = (TextView) findViewById(R.id.date2);
		dateViews[2] = (TextView) findViewById(R.id.date3);
		dateViews[3] = (TextView) findViewById(R.id.date4);
		dateViews[4] = (TextView) findViewById(R.id.date5);
		startIconViews = new ImageView[5];
		startIconViews[0] = (ImageView) findViewById(R.id.start_weather1);
		startIconViews[1] = (ImageView) findViewById(R.id.start_weather2);
		startIconViews[2] = (ImageView) findViewById(R.id.start_weather3);
		startIconViews[3] = (ImageView) findViewById(R.id.start_weather4);
		startIconViews[4] = (ImageView) findViewById(R.id.start_weather5);

		endIconViews = new ImageView[5];
		endIconViews[0] = (ImageView) findViewById(R.id.end_weather1);
		endIconViews[1] = (ImageView) findViewById(R.id.end_weather2);
		endIconViews[2] = (ImageView) findViewById(R.id.end_weather3);
		endIconViews[3] = (ImageView) findViewById(R.id.end_weather4);
		endIconViews[4] = (ImageView) findViewById(R.id.end_weather5);
		firstWeatherTexts = new TextView[5];
		firstWeatherTexts[0] = (TextView) findViewById(R.id.first_weather_tx1);
		firstWeatherTexts[1] = (TextView) findViewById(R.id.first_weather_tx2);
		firstWeatherTexts[2] = (TextView) findViewById(R.id.first_weather_tx3);
		firstWeatherTexts[3] = (TextView) findViewById(R.id.first_weather_tx4);
		firstWeatherTexts[4] = (TextView) findViewById(R.id.first_weather_tx5);

		dayWeatherTexts = new TextView[5];
		dayWeatherTexts[0] = (TextView) findViewById(R.id.dayweather1);
		dayWeatherTexts[1] = (TextView) findViewById(R.id.dayweather2);
		dayWeatherTexts[2] = (TextView) findViewById(R.id.dayweather3);
		dayWeatherTexts[3] = (TextView) findViewById(R.id.dayweather4);
		dayWeatherTexts[4] = (TextView) findViewById(R.id.dayweather5);

        currentTempView = (TextView) findViewById(R.id.current_temp2);
        wetLevelView = (TextView) findViewById(R.id.wet_level);
        windSpeedView = (TextView) findViewById(R.id.wind_speed);
        pressureView = (TextView) findViewById(R.id.pressure);
        sunsetView = (TextView) findViewById(R.id.sunset_time);
        sunriseView = (TextView) findViewById(R.id.sunrise_time);

	}

	/**
	 * Does nothing when currentWeather is null, such as after onError, so the views keep their
	 * last values. It reads weather entry 0, so the response needs at least one weather item.
	 */
	private void renderCurrent() {
		if (currentWeather != null) {
			String temperature = AppPrefs.formatWholeNumber(currentWeather.getMain().getTemp());
			// The digit images change only when the formatted text differs from this fixed string;
			// otherwise they keep their previous digits, while currentTempView below still shows
			// the text with a degree sign.
			if (!temperature.equals("\u200f-٠")) {
				showTemperature(Integer.parseInt(temperature));
			}
			cityView.setText(currentWeather.getName());
			humidityView.setText(currentWeather.getMain().getHumidity() + "%");
			windView.setText(WindSpeedUtils.formatWindSpeed(
					currentWeather.getWind().getSpeed(), this) + WindSpeedUtils.getWindSpeedUnit(this));
			setLeftDrawable(cityView, R.drawable.add_city1);
			todayWeatherView.setText(currentWeather.getWeather().get(0)
					.getMain());
			todayIcon.setImageResource(WeatherIconHelper.getIconRes(
					currentWeather.getWeather().get(0).getIcon()));
            currentTempView.setText(AppPrefs.formatWholeNumber(currentWeather.getMain().getTemp()) + "°");
            wetLevelView.setText(currentWeather.getMain().getHumidity() + "%");
            windSpeedView.setText(WindSpeedUtils.formatWindSpeed(
                    currentWeather.getWind().getSpeed(), this) + WindSpeedUtils.getWindSpeedUnit(this));
            pressureView.setText(currentWeather.getMain().getPressure() + "hPa");
            // No locale is given, so the default locale and the device time zone apply; sunrise
            // and sunset are in seconds and become milliseconds through the long multiply.
            SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
            sunriseView.setText(timeformat.format(new Date(currentWeather.getSys()
                    .getSunrise() * 1000L)));
            sunsetView.setText(timeformat.format(new Date(currentWeather.getSys()
                    .getSunset() * 1000L)));
			String icon = currentWeather.getWeather().get(0).getIcon();
			// The last character of the icon code picks the mode: WeatherIconHelper.isNightSuffix
			// decides whether the night or the day backgrounds, status bar colour and city image
			// are used.
			String dayornight = icon.substring(icon.length() - 1, icon.length());
			if (WeatherIconHelper.isNightSuffix(dayornight)) {
                findViewById(R.id.main_img_bg).setBackgroundResource(R.drawable.main_bg_night);
                ((ImageView) findViewById(R.id.main_small_img)).setImageResource(
                        WeatherIconHelper.getBigIconRes(currentWeather.getWeather().get(0).getIcon()));
				setStatusBarColor(this, -15266511);
                cityBackground.setImageResource(R.drawable.main_city_bg_night);
                ((LinearLayout) findViewById(R.id.main_single)).setBackgroundColor(getResources().getColor(
                        R.color.transparent));

			} else {
                findViewById(R.id.main_img_bg).setBackgroundResource(R.drawable.main_bg_day);
                ((ImageView) findViewById(R.id.main_small_img)).setImageResource(
                        WeatherIconHelper.getBigIconRes(currentWeather.getWeather().get(0).getIcon()));
				setStatusBarColor(this, -16344066);
                cityBackground.setImageResource(R.drawable.main_bg_day1);
                ((LinearLayout) findViewById(R.id.main_single)).setBackgroundColor(getResources().getColor(
                        R.color.main_bg_day));

			}
			// Sends the widget-update action so app widgets redraw with the new data, then starts
			// the support service.
			sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
			startService(new Intent(this, WeatherSupportService.class));
            saveCityHistory();

		}

	}

    /**
     * Loads the saved history list on a thread pool under the key "cityhistoryname". The callback
     * runs on the main thread, changes the list and saves it back under the same key. Any
     * exception is printed and then nothing is saved.
     */
    private void saveCityHistory() {
        CityHistoryTask citytask = new CityHistoryTask(this) {
            protected void onPostExecute(List<CityHistoryBean> result) {
                onCityHistoryLoaded(result);
            }

            protected void onCityHistoryLoaded(List<CityHistoryBean> histories) {
                try {
                    CityHistoryBean citybean = new CityHistoryBean(
                            currentWeather.getId(), currentWeather.getName(),
                            currentWeather.getSys().getCountry(), "");
                    // When the first saved entry is already the chosen city, for example entry id
                    // 42 with the chosen-id pref "42", the list is saved back unchanged.
                    if (histories != null && histories.size() > 0) {
                        if (!("" + histories.get(0).getCityId()).equals(
                                    AppPrefs.getChoosedCityId(MainActivity.this))) {
                                // Only the first entry whose id matches the current city is
                                // removed, so that the city is not listed twice once it is added
                                // at the front.
                                for (int i = 0; i < histories.size(); i++) {
                                    if (histories.get(i).getCityId() == currentWeather.getId()) {
                                        histories.remove(i);
                                        break;
                                    }
                                }
                                // At exactly 20 entries the last entry is dropped first; the
                                // current city is then added at the front.
                                if (histories.size() == 20) {
                                    histories.remove(histories.size() - 1);
                                }
                                String savedCityName = AppPrefs.getCurrentCityName(
                                        MainActivity.this, "");
                                // The city is not added when the saved current-city name equals
                                // "name,country" built from this response.
                                if (!savedCityName.equals(currentWeather.getName() + ","
                                        + currentWeather.getSys().getCountry())
                                        && citybean != null) {
                                    histories.add(0, citybean);
                                }

                        }
                    } else {
                        // A null list is replaced with an empty one, so a first city can still be
                        // added and saved.
                        if (histories == null) {
                            histories = new ArrayList<>();
                        }
                        String savedCityName = AppPrefs.getCurrentCityName(MainActivity.this, "");
                        if (!savedCityName.equals(currentWeather.getName() + ","
                                + currentWeather.getSys().getCountry())
                                && citybean != null) {
                            histories.add(0, citybean);
                        }

                    }
                    AppPrefs.saveJsonPref(MainActivity.this,
                            "file_name_weather",
                            "cityhistoryname", histories);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        citytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "cityhistoryname");
    }

	/**
	 * A raw Subscriber, so onNext casts each item to CurrentResponseBean.
	 */
	private class CurrentSubscriber extends Subscriber {

		public void onCurrent(CurrentResponseBean current) {
			// 如果加载后天气为空，重新加载一次天气
			if (current == null && firstLoad) {
				loadWeather(true);
				firstLoad = false;
			} else {
				setCurrent(current);
				AppPrefs.saveJsonPref(MainActivity.this,
						"file_name_weather",
						"key_current_response", current);
				startService(new Intent(MainActivity.this,
						WeatherSupportService.class));
			}

		}

		@Override
		public void onCompleted() {
			// Ends the pull-to-refresh spinner if the fetch finished while it was still showing.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.onRefreshComplete();
			}
		}

		@Override
		public void onError(Throwable e) {

			e.printStackTrace();
			// Storing null makes renderCurrent skip drawing, so the screen keeps the last good
			// values.
			setCurrent(null);
		}

		@Override
		public void onNext(Object object) {
			onCurrent((CurrentResponseBean) object);

		}

	}

	/**
	 * Has no null check or retry: each forecast item is grouped, drawn and saved as the
	 * forecast-response pref.
	 */
	private class ForecastSubscriber extends Subscriber {

		public void onForecast(ForecastResponseBean forecast) {
			setForecast(forecast);
			AppPrefs.saveJsonPref(MainActivity.this,
					"file_name_weather",
					"key_forecast_response", forecast);
		}

		@Override
		public void onCompleted() {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.onRefreshComplete();
			}
		}

		@Override
		public void onError(Throwable e) {
			// Only prints the error, so forecastData keeps the previous forecast.
			e.printStackTrace();
		}

		@Override
		public void onNext(Object object) {
			onForecast((ForecastResponseBean) object);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 comes from onBackPressed's QuitActivity, and RESULT_OK closes this activity.
		// Other requests, such as 2 from city history, are not handled here, and the reload
		// happens in onResume.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				finish();
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The view fields are still unset at this point; initViews below assigns them before
		// onResume starts the first load.
		setStatusBarColor(this, Color.parseColor("#62B7FD"));
        locationManager =
                (LocationManager) getSystemService(LOCATION_SERVICE);

        // Unless boost charging is on, LockOpenActivity opens at most once per day. The day is
        // saved before the launch, so a second create on the same day skips it, and a null for
        // either day also skips it.
        if (!AppPrefs.isBoostCharging(this)) {
            String today = AppPrefs.getCurrentDate();
            String lastDay = AppPrefs.getLastShowDay(this);
            if (today != null && lastDay != null && !today.equals(lastDay)) {
                AppPrefs.saveLastShowDay(this, today);

                Intent intent = new Intent(this, LockOpenActivity.class);
                startActivity(intent);
            }
        }

		initViews();

        // Ads are preloaded after the views exist, and onResume shows them into the two
        // containers.
        preloadAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Releases the same two slots that preloadAds filled.
        AdCacheService.release(4);
        AdCacheService.release(5);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Also set here so that later pull-down refreshes never prompt again.
		permissionAsked = true;
		// Weather is reloaded, with no second prompt, whatever the grant results are.
		loadWeather(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Gives each resume one retry if the current weather comes back null.
        firstLoad = true;
        // The first resume after creation passes false, so a missing location permission is
        // asked for. Later resumes and pull-to-refresh pass true and ask no more.
        loadWeather(permissionAsked);
        permissionAsked = true;

        // 延迟200毫秒显示广告
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // These containers were found in initViews; the slot keys match preloadAds.
                AdCacheService.tryShowAd(4, adContainer);
                AdCacheService.tryShowAd(5, adContainer2);
            }
        }, 200);

	}

	/**
	 * Every callback is empty; requestWeather uses only the location that LocationUtil returns at
	 * once.
	 */
	private class NoOpLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	@Override
	public void onBackPressed() {
		// The back key does not close this activity directly. It opens QuitActivity with request
		// 0, and onActivityResult finishes this activity on RESULT_OK.
		Intent intent = new Intent(MainActivity.this, QuitActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_right, R.anim.out_left);
	}

	@Override
	public void onClick(View v) {
		// Both forecast panels open DailyForecastActivity, and only after a forecast has been
		// grouped, so taps before the first forecast do nothing.
		switch (v.getId()) {
		case R.id.main_city:
			Intent intent = new Intent(MainActivity.this,
					CityHistoryActivity.class);
			// Request 2 gets no special handling in onActivityResult; the next onResume reloads
			// the weather.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.in_left, R.anim.out_right);

			break;
		case R.id.iv_switchcity:
			// The button stored as settingsButton opens SettingActivity.
			Intent in = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.in_right, R.anim.out_left);
			break;
		case R.id.ll_now_weather:
			if (forecastData != null && forecastData.hasForecast()) {
				startPage(DailyForecastActivity.class);
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
			break;
		case R.id.ll_daily_forecast:
			if (forecastData != null && forecastData.hasForecast()) {
				startPage(DailyForecastActivity.class);
				overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			}
			break;
		}
	}

}
