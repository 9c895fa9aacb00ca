/*
 * Runs AdConfigSync, AdTimeSync and ConfigSync against the servers Host starts, each after
 * AppStatics.reset(). It then checks what each sync leaves in AppPrefs, the AdSlot table and
 * LocationInfoBean. The syncs answer asynchronously, so each test waits in Host.runUntil for one
 * value that its sync stores and reads the other values only after that.
 */
package com.galnora.ads.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortanor.weather.AppStatics;
import com.dortanor.weather.Host;
import com.dortanor.weather.db.AdSlot;
import com.dortanor.weather.db.LocationInfoBean;
import com.dortanor.weather.db.OrmDBHelper;
import com.dortanor.weather.util.AppPrefs;
import com.galnora.ads.AdSequenceFactory;
import com.galnora.ads.AdsManager;
import com.galnora.ads.FacebookNativeAd;
import com.weather.ads.AdCacheService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

/** The three syncs against the stand-in config server (stubs/server/adconfig.json). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void fresh() throws Exception {
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void configSyncFillsSlotTableAndRemoteSettings() throws Exception {
        AdConfigSync.getInstance(app, app.getClass().getSimpleName()).sync();
        // The remote app id is waited for first; the slot table and the other prefs are read only
        // after it is set.
        assertTrue(Host.runUntil(() -> "standin-remote-appid".equals(AppPrefs.getRemoteOpweatherAppId(app))));
        List<AdSlot> splash = OrmDBHelper.getHelper().getAdSlotDao().getAdSlotListByPriority(1);
        // The priority-1 rows come back in order, with the AdMob interstitial before the Facebook
        // one.
        assertEquals(2, splash.size());
        assertEquals("standin-admob-interstitial-1", splash.get(0).tag);
        assertEquals("standin-fb-interstitial-1", splash.get(1).tag);
        // The main screen's placement is now built from the served slot, with its tag as unit id.
        assertEquals("standin-fb-native-4", AdSequenceFactory.getDefaultSequence(4).get(0).tag);
        AdsManager main = AdCacheService.getAd(4);
        // Loading is asynchronous, so getAdAt(0) stays null until the first ad of placement 4 is
        // ready.
        assertTrue(Host.runUntil(() -> main.getAdAt(0) != null));
        assertTrue(main.getAdAt(0) instanceof FacebookNativeAd);
        assertTrue(AppPrefs.isBoostCharging(app));
        assertEquals(23, AppPrefs.getBoostChargingEnd(app));
        assertEquals("Toronto", AppPrefs.getCurrentCityName(app, ""));
        assertEquals(1, AppPrefs.getRemoteCacheState(app));
        // The config name is read with String.class and an empty default, so a missing value fails
        // as "" rather than null.
        assertEquals("standin", AppPrefs.readPref(app, "config", "remote_config_name", String.class, ""));
    }

    @Test
    public void timeSyncGivesTheHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // getHour is compared with AppPrefs.getHourOfDate while the default zone is not UTC; the
        // finally block restores the previous zone so later tests are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            AdTimeSync time = AdTimeSync.getInstance(app);
            time.sync();
            assertTrue(Host.runUntil(() -> time.getHour() == AppPrefs.getHourOfDate(System.currentTimeMillis())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void configSyncStoresTheLocation() throws Exception {
        // The stored location is cleared first, so the wait below can only pass once the sync
        // writes a new one.
        AppPrefs.savePref(app, "config", "location_info", "");
        ConfigSync.getInstance(app).start();
        // A new LocationInfoBean is built on each poll instead of reusing one instance.
        assertTrue(Host.runUntil(() -> new LocationInfoBean(app).getCountry().equals("CA")));
        LocationInfoBean location = new LocationInfoBean(app);
        assertEquals("Toronto", location.getCity());
        assertEquals("Ontario", location.getRegion());
    }
}
