package com.zenbetra.augmented_reality.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;

import com.zenbetra.augmented_reality.data.ARData;

/**
 * A place drawn over the camera view: a dot in its colour with its name under it. It keeps its
 * vector from the user and where the last drawing put it.
 */
public class Marker {

	/**
	 * The horizontal field of view, in degrees, that places markers on the screen.
	 */
	static final float FIELD_OF_VIEW = 70;
	static final float DOT_RADIUS = 12;

	String name;
	int color;
	Location location;
	/**
	 * From the user to the place in metres: x east, y up, z south.
	 */
	final float[] locationVector = new float[3];
	float distance;
	/**
	 * The centre of the last drawing, or null when the last drawing left the marker out.
	 */
	PointF screenPosition;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Marker(String name, double latitude, double longitude, double altitude,
			int color) {
		this.name = name;
		this.color = color;
		location = new Location(name);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public String getName() {
		return name;
	}

	/**
	 * Recomputes the vector from the user along the great circle, as the compasses take it.
	 */
	public void calcRelativePosition(Location user) {
		distance = user.distanceTo(location);
		double bearing = Math.toRadians(user.bearingTo(location));
		locationVector[0] = (float) (distance * Math.sin(bearing));
		locationVector[1] = (float) (location.getAltitude() - user.getAltitude());
		locationVector[2] = (float) (-distance * Math.cos(bearing));
	}

	/**
	 * Places the marker for the current rotation on a view of width x height and draws it; behind
	 * the camera or beyond the radius it is left out.
	 */
	public void draw(Canvas canvas, int width, int height) {
		screenPosition = null;
		if (distance > ARData.getRadius() * 1000) {
			return;
		}
		// In the device's axes the camera looks along -z, so a place is ahead when -z is positive.
		float[] device = ARData.rotate(locationVector);
		float depth = -device[2];
		if (!(depth > 0)) {
			return;
		}
		float focal = (float) (width / 2 / Math.tan(Math.toRadians(FIELD_OF_VIEW / 2)));
		screenPosition = new PointF(width / 2f + focal * device[0] / depth,
				height / 2f - focal * device[1] / depth);
		drawIcon(canvas, screenPosition.x, screenPosition.y);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
		canvas.drawText(name, screenPosition.x, screenPosition.y + getHalfHeight()
				+ paint.getTextSize(), paint);
		paint.clearShadowLayer();
	}

	protected void drawIcon(Canvas canvas, float x, float y) {
		paint.setColor(color);
		canvas.drawCircle(x, y, DOT_RADIUS, paint);
	}

	protected float getHalfWidth() {
		return DOT_RADIUS;
	}

	protected float getHalfHeight() {
		return DOT_RADIUS;
	}

	/**
	 * True when (x, y) falls on the marker as last drawn.
	 */
	public boolean handleClick(float x, float y) {
		return screenPosition != null
				&& Math.abs(x - screenPosition.x) <= getHalfWidth()
				&& Math.abs(y - screenPosition.y) <= getHalfHeight();
	}

	/**
	 * The centre of the last drawing, or null when it was left out.
	 */
	public PointF getScreenPosition() {
		return screenPosition;
	}
}
