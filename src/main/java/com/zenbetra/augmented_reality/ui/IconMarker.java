package com.zenbetra.augmented_reality.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A marker drawn as its bitmap, centred on its place, with its name under it.
 */
public class IconMarker extends Marker {

	Bitmap bitmap;

	public IconMarker(String name, double latitude, double longitude,
			double altitude, int color, Bitmap bitmap) {
		super(name, latitude, longitude, altitude, color);
		this.bitmap = bitmap;
	}

	@Override
	protected void drawIcon(Canvas canvas, float x, float y) {
		canvas.drawBitmap(bitmap, x - getHalfWidth(), y - getHalfHeight(), paint);
	}

	@Override
	protected float getHalfWidth() {
		return bitmap.getWidth() / 2f;
	}

	@Override
	protected float getHalfHeight() {
		return bitmap.getHeight() / 2f;
	}
}
