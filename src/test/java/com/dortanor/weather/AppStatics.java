/*
 * Resets static state by reflection between tests. reset nulls the three sync singletons, gives
 * AdCacheService fresh empty tables and releases the database helper. awaitStartSync polls the
 * slot table until priority-1 slots appear.
 */
package com.dortanor.weather;

import android.util.SparseArray;

import com.dortanor.weather.db.OrmDBHelper;
import com.galnora.ads.sync.AdConfigSync;
import com.galnora.ads.sync.AdTimeSync;
import com.galnora.ads.sync.ConfigSync;
import com.weather.ads.AdCacheService;

import java.lang.reflect.Field;

/**
 * Each test gets a new application, but the app's singletons and caches outlive it in the JVM:
 * this drops them so that they are built again on the current application.
 */
public final class AppStatics {
    private AppStatics() {
    }

    public static void reset() throws Exception {
        set(AdConfigSync.class, "instance", null);
        set(AdTimeSync.class, "instance", null);
        set(ConfigSync.class, "instance", null);
        set(AdCacheService.class, "adCache", new SparseArray<>());
        set(AdCacheService.class, "limiters", new SparseArray<>());
        OrmDBHelper.release();
    }

    /** Waits for the config sync that the app's start runs after 2 s; it replaces the whole slot table. */
    public static void awaitStartSync() throws Exception {
        // Priority-1 slots appearing is taken as the sign that the sync finished; a timeout throws
        // rather than returning false.
        if (!Host.runUntil(() -> !OrmDBHelper.getHelper().getAdSlotDao().getAdSlotListByPriority(1).isEmpty())) {
            throw new AssertionError("the start's config sync brought no ad slots");
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible reaches private fields; passing null to set works only because every field
        // named in reset is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
