/*
 * Interleaves ads from several ad managers with the rows of another list adapter. The constructor
 * gathers each manager's first ad into adItems; for managers with none yet, a load listener adds
 * the ad later and refreshes the list. Each Adapter method passes the position through
 * getWrappedIndex, where -1 marks an ad row whose index getAdIndex then gives. Ad views get one
 * view type after the wrapped adapter's types and keep their ViewHolderFactory as tag, which
 * getView uses to tell recycled ad rows from wrapped ones.
 */
package com.dortanor.weather.main;

import android.support.v4.util.ArraySet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnora.ads.AdBase;
import com.galnora.ads.AdsManager;

public class AdMixAdapter extends BaseAdapter{

    public static final String TAG = AdMixAdapter.class.getSimpleName();
    AdsManager[] adSources;
    /**
     * ArraySet keeps equal ads once and orders them itself rather than by insertion, so an ad
     * added later can shift the valueAt index of ads already shown.
     */
    ArraySet<AdBase> adItems = new ArraySet<>();

    /* 实际使用的Adapter */
    private BaseAdapter wrappedAdapter = null;

    public AdMixAdapter(AdsManager[] adsManagers, BaseAdapter wrapped)
    {
        adSources=adsManagers;
        wrappedAdapter = wrapped;

        for (final AdsManager adsManager : adSources) {
            // Only index 0 of each source is used. A source with no ad yet is restarted if idle,
            // and gets a listener that adds its ad and refreshes the list.
            AdBase adBase = adsManager.getAdAt(0);
            if (adBase == null) {
                if (!adsManager.isLoading()){
                    adsManager.restart();
                }
                adsManager.setOnLoadedListener(new AdsManager.OnLoadedListener() {
                    @Override
                    public void onLoaded() {
                        AdBase ad = adsManager.getAdAt(0);
                        if (ad != null) {
                            adItems.add(ad);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            else
                adItems.add(adBase);
        }
    }

    private int getWrappedCount()
    {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
    }

    /* Position 0 holds the first ad when there is one; below twice the ad count, even positions are wrapped items */
    private int getWrappedIndex(int position) {
        int index = -1;

        // Example with 5 wrapped rows and 2 ads (ad count 2): positions 0 to 6 become ad, w0, w1,
        // ad, w2, w3, w4. Position 2 is even and below 4, so it maps to 1. Position 4 lies past
        // that range and maps to 4 - 2 = 2.
        if (position != 0 || adItems.size() <= 0) {
            if (position == 1 && getAdCount() > 0) {
                index = 0;
            } else if (position < getAdCount() * 2) {
                if (position % 2 == 0)
                    index = position / 2;
            } else {
                // Past the interleaved range, wrapped rows shift back by the number of ads placed.
                // If the ad count equals the wrapped count, all wrapped rows are already placed
                // and the rest are ads.
                if (getAdCount() != getWrappedCount())
                    index = position - getAdCount();
            }
        }
        return index;
    }

    /* Position 0 is the first ad, position 1 a wrapped item when there is one; below twice the ad count, odd positions are ads */
    private int getAdIndex(int position) {
        int index = -1;

        // In the same example, position 3 is odd and below 4, giving ad 1. With 2 wrapped rows and
        // 3 ads, position 4 is past the range and the ad count 2 differs from the 3 ads, giving ad
        // 4 - 2 = 2.
        if (position == 0) {
            index = 0;
        } else if (position != 1 || getAdCount() == 0) {
            if (position < getAdCount() * 2) {
                if (position % 2 == 1)
                    index = position / 2;
            } else {
                if (getAdCount() != adItems.size())
                    index = position - getAdCount();
            }
        }

        return index;
    }

    /**
     * Only as many ads as wrapped rows are interleaved: 5 rows and 2 ads give 2, and 1 row and 3
     * ads give 1.
     */
    private int getAdCount() {
        return wrappedAdapter == null ? 0 : Math.min(wrappedAdapter.getCount(), adItems.size());
    }

    /* (非 Javadoc)
     * Adapter 接口
     */
    @Override
    public int getCount() {
        return wrappedAdapter == null ? adItems.size() : wrappedAdapter.getCount() + adItems.size();
    }

    @Override
    public Object getItem(int position) {
        Object object;
        int wrappedIndex = getWrappedIndex(position);
        if (wrappedIndex != -1) {
            object = wrappedAdapter.getItem(wrappedIndex);
        } else {
            int adIndex = getAdIndex(position);
            object = adItems.valueAt(adIndex);
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change for rows below when a late ad is inserted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int originalViewType = 0;

        /* 封装后的类型还是原来的 */
        int wrappedIndex = getWrappedIndex(position);
        if (wrappedIndex != -1) {
            originalViewType = wrappedAdapter.getItemViewType(wrappedIndex);
        }
        /* 广告使用原有类型之后的类型 */
        else {
            if (wrappedAdapter!=null)
                originalViewType = wrappedAdapter.getViewTypeCount();
        }

        return originalViewType;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int wrappedIndex = getWrappedIndex(position);
        if (wrappedIndex != -1) {
            // A tag holding a ViewHolderFactory marks an ad view, so the wrapped adapter gets null
            // and builds its own view.
            if (view == null || view.getTag() instanceof AdBase.ViewHolderFactory) {
                view = wrappedAdapter.getView(wrappedIndex, null, parent);
            }
            else {
                view = wrappedAdapter.getView(wrappedIndex, view, parent);
            }
        } else {
            int adIndex = getAdIndex(position);
            AdBase adBase = adItems.valueAt(adIndex);
            AdBase.ViewHolderFactory viewHolderFactory;
            if (view == null || !(view.getTag() instanceof AdBase.ViewHolderFactory)) {
                viewHolderFactory = adBase.createViewHolderFactory();
                if (viewHolderFactory != null && viewHolderFactory instanceof AdBase.ViewHolderFactory) {
                    view = viewHolderFactory.createView(parent);
                    view.setTag(viewHolderFactory);
                }
            } else {
                AdBase.ViewHolderFactory tmpFactory = adBase.createViewHolderFactory();
                viewHolderFactory = (AdBase.ViewHolderFactory) view.getTag();
                // A recycled ad view is reused only if its factory class has the same simple name
                // as this ad's; otherwise a new view is built and tagged.
                if (!viewHolderFactory.getClass().getSimpleName().equals(tmpFactory.getClass().getSimpleName())) {
                    view = tmpFactory.createView(parent);
                    view.setTag(tmpFactory);
                    viewHolderFactory = tmpFactory;
                }
            }
            viewHolderFactory.bindView(adBase.getItems().get(0));
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is the one getItemViewType returns for ads, right after the wrapped
        // types.
        int count = 1;
        if (wrappedAdapter!=null) {
            count += wrappedAdapter.getViewTypeCount();
        }
        return count;
    }


}
