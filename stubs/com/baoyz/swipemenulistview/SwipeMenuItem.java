// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a small
// working replacement written from the app's calls, not the real library.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels and icon.
 */
public class SwipeMenuItem {
    Drawable background;
    int width; // pixels
    int icon; // drawable resource id

    /**
     * The context is dropped here, while the library's item keeps it to load icons.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
