package com.cyreto.libs.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Darkens the view's background while it is pressed and restores it on release or cancel. The
 * touch is not consumed, so the view's click still fires.
 */
public class PressedStateOnTouchListener implements View.OnTouchListener {

	static final int PRESSED_SHADE = Color.argb(110, 0, 0, 0);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable background = v.getBackground();
		if (background != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				background.mutate().setColorFilter(PRESSED_SHADE,
						PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				background.clearColorFilter();
				v.invalidate();
				break;
			}
		}
		return false;
	}
}
