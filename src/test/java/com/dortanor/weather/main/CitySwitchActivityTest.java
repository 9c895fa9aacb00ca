/*
 * Exercises the city search page. Typing a prefix lists matching cities from the servers, and
 * picking one returns RESULT_OK and saves the city at the front of the history JSON under
 * cityhistoryname in file_name_weather. pickLondon() does the whole pick and returns the parsed
 * history, which the tests check for size and order. The history test first seeds a full list of
 * 20. The last test checks the toast for Enter on an empty box.
 */
package com.dortanor.weather.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitySwitchActivityTest {
    /**
     * The city id that the picked London row must be saved with.
     */
    private static final long LONDON = 2643743;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    /** Types "Lond", picks the "London (GB)" row: the activity returns OK and London is saved first. */
    private static List<CityHistoryBean> pickLondon() throws Exception {
        final Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CitySwitchActivity.class));
        ((EditText) activity.findViewById(R.id.et_search_name)).setText("Lond");
        final ListView list = activity.findViewById(R.id.lv_city);
        // The prefix Lond must match exactly one row.
        assertTrue(Host.runUntil(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertEquals("London", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
        assertEquals("(GB)", ((TextView) row.findViewById(R.id.list_item_city_country)).getText().toString());
        // The history may be written after the activity finishes, so the save is awaited by
        // comparing with this snapshot.
        final String before = history();
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(Host.runUntil(() -> !history().equals(before)));
        // The TypeToken carries the element type that the List class alone would lose, so Gson
        // builds CityHistoryBean items.
        List<CityHistoryBean> saved = new Gson().fromJson(history(), new TypeToken<List<CityHistoryBean>>() {
        }.getType());
        CityHistoryBean first = saved.get(0);
        assertEquals(LONDON, first.getCityId());
        assertEquals("London", first.getCityName());
        assertEquals("GB", first.getCityCountry());
        return saved;
    }

    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("file_name_weather", Context.MODE_PRIVATE)
                .getString("cityhistoryname", "");
    }

    @Test
    public void searchAndPickSavesTheCity() throws Exception {
        // With no seeded history, the pick leaves exactly one entry.
        assertEquals(1, pickLondon().size());
    }

    @Test
    public void historyKeepsTwentyWithoutDuplicates() throws Exception {
        List<CityHistoryBean> full = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            full.add(new CityHistoryBean(i, "City" + i, "XX", ""));
        }
        AppPrefs.saveJsonPref(RuntimeEnvironment.getApplication(), "file_name_weather", "cityhistoryname", full);
        // A new city on a full list: the list stays at 20, dropping its last, oldest entry.
        List<CityHistoryBean> saved = pickLondon();
        assertEquals(20, saved.size());
        // Index 19 holds City19: London went in front, City1 to City19 moved down one place and
        // City20 was dropped.
        assertEquals(19, saved.get(19).getCityId());
        // London already saved (not first) on a full list: its old entry goes, nothing else.
        full.set(5, new CityHistoryBean(LONDON, "London", "GB", ""));
        AppPrefs.saveJsonPref(RuntimeEnvironment.getApplication(), "file_name_weather", "cityhistoryname", full);
        saved = pickLondon();
        assertEquals(20, saved.size());
        // City6 at index 5 was replaced by London; that entry goes and London goes in front. The
        // list is London, City1 to City5, then City7 to City20, so index 6 is City7 and index 19
        // is City20.
        assertEquals(7, saved.get(6).getCityId());
        assertEquals(20, saved.get(19).getCityId());
    }

    @Test
    public void enterOnEmptyBoxShowsToast() throws Exception {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CitySwitchActivity.class));
        EditText search = activity.findViewById(R.id.et_search_name);
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search); // Robolectric reports focus only through this
        // Enter key down on the focused, empty field.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("input box is empty", ShadowToast.getTextOfLatestToast());
    }
}
