/*
 * Checks that an app-widget update broadcast makes WeatherWidget fill its remote views with the
 * weather served for the device's place, in the chosen temperature unit. The test binds widget id
 * 7 to the receiver and broadcasts an update for that id. It then runs the host until the location
 * and low/high texts are non-empty and compares the shown texts with the served London record. The
 * unit is set to Fahrenheit first and put back to Celsius in finally, so later tests start from
 * Celsius.
 */
package com.dortanor.weather.appwidge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.util.TemperatureUtils;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void anUpdateFillsTheWidgetWithTheServedWeatherInTheUsersUnit() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.FAHRENHEIT);
        try {
            Host.giveLocation(51.51, -0.13);
            // Binds id 7 to this receiver so that the update below names a widget the shadow
            // manager knows.
            shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, WeatherWidget.class));
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7});
            app.sendBroadcast(update);
            Host.runFor(0);
            // The receiver instance the broadcast reached; its remoteViews field is what text()
            // inflates.
            final WeatherWidget widget = (WeatherWidget) shadowOf(app).getReceiversForIntent(update).get(0);
            assertTrue(Host.runUntil(() -> text(widget, R.id.textView_widget_location).length() > 0
                    && text(widget, R.id.textView_widget_lowHighTemp).length() > 0));

            Map<String, Object> london = Host.served("London");
            assertEquals("London", text(widget, R.id.textView_widget_location));
            // The served temp is in Kelvin: 285.15 K gives 9 * 285.15 / 5 = 513.27, minus 459.67
            // is 53.6, which rounds to 54. The text is "54°F", two spaces, then the served main
            // condition.
            assertEquals(Math.round(9 * (Double) london.get("temp") / 5 - 459.67) + "°F  " + london.get("main"),
                    text(widget, R.id.textView_widget_curTemp));
        } finally {
            TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.CELSIUS);
        }
    }

    private static String text(WeatherWidget widget, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the private remoteViews by reflection and applies them to a fresh parent, so each
        // poll sees the views the widget built last.
        RemoteViews views = ReflectionHelpers.getField(widget, "remoteViews");
        View shown = views.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(id)).getText().toString();
    }
}
