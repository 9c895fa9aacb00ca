// Stand-in for the analytics agent SDK (com.analytics.agent): the members AdInitializer and
// AdAnalytics call; onEvent logs each event with android.util.Log and sends nothing. Not the real
// library.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalyticsAgent {
    public enum ScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, ScenarioType type) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void enableEncrypt(boolean enabled) {
    }

    public static void setDebugMode(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i("AnalyticsAgent", eventId + " " + params);
    }
}
