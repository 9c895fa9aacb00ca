/*
 * Keeps one ongoing notification that shows the current weather and today's temperature range, and
 * tracks battery and countdown broadcasts. WeatherSupportService gets it through getInstance,
 * feeds it data through setCurrentWeather and setForecast, and calls release when destroyed. Each
 * handled broadcast and each setter ends in refreshNotification, either directly or through a 500
 * ms message to UpdateHandler. refreshNotification checks the API level and the stored
 * "notification" flag, then rebuilds and posts the notification or cancels it. A second receiver,
 * registered the first time the notification is built, flips Wi-Fi and re-posts the last
 * notification; all state lives in the one static instance shared by the receivers and the
 * handler.
 */
package com.dortanor.weather.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.future.weather.forecast.R;
import com.dortanor.weather.App;
import com.dortanor.weather.WelcomeActivity;
import com.dortanor.weather.main.ForecastDayGrouper;
import com.dortanor.weather.models.CurrentResponseBean;
import com.dortanor.weather.models.ForecastResponseBean;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WeatherIconHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Maintains the ongoing weather notification and keeps track of the battery state broadcasts.
 */
@SuppressWarnings("deprecation")
public class NotificationController {

    /**
     * notify and cancel both use this id, so each showNotification replaces the previous
     * notification and cancelNotification removes it; the Wi-Fi receiver re-posts under it too.
     */
    private static final int NOTIFY_ID = 1002;

    /**
     * Lazily created singleton; release clears it, so the next getInstance builds a fresh
     * controller with new receiver registrations.
     */
    private static NotificationController instance = null;

    /**
     * Set from countdown_extra (0 if absent) on update_countdown_action and reset to 15 on
     * stop_trickle_action.
     */
    private int countdown = 15;
    /**
     * Battery voltage in volts as scaled by the battery branch of statusReceiver; 3.9 until the
     * first battery broadcast arrives.
     */
    private double voltage = 3.9;

    /**
     * Wi-Fi state last requested by ButtonBroadcastReceiver, the opposite of the state read when
     * the button was pressed.
     */
    private boolean wifiOn;
    private CurrentResponseBean currentWeather;
    private ForecastDayGrouper forecast;
    /**
     * charging is true for the CHARGING and FULL statuses; plugged is true only for AC power and
     * keeps its previous value while not charging.
     */
    private boolean charging = false, plugged = false;
    private long startTime = 0;
    private int temperature;
    private int batteryLevel;

    /**
     * Each handled case schedules message 1 after the fields are updated, so UpdateHandler
     * rebuilds the notification from the new values.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED: {
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius; the loop divides until
                    // the value is at most 100, so 315 becomes 31, while 0 or negative readings
                    // are kept as they are.
                    temperature = intent
                            .getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    if(temperature > 0) {
                        // scale the raw reading down to a two digit value
                        while (temperature > 100) {
                            temperature /= 10;
                        }
                    }
                    // Percentage from level and scale, for example level 50 of scale 200 gives
                    // 50*100/200 = 25; integer division truncates.
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 /
                            intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    int rawVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    // Scaled by magnitude: values from 1000 are divided by 1000, values from 10 by
                    // 100, and smaller ones are kept, so 3900, 390 and 4 give 3.9, 3.9 and 4.0.
                    if (rawVoltage >= 1000) {
                        voltage = rawVoltage / 1000.00;
                    } else if (rawVoltage >= 10) {
                        voltage = rawVoltage / 100.00;
                    } else {
                        voltage = rawVoltage / 1.00;
                    }
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            charging = true;
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            charging = true;
                            break;
                        default:
                            charging = false;
                            break;
                    }
                    if (charging) {
                        // If EXTRA_PLUGGED is missing, the default counts as AC, so plugged
                        // becomes true.
                        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                                BatteryManager.BATTERY_PLUGGED_AC);
                        switch (chargePlug) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                plugged = true;
                                break;
                            case BatteryManager.BATTERY_PLUGGED_USB:
                                plugged = false;
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                plugged = false;
                                break;
                            default:
                                plugged = false;
                                break;
                        }
                    }
                    // Queues message 1, which UpdateHandler turns into refreshNotification on its
                    // looper after 500 ms.
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                }
                case "update_countdown_action": {
                    countdown = intent.getIntExtra("countdown_extra", 0);
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                }
                case "stop_trickle_action": {
                    countdown = 15;
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                }


            }
        }

    };

    private WeatherSupportService service;

    private Handler handler = new UpdateHandler(this);
    private App app;


    /**
     * Registers statusReceiver on the service context; ACTION_BATTERY_CHANGED is sticky, so the
     * current battery state is delivered right after registration.
     */
    private NotificationController(WeatherSupportService service) {
        this.service = service;

        app = ((App) service.getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("com.notifications.intent.action.ButtonClick");
        intentFilter.addAction("stop_trickle_action");
        intentFilter.addAction("update_countdown_action");


        // Below Honeycomb nothing is registered and no first refresh is queued, so the
        // notification then appears only through the setters or setNotificationEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            this.service.registerReceiver(statusReceiver, intentFilter);

            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Not synchronized; once an instance exists, the service argument is ignored and callers get
     * the controller bound to whichever service created it.
     */
    public static NotificationController getInstance(WeatherSupportService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new NotificationController(service);
            return instance;
        }
    }

    /**
     * Does nothing until current weather has arrived, and it requires forecast to be set as well.
     * It reads only the first weather entry and index 0 of the forecast's min and max arrays,
     * shown as min, degree sign and unit symbol, then ～, then max. The time is the moment of the
     * call in 24-hour HH:mm.
     */
    private void updateViews(RemoteViews views) {
        if (currentWeather != null) {
            views.setImageViewResource(R.id.notify_weather_icon, WeatherIconHelper
                    .getIconRes(currentWeather.getWeather().get(0).getIcon()));
            views.setTextViewText(R.id.notify_weather_text, currentWeather
                    .getWeather().get(0).getMain());
            views.setTextViewText(R.id.notify_tmp, AppPrefs
                    .formatWholeNumber(currentWeather.getMain().getTemp()) + "°");
            views.setTextViewText(R.id.notify_location, currentWeather.getName() + "(" + currentWeather
                    .getSys().getCountry() + ")");
            views.setTextViewText(R.id.notify_tmp_range, forecast.getMinTemps()[0] + "°" +
                    TemperatureUtils
                            .getUnitSymbol() + "～ " + forecast.getMaxTemps()[0] + "°" +
                    TemperatureUtils
                            .getUnitSymbol());
            views.setTextViewText(R.id.notify_time, (new SimpleDateFormat("HH:mm")).format(new Date()));
        }
    }

    /**
     * Builds a new RemoteViews and Notification on every call, so each refresh re-posts the whole
     * layout rather than patching the old one.
     */
    private void showNotification() {


        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(startTime);

        remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_bar);

        // The Wi-Fi button receiver is registered once, on the application context, the first time
        // a notification is shown; release unregisters it.
        if (buttonReceiver == null) {
            buttonReceiver = new ButtonBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.notification.intent.action.WifiClick");
            app.registerReceiver(buttonReceiver, filter);
        }

        Intent intent = new Intent(service, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", true);
        // Request codes 2 and 4 keep the two PendingIntents distinct, and FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one; both open WelcomeActivity in a new, cleared
        // task.
        PendingIntent pi = PendingIntent.getActivity(service, 2, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_toolbar_icon, pi);
        PendingIntent pi2 = PendingIntent.getActivity(service, 4, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.liner_main, pi2);

        builder.setContent(remoteViews);


        builder.setSmallIcon(R.drawable.notification_logo);
        notification = builder.build();
        // Fills the same RemoteViews passed to setContent, and the notify call below posts it with
        // these values.
        updateViews(remoteViews);

        // The assignment replaces whatever flags the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager mNotificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    public void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFY_ID);
    }

    private RemoteViews remoteViews;
    private Notification notification;
    private ButtonBroadcastReceiver buttonReceiver;

    public void setCurrentWeather(CurrentResponseBean bean) {
        currentWeather = bean;
        refreshNotification();
    }

    public void setForecast(ForecastResponseBean bean) {
        forecast = new ForecastDayGrouper(bean);
        refreshNotification();
    }

    /**
     * Disabling saves false and cancels at once; enabling saves true only on API 11 and above and
     * then refreshes after 500 ms. The stored flag is what refreshNotification checks.
     */
    public void setNotificationEnabled(boolean enabled) {
        if (!enabled) {
            PreferencesUtil.getPreferences(service).edit().putBoolean(
                    "notification", false).commit();

            cancelNotification();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                PreferencesUtil.getPreferences(service).edit().putBoolean(
                        "notification", true).commit();
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Acts only on API 15 and above; the flag counts as true when it was never saved, and
     * exceptions from building the notification are printed and swallowed.
     */
    public void refreshNotification() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (PreferencesUtil.getPreferences(service).getBoolean("notification", true)) {
                try {
                    showNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cancelNotification();
            }

        }
    }

    /**
     * If WifiToggle reports Wi-Fi enabled, it asks to disable it, otherwise to enable it, then
     * re-posts the last built notification unchanged under NOTIFY_ID.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("111", "--------------------------------receiver-----------------");
            if (intent.getAction().equals("com.notification.intent.action.WifiClick")) {
                intent.getIntExtra("ButtonId", 0);
                if (WifiToggle.getWifiState(app) == WifiManager.WIFI_STATE_ENABLED) {
                    wifiOn = false;
                    WifiToggle.setWifiEnabled(service, wifiOn);
                    ((NotificationManager) service.getSystemService(Context
                            .NOTIFICATION_SERVICE)).notify(NOTIFY_ID,
                            notification);
                } else {
                    wifiOn = true;
                    WifiToggle.setWifiEnabled(service, wifiOn);
                    ((NotificationManager) service.getSystemService(Context
                            .NOTIFICATION_SERVICE)).notify(NOTIFY_ID,
                            notification);

                }


            }
        }
    }

    /**
     * Exceptions from unregistering are ignored. If the first call throws, the second is skipped.
     * The singleton is cleared, so the next getInstance builds and registers a new one.
     */
    public void release() {
        instance = null;
        cancelNotification();

        try {
            service.unregisterReceiver(statusReceiver);
            app.unregisterReceiver(buttonReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the looper of the thread that constructed the controller and holds a strong
     * reference to it; only what == 1 is handled, and it calls refreshNotification.
     */
    static class UpdateHandler extends Handler {

        final NotificationController controller;

        UpdateHandler(NotificationController controller) {
            super();
            this.controller = controller;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    controller.refreshNotification();
                    break;
                }
            }
        }

    }

}
