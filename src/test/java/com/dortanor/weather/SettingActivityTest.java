package com.dortanor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dortanor.weather.main.MainActivity;
import com.dortanor.weather.util.TemperatureUtils;
import com.future.weather.forecast.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @After
    public void celsius() {
        // The unit is cached in a static that outlives the test's application.
        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.CELSIUS);
    }

    @Test
    public void fahrenheitAndMetresPerSecondChangeTheMainScreen() throws Exception {
        celsius();
        Application app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.rb_fahrenheit).performClick();
        settings.findViewById(R.id.rb_ms).performClick();
        settings.findViewById(R.id.rl_about).performClick();
        assertEquals("Version1.0", text(Host.open(Host.nextStarted()), R.id.about_version));
        final Activity main = Host.open(new Intent(app, MainActivity.class));
        Host.runUntil(() -> text(main, R.id.current_temp2).length() > 0 && text(main, R.id.day5).length() > 0);
        // London is served at 285.35 K with wind 5.7 m/s.
        assertEquals("54°", text(main, R.id.current_temp2));
        assertEquals("5.70m/s", text(main, R.id.wind_speed));
        assertTrue(text(main, R.id.today_weather_range).endsWith("°F"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
