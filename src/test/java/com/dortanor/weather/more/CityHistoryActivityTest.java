/*
 * Covers the saved-city page. It loads the history JSON, asks for the weather of all saved cities
 * and lists each with its temperature. A row is deleted through a swipe menu and a confirm dialog,
 * and the list reloads after an OK result from the city search. saveHistory() and history() write
 * and read the same pref the page uses. The second test empties the API key so the group request
 * fails, then checks that the page shows its empty state instead of the list.
 */
package com.dortanor.weather.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.main.CitySwitchActivity;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.network.Configs;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.TemperatureUtils;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityHistoryActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    private static void saveHistory(CityHistoryBean... cities) {
        List<CityHistoryBean> list = new ArrayList<>();
        for (CityHistoryBean city : cities) {
            list.add(city);
        }
        // Stored as one JSON list under the key the page reads.
        AppPrefs.saveJsonPref(RuntimeEnvironment.getApplication(), "file_name_weather", "cityhistoryname", list);
    }

    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("file_name_weather", Context.MODE_PRIVATE)
                .getString("cityhistoryname", "");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void touch(ListView list, int action, float x, float y) {
        // Down and event time are both now; only the action and position change between events.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void showsSavedCitiesDeletesBySwipeAndAdds() throws Exception {
        // 287.55 K minus 273.15 is 14.4, shown as "14°C".
        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.CELSIUS); // Paris: 287.55 K
        saveHistory(new CityHistoryBean(2643743, "London", "GB", ""), new CityHistoryBean(2988507, "Paris", "FR", ""));
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CityHistoryActivity.class));
        final ListView list = activity.findViewById(R.id.lv_city_name);
        assertTrue(Host.runUntil(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        View paris = list.getChildAt(1);
        assertEquals("Paris", text(paris, R.id.list_item_city_name));
        assertEquals("(FR)", text(paris, R.id.list_item_city_country));
        TextView temperature = paris.findViewById(R.id.list_item_city_temperature);
        assertEquals("14°C", temperature.getText().toString());
        // Index 2 is the right drawable in left, top, right, bottom order, so an icon sits after
        // the temperature.
        assertNotNull(temperature.getCompoundDrawables()[2]);

        // Swipe the Paris row to the left, tap its menu item, confirm in the dialog.
        float y = paris.getTop() + paris.getHeight() / 2f;
        // Starts at 80% of the list width and moves 200 px to the left in two steps, at the row's
        // vertical centre.
        float x = list.getWidth() * 0.8f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // The row's second child is the swipe menu.
        View menu = ((ViewGroup) paris).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Lets the deletion run before the rows are counted.
        Host.runFor(100);
        assertEquals(1, list.getChildCount());
        assertEquals("London", text(list.getChildAt(0), R.id.list_item_city_name));
        assertTrue(history().contains("London"));
        assertTrue(!history().contains("Paris"));

        // The add button opens the city search; an OK result reloads the saved list.
        activity.findViewById(R.id.iv_setting).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CitySwitchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search page never runs; the history it would save is written here before the OK
        // result.
        saveHistory(new CityHistoryBean(2643743, "London", "GB", ""), new CityHistoryBean(1850147, "Tokyo", "JP", ""));
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, null);
        assertTrue(Host.runUntil(() -> list.getChildCount() == 2));
        assertEquals("Tokyo", text(list.getChildAt(1), R.id.list_item_city_name));
    }

    @Test
    public void failedGroupRequestShowsEmptyState() throws Exception {
        saveHistory(new CityHistoryBean(2643743, "London", "GB", ""));
        // Kept and put back in finally, since apiKey is a static field that later tests need with
        // its real value.
        String key = Configs.apiKey;
        Configs.apiKey = ""; // the server answers 401 to a request without a key
        try {
            final Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CityHistoryActivity.class));
            // The empty state appears only once the failed request is handled, so the test waits
            // for it.
            assertTrue(Host.runUntil(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.lv_city_name).getVisibility());
        } finally {
            Configs.apiKey = key;
        }
    }
}
