/*
 * Draws a TextView's text turned a quarter turn counterclockwise, swapping its measured width and
 * height to match.
 */
package com.zenbetra.augmented_reality.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView whose text is drawn turned a quarter turn, reading from bottom to top.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with swapped specs and then swapping the results gives the upright text's size
		// on its side, so text measuring 200 x 40 makes a 40 x 200 view.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();
		canvas.save();
		// Moving the origin to the bottom left and turning -90 degrees makes the text's x axis run
		// upward.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
