// Stand-in for the Facebook SDK start-up entry point: not the real library, it starts nothing.
package com.facebook;

import android.content.Context;

public class j {
    private static boolean started;

    /** SDK start-up: only records that it ran. */
    public static void a(Context context) {
        started = true;
    }
}
