/*
 * Shows a list of cached forecast day groups, one row per group, with details for up to eight of
 * that group's forecast entries. onCreate loads the cached forecast first, because loadAds sizes
 * its ad slots by the day count, and initViews then gives the ad array and a ForecastAdapter to
 * AdMixAdapter. ForecastAdapter serves day groups by position. DayViewHolder inflates a row once,
 * keeps its views in the row's tag and rebinds them when the row is reused. Ads fetched here are
 * restarted when the activity is destroyed.
 */
package com.dortanor.weather.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.models.ListBean;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.BeaufortScale;
import com.dortanor.weather.util.NumberFormatter;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WeatherIconHelper;
import com.weather.ads.AdCacheService;
import com.galnora.ads.AdsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyForecastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Day groups built from the cached forecast response; both the list length and the number of
     * ads fetched come from its day count.
     */
    private ForecastDayGrouper forecast;
    private CurrentResponseBean currentResponse;
    /**
     * Fixed five ad slots; loadAds fills at most the smaller of the day count and five, and the
     * rest stay null.
     */
    private AdsManager[] ads = new AdsManager[5];

    private ListView forecastList;
    private WeatherIconHelper icons;
    private AdMixAdapter adapter;

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Locale.ENGLISH keeps short day names such as Mon the same whatever the device language is.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    private void loadCachedData() {
        // Both responses are read from the same preference file under separate keys.
        forecast = new ForecastDayGrouper(AppPrefs.getPrefValue(this, "file_name_weather", "key_forecast_response", ForecastResponseBean.class));
        currentResponse = AppPrefs.getPrefValue(this, "file_name_weather", "key_current_response", CurrentResponseBean.class);
    }

    private void initViews() {
        icons = new WeatherIconHelper(this);
        findViewById(R.id.daily_title).setOnClickListener(this);
        forecastList = (ListView) findViewById(R.id.daily_forecast_list);
        // AdMixAdapter receives the ads array that loadAds already filled earlier in onCreate.
        adapter = new AdMixAdapter(ads, new ForecastAdapter());
        forecastList.setAdapter(adapter);
    }

    private void loadAds() {
        int n = forecast.getDayCount();
        // Example: with 3 days, slots 0 to 2 get ads 40, 41 and 42, and slots 3 and 4 stay null;
        // with 7 days the loop stops at 5.
        for (int i = 0; i < n && i < ads.length; ++i) {
            ads[i] = AdCacheService.getAd(i + 40);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_title:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyforecast);
        // The order matters: loadAds reads forecast, so the cache must be loaded first, and
        // initViews must run after loadAds so the adapter sees the filled slots.
        loadCachedData();
        loadAds();
        applyThemeColor(this, getResources().getColor(R.color.main_color));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AdsManager ad: ads) {
            // slots beyond the number of forecast days are never filled
            if (ad != null) {
                ad.restart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class ForecastAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return forecast.getDayCount();
        }

        @Override
        public Object getItem(int position) {
            // The list view only asks for positions below getCount, so the index stays within the
            // day list.
            return forecast.getDays().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ForecastDayGrouper.DayGroup entry = (ForecastDayGrouper.DayGroup) getItem(position);
            DayViewHolder holder;
            // A null convertView means a new row, whose holder is stored as a tag; a recycled row
            // reuses its holder and skips the view lookups.
            if (null == convertView) {
                holder = new DayViewHolder();
                convertView = holder.createView(parent);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            holder.bind(entry, position);
            return convertView;
        }
    }

    private class DayViewHolder {
        LinearLayout itemView;
        TextView dayOfWeek;
        private TextView date;
        private TextView tempRange;
        private TextView weatherMain;
        private View divider;
        private LinearLayout[] hourLayouts;

        <T extends View> T findView(int id) {
            return (T) itemView.findViewById(id);
        }

        View createView(ViewGroup parent) {
            itemView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_forecast, parent, false);
            dayOfWeek = findView(R.id.day_of_week);
            date = findView(R.id.date);
            tempRange = findView(R.id.temp_range);
            divider = findView(R.id.divider);
            weatherMain = findView(R.id.weather_main);
            // Eight fixed hour slots; bind fills one per entry, so a day with more than eight
            // entries shows only its first eight.
            hourLayouts = new LinearLayout[8];
            int i=0;
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour0);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour1);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour2);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour3);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour4);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour5);
            hourLayouts[i++] = (LinearLayout) itemView.findViewById(R.id.hour6);
            hourLayouts[i] = (LinearLayout) itemView.findViewById(R.id.hour7);
            return itemView;
        }

        void bind(ForecastDayGrouper.DayGroup entry, int position) {
            // startTime is in seconds; multiplying by 1000L gives milliseconds as a long, so the
            // product can't overflow int.
            Date currentDate = new Date(entry.startTime * 1000L);
            String dayOfWeekStr = dayFormat.format(currentDate);
            dayOfWeek.setText(dayOfWeekStr);
            date.setText(dateFormat.format(new Date(entry.startTime * 1000L)));
            String degreesSymbol = TemperatureUtils.getUnitSymbol();
            // Example: with min 12, max 20 and a unit symbol of C, the text is 12°C～20°C.
            String tempRangeStr = entry.minTemp + "°" + degreesSymbol + "～" + entry.maxTemp + "°" + degreesSymbol;
            tempRange.setText(tempRangeStr);
            // Reads the first entry's first weather item, so every group must have at least one
            // entry with a non-empty weather list.
            weatherMain.setText(entry.entries.get(0).getWeather().get(0).getDescription());
            int i;
            for (i = 0; i < entry.entries.size() && i < hourLayouts.length; ++i) {
                bindHourly(entry.entries.get(i), hourLayouts[i]);
                hourLayouts[i].setVisibility(View.VISIBLE);
            }
            // Remaining slots become GONE, so a recycled row keeps no hours from a previously
            // bound day.
            for (; i < hourLayouts.length; ++i) {
                hourLayouts[i].setVisibility(View.GONE);
            }
        }

        private void bindHourly(ListBean item, LinearLayout llHour) {
            ((TextView) llHour.findViewById(R.id.hour)).setText(hourFormat.format(new Date(item.getTime() * 1000L)));
            // The six fields are looked up on every bind, because the holder caches only the hour
            // layouts and not their children.
            TextView[] textViews = new TextView[6];
            int i = 0;
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv1);
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv2);
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv3);
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv4);
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv5);
            textViews[i++] = (TextView) llHour.findViewById(R.id.tv6);

            // All slots are made visible again first, because a recycled hour layout may still
            // have slots hidden by an earlier bind.
            for (TextView textView : textViews) {
                textView.setVisibility(View.VISIBLE);
            }
            i=0;
            // Slots are filled in a fixed order: weather, humidity, pressure, wind, rain, snow.
            // Each missing value is skipped, so later values move forward and i ends as the count
            // of filled slots, at most six.
            if (null != item.getWeather() && item.getWeather().size() > 0) {
                icons.setTextWithIconCode(textViews[i++], item.getWeather().get(0).getMain(), item.getWeather().get(0).getIcon());
            }
            if (null != item.getMain()) {
                icons.setTextWithIcon(textViews[i++], NumberFormatter.format(item.getMain().getHumidity(), 2), R.drawable.ic_humidity);
                icons.setTextWithIcon(textViews[i++], NumberFormatter.format(item.getMain().getPressure(), 2), R.drawable.ic_pressure);
            }
            if (null != item.getWind()) {
                icons.setTextWithIcon(textViews[i++], BeaufortScale.getBeaufortDescription(item.getWind().getSpeed()), R.drawable.ic_windspeed);
            }
            // Rain is shown whenever its object exists, even when its volume is zero.
            if (null != item.getRain() ) {
                icons.setTextWithIcon(textViews[i++], NumberFormatter.format(item.getRain().getVolume3h(), 2), R.drawable.rain_10d);
            }
            // Snow is shown only when its volume is above zero.
            if (null != item.getSnow() && item.getSnow().getVolume3h() > 0) {
                icons.setTextWithIcon(textViews[i++], NumberFormatter.format(item.getSnow().getVolume3h(), 2), R.drawable.snow_13d);
            }
            // Hide the unused slots; only the first one, if it has an odd index, keeps its space
            int filled = i;
            for (; i<textViews.length; ++i) {
                textViews[i].setVisibility(View.INVISIBLE);
                // Example: with filled = 3, index 3 is odd and first, so it stays INVISIBLE; 4 is
                // even and 5 lies past the first, so both become GONE. With filled = 4, slots 4
                // and 5 both become GONE.
                if (i % 2 == 0 || (i - filled > 0)) {
                    textViews[i].setVisibility(View.GONE);
                }
            }

        }
    };
}
