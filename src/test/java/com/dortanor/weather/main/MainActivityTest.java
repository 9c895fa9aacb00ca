/*
 * Checks the main screen against the servers' data and its location requests. The first test opens
 * the launcher intent and lets the start screens run. It follows started intents up to
 * MainActivity, then compares the city, the Celsius temperature, the humidity and five day labels
 * with the served London record. The second test grants coarse, then fine, location permission and
 * checks which providers get requests and at what interval.
 */
package com.dortanor.weather.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;

import com.dortanor.weather.Host;
import com.dortanor.weather.util.TemperatureUtils;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void showsTheServedWeatherAndFiveDaysOfTheDevicesCity() throws Exception {
        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.CELSIUS);
        Host.giveLocation(51.51, -0.13);
        Application app = RuntimeEnvironment.getApplication();
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.runFor(4000);
        Intent next;
        // Skips screens started before MainActivity until its intent comes up.
        do {
            next = Host.nextStarted();
        } while (!next.getComponent().getClassName().equals(MainActivity.class.getName()));
        final Activity main = Host.open(next);
        assertTrue(Host.runUntil(() -> Host.text(main, R.id.day5).length() > 0 && Host.text(main, R.id.main_city).length() > 0));

        Map<String, Object> london = Host.served("London");
        assertEquals("London", Host.text(main, R.id.main_city));
        // The served temp is in Kelvin: 285.15 gives 12.0, shown as "12°".
        assertEquals(Math.round((Double) london.get("temp") - 273.15) + "°", Host.text(main, R.id.current_temp2));
        // Humidity is shown as a whole percent, with the fraction dropped.
        assertEquals(((Double) london.get("humidity")).intValue() + "%", Host.text(main, R.id.wet_level));
        // The served forecast runs in 3-hour steps from now; each later day starts at midnight UTC.
        long start = System.currentTimeMillis() / 1000 / 10800 * 10800;
        int[] days = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
        for (int i = 0; i < days.length; i++) {
            // Day one starts at the current 3-hour step; day i starts i midnights later. With
            // start = 97200, day 1 is (97200 / 86400 + 1) * 86400 = 172800.
            long day = i == 0 ? start : (start / 86400 + i) * 86400;
            // "E" gives the short weekday name in the default locale and time zone.
            assertEquals(new SimpleDateFormat("E").format(new Date(day * 1000)), Host.text(main, days[i]));
        }
    }

    @Test
    public void theLocationIsAskedEveryTwoSecondsAndByGpsOnlyWithTheFinePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.open(new Intent(app, MainActivity.class));
        // With only coarse permission, no GPS request is made.
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.open(new Intent(app, MainActivity.class));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            assertFalse(shadowOf(manager).getLocationRequests(provider).isEmpty());
            for (LocationRequest request : shadowOf(manager).getLocationRequests(provider)) {
                // Every request, on both providers, asks for a 2000 ms interval.
                assertEquals(2000, request.getIntervalMillis());
            }
        }
    }
}
