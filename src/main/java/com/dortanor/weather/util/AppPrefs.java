/*
 * Static helpers for app settings, device state and formatting. Nearly every setting goes through
 * readPref and savePref against a named SharedPreferences file, mostly "config". The typed getters
 * cast readPref's Object result, and the setters pass boxed values whose runtime type picks the
 * editor method. Other helpers report network availability, permission and package details, format
 * numbers and dates, and compute the time-zone offset. Several helpers read App.appContext instead
 * of taking a Context, so that field must be set before they are called.
 */
package com.dortanor.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortanor.weather.App;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppPrefs
{
    private static final String TAG=AppPrefs.class.getSimpleName();

    public static int sessionCount=0;

    /**
     * Asks the package manager whether this app's own package holds the named permission, using
     * App.appContext.
     */
    public static boolean hasPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED == App.appContext.getPackageManager()
                .checkPermission(permission, App.appContext.getPackageName());
    }

    public static String getChoosedCityId(Context context){
        // A missing key reads as the empty string.
        return (String)readPref(context,"config","choosedcityid",String.class,"");
    }

    public static void saveChoosedCityId(Context context,String value){
        savePref(context,"config","choosedcityid",value);
    }



    public static String getChoosedCityName(Context context){
        return (String)readPref(context,"config","choosedcityname",String.class,"");
    }

    public static void saveChoosedCityName(Context context,String value){
        savePref(context,"config","choosedcityname",value);
    }

    public static void saveShowLikeStart(Context context,int value){
        savePref(context,"config","show_like_start",value);
    }

    public static void saveShowLike(Context context,boolean value){
        savePref(context,"config","show_like",value);
    }

    public static void saveShowLikeEnd(Context context,int value){
        savePref(context,"config","show_like_end",value);
    }

    public static void saveNotificationOpen(Context context,boolean value){
        savePref(context,"config","notificationIsopen",value);
    }

    public static boolean isNotificationOpen(Context context){
        // Defaults to true when the flag has never been saved.
        return (Boolean)readPref(context,"config","notificationIsopen",Boolean.class,true);
    }

    public static String getCurrentCityName(Context context,String defaultV){
        return (String)readPref(context,"config","currentcityname",String.class,defaultV);
    }

    public static void saveCurrentCityName(Context context,String value){
        savePref(context,"config","currentcityname",value);
    }

    public static long getInitServerTime(Context context){
        // The default 0 is an int, not a Long, so readPref falls back to its own 0L for a missing
        // key.
        return (Long)readPref(context,"config","init_server_time",Long.class,0);
    }

    public static void saveInitServerTime(Context context,long value){
        savePref(context,"config","init_server_time",value);
    }


    public static boolean isShcReady(Context context){
        return (Boolean)readPref(context,"config","shc_ready",Boolean.class,false);
    }

    public static void saveRemoteUnlockState(Context context,int value){
        savePref(context,"config","remote_unlock_state",value);
    }


    /**
     * Only the first element is stored; a null or empty array leaves the saved value unchanged.
     */
    public static void saveAppId(Context context,String[] value){

        if(value!=null&&value.length>0){
            final String newAppId=value[0];
             savePref(context, "config", "remote_opweather_appid", newAppId);

        }
    }

    public static String getRemoteOpweatherAppId(Context context){
        return (String)readPref(context,"config","remote_opweather_appid",String.class,"");
    }



    public static void saveRemoteScState(Context context,boolean value){
        savePref(context,"config","remote_sc_state",value);
    }

    public static void saveRemoteAutocleanState(Context context,int value){
        savePref(context,"config","remote_autoclean_state",value);
    }

    public static void saveRemoteCacheState(Context context,int value){
        savePref(context,"config","remote_cache_state",value);
    }

    public static int getRemoteCacheState(Context context){
        return (Integer)readPref(context,"config","remote_cache_state",Integer.class,0);
    }



    /**
     * Writes only when both placementId and intervalSeconds are positive. For example, placement 3
     * uses the key "ad_req_interval_key3".
     */
    public static void saveAdRequestInterval(Context context,int placementId,long intervalSeconds){
        if(placementId>0&&intervalSeconds>0){
            savePref(context,"config","ad_req_interval_key"+placementId,intervalSeconds);
        }
    }


    /**
     * A non-positive placementId returns 0 without reading preferences.
     */
    public static long getAdRequestInterval(Context context,int placementId){
        // As in getInitServerTime, the int default 0 makes readPref use its Long fallback of 0 for
        // a missing key.
        long interval=0;
        if(placementId>0){
            interval=(Long)readPref(context,"config","ad_req_interval_key"+placementId,Long.class,0);
        }
        return  interval;
    }

    public static String getLastShowDay(Context context){
        return (String)readPref(context,"config","last_show_day",String.class,"");
    }

    public static void saveLastShowDay(Context context,String value){
        savePref(context,"config","last_show_day",value);
    }

    /**
     * Returns the current date as yyyy-MM-dd in the default locale, or null if formatting throws.
     */
    public static String getCurrentDate(){
        String result=null;

        try{
            final Date d = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            result = sdf.format(d);
        }catch (Exception e){

        }

        return result;
    }


    /**
     * Formats the instant as "yyyy-MM-dd HH" and parses the text after the space, so a time of
     * 14:30 yields 14; any exception returns 0.
     */
    public static int getHourOfDate(long ms){
        int result=0;
        try{
            final Date d = new Date(ms);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
            final String arr[]=sdf.format(d).split(" ");
            result=Integer.valueOf(arr[1]);
        }catch (Exception e){

        }

        return result;
    }

    public static int getBoostChargingStart(Context context){
        return (Integer)readPref(context,"config","boost_charging_start",Integer.class,0);
    }

    public static void saveBoostChargingStart(Context context,int value){
        savePref(context,"config","boost_charging_start",value);
    }

    public static int getBoostChargingEnd(Context context){
        return (Integer)readPref(context,"config","boost_charging_end",Integer.class,0);
    }

    public static void saveBoostChargingEnd(Context context,int value){
        savePref(context,"config","boost_charging_end",value);
    }

    /**
     * Enabling first saves a backup of the prior flag, 1 if it was already true and 2 if it was
     * false, then sets it true. Disabling restores from that backup: 1 sets true, 2 sets false,
     * and 0 (never enabled) leaves the flag as it is. The backup is not cleared, so repeated
     * disables restore the same value.
     */
    public static void setBoostCharging(Context context,boolean value){
        if(value){
            boolean bc=(Boolean)readPref(context,"config","boost_charging",Boolean.class,false);
            if(bc){//backup=1
                savePref(context,"config","boost_charging_backup",1);
            }else{//backup=2
                savePref(context,"config","boost_charging_backup",2);
            }
            savePref(context,"config","boost_charging",value);
        }else{
            int bc=(Integer)readPref(context,"config","boost_charging_backup",Integer.class,0);
            if(bc==1){
                savePref(context,"config","boost_charging",true);
            }else if(bc==2){
                savePref(context,"config","boost_charging",false);
            }
        }

    }

    public static boolean isBoostCharging(Context context){
        // Reads the flag that setBoostCharging maintains; false if it was never set.
        return (Boolean)readPref(context,"config","boost_charging",Boolean.class,false);
    }

    public static int getBoostChargingBackup(Context context){
        // Stays 0 until setBoostCharging has been called with true at least once.
        return (Integer)readPref(context,"config","boost_charging_backup",Integer.class,0);
    }



    /**
     * 返回当前可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network, for example in airplane mode, counts as unavailable.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    public static void saveLockActState(Context context,boolean value){
        savePref(context, "config", "lock_act_state", value);
    }

    public static boolean isLockActState(Context context){
        return (Boolean)readPref(context, "config", "lock_act_state", Boolean.class, false);
    }

    /**
     * Only "facebook" and "admob" map to stored counters, under ad_show_count and ad_show_count_1.
     * Any other name returns 0, and vendorName must not be null.
     */
    public static int getAdShowCount(String vendorName){

        int result=0;
        if(vendorName.equals("facebook")){
            result=(Integer)readPref(App.appContext,
                    "config",
                    "ad_show_count",
                    Integer.class,
                    0);
        }else if(vendorName.equals("admob")){
            result=(Integer)readPref(App.appContext,
                    "config",
                    "ad_show_count_1",
                    Integer.class,
                    0);
        }

        return result;
    }

    /**
     * Sets both vendor counters back to 0 in the config file.
     */
    public static void resetAdShowCounts(){
        savePref(App.appContext,
                "config",
                "ad_show_count",
                0);
        savePref(App.appContext,
                "config",
                "ad_show_count_1",
                0);
    }

    /**
     * Get package name
     */
    public static String getPackageName() {
        // Looks up this app's own PackageInfo and returns its package name, or "" when the lookup
        // throws.
        String result = "";

        PackageManager packmanager = App.appContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packmanager.getPackageInfo(App.appContext.getPackageName(), 0);
            result = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatWholeNumber(double d){
        // Rounds to no decimals with DecimalFormat's default half-even mode, so 21.6 gives "22"
        // and 22.5 also gives "22".
        return new DecimalFormat("######0").format(d);
    }

    public static String formatDecimal(double d){
        // Always shows two decimals, so 5 gives "5.00" and 3.14159 gives "3.14".
        return new DecimalFormat("####0.00").format(d);
    }

    public static String getUmengChannel() {
        String result = "";

        PackageManager packmanager = App.appContext.getPackageManager();

        try {
            // Reads the channel string from the application's manifest meta-data; "" is returned
            // only when the package lookup fails.
            ApplicationInfo appInfo = packmanager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            result = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get current version name of the app
     */
    public static String getVersionName() {
        String result = "";

        PackageManager packmanager = App.appContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packmanager.getPackageInfo(App.appContext.getPackageName(), 0);
            result = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Get current version code of the app
     */
    public static String getVersionCode() {
        String result = "";

        PackageManager packmanager = App.appContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packmanager.getPackageInfo(App.appContext.getPackageName(), 0);
            // Concatenating with "" turns the int version code into a String.
            result = "" + packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Serializes any object to JSON with Gson and stores it as a String pref through savePref.
     */
    public static  <T> void saveJsonPref(Context context,String fileName,String key, T val){
        String strResponse;
        Gson gson = new Gson();
        strResponse = gson.toJson(val);
        savePref(context, fileName, key, strResponse);
    }

    /**
     * Returns null when the key is missing or holds an empty string; otherwise Gson parses the
     * stored JSON into clazz.
     */
    public static <T> T getPrefValue(Context context,String fileName,String key, Class<T> clazz){
        String strResponse = (String)readPref(context, fileName, key, String.class, "");
        T result=null;
        if(!TextUtils.isEmpty(strResponse)){
            Gson gson = new Gson();
            result=gson.fromJson(strResponse,clazz);
        }
        return result;
    }

    /**
     * SharedPreferences read method
     *
     * @param def      defVal,defVal not be null
     */
    public static Object readPref(Context context, String fileName, String key, Class<?> clasz, Object def) {

        // The default is required so that each type-specific getter has a fallback; a null default
        // fails at once.
        if (def == null) {
            throw new RuntimeException("default value cannot be null");
        }

        Object result = null;

        // MODE_PRIVATE files are readable only by this app, and each fileName is a separate
        // preferences store.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Drops the 10-character "java.lang." prefix, so Boolean.class becomes "Boolean"; a class
        // outside the five handled names returns null.
        String mclass = clasz.getName().substring(10);

        // When def's runtime type does not match the requested class, that type's own zero is used
        // instead of def: false, 0, or null for String.
        if (mclass.equals("Boolean"))
            result = sp.getBoolean(key, def instanceof Boolean ? (Boolean) def : false);
        else if (mclass.equals("Float"))
            result = sp.getFloat(key, def instanceof Float ? (Float) def : 0);
        else if (mclass.equals("Integer"))
            result = sp.getInt(key, def instanceof Integer ? (Integer) def : 0);
        else if (mclass.equals("Long"))
            result = sp.getLong(key, def instanceof Long ? (Long) def : 0);
        else if (mclass.equals("String"))
            result = sp.getString(key, def instanceof String ? (String) def : null);

        return result;
    }

    /**
     * SharedPreferences save method
     */
    public static void savePref(Context context, String fileName, String key, Object val) {

        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        // The runtime type of val picks the editor call; a value of any other type, such as a
        // Double or null, writes nothing.
        if (val instanceof Boolean) edit.putBoolean(key, (Boolean) val);
        else if (val instanceof Float) edit.putFloat(key, (Float) val);
        else if (val instanceof Integer) edit.putInt(key, (Integer) val);
        else if (val instanceof Long) edit.putLong(key, (Long) val);
        else if (val instanceof String) edit.putString(key, (String) val);

        // commit writes to disk synchronously before returning; its success result is ignored.
        edit.commit();
    }

    /**
     * Get the difference of Hours between your current timezone and GMT
     */
    public static int getTimeZoneOffsetHours(){

        // Calendar.getInstance uses the default time zone, and DST_OFFSET is nonzero only while
        // daylight saving applies at the current moment.
        Calendar mCalendar = Calendar.getInstance();

        // 获取当前时区时间与GMT差值：单位：毫秒
        int zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET);

        // daylight saving offset, in milliseconds
        int dstOffset = mCalendar.get(Calendar.DST_OFFSET);

        // Integer division truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives
        // -3.
        return (zoneOffset+dstOffset)/(1000*60*60);
    }




}
