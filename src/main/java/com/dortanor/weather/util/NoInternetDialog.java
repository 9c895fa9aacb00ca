/*
 * Tells the user the device is offline, with a toast and then a dialog. Its Open button jumps to
 * system network settings and its Quit button runs the caller's listener.
 */
package com.dortanor.weather.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.future.weather.forecast.R;

public class NoInternetDialog {

    public static void showNoInternetDialog(final Context context, DialogInterface.OnClickListener l){
        Toast.makeText(context, "Cannot access internet！", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle("Internet Tips!");
        builder.setMessage("You are disconnected with internet. Please open it first!");
        //Set the buttons and click events
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // Above API 10 the public Wi-Fi settings action is used; older releases target the
                // wireless settings activity by its explicit component.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(intent);
            }
        });
        // The caller decides what Quit does; a null listener just dismisses the dialog.
        builder.setNegativeButton("Quit", l);
        builder.create();
        // show builds and displays its own dialog, so the instance returned by create is
        // discarded.
        builder.show();
    }

}
