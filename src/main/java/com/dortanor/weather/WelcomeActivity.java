/*
 * Splash screen that scales the logo, starts background services and records first-run data. After
 * a fixed delay it either shows a cached ad or goes straight to the permission check and then
 * MainActivity. onCreate posts an AdGateRunnable three seconds ahead, and every path through it
 * ends in checkPermissionAndStart, which requests READ_PHONE_STATE if it is missing. The
 * permission result opens MainActivity whatever the user chose. isNewUser is read in onCreate and
 * written back as false at the first onPause.
 */
package com.dortanor.weather;

import android.Manifest;
import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.future.weather.forecast.R;
import com.dortanor.weather.main.MainActivity;
import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;
import com.marswin89.marsdaemon.service.Service1;
import com.weather.ads.AdCacheService;
import com.galnora.ads.AdsManager;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private boolean isNewUser;

    private void startLogoAnimation() {
        final View view = findViewById(R.id.welcome_iv);
        // Scales from 1.0 to 1.3 over 3000 ms at constant speed, the same length as the delay
        // before AdGateRunnable runs.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 1.0f, 1.3f);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float v = (Float) valueAnimator.getAnimatedValue();
                // A frame whose value equals exactly 1.3 is skipped, so the view keeps the last
                // scale applied before it.
                if (v.floatValue() != 1.3f) {
                    view.setScaleX(v);
                    view.setScaleY(v);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                goToNext();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    private void goToNext() {
        // Posts a runnable that does nothing. The move to MainActivity is driven by the
        // AdGateRunnable posted in onCreate, not by the end of this animation.
        new Handler().postDelayed(new NoOpRunnable(), 1000);
    }

    /**
     * Holds the activity weakly so a pending post does not keep it alive. It returns early if the
     * activity is gone or finishing.
     */
    private class AdGateRunnable implements Runnable {
        WeakReference<WelcomeActivity> activityRef = null;

        public AdGateRunnable(WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                // too late, recycled
                return;
            }

            // if no ad is shown, check permission and start
            if (!AdCacheService.showAd(1, new ViewGroup[1], false, new AdsManager.OnSkipListener() {
                @Override
                public void onSkipped() {
                    activityRef.get().checkPermissionAndStart();
                }
            })) {
                // showAd returns false when no ad was shown, so the flow continues at once. When
                // it returns true, moving on waits for the skip callback above.
                activityRef.get().checkPermissionAndStart();
            }
        }
    }

    class NoOpRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    private void checkPermissionAndStart() {
        // Request code 3 is not compared in onRequestPermissionsResult, which looks only at the
        // first permission name.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // request permission
            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
        } else {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            // finish() removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult");
        // Any returning result re-enters the permission check, which either asks again or opens
        // MainActivity.
        checkPermissionAndStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initWindow(this);

        startService(new Intent(this, Service1.class));
        startService(new Intent(this, WeatherSupportService.class));

        startLogoAnimation();

        // Defaults to true, so an install with no stored flag counts as a new user.
        this.isNewUser = (boolean) AppPrefs.readPref(this,
                "config", "is_new_user", Boolean.class, true);

        // New users get their first start time stored in milliseconds. Returning users instead
        // have ad slot 1 preloaded before AdGateRunnable asks to show it.
        if (isNewUser) {
            // mark first start time
            AppPrefs.savePref(this, "config",
                    "first_start_time", System.currentTimeMillis());
        } else {
            AdCacheService.preload(1);
        }

        new Handler().postDelayed(new AdGateRunnable(WelcomeActivity.this), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the same ad slot 1 used by preload and showAd.
        AdCacheService.release(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after the first pause, so later pauses do not write again. The stored flag stays
        // true if the process ends before any pause.
        if (this.isNewUser) {
            // set is new user false
            AppPrefs.savePref(this, "config",
                    "is_new_user", false);
            this.isNewUser = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        }
        // Opens MainActivity as soon as the READ_PHONE_STATE result arrives, granted or denied. A
        // result with an empty permissions array, as for a cancelled request, leaves the user on
        // this screen.
        if ((permissions != null && permissions.length > 0)) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                // open in any case

                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
