/*
 * Opens the private "remote_setting_preferences" store holding the notification on/off flag.
 */
package com.dortanor.weather.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    public static synchronized SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences("remote_setting_preferences",
                Context.MODE_PRIVATE);
    }
}
