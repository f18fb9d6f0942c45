package com.cyreto.libs.InternetConnections;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

	/**
	 * Decodes a local image file, scaled to w x h when both are above 0 and at full size
	 * otherwise. Returns null when the file is not an image.
	 */
	public static Bitmap getImage(String path, int w, int h) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null && w > 0 && h > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}
		return bitmap;
	}
}
