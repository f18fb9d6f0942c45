/*
 * Qibla pointer image that updateData rotates about its center and swaps between a normal and a
 * highlighted bitmap. Both bitmaps are decoded once in the three-argument constructor and recycled
 * when the view leaves its window.
 */
package com.galronor.Ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.galronor.qiblaar.R;

public class QiblaCursor extends ImageView {

	Bitmap compass_qa3ba_on;

	Bitmap compass_qa3ba;

	int resOrd;
	int resQibla;
	Activity ac;
	LinearInterpolator interpolator;

	/**
	 * This constructor loads no bitmaps, so updateData on an instance made this way sets a null
	 * image.
	 */
	public QiblaCursor(Context c) {
		super(c);
	}

	public QiblaCursor(Activity ac, int resOrd, int resQibla) {
		super(ac.getApplicationContext());

		compass_qa3ba_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass_qa3ba_on);

		compass_qa3ba = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass_qa3ba);

		setImageBitmap(compass_qa3ba);

		this.resOrd = resOrd;
		this.resQibla = resQibla;
		this.ac = ac;

		interpolator = new LinearInterpolator();

	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		// Both bitmaps are set and cleared together, so checking one covers both, and a second
		// detach does nothing.
		if (compass_qa3ba_on != null) {
			compass_qa3ba_on.recycle();
			compass_qa3ba.recycle();
			compass_qa3ba = compass_qa3ba_on = null;
			System.gc();

		}

	}

	Boolean isAnimating = false;
	float position = 0;
	Boolean isAnimationg = false;

	float newAlpha = 0;

	float oldAlpha = 0;

	RotateAnimation rAnim;

	public void updateData(float position) {

		this.position = -position;

		// highlighted cursor when within 5 degrees of the qibla
		if (position <= 5 && position >= -5) {

			setImageBitmap(compass_qa3ba_on);
			invalidate();

		} else {
			setImageBitmap(compass_qa3ba);
			invalidate();
		}

		// The previous animation is cancelled first so only the newest angle is held.
		if (rAnim != null) {

			rAnim.cancel();
			rAnim.reset();

		}

		// Equal start and end angles hold the pointer still. Example: position 40 turns it 40
		// degrees counter-clockwise, and fill-after plus the infinite repeat keep that angle until
		// the next call.
		rAnim = new RotateAnimation(-position, -position,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		rAnim.setRepeatCount(RotateAnimation.INFINITE);

		rAnim.setFillAfter(true);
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
