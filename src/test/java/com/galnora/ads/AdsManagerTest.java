/*
 * Checks that AdSlot rows stored in the database take over placement 3's ad sequence, and that a
 * failing banner group hands over to the next one. Each test resets the app statics and waits in
 * awaitStartSync before it inserts rows through the ORM dao. Success is read from three places:
 * the container's child count, the AdAnalytics log tag and the view stored as a tag under
 * R.integer.ad_view_tag.
 */
package com.galnora.ads;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.dortanor.weather.AppStatics;
import com.dortanor.weather.Host;
import com.dortanor.weather.db.DaoAdSlot;
import com.dortanor.weather.db.AdSlot;
import com.dortanor.weather.db.OrmDBHelper;
import com.facebook.ads.AdView;
import com.future.weather.forecast.R;
import com.weather.ads.AdCacheService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void appStarted() throws Exception {
        AppStatics.reset();
        AppStatics.awaitStartSync();
    }

    /**
     * Rows for the lock page (built in: native ads only) give two banner groups; the first fails
     * and the second, a Facebook banner, is shown.
     */
    @Test
    public void databaseRowsReplaceBuiltInsAndFailedGroupFallsThrough() throws Exception {
        DaoAdSlot dao = OrmDBHelper.getHelper().getAdSlotDao();
        dao.insert(slot(3, 3, 1, " ", 1)); // a blank unit id: the ad network refuses the request
        // Priority 2 puts this row after the blank-id row, so it is tried only when that one
        // fails.
        dao.insert(slot(3, 2, 1, "fb-banner-3", 2));
        // Earlier log lines are cleared, so the error-count match below can only come from this
        // request.
        ShadowLog.clear();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AdCacheService.tryShowAd(3, container);
        assertTrue(Host.runUntil(() -> container.getChildCount() > 0));
        // An error-count event under AdAnalytics shows that the blank-id group was tried and
        // failed before the banner appeared.
        assertTrue(ShadowLog.getLogsForTag("AdAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("lock_admob_banner_error_count")));
        // An AdView under this tag means the Facebook group is the one that filled the container.
        assertTrue(container.getTag(R.integer.ad_view_tag) instanceof AdView);
    }

    /**
     * The key joins the three numbers as text, so slot(3, 2, 1, ...) gets the key "321".
     */
    private static AdSlot slot(int position, int partner, int style, String tag, int priority) {
        AdSlot adSlot = new AdSlot(position, partner, style);
        adSlot.key = "" + position + partner + style;
        adSlot.tag = tag;
        adSlot.priority = priority;
        return adSlot;
    }
}
