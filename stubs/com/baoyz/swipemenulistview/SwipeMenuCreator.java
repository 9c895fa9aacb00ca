// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a small
// working replacement written from the app's calls, not the real library.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row when SwipeMenuListView shows that row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
