/*
 * Supplies the ordered AdSlot lists an AdsManager loads, plus dp and pixel conversion helpers.
 * Each sequence method first reads the priority list for the position from the ad slot table; when
 * that read fails or is empty, it builds a fixed list instead.
 */
package com.galnora.ads;

import android.content.Context;

import com.dortanor.weather.db.AdSlot;
import com.dortanor.weather.db.OrmDBHelper;

import java.util.ArrayList;

/**
 * 广告序列：优先使用数据库中的配置，没有配置时使用默认序列
 */
public class AdSequenceFactory {

    /**
     * Divides by screen density and rounds half up: 75 px at density 2.0 gives 37.5 + 0.5,
     * truncated to 38.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Example: 50 dp at density 1.5 gives 75 + 0.5, truncated to 75.
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 默认广告次序
     */
    public static ArrayList<AdSlot> getDefaultSequence(int position) {
        ArrayList<AdSlot> results = queryAdSlotByPriority(position);
        // All three sequences run the same query, so a stored list comes back unchanged whichever
        // method is called; the fixed lists differ only when nothing is stored.
        if (results == null || results.size() <= 0) {
            results = new ArrayList<>();
            results.add(new AdSlot(position, 9, 3));
            results.add(new AdSlot(position, 8, 3));
            results.add(new AdSlot(position, 2, 3));
            results.add(new AdSlot(position, 12, 3));
            results.add(new AdSlot(position, 3, 3));
        }
        return results;
    }

    /**
     * 替补广告序列
     */
    public static ArrayList<AdSlot> getFallbackSequence(int position) {
        ArrayList<AdSlot> results = queryAdSlotByPriority(position);
        if (results == null || results.size() <= 0) {
            results = new ArrayList<>();
            results.add(new AdSlot(position, 8, 3));
            results.add(new AdSlot(position, 2, 3));
            results.add(new AdSlot(position, 12, 3));
        }
        return results;
    }

    /**
     * 备选广告序列
     */
    public static ArrayList<AdSlot> getAltSequence(int position){
        ArrayList<AdSlot> results = queryAdSlotByPriority(position);
        if (results == null || results.size() <= 0) {
            results = new ArrayList<>();
            results.add(new AdSlot(position, 9, 4));
            results.add(new AdSlot(position, 8, 4));
            results.add(new AdSlot(position, 2, 4));
            results.add(new AdSlot(position, 12, 4));
            results.add(new AdSlot(position, 3, 4));
        }
        return results;
    }

    private static ArrayList<AdSlot> queryAdSlotByPriority(int position) {
        ArrayList<AdSlot> results = null;
        try {
            results = OrmDBHelper.getHelper().getAdSlotDao().getAdSlotListByPriority(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
}
