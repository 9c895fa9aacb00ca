/*
 * Two-button screen: open stores true under config/boost_charging and finishes, and close finishes
 * without writing anything.
 */
package com.dortanor.weather.lock;

import android.os.Bundle;
import android.view.View;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.util.AppPrefs;

/**
 * Offer to turn the lock-screen weather on. The main screen opens it at most once a day while the
 * feature is off.
 */
public class LockOpenActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btn_open and btn_close must exist in this layout, or the listener calls below fail on
        // null.
        setContentView(R.layout.activity_lock_open);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open:
                // Same key as the switches in SettingActivity and QuitActivity.
                AppPrefs.savePref(this, "config", "boost_charging", true);
                finish();
                break;
            case R.id.btn_close:
                // Leaves the preference as it was.
                finish();
                break;
        }
    }
}
