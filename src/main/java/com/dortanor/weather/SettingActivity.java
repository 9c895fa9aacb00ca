/*
 * Settings screen that shows and edits stored preferences: a notification switch, a charging-boost
 * switch, the temperature unit and the wind-speed unit, plus entries for the privacy page,
 * feedback email and the about screen. onCreate inflates the layout and calls initViews. initViews
 * reads each stored value to set the switch images and radio checks, and wires the listeners.
 * onClick flips the in-memory flags, swaps the images and writes the new values back. The radio
 * listeners are attached before the saved unit is checked, so the initial check can fire them and
 * store the same unit again.
 */
package com.dortanor.weather;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.dortanor.weather.more.AboutUSActivity;
import com.dortanor.weather.notify.PreferencesUtil;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WindSpeedUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private TextView versionText;

    private ImageView notificationSwitch;
    /**
     * Mirrors the stored notification preference; initViews sets it and each tap in onClick flips
     * it.
     */
    private boolean notificationOn = false;
    private ImageView boostSwitch;
    /**
     * Mirrors the boolean stored under "boost_charging" in the "config" preference file.
     */
    private boolean boostOn = false;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;

    private RadioGroup tempGroup;
    private RadioGroup windGroup;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        notificationSwitch = (ImageView) findViewById(R.id.img_notification_off_on);

        notificationOn = AppPrefs.isNotificationOpen(this);
        if (notificationOn)
            notificationSwitch.setImageResource(R.drawable.switch_on);
        else
            notificationSwitch.setImageResource(R.drawable.switch_off);

        boostSwitch = (ImageView) findViewById(R.id.img_off_on);
        // Defaults to false when the key has never been written.
        boostOn = (Boolean) AppPrefs.readPref(this, "config", "boost_charging", Boolean.class, false);
        if (boostOn)
            boostSwitch.setImageResource(R.drawable.switch_on);
        else
            boostSwitch.setImageResource(R.drawable.switch_off);

        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);

        findViewById(R.id.rl_privacy).setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(AppPrefs.getVersionName());

        backButton.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        boostSwitch.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        tempGroup = (RadioGroup) findViewById(R.id.rg_temp);
        tempGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to a unit code: 0 for the Celsius button, 1 for the
                // Fahrenheit button. Any other id leaves the unit unchanged.
                switch (i) {
                    case R.id.rb_ceisius:
                        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.fromCode(0));
                        break;
                    case R.id.rb_fahrenheit:
                        TemperatureUtils.setUnit(TemperatureUtils.TemperatureUnit.fromCode(1));
                        break;
                    default:
                        break;
                }
            }
        });
        // An unknown code falls back to the Celsius button. For example, code 1 checks Fahrenheit
        // and code 5 checks Celsius, whose listener then stores code 0.
        switch (TemperatureUtils.getUnit().toCode()) {
            case 0:
                tempGroup.check(R.id.rb_ceisius);
                break;
            case 1:
                tempGroup.check(R.id.rb_fahrenheit);
                break;
            default:
                tempGroup.check(R.id.rb_ceisius);
        }

        windGroup = (RadioGroup) findViewById(R.id.rg_wind);
        windGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Wind codes are 0 for the rb_ms button, 1 for rb_mih and 2 for rb_kmh. Each is
                // saved through WindSpeedUtils with this activity as the context.
                switch (i) {
                    case R.id.rb_ms:
                        WindSpeedUtils.setWindSpeedType(0, SettingActivity.this);
                        break;
                    case R.id.rb_mih:
                        WindSpeedUtils.setWindSpeedType(1, SettingActivity.this);
                        break;
                    case R.id.rb_kmh:
                        WindSpeedUtils.setWindSpeedType(2, SettingActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        // An unknown stored code checks the rb_kmh button, whose listener then saves code 2.
        switch (WindSpeedUtils.getWindSpeedType(this)) {
            case 0:
                windGroup.check(R.id.rb_ms);
                break;
            case 1:
                windGroup.check(R.id.rb_mih);
                break;
            case 2:
                windGroup.check(R.id.rb_kmh);
                break;
            default:
                windGroup.check(R.id.rb_kmh);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                // The transition override comes directly after finish() so that the slide
                // animation applies to this exit.
                overridePendingTransition(R.anim.in_left, R.anim.out_right);
                break;
            case R.id.img_notification_off_on:
                // Flip first, then write the new state to two stores: the "notification" key
                // through PreferencesUtil, and AppPrefs.saveNotificationOpen.
                notificationOn = !notificationOn;
                if (notificationOn) {
                    notificationSwitch.setImageResource(R.drawable.switch_on);
                    // commit() writes synchronously, so the value is stored before the service
                    // below is started.
                    PreferencesUtil.getPreferences(this).edit().putBoolean("notification", true).commit();
                } else {
                    notificationSwitch.setImageResource(R.drawable.switch_off);
                    if (Build.VERSION.SDK_INT > 10) {
                    }
                    PreferencesUtil.getPreferences(this).edit().putBoolean("notification", false).commit();
                }
                AppPrefs.saveNotificationOpen(getApplicationContext(), notificationOn);
                // The service is started on both branches, after both stores already hold the new
                // value.
                startService(new Intent(this, WeatherSupportService.class));
                break;
            case R.id.img_off_on:
                boostOn = !boostOn;
                if (boostOn)
                    boostSwitch.setImageResource(R.drawable.switch_on);
                else
                    boostSwitch.setImageResource(R.drawable.switch_off);

                // Persists the flipped flag under the same file and key that initViews reads.
                AppPrefs.savePref(this, "config", "boost_charging", boostOn);
                break;
            case R.id.rl_privacy:
                // Any exception from starting the viewer, such as no app able to open the URL, is
                // swallowed, so the tap then does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));
                    System.gc();
                } catch (Exception e) {
                }
                break;
            case R.id.rl_feedback:
                // Send feedback by email
                Intent it = new Intent(Intent.ACTION_SEND);
                // Set up recipients and subject
                it.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                it.putExtra(Intent.EXTRA_SUBJECT, "");
                it.putExtra(Intent.EXTRA_CC, "feedback@mail.example");
                // Extras keep one value per key, so this array replaces the string stored under
                // EXTRA_EMAIL above.
                it.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@mail.example"});
                // Set up email content
                it.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type narrows the chooser to apps registered for that MIME
                // type, typically email clients.
                it.setType("message/rfc822");
                startActivity(Intent.createChooser(it,
                        getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_about:
                startActivity(new Intent(SettingActivity.this, AboutUSActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_setting);
        setStatusBarColor(this, getResources().getColor(R.color.main_color));
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
