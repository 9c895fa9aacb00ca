/*
 * Shared harness for the Robolectric tests. startServers launches both servers once per JVM and
 * publishes their ports as system properties. giveLocation prepares permissions and a GPS fix.
 * runUntil and runFor drive the paused main looper. open, nextStarted, text and sent inspect what
 * the app started, showed and broadcast. served reads expected values from the weather data file.
 */
package com.dortanor.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import server.AdConfigServer;
import server.OpenWeatherMapServer;

/**
 * The host's part under Robolectric: the stand-in servers from stubs/, the settings that point the
 * app at them, a device location and network, and a main thread that runs while the app's
 * background requests complete.
 */
public final class Host {
    /**
     * Null until startServers runs; that null check keeps the servers from starting twice across
     * test classes.
     */
    public static OpenWeatherMapServer weather;
    public static AdConfigServer config;

    private Host() {
    }

    /** Starts both servers once and points the app at them; call before the application starts. */
    public static void startServers() throws java.io.IOException {
        if (weather == null) {
            weather = OpenWeatherMapServer.start(0, 0);
            config = AdConfigServer.start(0);
            System.setProperty("owm.base.url", "http://127.0.0.1:" + weather.getPort());
            // ConfigSync reads this property each time its start runs, so it must be set before
            // that sync fires.
            System.setProperty("adconfig.base.url", "http://127.0.0.1:" + config.getPort());
        }
    }

    /** Grants the app's runtime permissions and puts the device at the given place. */
    public static void giveLocation(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled first; this fix is what getLastKnownLocation on GPS returns.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main thread, its clock moving with real time, until done holds or 10 s pass. */
    public static boolean runUntil(Callable<Boolean> done) throws Exception {
        // The deadline is 10000 ms of real time. done is checked before each step, so a condition
        // that already holds returns true at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                // A timeout is returned as false, not thrown; callers that must see the condition
                // wrap the call in an assertion.
                return false;
            }
            // Each step runs the looper's tasks due within 25 ms of its clock, then sleeps 25 ms
            // so that background threads such as ConfigSync's can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return true;
    }

    /** Runs the main thread for the given time on its clock. */
    public static void runFor(long millis) {
        // This moves only the looper's clock and never sleeps, so work on other threads gets no
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name; because the cast is unchecked, a wrong
        // T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the app asked to start next, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the intent it returns, so successive calls yield the started
        // activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The named city as the weather server's data file holds it (temperatures in Kelvin, wind in m/s). */
    public static Map<String, Object> served(String name) throws java.io.IOException {
        // The owm.data property overrides the default path, which is relative to the working
        // directory.
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("owm.data",
                "stubs/server/owm_cities.json"))), StandardCharsets.UTF_8);
        // Gson reads numbers in these untyped maps as Double.
        List<Map<String, Object>> cities = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> city : cities) {
            if (name.equals(city.get("name"))) {
                return city;
            }
        }
        // Null when no city has exactly that name; the first match wins.
        return null;
    }

    /** How many broadcasts with that action the app has sent so far. */
    public static long sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).count();
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
