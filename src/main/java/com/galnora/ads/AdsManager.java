/*
 * Loads a list of ad sources for one screen position group by group and reports results through
 * listeners posted to the main thread. resortAds turns AdSlot entries into AdBase objects, reusing
 * ones already built for the same partner and style, and arranges them as one group per ad or one
 * shared group. start posts loadRunnable, which loads every ad in the next group; their callbacks
 * set each ad's state and call checkGroupDone, which either notifies onLoaded or moves on once the
 * group has finished without items. getAdAt and the count methods read only the group being
 * loaded.
 */
package com.galnora.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dortanor.weather.db.AdSlot;
import com.weather.ads.support.AdAnalytics;

import java.util.ArrayList;

public class AdsManager {

    private static final String TAG = AdsManager.class.getSimpleName();

    // 当前情景
    private int position;
    // 已创建的广告数量
    private int createdCount = 0;
    // 加载分组索引
    private int groupIndex = 0;
    // 是否已销毁
    private boolean destroyed;
    /**
     * Bound to the main looper, so loads and listener callbacks posted through it run on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Last slot list given to resortAds, kept for isSameAds.
     */
    private ArrayList<AdSlot> adSlotList;

    private OnLoadedListener onLoadedListener;
    private OnFinishListener onFinishListener;
    private OnSkipListener onSkipListener;
    private OnClickListener onClickListener;

    /**
     * Set when a group load is posted; cleared on the first loaded notify, when groups run out, or
     * on destroy.
     */
    private boolean loading = false;
    protected Context context;
    /**
     * In sequential mode each inner list holds one ad, so groups are tried one after another;
     * otherwise all ads sit in group 0 and load together.
     */
    private ArrayList<ArrayList<AdBase>> adGroups;

    private AdsManager() {
    }

    /**
     * Sets position, context, handler and an empty group list; ads are added later through setAds
     * or resortAds.
     */
    public static class Builder {
        AdsManager adsManager = new AdsManager();

        public Builder(Context context, int position) {
            adsManager.position = position;
            adsManager.context = context;
            adsManager.handler = new Handler(Looper.getMainLooper());
            adsManager.createdCount = 0;
            adsManager.adGroups = new ArrayList<>();
        }

        public AdsManager build() {
            return adsManager;
        }
    }

    /**
     * Searches all current groups, so an ad already built for this partner and style is reused
     * across resortAds calls with its loaded state intact.
     */
    private AdBase findAd(int partner, int style) {
        for (ArrayList<AdBase> group : adGroups) {
            for (AdBase ad : group) {
                if (ad.getType() == partner && ad.getStyle() == style) {
                    return ad;
                }
            }
        }
        return null;
    }

    private void checkGroupDone() {
        if (adGroups == null) {
            return;
        }
        // loadRunnable has already advanced groupIndex past the group it loaded, so the current
        // group sits at groupIndex - 1.
        int idx = groupIndex - 1;
        if (idx < 0 || idx >= adGroups.size()) {
            return;
        }
        ArrayList<AdBase> group = adGroups.get(idx);
        int readyAdCount = getReadyAdCount();
        // Any loaded item in the current group ends the search. Only the first one notifies: the
        // loading flag is cleared here, so later loads or failures in the group post nothing.
        if (readyAdCount > 0) {
            // 当前列表有可显示的广告
            if (loading) {
                loading = false;
                notifyLoaded();
            }
        } else if (getReadyCount() >= group.size()) {
            // 当前列表中加载结束，无可用广告，查找下一组
            handler.post(loadRunnable);
            loading = true;
        }
    }

    private ArrayList<AdBase> getCurrentGroup() {
        int idx = groupIndex - 1;
        if (idx < 0 || adGroups == null || idx >= adGroups.size()) {
            return null;
        }
        return adGroups.get(idx);
    }

    /**
     * The listener is checked again inside the posted task because destroy may clear it before the
     * task runs.
     */
    private void notifyLoaded() {
        if (onLoadedListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadedListener != null) {
                        onLoadedListener.onLoaded();
                    }
                }
            });
        }
    }

    private void notifySkipped() {
        if (onSkipListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onSkipListener != null) {
                        onSkipListener.onSkipped();
                    }
                }
            });
        }
    }

    private void notifyFinished() {
        if (onFinishListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFinishListener != null) {
                        onFinishListener.onFinished();
                    }
                }
            });
        }
    }

    private void notifyClicked() {
        if (onClickListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onClickListener != null) {
                        onClickListener.onClicked();
                    }
                }
            });
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Treats the ready ads of the current group as one list of items and returns the ad owning the
     * index. Example: item counts 1 and 2 with index 2 skip the first ad, leaving index 1, and
     * return the second.
     */
    public AdBase getAdAt(int index) {
        ArrayList<AdBase> group = getCurrentGroup();
        if (group == null || group.size() < 0) {
            return null;
        }
        for (int i = 0; i < group.size(); i++) {
            AdBase ad = group.get(i);
            if (ad != null && ad.isReady()) {
                if (index < ad.getItems().size()) {
                    return ad;
                } else {
                    index -= ad.getItems().size();
                }
            }
        }
        return null;
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.onSkipListener = listener;
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        this.onLoadedListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public void setAds(ArrayList<AdSlot> adSlotList) {
        resortAds(adSlotList, true);
    }

    /**
     * Rebuilds adGroups from the slots in order; a slot with partner 0 ends the list, and slots
     * with no class or no unit ID are skipped. createdCount rises only for newly built ads and
     * falls for any ad without an ID.
     */
    public void resortAds(ArrayList<AdSlot> adSlotList, boolean sequential) {
        if (adSlotList == null) {
            return;
        }
        this.adSlotList = adSlotList;
        ArrayList<ArrayList<AdBase>> groupedAds = new ArrayList<>();
        for (int i = 0; i < adSlotList.size(); i++) {
            // partner 为 0 时不再添加后续广告
            AdSlot adSlot = adSlotList.get(i);
            if (adSlot.partner == 0) {
                break;
            }
            AdBase ad = findAd(adSlot.partner, adSlot.style);
            if (ad == null) {
                ad = AdFactory.createAd(adSlot);
                if (ad == null) {
                    Log.e(TAG, "resortAdsSequence could not find " + adSlot);
                    continue;
                }
                // attach must come before hasUnitId, because getUnitId reads the manager's
                // position.
                ad.attach(this);
                createdCount++;
            }
            if (!ad.hasUnitId()) {
                createdCount--;
                continue;
            }
            if (sequential) {
                ArrayList<AdBase> group = new ArrayList<>();
                group.add(ad);
                groupedAds.add(group);
            } else {
                if (groupedAds.size() <= 0) {
                    groupedAds.add(new ArrayList<AdBase>());
                }
                groupedAds.get(0).add(ad);
            }
        }
        this.adGroups = groupedAds;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    /**
     * Equal only when both lists have the same length and matching partner and style at every
     * index; other slot fields are not compared.
     */
    public boolean isSameAds(ArrayList<AdSlot> adSlotList) {
        if (adSlotList == null || this.adSlotList == null) {
            return false;
        }
        if (this.adSlotList.size() != adSlotList.size()) {
            return false;
        }
        for (int i = 0; i < this.adSlotList.size(); i++) {
            if (this.adSlotList.get(i).partner != adSlotList.get(i).partner
                    || this.adSlotList.get(i).style != adSlotList.get(i).style) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls destroy on every ad, drops the groups and clears the loaded and click listeners; start
     * then throws.
     */
    public void destroy() {
        if (adGroups != null) {
            for (ArrayList<AdBase> group : adGroups) {
                if (group == null) {
                    continue;
                }
                for (AdBase ad : group) {
                    ad.destroy();
                }
            }
            adGroups.clear();
        }
        if (adGroups != null) {
            adGroups.clear();
        }
        adGroups = null;
        loading = false;
        onLoadedListener = null;
        onClickListener = null;
        destroyed = true;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Counts ads in the current group that have finished, whether loaded or failed.
     */
    public int getReadyCount() {
        ArrayList<AdBase> ads = getCurrentGroup();
        if (ads == null || ads.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (AdBase ad : ads) {
            if (ad == null) continue;
            count += ad.isReady() ? 1 : 0;
        }
        return count;
    }

    /**
     * Sums item counts of loaded ads only; with setItem keeping one item per load, this is at most
     * the group size.
     */
    public int getReadyAdCount() {
        ArrayList<AdBase> ads = getCurrentGroup();
        if (ads == null || ads.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (AdBase ad : ads) {
            if (ad == null) continue;
            count += ad.isLoaded() ? ad.getItems().size() : 0;
        }
        return count;
    }

    /**
     * Does nothing when adGroups is null; otherwise the first call loads group 0, since groupIndex
     * starts at 0.
     */
    public void start() {
        if (destroyed) {
            throw new RuntimeException("this ads manager already bean destroyed!");
        }
        if (adGroups == null) {
            return;
        }
        handler.post(loadRunnable);
        loading = true;
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Running past the last group ends the search with loading cleared and no listener
            // call.
            if (adGroups == null || adGroups.size() <= groupIndex) {
                Log.e(TAG, "-------------------------");
                loading = false;
                return;
            }
            // The post-increment leaves groupIndex one past the loading group, which
            // checkGroupDone and getCurrentGroup rely on.
            ArrayList<AdBase> group = adGroups.get(groupIndex++);
            if (group == null || group.size() <= 0) {
                loading = false;
                return;
            }
            // All ads in the group start loading together; each callback updates its ad's state
            // before checkGroupDone reads the counts.
            for (final AdBase ad : group) {
                Log.e(TAG, "" + ad.getClass().getSimpleName());
                ad.load(position, new AdEventListener() {
                    @Override
                    public void onLoaded() {
                        ad.state = 1;
                        AdAnalytics.logLoad(position, ad.getType(), ad.getStyle());
                        checkGroupDone();
                    }

                    @Override
                    public void onFailed(String message) {
                        ad.state = 2;
                        AdAnalytics.logError(position, ad.getType(), ad.getStyle(), message);
                        checkGroupDone();
                    }

                    @Override
                    public void onClicked() {
                        notifyClicked();
                        AdAnalytics.logClick(position, ad.getType(), ad.getStyle());
                    }

                    // An ad reporting that it was shown makes the manager notify onFinished.
                    @Override
                    public void onShown() {
                        notifyFinished();
                        AdAnalytics.logShow(position, ad.getType(), ad.getStyle());
                    }

                    @Override
                    public void onClosed() {
                        notifySkipped();
                    }
                });
            }
        }
    };

    /**
     * Resets each ad's state and items and goes back to group 0 before start; throws like start
     * once destroyed.
     */
    public void restart() {
        if (adGroups != null) {
            for (ArrayList<AdBase> group : adGroups) {
                for (AdBase ad : group) {
                    ad.reset();
                }
            }
        }
        groupIndex = 0;
        Log.e(TAG, "restart -->");
        start();
    }

    public interface OnClickListener {
        public void onClicked();
    }

    public interface OnLoadedListener {
        public void onLoaded();
    }

    public interface OnFinishListener {
        public void onFinished();
    }

    public interface OnSkipListener {
        void onSkipped();
    }
}
