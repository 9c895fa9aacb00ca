package com.weather.ads;

import android.content.Context;

/**
 * Static holder for the application context.
 */
public class AppContextHolder {
    /**
     * Null until AdInitializer.init sets it. Readers such as DeviceIds need init to have run
     * first.
     */
    public static Context context = null;
}
