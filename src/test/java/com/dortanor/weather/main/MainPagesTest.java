/*
 * Follows the pages MainActivity starts: the lock-screen offer it opens by itself, the quit page
 * it opens on back, and the daily forecast list. openMain() opens a fresh main screen before each
 * test. Since the test opens each started page itself, results go back to main by hand through
 * receiveResult. The daily test rebuilds the expected hourly counts per day from the saved
 * forecast and compares them with the list rows.
 */
package com.dortanor.weather.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.lock.LockOpenActivity;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.models.ListBean;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pages the main screen opens: the lock-screen offer, quit, the daily forecast. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    private Application app;
    private MainActivity main;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void openMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        main = Host.open(new Intent(app, MainActivity.class));
    }

    @Test
    public void quitClosesTheMainScreenAndBackDoesNot() throws Exception {
        // With the lock-screen weather off, the main screen first offers to turn it on.
        Intent offer = Host.nextStarted();
        assertEquals(LockOpenActivity.class.getName(), offer.getComponent().getClassName());
        // Accepting the offer turns the lock-screen feature on.
        Host.open(offer).findViewById(R.id.btn_open).performClick();
        assertTrue(AppPrefs.isBoostCharging(app));

        main.onBackPressed();
        ShadowActivity.IntentForResult quit = shadowOf(main).getNextStartedActivityForResult();
        // The quit page is started for a result with request code 0.
        assertEquals(0, quit.requestCode);
        QuitActivity stay = Host.open(quit.intent);
        // Back on the quit page gives a result that leaves main running.
        stay.onBackPressed();
        shadowOf(main).receiveResult(quit.intent, shadowOf(stay).getResultCode(), null);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        quit = shadowOf(main).getNextStartedActivityForResult();
        QuitActivity leave = Host.open(quit.intent);
        // Only the quit button's result makes main finish.
        leave.findViewById(R.id.btn_quit).performClick();
        shadowOf(main).receiveResult(quit.intent, shadowOf(leave).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDailyForecastShowsOneRowPerDayWithItsHourlySlots() throws Exception {
        // A filled day5 label means the forecast has been saved, and the daily list reads that
        // saved forecast.
        Host.runUntil(() -> ((TextView) main.findViewById(R.id.day5)).getText().length() > 0);
        main.findViewById(R.id.ll_daily_forecast).performClick();
        Intent next;
        // Skips other started pages until the daily forecast intent comes up.
        while (!(next = Host.nextStarted()).getComponent().getClassName().equals(DailyForecastActivity.class.getName())) {
        }
        ListView list = (ListView) Host.open(next).findViewById(R.id.daily_forecast_list);
        // Entries per day (dd/MM/yyyy) of the forecast the main screen saved, at most eight.
        Map<String, Integer> expected = new LinkedHashMap<>();
        for (ListBean item : AppPrefs.getPrefValue(app, "file_name_weather", "key_forecast_response",
                ForecastResponseBean.class).getList()) {
            // Turns the date part of "yyyy-MM-dd HH:mm:ss" into the dd/MM/yyyy form the rows show.
            String[] ymd = item.getDateString().split(" ")[0].split("-");
            String day = ymd[2] + "/" + ymd[1] + "/" + ymd[0];
            // Counts entries per day, capped at eight, the number of hour slots in a row;
            // LinkedHashMap keeps forecast order, so the toString comparison also checks day
            // order.
            expected.put(day, Math.min(8, expected.containsKey(day) ? expected.get(day) + 1 : 1));
        }
        Map<String, Integer> shown = new LinkedHashMap<>();
        int[] hours = {R.id.hour0, R.id.hour1, R.id.hour2, R.id.hour3, R.id.hour4, R.id.hour5, R.id.hour6, R.id.hour7};
        View previous = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only rows with a date view are counted as days.
            if (row.findViewById(R.id.date) != null) {
                int visible = 0;
                for (int hour : hours) {
                    visible += row.findViewById(hour).getVisibility() == View.VISIBLE ? 1 : 0;
                }
                shown.put(((TextView) row.findViewById(R.id.date)).getText().toString(), visible);
                // A recycled row that held the day before (a dry day before a wet one, in the
                // stand-in's London) shows the same value slots as a new row.
                if (previous != null) {
                    // Rebinding the previous day's view to this position must show the same value
                    // slots as a freshly built row.
                    assertEquals(slots(row, hours), slots(list.getAdapter().getView(i, previous, list), hours));
                }
                previous = row;
            }
        }
        // Compares days, their order and their visible hour counts in one string.
        assertEquals(expected.toString(), shown.toString());
    }

    /**
     * Lists the visibility of tv1 to tv6 in each visible hour slot, so two rows compare by which
     * values they show.
     */
    private static String slots(View row, int[] hours) {
        StringBuilder visibility = new StringBuilder();
        for (int hour : hours) {
            View hourSlot = row.findViewById(hour);
            if (hourSlot.getVisibility() == View.VISIBLE) {
                for (int slot : new int[] {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6}) {
                    visibility.append(hourSlot.findViewById(slot).getVisibility()).append(' ');
                }
            }
        }
        return visibility.toString();
    }
}
