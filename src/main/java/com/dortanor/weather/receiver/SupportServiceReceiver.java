/*
 * Starts WeatherSupportService on any broadcast, ignoring the action and extras; if the service
 * already runs, this just delivers another onStartCommand.
 */
package com.dortanor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortanor.weather.service.WeatherSupportService;

public class SupportServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, WeatherSupportService.class));
    }
}
