package com.zenbetra.augmented_reality.data;

import android.location.Location;

import com.zenbetra.augmented_reality.common.Matrix;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The state the AR view draws: markers, the device rotation, the user's location and the radius.
 * Sensor, location and database callbacks set it; AugmentedView reads it.
 */
public class ARData {

	/**
	 * The location used until a real one is set; latitude and longitude 0, like a missing saved
	 * location.
	 */
	public static Location hardFix = new Location("ATL");

	private static final List<Marker> markers = new ArrayList<Marker>();
	private static final Matrix rotationMatrix = new Matrix();
	private static Location currentLocation = hardFix;
	/**
	 * Radius in km; markers farther away are not drawn.
	 */
	private static float radius = 20;
	private static String zoomLevel = "";

	public static void addMarkers(Collection<Marker> newMarkers) {
		Location location = getCurrentLocation();
		synchronized (markers) {
			for (Marker marker : newMarkers) {
				marker.calcRelativePosition(location);
				markers.add(marker);
			}
		}
	}

	public static void clearData() {
		synchronized (markers) {
			markers.clear();
		}
	}

	/**
	 * A copy, so callers may iterate while sensor and database callbacks change the markers.
	 */
	public static List<Marker> getMarkers() {
		synchronized (markers) {
			return new ArrayList<Marker>(markers);
		}
	}

	/**
	 * Copies the matrix that turns a vector from the user (x east, y up, z south) into the
	 * device's axes (x right, y up, z out of the screen, so the camera looks along -z).
	 */
	public static void setRotationMatrix(Matrix matrix) {
		synchronized (rotationMatrix) {
			rotationMatrix.set(matrix);
		}
	}

	/**
	 * Returns the rotation turned on a vector from the user.
	 */
	public static float[] rotate(float[] vector) {
		synchronized (rotationMatrix) {
			return rotationMatrix.transform(vector);
		}
	}

	public static void setCurrentLocation(Location location) {
		synchronized (markers) {
			currentLocation = location;
			for (Marker marker : markers) {
				marker.calcRelativePosition(location);
			}
		}
	}

	public static Location getCurrentLocation() {
		synchronized (markers) {
			return currentLocation;
		}
	}

	public static void setRadius(float radius) {
		ARData.radius = radius;
	}

	public static float getRadius() {
		return radius;
	}

	public static void setZoomLevel(String zoomLevel) {
		ARData.zoomLevel = zoomLevel;
	}
}
