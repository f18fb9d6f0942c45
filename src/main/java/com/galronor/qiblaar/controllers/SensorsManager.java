/*
 * Turns accelerometer and magnetometer readings into the rotation matrix that ARData uses for the
 * augmented view, using static state shared across the app. init must run first. It builds fixed
 * axis rotations, picks the first sensor of each type, registers the single event listener and
 * sets a first location, either from last known fixes or from saved preferences. Each sensor event
 * is smoothed, checked for field strength to show or hide the calibration dialog, combined with
 * the declination compensation and axis rotations, inverted and passed to every listener in stack.
 * Location changes rebuild the declination matrix under its lock, and unRegisterSensors and
 * reRegisterSensors pause and resume listening.
 */
package com.galronor.qiblaar.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.FloatMath;
import android.util.Log;

import com.galronor.Listener.OnMySensorListner;
import com.galronor.qiblaar.acts.Act_MainActivity;
import com.galronor.qiblaar.acts.AugmentedView;
import com.galronor.qiblaar.datamodel.Consts;
import com.zenbetra.augmented_reality.camera.CameraSurface;
import com.zenbetra.augmented_reality.common.LowPassFilter;
import com.zenbetra.augmented_reality.common.Matrix;
import com.zenbetra.augmented_reality.data.ARData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SensorsManager {

	private static final String TAG = "SensorsActivity";
	public static final float MAX_ZOOM = 100f;
	public static final float EIGHTY_PERCENTY = 80f;
	public static final float TWENTY_PERCENT = 20f;
	public static final float ONE_PERCENT = 1f;
	public static final float TEN_PERCENT = 10f;

	public static boolean portrait = false;
	private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

	protected static PowerManager.WakeLock wakeLock = null;

	protected static CameraSurface camScreen = null;
	protected static AugmentedView augmentedView = null;

	public static boolean useCollisionDetection = false;
	public static boolean showRadar = true;
	public static boolean showZoomBar = true;

	/**
	 * Passed to requestLocationUpdates as at least 30000 ms and 10 m between GPS updates.
	 */
	private static final int MIN_TIME = 30000;
	private static final int MIN_DISTANCE = 10;

	/**
	 * An event that arrives while another is still being computed is dropped entirely, including
	 * forwarding to stack.
	 */
	private static final AtomicBoolean computing = new AtomicBoolean(false);

	/**
	 * 3x3 buffers reused on every event rather than allocated per reading.
	 */
	private static final float[] temp = new float[9];
	private static final float[] rotation = new float[9];

	/**
	 * Last smoothed readings; each event refreshes only its own sensor's array, and the other
	 * keeps its earlier value for the matrix.
	 */
	private static final float[] grav = new float[3];
	private static final float[] mag = new float[3];

	private static final Matrix worldCoord = new Matrix();
	private static final Matrix magneticCompensatedCoord = new Matrix();
	private static final Matrix xAxisRotation = new Matrix();
	private static final Matrix yAxisRotation = new Matrix();
	private static final Matrix mageticNorthCompensation = new Matrix();

	private static GeomagneticField gmf = null;
	private static float[] smooth = new float[3];

	private static SensorManager sensorMgr = null;
	private static List<Sensor> sensors = null;
	private static Sensor sensorGrav = null;
	private static Sensor sensorMag = null;
	private static Sensor sensorOri = null;

	public static LocationManager locationMgr = null;

	/**
	 * Stay 0 until a location arrives through locationListener.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static int SENSOR_DEALY = SensorManager.SENSOR_DELAY_UI;

	public static int magnetic_field = 0;
	static SensorEventListener sensorEventListener = new SensorEventListener() {
		Boolean isAc = false;

		@Override
		public void onSensorChanged(SensorEvent evt) {

			if (SensorsManager.computing.compareAndSet(false, true)) {
				if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					// The previous value in grav is the filter's history, and the result is copied
					// back so it carries into the next event.
					smooth = LowPassFilter.filter(0.5f, 1.0f, evt.values,
							grav);
					grav[0] = smooth[0];
					grav[1] = smooth[1];
					grav[2] = smooth[2];

				} else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					smooth = LowPassFilter.filter(2.0f, 4.0f, evt.values, mag);
					mag[0] = smooth[0];
					mag[1] = smooth[1];
					mag[2] = smooth[2];
				}

				// Field strength in microtesla; readings (20, 0, 40) give about 44.7, inside 25 to
				// 65, so the dialog is hidden, while (10, 10, 10) give about 17.3 and show it.
				float magnetic_field = (float) Math.sqrt(mag[0] * mag[0] + mag[1]
						* mag[1] + mag[2] * mag[2]);
				
				Log.d("magnetic_field", magnetic_field+"");

				if(magnetic_field<25 || magnetic_field>65)
				Act_MainActivity.showCalibrationDialog();
				else
			 Act_MainActivity.hideCalibrationDialog();	

				// Events from the orientation sensor match neither branch above but still rebuild
				// the matrix from the stored grav and mag and are forwarded.
				SensorManager.getRotationMatrix(temp, null, grav, mag);

				SensorManager.remapCoordinateSystem(temp,
						SensorManager.AXIS_Z, SensorManager.AXIS_Y,
						rotation);

				// The remapped rotation is copied into worldCoord, the device part of the product
				// built next.
				worldCoord.set(rotation[0], rotation[1], rotation[2],
						rotation[3], rotation[4], rotation[5], rotation[6],
						rotation[7], rotation[8]);

				// The product is rebuilt from identity on every event in a fixed order:
				// declination compensation, x-axis rotation, device rotation, y-axis rotation;
				// changing the order changes the result.
				magneticCompensatedCoord.toIdentity();

				// Same lock as the writers in onLocationChanged and init, so a half-written
				// compensation matrix is never read.
				synchronized (mageticNorthCompensation) {
					magneticCompensatedCoord.prod(mageticNorthCompensation);
				}

				magneticCompensatedCoord.prod(xAxisRotation);
				magneticCompensatedCoord.prod(worldCoord);
				magneticCompensatedCoord.prod(yAxisRotation);

				magneticCompensatedCoord.invert();

				ARData.setRotationMatrix(magneticCompensatedCoord);
				// The flag is cleared before forwarding, so the listeners in stack run outside the
				// guard.
				SensorsManager.computing.set(false);
				for (int s = 0; s < stack.size(); s++) {
					stack.get(s).onSensorChanged(evt);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

			// A null sensor throws rather than being ignored.
			if (sensor == null)
				throw new NullPointerException();

			// Unreliable compass accuracy is only logged; readings keep being used.
			if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD
					&& accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				Log.e(TAG, "Compass data unreliable");
			}
		}
	};

	public static LocationListener locationListener = new LocationListener() {
		@Override public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}

		@Override public void onProviderEnabled(String provider) {
		}

		@Override public void onProviderDisabled(String provider) {
		}

		@Override public void onLocationChanged(Location location) {
		
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			ARData.setCurrentLocation(location);
			// Declination depends on position, altitude and the current time, so it is recomputed
			// for every new location.
			gmf = new GeomagneticField((float) ARData.getCurrentLocation()
					.getLatitude(), (float) ARData.getCurrentLocation()
					.getLongitude(), (float) ARData.getCurrentLocation()
					.getAltitude(), System.currentTimeMillis());

			// Negated declination gives a rotation about the vertical axis; a declination of 5
			// degrees gives bearing -0.0873 rad, cos 0.9962 and sin -0.0872.
			float bearing = (float) Math.toRadians((-gmf.getDeclination()));

			synchronized (mageticNorthCompensation) {
				mageticNorthCompensation.toIdentity();
				mageticNorthCompensation.set(FloatMath.cos(bearing), 0,
						FloatMath.sin(bearing), 0, 1, 0,
						-FloatMath.sin(bearing), 0, FloatMath.cos(bearing));

			}

		}


	};

	/**
	 * Receives each processed sensor event in the order listeners were added; duplicates are
	 * allowed and get the event once per entry.
	 */
	public static ArrayList<OnMySensorListner> stack = new ArrayList<OnMySensorListner>();

	public static void init(Activity ac) {

		// With -90 degrees cos is about 0 and sin is -1, so xAxisRotation becomes rows
		// (1,0,0),(0,0,1),(0,-1,0) and yAxisRotation rows (0,0,-1),(0,1,0),(1,0,0).
		float neg90rads = (float) Math.toRadians(-90);

		/*
		 * By default, OpenGL's xy plane is parallel with the device's screen
		 * and Earth's z is perpendicular to the device's screen. We need to
		 * match Earth's Y with OpenGL's Y and Earth's z with OpenGL's -z.
		 */
		xAxisRotation.set(1, 0, 0, 0, FloatMath.cos(neg90rads),
				-FloatMath.sin(neg90rads), 0, FloatMath.sin(neg90rads),
				FloatMath.cos(neg90rads));
		yAxisRotation.set(FloatMath.cos(neg90rads), 0,
				FloatMath.sin(neg90rads), 0, 1, 0, -FloatMath.sin(neg90rads),
				0, FloatMath.cos(neg90rads));

		try {
			sensorMgr = (SensorManager) ac
					.getSystemService(Context.SENSOR_SERVICE);

			// Only the first sensor of each type is used; if a type is missing its field stays as
			// it was.
			sensors = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);

			if (sensors.size() > 0) {
				sensorGrav = sensors.get(0);
			}

			sensors = sensorMgr.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);

			if (sensors.size() > 0) {
				sensorMag = sensors.get(0);
			}

			sensors = sensorMgr.getSensorList(Sensor.TYPE_ORIENTATION);

			if (sensors.size() > 0) {
				sensorOri = sensors.get(0);
			}

			sensorMgr.registerListener(sensorEventListener, sensorGrav,
					SENSOR_DEALY);

			sensorMgr.registerListener(sensorEventListener, sensorMag,
					SENSOR_DEALY);

			sensorMgr.registerListener(sensorEventListener, sensorOri,
					SENSOR_DEALY);

			locationMgr = (LocationManager) ac
					.getSystemService(Context.LOCATION_SERVICE);

			// As in reRegisterSensors, a location failure, such as a device without GPS, leaves
			// the sensors registered and the location set below.
			try {
				locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME, MIN_DISTANCE, locationListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {

				// True, the default, uses last known fixes; false uses the coordinates saved in
				// preferences.
				if (isUseGPS(ac)) {
					activateGPS();
				} else {

					SharedPreferences settings = ac.getSharedPreferences(
							Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
					// A missing value falls back to "0", giving 0,0; text that does not parse
					// throws and is caught below, skipping the rest of this block.
					Double lat = Double.parseDouble(settings.getString(
							Consts.KEY_LAT, "0"));
					Double lng = Double.parseDouble(settings.getString(
							Consts.KEY_LONG, "0"));
					latitude = lat;
					longitude = lng;
					Location l = new Location("gps");
					l.setLatitude(lat);
					l.setLongitude(lng);
					ARData.hardFix = l;

					// Feeding the fix through the listener also sets ARData's location and the
					// declination matrix.
					locationListener.onLocationChanged(ARData.hardFix);
					
				}

				// Repeats the declination setup from whatever location ARData now holds, as
				// onLocationChanged does.
				gmf = new GeomagneticField((float) ARData
						.getCurrentLocation().getLatitude(), (float) ARData
						.getCurrentLocation().getLongitude(), (float) ARData
						.getCurrentLocation().getAltitude(),
						System.currentTimeMillis());
				float bearing = (float) Math.toRadians((-gmf.getDeclination()));

				synchronized (mageticNorthCompensation) {
					mageticNorthCompensation.toIdentity();
					mageticNorthCompensation.set(FloatMath.cos(bearing), 0,
							FloatMath.sin(bearing), 0, 1, 0, -FloatMath
									.sin(bearing), 0, FloatMath.cos(bearing));

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			// Any failure up to here undoes the sensor and location registrations and nulls both
			// managers.
			try {
				if (sensorMgr != null) {
					sensorMgr.unregisterListener(sensorEventListener,
							sensorGrav);
					sensorMgr.unregisterListener(sensorEventListener, sensorMag);
					sensorMgr.unregisterListener(sensorEventListener, sensorOri);
					sensorMgr = null;
				}

				if (locationMgr != null) {
					locationMgr.removeUpdates(locationListener);
					locationMgr = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static boolean isUseGPS(Activity ac) {
		SharedPreferences settings = ac.getSharedPreferences(
				Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
		// Defaults to true when the setting was never saved.
		return settings.getBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION,
				true);
	}

	public static void deActivateGPS() {
		if (locationMgr != null) {
			locationMgr.removeUpdates(locationListener);
			locationMgr = null;
		}
	}

	/**
	 * Uses the last GPS fix, else the last network fix, else ARData.hardFix; any exception, such
	 * as locationMgr being null after deActivateGPS, is swallowed and the previous location stays.
	 */
	public static void activateGPS() {
		try {
			Location gps = locationMgr
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER );
			
			if (gps != null) {
				locationListener.onLocationChanged(gps);
			} else if (network != null) {
				locationListener.onLocationChanged(network);
			} else {
				locationListener.onLocationChanged(ARData.hardFix);
			}
		} catch (Exception e) {
		}
	}

	public static void addTpSensorEventsStack(OnMySensorListner onMySensorListner) {
		stack.add(onMySensorListner);

	}

	public static void removeFromTpSensorEventsStack(OnMySensorListner onMySensorListner) {
		// Removes only the first matching entry, so a listener added twice still gets events once.
		stack.remove(onMySensorListner);
	}

	/**
	 * Reuses the sensors chosen in init, so init must have run before; a location failure here is
	 * ignored and leaves the sensors registered.
	 */
	public static void reRegisterSensors(Activity ac) {
		
		
		sensorMgr = (SensorManager) ac
				.getSystemService(Context.SENSOR_SERVICE);

		sensorMgr.registerListener(sensorEventListener, sensorGrav,
				SENSOR_DEALY);

		sensorMgr.registerListener(sensorEventListener, sensorMag,
				SENSOR_DEALY);

		sensorMgr.registerListener(sensorEventListener, sensorOri,
				SENSOR_DEALY);
		try {
			locationMgr = (LocationManager) ac
					.getSystemService(Context.LOCATION_SERVICE);

			locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					MIN_TIME, MIN_DISTANCE, locationListener);
		} catch (Exception e) {
		
		}
	}

	/**
	 * Nulls both managers, so deActivateGPS becomes a no-op and activateGPS fails silently until
	 * reRegisterSensors runs.
	 */
	public static void unRegisterSensors() {
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(sensorEventListener, sensorGrav);
			sensorMgr.unregisterListener(sensorEventListener, sensorMag);
			sensorMgr.unregisterListener(sensorEventListener, sensorOri);
			sensorMgr = null;
		}

		if (locationMgr != null) {
			locationMgr.removeUpdates(locationListener);
			locationMgr = null;
		}
	}

}
