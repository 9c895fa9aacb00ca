/*
 * Runs the start scenario and holds the launch helper that AppStartTest shares. launchToMain
 * prepares a position, opens the manifest's launcher activity, advances the clock past the splash
 * and opens the MainActivity that the splash asked for. start then waits for the screen to fill
 * and prints the current weather and the five day rows.
 */
package com.dortanor.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortanor.weather.main.MainActivity;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the launcher activity from the manifest as the host
 * does, lets the splash pass into the main screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void start() throws Exception {
        final Activity main = launchToMain();
        // Waits for the city and the last forecast day; a timeout is not checked, so empty fields
        // print as blanks.
        Host.runUntil(() -> Host.text(main, R.id.main_city).length() > 0 && Host.text(main, R.id.day5).length() > 0);
        System.out.println("Main screen: " + Host.text(main, R.id.main_city) + "  " + Host.text(main, R.id.current_temp2)
                + " now " + Host.text(main, R.id.today_weather) + ", today " + Host.text(main, R.id.today_weather_range)
                + ", humidity " + Host.text(main, R.id.wet_level) + ", wind " + Host.text(main, R.id.wind_speed)
                + ", pressure " + Host.text(main, R.id.pressure));
        // The four arrays are parallel: index i picks the same forecast day's name, date, day text
        // and night text.
        int[] days = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
        int[] dates = {R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5};
        int[] dayTexts = {R.id.dayweather1, R.id.dayweather2, R.id.dayweather3, R.id.dayweather4, R.id.dayweather5};
        int[] nightTexts = {R.id.first_weather_tx1, R.id.first_weather_tx2, R.id.first_weather_tx3,
                R.id.first_weather_tx4, R.id.first_weather_tx5};
        for (int i = 0; i < days.length; i++) {
            System.out.println("  " + Host.text(main, days[i]) + " " + Host.text(main, dates[i]) + "  day: "
                    + Host.text(main, dayTexts[i]) + "  night: " + Host.text(main, nightTexts[i]));
        }
    }

    /**
     * Launches the launcher activity from the manifest at a served place, lets the splash pass
     * and opens the activity it starts.
     */
    static Activity launchToMain() throws Exception {
        // Latitude 51.51, longitude −0.13 is in London, the city that AppStartTest expects.
        Host.giveLocation(51.51, -0.13);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package's launcher entry in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.open(launch);
        System.out.println("Started " + splash.getClass().getName());
        // Moves the looper clock 4 s without sleeping, so tasks that the splash posted to run
        // within that time execute.
        Host.runFor(4000);
        Intent next;
        // Each nextStarted call removes one intent, so this skips and logs whatever the splash
        // started before MainActivity.
        while ((next = Host.nextStarted()) != null
                && !next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            System.out.println("Splash opened " + next.getComponent().getClassName());
        }
        // A null here means the queue emptied without reaching MainActivity; the splash must also
        // have called finish.
        if (next == null || !splash.isFinishing()) {
            throw new IllegalStateException("the splash did not open the main screen");
        }
        return Host.open(next);
    }
}
