/*
 * Checks a cold start end to end: the manifest's application class, the launch through the splash
 * to MainActivity, and the city that the main screen shows once the servers have answered.
 */
package com.dortanor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortanor.weather.main.MainActivity;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs before Robolectric creates the test's application, so the server properties are
        // already set when App starts.
        Host.startServers();
    }

    /** The application starts from the manifest and the launcher activity ends on the main screen. */
    @Test
    public void launcherEndsOnMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        final Activity main = StartApp.launchToMain();
        assertTrue(main instanceof MainActivity);
        // Wrapped in assertTrue so that a screen still empty after 10 s fails here rather than at
        // the equality check.
        assertTrue(Host.runUntil(() -> Host.text(main, R.id.main_city).length() > 0));
        assertEquals("London", Host.text(main, R.id.main_city));
    }
}
