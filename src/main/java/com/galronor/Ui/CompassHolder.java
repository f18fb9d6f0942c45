/*
 * Builds the compass screen. A clickable dial background, the rotating Compass and the QiblaCursor
 * are stacked centered at the same w by h size, with a direction arrow image on each side of the
 * background. onMySensorChanged handles each reading: angle drives the arrows (when isArrowsShown)
 * and the cursor, and azimuth drives the dial. The two arrow flags record which arrow is showing,
 * so fade animations start only when that state changes.
 */
package com.galronor.Ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galronor.qiblaar.R;
import com.cyreto.libs.ui.ButtonWithHover;

public class CompassHolder extends RelativeLayout {

	ImageView img_arrow_right;
	ImageView img_arrow_left;

	public Boolean isArrowsShown = true;

	/**
	 * Both flags start false to match the arrows being INVISIBLE after construction;
	 * onAbsloutAngle keeps each flag equal to whether its arrow was last faded in.
	 */
	Boolean isRightArrowShown = false;
	Boolean isLeftArrowShown = false;

	QiblaCursor qCursor;

	Activity ac;

	public static double angle = 0;

	int addToAzimuth;

	Compass compass;
	private final float position = 0;

	public CompassHolder(Activity ac, int w, int h, int addToAzimuth,
			int compassRes, OnClickListener listener) {
		super(ac);

		this.ac = ac;
		this.addToAzimuth = addToAzimuth;

		LayoutParams relativeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(relativeLayoutParams);

		LayoutParams giniricLayoutParams = new LayoutParams(40, 40);
		giniricLayoutParams.addRule(CENTER_VERTICAL);
		giniricLayoutParams.addRule(CENTER_HORIZONTAL);

		compass = new Compass(ac, compassRes);

		// One params object serves the background, dial and cursor, so all three overlap exactly.
		// Views added later draw on top, so from bottom to top the order is background, arrows,
		// dial, cursor.
		LayoutParams params = new LayoutParams(w, h);
		params.addRule(CENTER_VERTICAL);
		params.addRule(CENTER_HORIZONTAL);

		ButtonWithHover bg = new ButtonWithHover(ac);
		// A fixed id is needed because the arrow rules RIGHT_OF and LEFT_OF refer to the
		// background by its id.
		bg.setId(145236);
		bg.setBackgroundResource(R.drawable.compass_obj);
		bg.setOnClickListener(listener);
		this.addView(bg, params);

		
		// QiblaCursor only stores the two int arguments and loads its bitmaps from fixed
		// drawables.
		qCursor = new QiblaCursor(ac, R.drawable.compass_qa3ba, 0);

		img_arrow_right = new ImageView(ac);
		img_arrow_left = new ImageView(ac);
		img_arrow_right.setVisibility(View.INVISIBLE);
		img_arrow_left.setVisibility(View.INVISIBLE);
		
		

		img_arrow_right.setImageResource(R.drawable.arrow_compass_right);
		img_arrow_left.setImageResource(R.drawable.arrow_compass_left);
		
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RIGHT_OF, bg.getId());
		rightParams.addRule(CENTER_VERTICAL);
		rightParams.rightMargin = 20;
		
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.addRule(LEFT_OF, bg.getId());
		leftParams.addRule(CENTER_VERTICAL);
		leftParams.leftMargin = 20;
		

		this.addView(img_arrow_right, rightParams);
		this.addView(img_arrow_left, leftParams);

		this.addView(compass, params);
		this.addView(qCursor, params);

		if (!isArrowsShown) {
			img_arrow_right.setVisibility(View.INVISIBLE);
			img_arrow_left.setVisibility(View.INVISIBLE);
		}

	}

	public void onAbsloutAngle(final double angle) {

		// The three branches are mutually exclusive, with a dead band from -10 to 10 inclusive.
		// Example: -25 shows the right arrow and hides the left, 15 does the reverse, and 4 hides
		// both. A reading that repeats the current state starts no animation.
		if (angle < -10) {

			if (!isRightArrowShown) {
				isRightArrowShown = true;

				showArrow(img_arrow_right);
			}

			if (isLeftArrowShown) {
				isLeftArrowShown = false;
				hideArrow(img_arrow_left);
			}

		}

		if (angle > 10) {
			if (!isLeftArrowShown) {
				isLeftArrowShown = true;
				showArrow(img_arrow_left);

			}

			if (isRightArrowShown) {
				isRightArrowShown = false;
				hideArrow(img_arrow_right);
			}
		}

		if (angle >= -10 && angle <= 10) {
			if (isLeftArrowShown) {
				isLeftArrowShown = false;
				hideArrow(img_arrow_left);
			}

			if (isRightArrowShown) {
				isRightArrowShown = false;
				hideArrow(img_arrow_right);
			}
		}

	}

	/**
	 * The arrow becomes VISIBLE when the 250 ms fade-in starts, and fill-after keeps it fully
	 * opaque afterwards.
	 */
	private void showArrow(final ImageView view) {
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		fadeIn.setFillEnabled(true);
		fadeIn.setFillAfter(true);
		fadeIn.setFillBefore(true);
		fadeIn.setDuration(250);
		view.startAnimation(fadeIn);

	}

	/**
	 * The arrow stays VISIBLE while it fades over 250 ms and is set INVISIBLE only when the fade
	 * ends.
	 */
	private void hideArrow(final ImageView view) {
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);

		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				view.setVisibility(View.INVISIBLE);
			}

		});
		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
		fadeOut.setFillBefore(true);
		fadeOut.setDuration(250);
		view.startAnimation(fadeOut);
	}

	public void onMySensorChanged(float azimuth, float angle, int qiblaAngle) {

		if (isArrowsShown)
			onAbsloutAngle(angle);
		qCursor.updateData(angle);
		compass.updateData(azimuth);
	}

}
