/*
 * Keeps one AdsManager per placement id in a static cache, rebuilds it when that placement's slot
 * list changes, and binds its loaded ads into the containers a caller passes in. The public show,
 * tryShow and preload calls lead into loadAndShow, which either binds at once or waits for the
 * pending load. bindAd does the binding, gated by a per-placement RefreshLimiter. Both maps are
 * static and shared by every caller, and onCreate fills the manager cache for a fixed set of
 * placements.
 */
package com.weather.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.future.weather.forecast.R;
import com.dortanor.weather.App;
import com.dortanor.weather.db.AdSlot;
import com.galnora.ads.AdBase;
import com.galnora.ads.AdSequenceFactory;
import com.galnora.ads.AdsManager;
import com.weather.ads.support.RefreshLimiter;

import java.util.ArrayList;

public class AdCacheService extends Service {
    /**
     * Keyed by placement id; getOrCreateAd replaces an entry whenever it finds a different slot
     * list for that id.
     */
    private static SparseArray<AdsManager> adCache = new SparseArray<>();
    /**
     * One limiter per placement id, created on first use by getAdLimiter and removed by release.
     */
    private static SparseArray<RefreshLimiter> limiters = new SparseArray<>();

    /**
     * Each call reads the slot list again, so it can return a newly built and restarted manager
     * instead of the cached one.
     */
    public static AdsManager getAd(int placementId) {
        return getOrCreateAd(placementId);
    }

    public static void showAd(int placementId, @NonNull ViewGroup container) {
        showAd(placementId, new ViewGroup[]{container});
    }

    public static void showAd(int placementId, ViewGroup[] containers) {
        getAd(placementId);
    }

    public static boolean showAd(int placementId, ViewGroup[] containers, AdsManager.OnSkipListener skipListener) {
        return showAd(placementId, containers, true, skipListener);
    }

    public static boolean showAd(final int placementId, final ViewGroup[] containers, boolean allowReload, final AdsManager.OnSkipListener skipListener) {
        return loadAndShow(placementId, containers, allowReload, skipListener, null);
    }

    /**
     * Returns true only when ads were bound during this call. While the manager is still loading
     * it returns false, and if allowReload is set it binds later from the loaded callback with
     * restart-on-finish on. If the manager is loading and allowReload is false, nothing is bound.
     * The skip listener is set in every case.
     */
    public static boolean loadAndShow(final int placementId, final ViewGroup[] containers, boolean allowReload, final AdsManager.OnSkipListener skipListener, final AdsManager.OnFinishListener finishListener) {
        final AdsManager ad = getAd(placementId);
        boolean shown = false;

        if (ad.isLoading()) {
            if (allowReload) {
                // Bind once the pending load completes
                ad.setOnLoadedListener(new AdsManager.OnLoadedListener() {
                    @Override
                    public void onLoaded() {
                        // The listener clears itself first, so the bind runs only once for this
                        // load.
                        ad.setOnLoadedListener(null);
                        bindAd(ad, containers, true, finishListener);
                    }
                });
            }
        } else {
            shown = bindAd(ad, containers, true, finishListener);
        }

        ad.setOnSkipListener(skipListener);
        return shown;
    }

    /**
     * Returns false without touching any container when the manager is null or the placement's
     * limiter refuses the refresh.
     */
    public static boolean bindAd(final AdsManager adsManager, final ViewGroup[] containers, final boolean restartOnFinish, final AdsManager.OnFinishListener onFinished) {
        if (adsManager == null) {
            return false;
        }

        // shouldRefresh records the time whenever it returns true, so a pass that then finds no
        // ads still uses up the interval. With the default 30 s, calls at 0 s, 10 s and 31 s give
        // true, false, true.
        if (!getAdLimiter(adsManager.getPosition()).shouldRefresh()) {
            return false;
        }

        int adCount = 0;
        // Counts ads by probing indexes from 0 up to the first null, so only a run of ads starting
        // at index 0 is bound.
        while (adsManager.getAdAt(adCount) != null) {
            adCount++;
        }

        // Nothing is loaded and no load is running, so the manager restarts to fetch ads and the
        // call reports not shown.
        if (adCount == 0 && !adsManager.isLoading()) {
            adsManager.restart();
            return false;
        }

        final int finalTotal = adCount;
        // Forwards to the caller's listener only after every bound ad has finished. With two ads,
        // the first onFinished only counts; the second restarts the manager and forwards.
        adsManager.setOnFinishListener(new AdsManager.OnFinishListener() {
            int finishedCount = 0;

            @Override
            public void onFinished() {
                finishedCount++;
                if (finishedCount >= finalTotal) {
                    if (restartOnFinish) {
                        adsManager.restart();
                    }
                    if (onFinished != null) {
                        onFinished.onFinished();
                    }
                }
            }
        });

        boolean shown = false;
        for (int i = 0; i < adCount; i++) {
            AdBase adBase = adsManager.getAdAt(i);
            if (adBase == null) continue;

            // A null container means show without a view. This returns true at once and leaves any
            // later ads unbound.
            if (containers[i] == null) {
                adBase.show(null);
                return true;
            }

            containers[i].setVisibility(View.VISIBLE);
            // The ad's first item is stored as the container's tag and serves as its identity in
            // the rebind check below.
            Object ad = adBase.getItems().get(0);
            Object cachedView = containers[i].getTag(R.integer.ad_view_tag);

            // Only rebind when the container does not already hold this ad
            if (cachedView == null || (cachedView != ad && !cachedView.equals(ad))) {
                containers[i].setTag(R.integer.ad_view_tag, ad);
                adBase.show(containers[i]);
            }

            shown = true;
        }

        return shown;
    }

    public static void preload(int placementId) {
        // This showAd only gets the placement's manager; a new one starts loading.
        showAd(placementId, new ViewGroup[]{null});
    }

    public static boolean tryShowAd(int placementId, @NonNull ViewGroup container) {
        return tryShowAd(placementId, new ViewGroup[]{container});
    }

    public static boolean tryShowAd(int placementId, ViewGroup[] containers) {
        return showAd(placementId, containers, null);
    }

    /**
     * Dropping the limiter lets the next bind for this placement pass the refresh check at once.
     * getAd may build a new manager if none is cached.
     */
    public static void release(int placementId) {
        limiters.remove(placementId);
        AdsManager mgr = getAd(placementId);
        mgr.setOnLoadedListener(null);
        mgr.setOnSkipListener(null);
    }

    /**
     * Rebuilds when no manager is cached or its slots differ from the current list. The new
     * manager is built on the application context, ordered by resortAds with the sequential flag,
     * restarted to begin loading, and cached. Synchronized so that two callers do not both build a
     * manager for the same id.
     */
    private synchronized static AdsManager getOrCreateAd(int placementId) {
        AdsManager cached = adCache.get(placementId);
        ArrayList<AdSlot> adSlots = getAdList(placementId);
        boolean sequential = AdFeatureFlags.isSequential(placementId);

        if (cached == null || !cached.isSameAds(adSlots)) {
            Log.e("UmReport", "new at: " + placementId);
            cached = new AdsManager.Builder(App.appContext, placementId).build();
            cached.resortAds(adSlots, sequential);
            Log.e("UmReport", "--: " + cached.getCreatedCount());
            cached.restart();
            adCache.put(placementId, cached);
        }

        return cached;
    }

    /**
     * Placement 1 uses the alternate sequence. Native slots, which AdFeatureFlags limits to
     * placement 3, use the fallback sequence, and all other placements use the default one.
     */
    private static ArrayList<AdSlot> getAdList(int placementId) {
        if (placementId == 1) {
            return AdSequenceFactory.getAltSequence(placementId);
        }
        if (AdFeatureFlags.isNativeSlot(placementId)) {
            return AdSequenceFactory.getFallbackSequence(placementId);
        }
        return AdSequenceFactory.getDefaultSequence(placementId);
    }

    @NonNull
    private static RefreshLimiter getAdLimiter(int placementId) {
        RefreshLimiter limiter = limiters.get(placementId);
        if (limiter == null) {
            limiter = new RefreshLimiter(App.appContext, placementId);
            limiters.put(placementId, limiter);
        }
        return limiter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These are the ten placement ids that AdAnalytics names. Building each one here means
        // later getAd calls find a cached manager while the slot list is unchanged. Exceptions are
        // swallowed so that one failing placement does not stop the rest.
        int[] placementIds = {1, 2, 3, 4, 5, 40, 41, 42, 43, 44};
        for (int id : placementIds) {
            try {
                getOrCreateAd(id);
            } catch (Exception ignored) {
            }
        }
    }
}
