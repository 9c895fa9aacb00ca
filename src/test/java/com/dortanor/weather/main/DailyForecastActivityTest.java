package com.dortanor.weather.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.models.ListBean;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void showsOneRowPerDayWithItsHourlySlots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        final MainActivity main = Host.open(new Intent(app, MainActivity.class));
        Host.runUntil(() -> ((TextView) main.findViewById(R.id.day5)).getText().length() > 0);
        main.findViewById(R.id.ll_daily_forecast).performClick();
        Intent next;
        while (!(next = Host.nextStarted()).getComponent().getClassName().equals(DailyForecastActivity.class.getName())) {
        }
        DailyForecastActivity daily = Host.open(next);

        // Entries per day (dd/MM/yyyy) of the forecast the main screen saved, at most eight shown.
        Map<String, Integer> expected = new LinkedHashMap<>();
        for (ListBean item : AppPrefs.getPrefValue(app, "file_name_weather", "key_forecast_response",
                ForecastResponseBean.class).getList()) {
            String[] ymd = item.getDateString().split(" ")[0].split("-");
            String day = ymd[2] + "/" + ymd[1] + "/" + ymd[0];
            expected.put(day, Math.min(8, expected.containsKey(day) ? expected.get(day) + 1 : 1));
        }
        Map<String, Integer> shown = new LinkedHashMap<>();
        ListView list = (ListView) daily.findViewById(R.id.daily_forecast_list);
        int[] hours = {R.id.hour0, R.id.hour1, R.id.hour2, R.id.hour3, R.id.hour4, R.id.hour5, R.id.hour6, R.id.hour7};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.date) != null) {
                int visible = 0;
                for (int hour : hours) {
                    visible += row.findViewById(hour).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                shown.put(((TextView) row.findViewById(R.id.date)).getText().toString(), visible);
            }
        }
        assertEquals(expected.toString(), shown.toString());
    }
}
