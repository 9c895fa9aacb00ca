/*
 * Drives WeatherSupportService under Robolectric and checks what it leaves behind: the
 * notification with id 1002, the responses saved in SharedPreferences, the wifi state and the
 * count of widget-update broadcasts. DeviceGeocoder replaces Geocoder, so every coordinate
 * reverse-geocodes to Moscow, RU, and the notification's location text is checked against that.
 * Before each test the NotificationController singleton is cleared by reflection and the unit is
 * set to Celsius. startedService(), notification() and notificationText() read Robolectric's
 * shadow records of started services and posted notifications. Each check that depends on
 * asynchronous work waits in Host.runUntil or Host.runFor before it asserts.
 */
package com.dortanor.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortanor.weather.Host;
import com.dortanor.weather.SettingActivity;
import com.dortanor.weather.notify.NotificationController;
import com.dortanor.weather.util.TemperatureUtils;
import com.future.weather.forecast.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherSupportServiceTest.DeviceGeocoder.class)
public class WeatherSupportServiceTest {

    /** The device's geocoder: every place is in Moscow. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setAdminArea("Moscow");
            address.setCountryCode("RU");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void freshController() {
        // The controller is a process-wide singleton; each test runs in a fresh application.
        ReflectionHelpers.setStaticField(NotificationController.class, "instance", null);
        // The temperature assertion turns the served Kelvin value into Celsius, so the unit has to
        // be Celsius for the text to match.
        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.CELSIUS);
    }

    @Test
    public void startedOnBootItPostsTheServedWeatherAndSavesIt() throws Exception {
        Host.giveLocation(55.75, 37.62);
        // The boot broadcast is expected to start the service; startedService() then pulls that
        // start intent from the shadow, so startCommand runs with the exact intent the receiver
        // sent.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.runFor(0);
        Robolectric.buildService(WeatherSupportService.class, startedService()).create().startCommand(0, 1);

        assertTrue(Host.runUntil(() -> notificationText(R.id.notify_location).equals("Moscow(RU)")));
        // Example: a served temp of 280.0 gives Math.round(6.85) = 7, so the notification must
        // read 7°.
        assertEquals(Math.round((Double) Host.served("Moscow").get("temp") - 273.15) + "°", notificationText(R.id.notify_tmp));
        SharedPreferences saved = app.getSharedPreferences("file_name_weather", Context.MODE_PRIVATE);
        // The forecast may be saved after the notification is drawn, so it is waited for; the
        // current response is checked only after that.
        assertTrue(Host.runUntil(() -> saved.getString("key_forecast_response", "").contains("\"dt_txt\"")));
        assertTrue(saved.getString("key_current_response", "").contains("\"name\":\"Moscow\""));
    }

    @Test
    public void turningTheNotificationOffInSettingsCancelsIt() throws Exception {
        ServiceController<WeatherSupportService> service =
                Robolectric.buildService(WeatherSupportService.class).create().startCommand(0, 1);
        assertTrue(Host.runUntil(() -> notification() != null));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click is expected to start the service again; that start intent is passed to the
        // running service as start id 2.
        settings.findViewById(R.id.img_notification_off_on).performClick();
        service.withIntent(startedService()).startCommand(0, 2);
        // The service gets 1500 ms to cancel notification 1002 before the check.
        Host.runFor(1500);
        assertNull(notification());
    }

    @Test
    public void theNotificationsWifiClickTogglesWifi() throws Exception {
        Robolectric.buildService(WeatherSupportService.class).create().startCommand(0, 1);
        assertTrue(Host.runUntil(() -> notification() != null));
        // Each battery broadcast redraws the notification; the click still toggles once.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.runFor(600);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean before = wifi.isWifiEnabled();
        // The assertion expects exactly one toggle of the shadow WifiManager's state, even after
        // the redraw from the battery broadcast.
        app.sendBroadcast(new Intent("com.notification.intent.action.WifiClick"));
        Host.runFor(0);
        assertEquals(!before, wifi.isWifiEnabled());
    }

    @Test
    public void aDestroyedServiceStopsItsMinuteRefresh() throws Exception {
        // create() alone, with no startCommand, is enough to start the minute refresh.
        ServiceController<WeatherSupportService> service = Robolectric.buildService(WeatherSupportService.class).create();
        Host.runFor(0);
        // The +1 expects exactly one widget update in the next 60 s; for example, a count of 4 now
        // must be 5 after runFor(60000).
        long sent = Host.sent("android.appwidget.action.APPWIDGET_UPDATE") + 1;
        Host.runFor(60000);
        assertEquals(sent, Host.sent("android.appwidget.action.APPWIDGET_UPDATE"));
        service.destroy();
        // Two minutes after destroy() would bring two more updates if the refresh were still
        // running, so the count must stay unchanged.
        Host.runFor(120000);
        assertEquals(sent, Host.sent("android.appwidget.action.APPWIDGET_UPDATE"));
    }

    /**
     * Skips started intents for other services until it finds this service's own; a start intent
     * for WeatherSupportService must be queued, or getNextStartedService runs out and gives null.
     */
    private Intent startedService() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(WeatherSupportService.class.getName()));
        return intent;
    }

    private Notification notification() {
        // Gives null until the service posts notification 1002, and again after it is cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
    }

    private String notificationText(int id) {
        Notification notification = notification();
        // Inflates the RemoteViews into a throwaway FrameLayout to read one TextView; an empty
        // string stands for no notification, so runUntil can keep polling.
        return notification == null ? "" : ((TextView) notification.contentView.apply(app, new FrameLayout(app))
                .findViewById(id)).getText().toString();
    }
}
