package com.dortanor.weather.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dortanor.weather.Host;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** The lock page's launch rules, through the receiver that the support service registers. */
@RunWith(RobolectricTestRunner.class)
public class LockTriggerManagerTest {
    private Application app;
    private ServiceController<WeatherSupportService> service;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's delayed config sync saves the lock prefs; let it finish before setting them.
        Host.runFor(2100);
        joinSyncThreads();
        // A manager left by another test's service is bound to that app: release it first.
        Robolectric.buildService(WeatherSupportService.class).create().destroy();
        service = Robolectric.buildService(WeatherSupportService.class).create();
        AppPrefs.saveLockActState(app, false);
        while (Host.nextStarted() != null) {
        }
    }

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void screenOnOpensThePageWithTheBoostFlagButNotWhileSuppressed() throws Exception {
        AppPrefs.savePref(app, "config", "boost_charging", true);
        AppPrefs.saveLockActState(app, true);
        assertNull(send(Intent.ACTION_SCREEN_ON));
        AppPrefs.saveLockActState(app, false);
        Intent page = send(Intent.ACTION_SCREEN_ON);
        assertEquals(LockWeatherActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Intent.ACTION_SCREEN_ON, page.getStringExtra("start_from"));
    }

    @Test
    public void screenOnWithoutTheFlagOpensThePageInsideTheHourWindowOnly() throws Exception {
        AppPrefs.savePref(app, "config", "boost_charging", false);
        AppPrefs.savePref(app, "config", "boost_charging_backup", 0);
        // The time sync gets the hour from the ad-config stand-in, which answers with this clock.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // {start, end, opens}; a start after the end is a window across midnight.
        int[][] cases = {{h, h, 0}, {h, (h + 1) % 24, 1}, {(h + 1) % 24, (h + 2) % 24, 0},
                {(h + 1) % 24, h, 1}, {(h + 1) % 24, (h + 23) % 24, 0}};
        for (int[] c : cases) {
            AppPrefs.saveBoostChargingStart(app, c[0]);
            AppPrefs.saveBoostChargingEnd(app, c[1]);
            assertEquals(Arrays.toString(c), c[2] == 1, send(Intent.ACTION_SCREEN_ON) != null);
        }
        // Backup mode 1 opens the page outside the window too.
        AppPrefs.savePref(app, "config", "boost_charging_backup", 1);
        assertNotNull(send(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void powerConnectedOpensThePageOnlyOverTheLauncher() throws Exception {
        AppPrefs.savePref(app, "config", "boost_charging", true);
        assertNull(send(Intent.ACTION_POWER_CONNECTED));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo();
        front.processName = "com.example.launcher";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));
        assertNotNull(send(Intent.ACTION_POWER_CONNECTED));
    }

    /** Sends the system broadcast and returns the activity started within the launch delay. */
    private Intent send(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        joinSyncThreads();
        Host.runFor(1600);
        return Host.nextStarted();
    }

    private static void joinSyncThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.galnora.ads.sync.")) {
                thread.join(5000);
            }
        }
    }
}
