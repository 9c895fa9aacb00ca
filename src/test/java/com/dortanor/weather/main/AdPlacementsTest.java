/*
 * Checks where ads appear once the app's start sync has fetched the ad slots. It covers the splash
 * placement, both main-screen containers, ad rows in the daily list, the native-ad button's shine
 * thread and the quit page's loading view. Before each test AppStatics is reset and the start sync
 * is awaited, so every test sees freshly fetched slots. Waits go through Host.runUntil, and its
 * result is asserted, so a condition that never holds fails the test.
 */
package com.dortanor.weather.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortanor.weather.AppStatics;
import com.dortanor.weather.Host;
import com.dortanor.weather.WelcomeActivity;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;
import com.galnora.ads.AdBase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The ad placements as the screens use them, with the ad slots that the app's start fetched. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void appStarted() throws Exception {
        // The reset comes before awaiting, so the await covers this test's start sync and not an
        // earlier test's.
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        AppStatics.awaitStartSync();
    }

    @Test
    public void splashShowsPlacement1ThenOpensMain() throws Exception {
        // Saved as not a new user before the splash opens, which is the case this test covers.
        AppPrefs.savePref(app, "config", "is_new_user", false);
        // Cleared so that only logs from this splash run are searched.
        ShadowLog.clear();
        Host.open(new Intent(app, WelcomeActivity.class));
        Host.runFor(3500);
        assertTrue(ShadowLog.getLogsForTag("AdAnalytics").stream()
                .anyMatch(log -> log.msg.equals("splash_admob_int_show_count")));
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainScreenBindsBothPlacements() throws Exception {
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        ViewGroup top = (ViewGroup) main.findViewById(R.id.ad_container);
        ViewGroup bottom = (ViewGroup) main.findViewById(R.id.ad_container2);
        assertTrue(Host.runUntil(() -> top.getChildCount() > 0 && bottom.getChildCount() > 0));
    }

    @Test
    public void dailyForecastMixesAdRowsBetweenDays() throws Exception {
        Host.open(new Intent(app, MainActivity.class));
        // Waits until the main screen has saved a forecast, because the daily screen and the
        // expected day count both read that saved value.
        assertTrue(Host.runUntil(() -> AppPrefs.getPrefValue(app, "file_name_weather", "key_forecast_response",
                ForecastResponseBean.class) != null));
        DailyForecastActivity daily = Host.open(new Intent(app, DailyForecastActivity.class));
        ListView list = (ListView) daily.findViewById(R.id.daily_forecast_list);
        ListAdapter rows = list.getAdapter();
        int days = new ForecastDayGrouper(AppPrefs.getPrefValue(app, "file_name_weather",
                "key_forecast_response", ForecastResponseBean.class)).getDayCount();
        // Five ad rows on top of one row per day: six days give 11 rows.
        assertTrue(Host.runUntil(() -> rows.getCount() == days + 5));
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            kinds.append(rows.getItem(i) instanceof AdBase ? 'A' : 'D');
        }
        // Rows are encoded as A for an AdBase item and D for a day; the list must begin ad, day,
        // day, ad, day and never put two ads side by side.
        assertTrue(kinds.toString().startsWith("ADDAD") && !kinds.toString().contains("AA"));
        // Row 0 is an ad row, and building its view must return a view.
        assertTrue(rows.getView(0, null, list) != null);
    }

    @Test
    public void theNativeAdsButtonShinesWithOneThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.facebook_native_ads);
        View button = activity.findViewById(R.id.nativeAdCallToAction);
        // Counts live ShineThread instances whose outer instance, this$0, is this button; exactly
        // one means inflating the layout started one thread and no second one.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().endsWith("SlideShineButton$ShineThread")
                        && ReflectionHelpers.getField(thread, "this$0") == button).count());
    }

    @Test
    public void quitLoadingViewStopsWhenItsAdIsDone() throws Exception {
        ActivityController<QuitActivity> screen = Robolectric.buildActivity(QuitActivity.class).create();
        View loading = screen.get().findViewById(R.id.quit_loadingview);
        ViewGroup ad = (ViewGroup) screen.get().findViewById(R.id.ad_container);
        // The loading view is already visible after create alone, before start and resume.
        assertEquals(View.VISIBLE, loading.getVisibility());
        screen.start().resume();
        assertTrue(Host.runUntil(() -> loading.getVisibility() == View.GONE));
        assertTrue(ad.getChildCount() > 0);
    }
}
