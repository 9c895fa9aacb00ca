/*
 * Watches screen, power, cover and call-state events for a service and decides whether to start
 * LockWeatherActivity 1500 ms later. One shared instance from getInstance registers a broadcast
 * receiver and a call-state listener. Both inner classes write the manager's cover, call and
 * screen flags, and the screen-on and power-connected handlers read those flags before scheduling
 * a launch. The launch rule checks the boost_charging preference first, then backup mode 1, then
 * an hour window read from AdTimeSync when the network is available. Power-connected launches also
 * need a home-screen app to be the foreground process, and release unregisters both callbacks and
 * clears the shared instance.
 */
package com.dortanor.weather.lock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dortanor.weather.service.WeatherSupportService;
import com.dortanor.weather.util.AppPrefs;
import com.galnora.ads.sync.AdTimeSync;

import java.util.ArrayList;
import java.util.List;

// 监听亮屏、充电、保护套和通话状态，满足条件时弹出锁屏天气界面
public class LockTriggerManager {
    /**
     * Null until the first getInstance call, and null again after release.
     */
    private static LockTriggerManager instance = null;

    /**
     * Starts true, so launches are allowed until a cover broadcast reports a closed cover.
     */
    private boolean coverOpen = true; // 智能盖开关状态
    /**
     * Set by CallStateListener on ringing or off-hook and cleared on idle; while it is true, no
     * launch is scheduled.
     */
    private boolean inCall = false; // 是否通话中
    /**
     * Written true on screen-on and false on screen-off by the receiver.
     */
    private boolean screenOn = true; // 屏幕开关状态
    /**
     * Re-read from AppPrefs.isLockActState at the start of each screen-on and power-connected
     * event, so it holds the value fetched for the latest such event.
     */
    private boolean suppressed; // 为 true 时不弹锁屏
    private WeatherSupportService service;
    private TelephonyManager telephonyManager;
    /**
     * Registered in the constructor and unregistered in release; it keeps a reference to this
     * manager so it can update the flags.
     */
    private final BroadcastReceiver screenReceiver = new ScreenEventReceiver(this);
    /**
     * Attached for call-state changes in the constructor and detached with LISTEN_NONE in release.
     */
    PhoneStateListener callListener = new CallStateListener(this);
    /**
     * Filled at construction and rebuilt on each power-connected event, just before the foreground
     * check that reads it.
     */
    private List homePackages; // home包名列表

    /**
     * Resets the three flags, registers one receiver for screen, power, boot, unlock and vendor
     * cover actions, starts call-state listening, and loads the home package list.
     */
    private LockTriggerManager(WeatherSupportService service) {
        this.service = service;
        this.coverOpen = true;
        this.inCall = false;
        this.screenOn = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("com.samsung.cover.OPEN");
        filter.addAction("com.samsung.ssrm.COVER_OPEN");
        filter.addAction("com.huawei.android.cover.STATE");
        filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // Integer.MAX_VALUE places this receiver ahead of lower-priority receivers when a matching
        // broadcast is delivered in order.
        filter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(this.screenReceiver, filter);
        this.telephonyManager = (TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE);
        this.telephonyManager.listen(this.callListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听通话状态
        this.homePackages = loadHomePackages();
    }

    /**
     * Builds the manager on the first call only. Later calls return the same object and ignore the
     * service argument until release clears it, so getInstance(a) followed by getInstance(b) gives
     * the manager bound to a both times.
     */
    public static LockTriggerManager getInstance(WeatherSupportService service) {
        if (LockTriggerManager.instance != null) {
            return LockTriggerManager.instance;
        } else {
            LockTriggerManager.instance = new LockTriggerManager(service);
            return LockTriggerManager.instance;
        }
    }

    /**
     * Asks the package manager for every activity that answers ACTION_MAIN with CATEGORY_HOME
     * under MATCH_DEFAULT_ONLY and collects their package names. A package with several home
     * activities appears more than once, and if nothing resolves the list stays empty.
     */
    private List loadHomePackages() {
        ArrayList homePackageNames = new ArrayList();
        PackageManager packageManager = this.service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolveInfos) {
            homePackageNames.add(resolveInfo.activityInfo.packageName);
        }

        return homePackageNames;
    }

    /**
     * Clears the singleton before unregistering the receiver and the call-state listener. Any
     * exception from unregisterReceiver, such as an already unregistered receiver, is logged and
     * swallowed.
     */
    public void release() {
        LockTriggerManager.instance = null;

        try {
            // The listener is detached before the receiver, so if unregisterReceiver throws,
            // call-state callbacks have already stopped.
            this.telephonyManager.listen(this.callListener, PhoneStateListener.LISTEN_NONE);
            this.service.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 前台是否为桌面（launcher）
    public boolean isHomeForeground() {
        // Without a service there is nothing to query, so the answer is false.
        if (service == null) {
            return false;
        }
        boolean isHome = false;
        // From API 20 on, the first entry from getRunningAppProcesses is treated as the foreground
        // process. Older versions take the package of the top activity in the most recent task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> pids = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            // A null or empty process list counts as not being on the home screen.
            if (pids == null || pids.size() == 0) {
                isHome = false;
            } else {
                // A process name is matched against package names, so this holds only when the
                // launcher's process carries its package name.
                isHome = homePackages.contains(pids.get(0).processName);
            }
        } else {
            List<ActivityManager.RunningTaskInfo> rti = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (rti == null || rti.size() == 0) {
                isHome = false;
            } else {
                isHome = homePackages.contains(rti.get(0).topActivity.getPackageName());
            }
        }
        return isHome;
    }

    // 广播接收
    class ScreenEventReceiver extends BroadcastReceiver {

        /**
         * The manager whose flags and service this receiver reads and writes. The unqualified
         * suppressed writes below go to the enclosing instance, which is this same manager.
         */
        LockTriggerManager manager;

        ScreenEventReceiver(LockTriggerManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                this.manager.screenOn = true;
                // Launch rules on screen-on, first match wins: suppressed state, a call or a
                // closed cover, then the boost_charging flag, then backup mode 1, then the hour
                // window when the network is available.
                final boolean boostCharging = (Boolean) AppPrefs.readPref(context, "config", "boost_charging", Boolean.class, false);
                // Only the value 1 is tested; any other value falls through to the hour-window
                // check.
                final int backupMode = AppPrefs.getBoostChargingBackup(context);
                suppressed = AppPrefs.isLockActState(context);
                // Nothing opens over a call or behind a closed cover.
                if (suppressed || this.manager.inCall || !this.manager.coverOpen) {
                    return;
                }
                if (boostCharging) {
                    // The launch is posted 1500 ms later on a Handler for the current thread's
                    // looper. For a receiver registered without a handler, that is the main
                    // thread. A failure to start the activity is logged and dropped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent startIntent = new Intent();
                                // NEW_TASK is needed to start an activity from a non-activity
                                // context. CLEAR_TASK clears any existing task for the activity
                                // before it starts.
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startIntent.setClass(context, LockWeatherActivity.class);
                                // start_from carries the triggering action, here the screen-on
                                // action.
                                startIntent.putExtra("start_from", action);
                                context.startActivity(startIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);
                } else if (backupMode == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent startIntent = new Intent();
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startIntent.setClass(context, LockWeatherActivity.class);
                                // This backup branch starts the activity without a start_from
                                // extra.
                                context.startActivity(startIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);
                } else if (AppPrefs.isNetworkAvailable(context)) {
                    // Both hours come from preferences. When they are equal the window is empty
                    // and the event returns before any sync or launch.
                    final int startHour = AppPrefs.getBoostChargingStart(context);
                    final int endHour = AppPrefs.getBoostChargingEnd(context);
                    if (startHour == endHour) {
                        // 开始时间结束时间一样，不会弹锁屏
                        return;
                    }

                    // 刷新当前时间
                    AdTimeSync.getInstance(context).sync();

                    // The hour is read inside the delayed task, 1500 ms after the sync was
                    // requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int currentHour = AdTimeSync.getInstance(context).getHour();

                            // 结束时间小于开始时间时，时段跨越午夜
                            if (endHour >= startHour) {
                                // Both ends are inclusive. With start 8 and end 22, hours 8
                                // through 22 launch and hour 23 does not.
                                if (currentHour >= startHour && currentHour <= endHour) {
                                    // 当前时间在这个中间
                                    Intent startIntent = new Intent();
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startIntent.setClass(context, LockWeatherActivity.class);
                                    startIntent.putExtra("start_from", action);
                                    context.startActivity(startIntent);
                                }
                            } else {
                                // This is the window that wraps past midnight. With start 22 and
                                // end 6, hour 23 passes the first test and hour 3 the second,
                                // while hour 12 fails both.
                                if ((currentHour >= startHour && currentHour <= 24) || (currentHour >= 0 && currentHour <= endHour)) {
                                    // 当前时间在这个中间
                                    Intent startIntent = new Intent();
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startIntent.setClass(context, LockWeatherActivity.class);
                                    startIntent.putExtra("start_from", action);
                                    context.startActivity(startIntent);
                                }
                            }
                        }
                    }, 1500);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                //充电开启
                final boolean boostCharging = (Boolean) AppPrefs.readPref(context, "config", "boost_charging", Boolean.class, false);
                // This uses the same precedence as screen-on, with one extra gate after the call
                // and cover check: a home-screen app must be in the foreground.
                final int backupMode = AppPrefs.getBoostChargingBackup(context);

                suppressed = AppPrefs.isLockActState(context);
                // Nothing opens over a call or behind a closed cover.
                if (suppressed || this.manager.inCall || !this.manager.coverOpen) {
                    return;
                }

                // Rebuilding the list here means launchers installed since construction are
                // recognised by the check below.
                this.manager.homePackages = this.manager.loadHomePackages();
                if (!this.manager.isHomeForeground()) {
                    //不在主界面
                    return;
                }
                if (boostCharging) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent startIntent = new Intent();
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startIntent.setClass(context, LockWeatherActivity.class);
                                startIntent.putExtra("start_from", action);
                                context.startActivity(startIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);
                } else if (backupMode == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent startIntent = new Intent();
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startIntent.setClass(context, LockWeatherActivity.class);
                                startIntent.putExtra("start_from", action);
                                // Unlike the screen-on backup branch, this one passes start_from
                                // with the power-connected action.
                                context.startActivity(startIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1500);
                } else if (AppPrefs.isNetworkAvailable(context)) {
                    final int startHour = AppPrefs.getBoostChargingStart(context);
                    final int endHour = AppPrefs.getBoostChargingEnd(context);
                    if (startHour == endHour) {
                        // 开始时间结束时间一样，不会弹锁屏
                        return;
                    }

                    // 刷新当前时间
                    AdTimeSync.getInstance(context).sync();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The window tests that follow use the same inclusive and
                            // wrap-past-midnight rules as in the screen-on branch.
                            int currentHour = AdTimeSync.getInstance(context).getHour();

                            // 结束时间小于开始时间时，时段跨越午夜
                            if (endHour >= startHour) {
                                if (currentHour >= startHour && currentHour <= endHour) {
                                    // 当前时间在这个中间
                                    Intent startIntent = new Intent();
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startIntent.setClass(context, LockWeatherActivity.class);
                                    startIntent.putExtra("start_from", action);
                                    context.startActivity(startIntent);
                                }
                            } else {
                                if ((currentHour >= startHour && currentHour <= 24) || (currentHour >= 0 && currentHour <= endHour)) {
                                    // 当前时间在这个中间
                                    Intent startIntent = new Intent();
                                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startIntent.setClass(context, LockWeatherActivity.class);
                                    startIntent.putExtra("start_from", action);
                                    context.startActivity(startIntent);
                                }
                            }
                        }
                    }, 1500);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Only the flag changes; screen-off schedules nothing.
                this.manager.screenOn = false;
            } else if (action.equals("com.samsung.cover.OPEN")) { // 三星
                // A missing coverOpen extra reads as false, which counts as closed and blocks
                // launches until an open event arrives.
                this.manager.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.manager.coverOpen) {
                    // A closed cover also sends the finish_quick_charging action through the
                    // service.
                    this.manager.service.sendBroadcast(new Intent("com.bat.battery.action_finish_quick_charging"));
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {// 三星
                this.manager.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.manager.coverOpen) {
                    this.manager.service.sendBroadcast(new Intent("com.bat.battery.action_finish_quick_charging"));
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) { // 华为
                this.manager.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.manager.coverOpen) {
                    this.manager.service.sendBroadcast(new Intent("com.bat.battery.action_finish_quick_charging"));
                }
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) { // LG
                // This cover event carries an integer state: 0 is taken as open and any other
                // value as closed.
                this.manager.coverOpen = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE",
                        0) == 0;
                if (!this.manager.coverOpen) {
                    this.manager.service.sendBroadcast(new Intent("com.bat.battery.action_finish_quick_charging"));
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {// 解锁广播

            }

        }
    }

    // 监听通话状态
    class CallStateListener extends PhoneStateListener {
        /**
         * The manager whose inCall flag and service this listener uses.
         */
        LockTriggerManager manager;

        CallStateListener(LockTriggerManager manager) {
            this.manager = manager;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both set inCall, so no launch starts during a call. Only
            // ringing also sends the finish_quick_charging action, and idle clears the flag.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 无通话
                    this.manager.inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 来电
                    this.manager.inCall = true;
                    this.manager.service.sendBroadcast(new Intent("com.bat.battery.action_finish_quick_charging"));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话
                    this.manager.inCall = true;
                    break;
                // Any other state leaves inCall as it was.
                default:
                    break;
            }

        }

    }
}
