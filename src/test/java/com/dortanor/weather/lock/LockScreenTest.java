/*
 * Drives the lock weather page and the screen-on rules that decide whether it opens. Page tests
 * open LockWeatherActivity directly, with the intent the trigger uses. Rule tests start
 * WeatherSupportService, whose registered receiver handles screen-on, and send() reports which
 * activity a broadcast started. The prefs boost_charging and boost_charging_backup, the start/end
 * hours and the lock activity state pick the outcome, so startService() waits out the app's own
 * config sync before the test writes them. The service is destroyed after each test, so the next
 * test starts without it.
 */
package com.dortanor.weather.lock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.dortanor.weather.Host;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;

/** The lock page, and its screen-on rules through the receiver the support service registers. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    /**
     * Set only by startService(); it stays null in page tests, which is why stopService() checks
     * it.
     */
    private ServiceController<WeatherSupportService> service;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void place() {
        app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void thePageShowsTheWeatherAndASwipeToTheRightClosesIt() throws Exception {
        final LockWeatherActivity page = openPage();
        Host.runUntil(() -> Host.text(page, R.id.lock_location).length() > 0);
        assertEquals("London", Host.text(page, R.id.lock_location));
        // 12 and Rain are the values served for London at the place given in place().
        assertEquals("12", Host.text(page, R.id.lock_temp));
        assertEquals("Rain", Host.text(page, R.id.lock_weather));
        View layout = page.findViewById(R.id.lockCompassLayout);
        // A drag to the right of half the layout's width, starting at x = 10.
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 10 + layout.getWidth() / 2);
        touch(layout, MotionEvent.ACTION_UP, 10 + layout.getWidth() / 2);
        // The swipe does not finish the page at once; it finishes within 500 ms of host time.
        assertFalse(page.isFinishing());
        Host.runFor(500);
        assertTrue(page.isFinishing());
    }

    @Test
    public void turningOffThroughTheConfirmPageClosesThePageAndTheFeature() throws Exception {
        // With the feature on, the more menu offers turn-off, which opens the confirm page for a
        // result.
        AppPrefs.savePref(app, "config", "boost_charging", true);
        LockWeatherActivity page = openPage();
        page.findViewById(R.id.tv_more).performClick();
        page.findViewById(R.id.tv_turnoff).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        LockCloseActivity close = Host.open(request.intent);
        close.findViewById(R.id.btn_confirm).performClick();
        assertFalse(AppPrefs.isBoostCharging(app));
        // The confirm page's result code is handed back to the lock page by hand.
        shadowOf(page).receiveResult(request.intent, shadowOf(close).getResultCode(), null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void screenOnOpensThePageByFlagBackupOrHourWindowButNotWhileSuppressed() throws Exception {
        startService();
        AppPrefs.savePref(app, "config", "boost_charging", true);
        // A saved lock activity state of true keeps the page shut even with the feature on.
        AppPrefs.saveLockActState(app, true);
        assertNull(send(Intent.ACTION_SCREEN_ON));
        AppPrefs.saveLockActState(app, false);
        Intent page = send(Intent.ACTION_SCREEN_ON);
        assertEquals(LockWeatherActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Intent.ACTION_SCREEN_ON, page.getStringExtra("start_from"));

        AppPrefs.savePref(app, "config", "boost_charging", false);
        AppPrefs.savePref(app, "config", "boost_charging_backup", 0);
        // The time sync takes the hour from the ad-config stand-in, which answers with this clock.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // {start, end, opens}; a start after the end is a window across midnight.
        int[][] cases = {{h, h, 0}, {h, (h + 1) % 24, 1}, {(h + 1) % 24, (h + 2) % 24, 0},
                {(h + 1) % 24, h, 1}, {(h + 1) % 24, (h + 23) % 24, 0}};
        // With h = 14 the windows are: 14–14, equal bounds, no opening; 14–15 opens; 15–16, not
        // yet; 15–14 runs across midnight and reaches 14, so it opens; 15–13 runs across midnight
        // but stops before 14.
        for (int[] c : cases) {
            AppPrefs.saveBoostChargingStart(app, c[0]);
            AppPrefs.saveBoostChargingEnd(app, c[1]);
            // The case array is the message, so a failure names the window that misbehaved.
            assertEquals(Arrays.toString(c), c[2] == 1, send(Intent.ACTION_SCREEN_ON) != null);
        }
        // The backup flag alone opens the page, while the main flag is off and the last window
        // excludes the hour.
        AppPrefs.savePref(app, "config", "boost_charging_backup", 1);
        assertNotNull(send(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void aCallOrAClosedCoverKeepsThePageShut() throws Exception {
        startService(); // also builds and releases a manager first
        AppPrefs.savePref(app, "config", "boost_charging", true);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call makes the service send the finish-quick-charging broadcast once and keeps
        // the page shut.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, Host.sent("com.bat.battery.action_finish_quick_charging"));
        assertNull(send(Intent.ACTION_SCREEN_ON));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(send(Intent.ACTION_SCREEN_ON));
        // A cover-closed broadcast with coverOpen false keeps the page shut again, even with the
        // call idle.
        app.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        assertNull(send(Intent.ACTION_SCREEN_ON));
    }

    /** The intent as LockTriggerManager starts the page. */
    private LockWeatherActivity openPage() throws Exception {
        return Host.open(new Intent(app, LockWeatherActivity.class).putExtra("start_from", Intent.ACTION_SCREEN_ON)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void startService() throws Exception {
        // The app's delayed config sync saves the lock prefs; let it end before the test sets them.
        Host.runFor(2100);
        // The sync threads are joined after the delay, so their pref writes cannot land after the
        // test's own.
        joinSyncThreads();
        // A manager left by another test's service is bound to that app: release it first.
        Robolectric.buildService(WeatherSupportService.class).create().destroy();
        service = Robolectric.buildService(WeatherSupportService.class).create();
        // Cleared after the sync, so the first send starts from an unsuppressed state.
        AppPrefs.saveLockActState(app, false);
        // Drains starts queued by earlier steps, so send() sees only what its own broadcast
        // opened.
        while (Host.nextStarted() != null) {
        }
    }

    /** Sends the system broadcast; returns the activity started within the launch delay. */
    private Intent send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        // Idles the main looper so the receiver runs before the sync threads are joined and the
        // 1600 ms launch delay passes.
        shadowOf(Looper.getMainLooper()).idle();
        joinSyncThreads();
        Host.runFor(1600);
        return Host.nextStarted();
    }

    private static void joinSyncThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose class is in the ads sync package are joined; each gets up to 5 s,
            // then the test goes on.
            if (thread.getClass().getName().startsWith("com.galnora.ads.sync.")) {
                thread.join(5000);
            }
        }
    }

    private static void touch(View view, int action, float x) {
        // Down time 0 and a fixed y of 100; only x changes between the events of a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }
}
