/*
 * Static window helpers for the status and navigation bars that any Activity can call. initWindow
 * and applyThemeColor both end in setStatusBarColor, which turns on bar-background drawing and
 * then sets the colour. Every call does nothing below Lollipop.
 */
package com.dortanor.weather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens: window helpers for the status bar. Status bar colours need
 * Lollipop; on older systems the window keeps its default look.
 */
public class BaseActivity extends Activity {

    /**
     * Full-screen page: the content is laid out under a transparent status bar.
     */
    public static void initWindow(Activity activity) {
        setTransparentStatusBar(activity, Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the bar itself, and
        // setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Colours both the status bar and the navigation bar.
     */
    public static void applyThemeColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
        // The version is checked again because setNavigationBarColor also needs Lollipop, and the
        // check inside setStatusBarColor does not cover this line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Lays the content out under the status bar, which is drawn in the given colour.
     */
    public static void setTransparentStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN puts the content under the status bar. LAYOUT_STABLE keeps the
            // insets the layout sees fixed when the bars show or hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The colour is set after the flags. With Color.TRANSPARENT the content laid out
            // underneath shows through.
            setStatusBarColor(activity, color);
        }
    }
}
