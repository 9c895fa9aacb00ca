// Stand-in for the Facebook SDK app-events start-up entry point: not the real library, it sends
// no events.
package com.facebook.a;

import android.content.Context;

public class f {
    private static boolean started;

    /** App-events start-up: only records that it ran. */
    public static void a(Context context) {
        started = true;
    }
}
