/*
 * Keeps one process-wide ORMLite helper for future_weather.db, counts how many callers hold it,
 * and hands out the TabAdSlot DAO. getHelper increments the shared counter, and close decrements
 * it and only really closes once it reaches zero. release and forceRelease go through close under
 * the class lock.
 */
package com.dortanor.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.future.weather.forecast.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.weather.ads.AppContextHolder;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    private static OrmDBHelper helper = null;
    private static final String TAG = "loaddb";

    private DaoAdSlot daoAdSlot;

    private static final String AUTHORITY = "com.future.weather.forecast";
    private static final String DATABASE_NAME = "future_weather.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Number of getHelper calls not yet matched by close; zero means the database can be shut.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    private OrmDBHelper(Context context) {
        // The raw config produced by DatabaseConfigUtil lets ORMLite skip annotation scanning at
        // runtime.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    public static OrmDBHelper getHelper() {
        // Relies on AppContextHolder.context being set before the first call.
        return getHelper(AppContextHolder.context);
    }

    public static synchronized OrmDBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OrmDBHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    public static synchronized void release() {
        if (helper != null) {
            // After close the shared reference is dropped whether or not the counter reached zero,
            // so the next getHelper builds a new instance.
            helper.close();
            helper = null;
        }
    }
    public static synchronized void forceRelease() {
        if (helper != null) {
            // Setting the count to 1 makes the following close decrement it to 0, so the database
            // shuts regardless of how many holders remain.
            usageCounter.set(1);
            helper.close();
        }
    }

    @Override
    public void close() {
        // Under the same lock as getHelper, so no helper is handed out while it is being closed.
        synchronized (OrmDBHelper.class) {
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                daoAdSlot = null;
                helper = null;
            }
        }
    }

    public DaoAdSlot getAdSlotDao() {

        // The DAO is created lazily and cached; if getDao throws, null is returned and the next
        // call retries.
        if (null == daoAdSlot) {
            try {
                daoAdSlot = getDao(TabAdSlot.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return daoAdSlot;
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TabAdSlot.class);
        } catch (SQLException e) {
            Log.e(TAG, "create table", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Upgrading drops the table and recreates it, so stored ad-slot rows are lost on any
            // version bump.
            TableUtils.dropTable(this.connectionSource, TabAdSlot.class, true);

            onCreate(db, connectionSource);
        } catch (Exception e) {
            Log.e(TAG, "create table", e);
        }
    }
}
