/*
 * Passes each scroll change of a horizontal scroll view on to one optional listener, along with
 * the view itself and the new and old offsets.
 */
package com.cyreto.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.cyreto.libs.ui.Listeners.ScrollViewListener;

/**
 * A HorizontalScrollView that reports each scroll change to its ScrollViewListener.
 */
public class UiInfinitHorizontalScrollView extends HorizontalScrollView {

	ScrollViewListener scrollViewListener;

	public UiInfinitHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class handles the change first; the listener is told afterwards, and with none
		// set the change goes unreported.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
