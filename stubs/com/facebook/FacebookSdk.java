// Stand-in for the Facebook SDK start-up entry point: not the real library, it starts nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean started;

    /** Only records that it ran. */
    public static void sdkInitialize(Context context) {
        started = true;
    }
}
