/*
 * Shows the about screen. onCreate inflates the layout and bindViews fills it: it underlines the
 * privacy text, writes the app version into its label and sends back-button taps to onClick, which
 * closes the screen with a slide transition.
 */
package com.dortanor.weather.more;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.util.AppPrefs;

public class AboutUSActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView  versionText;
    private TextView  privacyText;

    /**
     * Must run after setContentView, because every findViewById here searches the layout inflated
     * there and would return null before it.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        privacyText = (TextView) findViewById(R.id.tv_about_privacy);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        privacyText.getPaint().setAntiAlias(true);// 抗锯齿
        versionText = (TextView) findViewById(R.id.about_version);
        // The version name is appended with no separator, so a version name "1.2" shows as
        // "Version1.2".
        versionText.setText("Version" + AppPrefs.getVersionName());
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        bindViews();
        initAdditional();
        initExtras();
    }

    private void initExtras() {
    }

    private void initAdditional() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // Called after finish so the exit uses these two animations in place of the
                // default transition.
                overridePendingTransition(R.anim.in_right, R.anim.out_left);
                break;
        }
    }
}
