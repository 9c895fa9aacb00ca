/*
 * Base for one ad source driven by AdsManager: attach links it to the manager and its context,
 * load keeps the event listener, the subclass fetches and calls setItem, and the manager's
 * listener sets state to 1 or 2. show later wraps a stored item in views from the subclass
 * factory, and reset returns state, items and the destroy guard to their start values for a
 * reload.
 */
package com.galnora.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.weather.db.OrmDBHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AdBase<T> {

    private static final String TAG = AdBase.class.getSimpleName();
    /**
     * Unit ID from the constructor; getUnitId uses it only when the slot table has no non-empty
     * tag.
     */
    protected String tag;

    protected Context context;
    protected AdsManager adsManager;

    // 广告加载状态:-1初始未加载，1加载成功，2加载出错
    protected int state = -1;
    /**
     * Guards destroy so onClosed is reported once until reset clears it.
     */
    private boolean destroyed = false;
    private AdEventListener listener;
    protected ArrayList<T> items = new ArrayList<>();

    public AdBase(String tag) {
        this.tag = tag;
    }

    public abstract int getType();

    /**
     * Subclasses call this first so the listener is stored; show and the base destroy use
     * it.
     */
    public void load(final int position, AdEventListener listener) {
        this.listener = listener;
    }

    public abstract ViewHolderFactory<T> createViewHolderFactory();

    public void show(ViewGroup parent) {
        show(parent, 0);
    }

    /**
     * An out-of-range itemIndex does nothing. Otherwise this replaces every child of parent and
     * then reports onShown, so load must have run beforehand.
     */
    public void show(ViewGroup parent, int itemIndex) {
        if (items == null || items.size() <= itemIndex) return;
        ViewHolderFactory<T> factory = createViewHolderFactory();
        if (factory != null) {
            View view = factory.createView(parent);
            factory.bindView(items.get(itemIndex));
            parent.removeAllViews();
            parent.addView(view);
            listener.onShown();
        }
    }

    protected void attach(AdsManager adsManager) {
        this.adsManager = adsManager;
        this.context = adsManager.context;
    }

    /**
     * Clears before adding, so a list filled only through here holds at most one item and a reload
     * replaces the old one.
     */
    protected void setItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(item);
    }

    public abstract int getStyle();

    /**
     * Called when the ads manager is destroyed to release the request.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        listener.onClosed();
    }

    /**
     * 加载是否结束（成功或出错）
     */
    public boolean isReady() {
        // State -1 means not finished; both 1 and 2 count here, so a failed ad still counts toward
        // a finished group.
        return state == 2 || state == 1;
    }

    /**
     * 是否加载成功
     */
    public boolean isLoaded() {
        return state == 1;
    }

    public List<T> getItems() {
        // Returns the live list, not a copy; the manager sums these sizes to count loaded items.
        return this.items == null ? new ArrayList<T>() : this.items;
    }

    /**
     * Needs attach first, since it reads adsManager's position; a non-empty table tag wins, and
     * with no table entry the constructor tag is used.
     */
    protected String getUnitId() {
        // 检索广告是否修改变更
        String tag = OrmDBHelper.getHelper().getAdSlotDao()
                .getTag(adsManager.getPosition(), getStyle(), getType());
        return TextUtils.isEmpty(tag) ? this.tag : tag;
    }

    public boolean hasUnitId() {
        return !TextUtils.isEmpty(getUnitId());
    }

    public void reset() {
        this.destroyed = false;
        this.items.clear();
        this.state = -1;
    }

    /**
     * show calls createView before bindView, so bindView can fill the views that createView made.
     */
    public interface ViewHolderFactory<T> {
        View createView(ViewGroup parent);

        @NonNull
        View bindView(T value);
    }
}
