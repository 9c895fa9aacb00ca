/*
 * Two-button screen. Only confirm writes a preference and sets a result; both buttons finish the
 * activity. It is shown above the keyguard because its caller runs there.
 */
package com.dortanor.weather.lock;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.util.AppPrefs;

/**
 * Asks before turning the lock-screen weather off. LockWeatherActivity starts it for request 1001;
 * a confirmed turn-off returns result code 2, which closes the lock page too. Cancel and back
 * return no result.
 */
public class LockCloseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from the page over the keyguard, so it has to show there as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The layout must contain btn_confirm and btn_cancel, or findViewById returns null and the
        // listener calls below throw.
        setContentView(R.layout.activity_lock_close);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The preference is written before finish, so it already reads false when the
                // caller handles result 2.
                AppPrefs.savePref(this, "config", "boost_charging", false);
                setResult(2);
                finish();
                break;
            case R.id.btn_cancel:
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }
}
