// Stand-in for the Facebook SDK app-events start-up entry point: not the real library, it sends
// no events.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private static boolean started;

    /** Only records that it ran. */
    public static void activateApp(Context context) {
        started = true;
    }
}
