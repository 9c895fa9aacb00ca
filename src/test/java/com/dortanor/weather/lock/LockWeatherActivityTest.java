package com.dortanor.weather.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LockWeatherActivityTest {
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void place() {
        app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
    }

    /** The intent as LockTriggerManager starts the page. */
    private LockWeatherActivity openPage() throws Exception {
        return Host.open(new Intent(app, LockWeatherActivity.class).putExtra("start_from", Intent.ACTION_SCREEN_ON)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void thePageShowsTheWeatherAndASwipeToTheRightClosesIt() throws Exception {
        final LockWeatherActivity page = openPage();
        Host.runUntil(() -> text(page, R.id.lock_location).length() > 0);
        assertEquals("London", text(page, R.id.lock_location));
        assertEquals("12", text(page, R.id.lock_temp));
        assertEquals("Rain", text(page, R.id.lock_weather));
        View layout = page.findViewById(R.id.lockCompassLayout);
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 10 + layout.getWidth() / 2);
        touch(layout, MotionEvent.ACTION_UP, 10 + layout.getWidth() / 2);
        assertFalse(page.isFinishing());
        Host.runFor(500);
        assertTrue(page.isFinishing());
    }

    @Test
    public void turningOffThroughTheConfirmPageClosesThePageAndTheFeature() throws Exception {
        AppPrefs.savePref(app, "config", "boost_charging", true);
        LockWeatherActivity page = openPage();
        page.findViewById(R.id.tv_more).performClick();
        page.findViewById(R.id.tv_turnoff).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        LockCloseActivity close = Host.open(request.intent);
        close.findViewById(R.id.btn_confirm).performClick();
        assertTrue(close.isFinishing());
        assertFalse(AppPrefs.isBoostCharging(app));
        shadowOf(page).receiveResult(request.intent, shadowOf(close).getResultCode(), null);
        assertTrue(page.isFinishing());
    }

    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    private static String text(LockWeatherActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
