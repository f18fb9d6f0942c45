/*
 * Draws a dial image that updateData turns about its center to the negated heading.
 */
package com.galronor.Ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class Compass extends ImageView {

	private float position = 0;
	LinearInterpolator interpolator;

	public Compass(Context context, int res) {
		super(context);
		setImageResource(res);

		interpolator = new LinearInterpolator();
	}

	public void updateData(float position) {
		this.position = -position;

		// Equal start and end angles hold the image at one angle, and the infinite repeat keeps
		// that transform applied until the next call replaces it. Example: position 30 turns the
		// image 30 degrees counter-clockwise.
		RotateAnimation rAnim = new RotateAnimation(this.position,
				this.position, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		rAnim.setRepeatCount(RotateAnimation.INFINITE);

		rAnim.setInterpolator(interpolator);
		setDrawingCacheEnabled(true);
		rAnim.setDuration(3000);
		startAnimation(rAnim);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
