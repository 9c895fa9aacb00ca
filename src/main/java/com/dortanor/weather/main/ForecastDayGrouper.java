/*
 * Groups a forecast's timed entries into calendar days and derives per-day summaries. setForecast,
 * also run by the constructor, rebuilds the days list when a different forecast object arrives and
 * clears it on null. buildDays sorts the entries and starts a new DayGroup whenever the date part
 * of the entry text changes. It folds every entry into that group's temperature range, icons and
 * day or night lists, and the get methods read the groups into arrays indexed by day in time
 * order.
 */
package com.dortanor.weather.main;

import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.models.ListBean;
import com.dortanor.weather.models.WeatherBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ForecastDayGrouper {

    ArrayList<DayGroup> days = new ArrayList<>(5);
    private ForecastResponseBean forecast;

    public ForecastDayGrouper(ForecastResponseBean forecast) {
        setForecast(forecast);
    }

    private void buildDays() {
        days.clear();

        List<ListBean> items = forecast.getList();
        // The forecast's own list is sorted in place, ascending by time.
        Collections.sort(items, new Comparator<ListBean>() {
            @Override
            public int compare(ListBean lhs, ListBean rhs) {
                return (int)(lhs.getTime() - rhs.getTime());
            }
        });

        // add first day group to result
        DayGroup currentDayGroup = new DayGroup();
        // A first group is added before the loop, so an empty entry list still yields one empty
        // group.
        days.add(0, currentDayGroup);

        int dayNumber = 0;
        String firstEntryDay = null;

        for (ListBean item : items) {
            String entryDay = item.getDateString();
            // firstEntryDay holds the text before the first space of the group's first dateString.
            // An entry whose dateString does not start with it opens the next group.
            if (firstEntryDay != null && !entryDay.startsWith(firstEntryDay, 0)) {
                // next day
                dayNumber++;
                currentDayGroup = new DayGroup();
                days.add(currentDayGroup);
                firstEntryDay = null;
            }

            if (firstEntryDay == null) {
                firstEntryDay = entryDay.split(" ")[0];
                currentDayGroup.startTime= item.getTime();
            }

            // same day
            if (currentDayGroup.minTemp > item.getMain().getTemp_min())
                currentDayGroup.minTemp = (int)item.getMain().getTemp_min();
            // Temperatures are compared as doubles but stored truncated: a first temp_max of 21.8
            // replaces MIN_VALUE and is stored as 21.
            if (currentDayGroup.maxTemp < item.getMain().getTemp_max())
                currentDayGroup.maxTemp = (int)item.getMain().getTemp_max();
            currentDayGroup.icons.add(item.getWeather().get(0).getIcon());
            // time holds Unix seconds, so it is scaled to milliseconds for Date.
            Date date = new Date(item.getTime() * 1000L);
            // Date.getHours reads the hour in the device's default time zone, so the split between
            // day and night follows local time.
            if (date.getHours() < 18) {
                // daytime weather
                currentDayGroup.daytimeWeathers.add(item.getWeather().get(0).getMain());
                currentDayGroup.daytimeWinds.add(item.getWind().getSpeed());
                // Storing dayNumber + 1 keeps the marker above zero even for the first group, so a
                // positive marker means the day has at least one daytime entry.
                currentDayGroup.daytimeMarker = dayNumber+1;
            } else {
                // nighttime weather
                currentDayGroup.nighttimeWeathers.add(item.getWeather().get(0).getMain());
                currentDayGroup.nighttimeWinds.add(item.getWind().getSpeed());
            }

            currentDayGroup.entries.add(item);
        }
    }

    private void clearForecast() {
        forecast = null;
        days.clear();
    }

    public void setForecast(ForecastResponseBean value) {
        if (value == null) {
            clearForecast();
        } else if (forecast != value) {
            forecast = value;
            buildDays();
        }
    }

    /**
     * Returns the live list, which the next setForecast clears and refills.
     */
    public ArrayList<DayGroup> getDays() {
        return days;
    }

    public boolean hasForecast() {
        return (forecast != null);
    }

    public int getDayCount() {
        return days.size();
    }

    public int[] getMinTemps() {
        int[] values = new int[days.size()];

        for (int i=0; i < days.size(); i++) {
            values[i] = days.get(i).minTemp;
        }

        return values;
    }

    public int[] getMaxTemps() {
        int[] values = new int[days.size()];

        for (int i=0; i < days.size(); i++) {
            values[i] = days.get(i).maxTemp;
        }

        return values;
    }

    public String[] getFirstIcons() {
        String[] values = new String[days.size()];

        for (int i=0; i < days.size(); i++) {
            values[i] = days.get(i).icons.get(0);
        }

        return values;
    }

    public String[] getLastIcons() {
        String[] values = new String[days.size()];

        for (int i=0; i < days.size(); i++) {
            int lastIndex = days.get(i).icons.size()-1;
            values[i] = days.get(i).icons.get(lastIndex);
        }

        return values;
    }

    public long[] getStartTimes() {
        long[] values = new long[days.size()];

        for (int i=0; i < days.size(); i++) {
            values[i] = days.get(i).startTime;
        }

        return values;
    }

    public String[] getDayDescriptions() {
        String[] values = new String[days.size()];

        for (int i = 0; i < days.size(); i++) {
            // A day whose entries all have a local hour of 18 or later keeps marker 0 and falls
            // back to its first nighttime weather.
            if (days.get(i).daytimeMarker > 0) {
                // if we have daytime weather, use it
                values[i] = days.get(i).daytimeWeathers.get(0);
            } else {
                // otherwise use any nighttime weather
                values[i] = days.get(i).nighttimeWeathers.get(0);
            }
        }

        return values;
    }

    class DayGroup {
        long startTime;
        /**
         * Starting at the int extremes lets the first entry always replace both bounds.
         */
        int minTemp = Integer.MAX_VALUE;
        int maxTemp = Integer.MIN_VALUE;
        int daytimeMarker;
        ArrayList<String> daytimeWeathers = new ArrayList<>();
        ArrayList<String> nighttimeWeathers = new ArrayList<>();
        ArrayList<Double> daytimeWinds = new ArrayList<>();
        ArrayList<Double> nighttimeWinds = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();

        ArrayList<ListBean> entries = new ArrayList<>();
    }
}
