package com.dortanor.weather.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortanor.weather.Host;
import com.dortanor.weather.lock.LockOpenActivity;
import com.dortanor.weather.util.AppPrefs;
import com.future.weather.forecast.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuitActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void quitClosesTheMainScreenAndBackDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.giveLocation(51.51, -0.13);
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        // With the lock-screen weather off, the main screen first offers to turn it on.
        Intent offer = Host.nextStarted();
        assertEquals(LockOpenActivity.class.getName(), offer.getComponent().getClassName());
        Host.open(offer).findViewById(R.id.btn_open).performClick();
        assertTrue(AppPrefs.isBoostCharging(app));

        main.onBackPressed();
        ShadowActivity.IntentForResult quit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, quit.requestCode);
        QuitActivity stay = Host.open(quit.intent);
        stay.onBackPressed();
        shadowOf(main).receiveResult(quit.intent, shadowOf(stay).getResultCode(), null);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        quit = shadowOf(main).getNextStartedActivityForResult();
        QuitActivity leave = Host.open(quit.intent);
        leave.findViewById(R.id.btn_quit).performClick();
        shadowOf(main).receiveResult(quit.intent, shadowOf(leave).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
