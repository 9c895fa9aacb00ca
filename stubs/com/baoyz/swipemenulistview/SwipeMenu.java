// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a small
// working replacement written from the app's calls, not the real library.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in order; an item's index is its position here.
 */
public class SwipeMenu {
    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    /**
     * The library's menu also offers getMenuItems and getViewType; this one only adds items.
     */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
