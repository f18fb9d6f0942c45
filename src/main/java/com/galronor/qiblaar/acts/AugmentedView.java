package com.galronor.qiblaar.acts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

/**
 * The overlay over the camera preview: each drawing places and draws every ARData marker.
 */
public class AugmentedView extends View {

	public AugmentedView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Marker marker : ARData.getMarkers()) {
			marker.draw(canvas, getWidth(), getHeight());
		}
	}
}
