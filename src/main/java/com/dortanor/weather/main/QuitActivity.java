/*
 * Shows an ad, a loading animation and a checkbox whose state is stored as the boost_charging
 * preference. It ends with RESULT_OK from the quit button or RESULT_CANCELED on back. onCreate
 * binds the views, starts the animation and shows an ad in the container. onResume asks
 * AdCacheService to load and show into that container and hides the animation when loading
 * finishes, and onCreate, onResume and onDestroy all pass the same id 2.
 */
package com.dortanor.weather.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.view.BounceLoadingView;
import com.weather.ads.AdCacheService;
import com.galnora.ads.AdsManager;

public class QuitActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private FrameLayout adContainer;
    private Button quitButton;
    private CheckBox lockCheckBox;
    private BounceLoadingView loadingView;

    private void loadAd() {
        AdCacheService.showAd(2, adContainer);
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        quitButton = (Button) findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);
        lockCheckBox = (CheckBox) findViewById(R.id.box_open_lock_screen);
        lockCheckBox.setOnCheckedChangeListener(this);
        loadingView = (BounceLoadingView) findViewById(R.id.quit_loadingview);
        loadingView.addDrawable(R.drawable.ic_refresh_icon);
        loadingView.addDrawable(R.drawable.ic_weather_cloudy_day);
        loadingView.addDrawable(R.drawable.ic_weather_sunny_night);
        loadingView.addDrawable(R.drawable.ic_weather_moderate_snow);
        loadingView.setDuration(800);
        loadingView.setShadowColor(Color.parseColor("#FFBEEBF7"));
        loadingView.start();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // Called right after finish, so the closing transition uses these animations.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setChecked(isChecked);
        // Each toggle is written at once under the config group, so the choice is stored even if
        // the screen is left with back.
        AppPrefs.savePref(this, "config", "boost_charging", isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                // The checkbox is saved again on quit, so the stored value matches what is shown.
                if (lockCheckBox!=null)
                    AppPrefs.savePref(this, "config", "boost_charging", lockCheckBox.isChecked());
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit);
        setTransparentStatusBar(this, Color.parseColor("#0698FF"));
        initViews();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdCacheService.release(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdCacheService.loadAndShow(2, new ViewGroup[]{adContainer}, true, null, new AdsManager.OnFinishListener() {
            @Override
            public void onFinished() {
                if (loadingView!=null){
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        // When the preference is already on, the checkbox is hidden but keeps its layout space
        // (INVISIBLE, not GONE). Otherwise it is shown and marked selected, a state separate from
        // checked.
        if (AppPrefs.isBoostCharging(this)){
            lockCheckBox.setVisibility(View.INVISIBLE);
        }else{
            lockCheckBox.setVisibility(View.VISIBLE);
            lockCheckBox.setSelected(true);
        }
    }
}
