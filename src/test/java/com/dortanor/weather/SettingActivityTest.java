/*
 * Checks that the unit choices on the settings screen reach the weather values. The first test
 * picks Fahrenheit and m/s, opens About, then loads the main screen against the servers. The
 * second converts a hand-built bean directly. Both depend on the static unit, which is why it is
 * restored after each test.
 */
package com.dortanor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortanor.weather.main.MainActivity;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WindSpeedUtils;
import com.future.weather.forecast.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Called first as well, because @After restores Celsius only after this class's tests, and
        // an earlier class may have left another unit.
        celsius();
        Application app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        Activity settings = Host.open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.rb_fahrenheit).performClick();
        settings.findViewById(R.id.rb_ms).performClick();
        // rl_about starts the about screen; nextStarted then hands that intent to Host.open.
        settings.findViewById(R.id.rl_about).performClick();
        assertEquals("Version1.0", Host.text(Host.open(Host.nextStarted()), R.id.about_version));
        final Activity main = Host.open(new Intent(app, MainActivity.class));
        // The wait's result is ignored; if the screen never fills, the checks below fail instead.
        Host.runUntil(() -> Host.text(main, R.id.current_temp2).length() > 0 && Host.text(main, R.id.day5).length() > 0);
        // London is served at 285.35 K with wind 5.7 m/s.
        assertEquals("54°", Host.text(main, R.id.current_temp2));
        // The 54° above is 285.35 − 273.15 = 12.2 °C, and 12.2 × 9/5 + 32 = 53.96, rounded; the
        // wind keeps two decimals in m/s.
        assertEquals("5.70m/s", Host.text(main, R.id.wind_speed));
        // Only the suffix is checked, since the figures depend on the served minimum and maximum.
        assertTrue(Host.text(main, R.id.today_weather_range).endsWith("°F"));
    }

    @Test
    public void unitsChosenInSettingsConvertTheServedKelvinAndMetresPerSecond() {
        // No servers are needed; the activity only has to exist so that its radio buttons can
        // change the static units.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CurrentResponseBean served = new Gson().fromJson("{\"main\":{\"temp\":273.15,\"temp_min\":263.15,"
                + "\"temp_max\":300.15},\"wind\":{\"speed\":10}}", CurrentResponseBean.class);

        // The getters are expected to convert on every call, so the same bean reads differently
        // after each click: 273.15 K is 32 °F, 263.15 K (−10 °C) is 14 °F, and 300.15 K (27 °C) is
        // 80.6 °F.
        settings.findViewById(R.id.rb_fahrenheit).performClick();
        assertEquals(32, served.getMain().getTemp(), 0.01);
        assertEquals(14, served.getMain().getTemp_min(), 0.01);
        assertEquals(80.6, served.getMain().getTemp_max(), 0.01);
        assertEquals("F", TemperatureUtils.getUnitSymbol());
        // rb_ceisius switches back, and the same Kelvin values then read as 0 and 27.
        settings.findViewById(R.id.rb_ceisius).performClick();
        assertEquals(0, served.getMain().getTemp(), 0.01);
        assertEquals(27, served.getMain().getTemp_max(), 0.01);
        assertEquals("C", TemperatureUtils.getUnitSymbol());

        // This is the 10 from the JSON; the expected strings treat it as m/s: 10 × 2.237 ≈ 22.37
        // mi/h and 10 × 3.6 = 36.00 km/h.
        double kph = served.getWind().getSpeed();
        settings.findViewById(R.id.rb_ms).performClick();
        assertEquals("10.00m/s", WindSpeedUtils.formatWindSpeed(kph, settings) + WindSpeedUtils.getWindSpeedUnit(settings));
        settings.findViewById(R.id.rb_mih).performClick();
        assertEquals("22.37mi/h", WindSpeedUtils.formatWindSpeed(kph, settings) + WindSpeedUtils.getWindSpeedUnit(settings));
        settings.findViewById(R.id.rb_kmh).performClick();
        assertEquals("36.00km/h", WindSpeedUtils.formatWindSpeed(kph, settings) + WindSpeedUtils.getWindSpeedUnit(settings));
    }
}
