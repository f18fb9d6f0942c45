/*
 * Callback receiving a UiInfinitHorizontalScrollView's new and previous scroll offsets.
 */
package com.cyreto.libs.ui.Listeners;

import com.cyreto.libs.ui.UiInfinitHorizontalScrollView;

public interface ScrollViewListener {

    void onScrollChanged(UiInfinitHorizontalScrollView scrollView,
            int x, int y, int oldx, int oldy);

}
