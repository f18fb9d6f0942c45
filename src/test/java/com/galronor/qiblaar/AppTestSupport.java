package com.galronor.qiblaar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.galronor.SubFragments.Fragment_CompassFullView;
import com.galronor.SubFragments.Fragment_SetCity;
import com.galronor.qiblaar.Fragments.Fragment_AgumentedRelaity;
import com.galronor.qiblaar.acts.Act_MainActivity;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;
import com.zenbetra.augmented_reality.data.ARData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/**
 * Helpers for the tests: the app keeps its state in static fields, which Robolectric does not
 * reset between tests, and it ends the process with System.exit, which must not end the test JVM.
 */
public final class AppTestSupport {

	public static final String PREFS = Consts.KEY_SHARED_PREF;

	/** Thrown in place of System.exit. */
	public static class ExitCalled extends SecurityException {
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().startsWith("com.galronor.")
							&& !e.getClassName().startsWith(AppTestSupport.class.getName())) {
						throw new ExitCalled();
					}
				}
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	private AppTestSupport() {
	}

	/** Puts the app's static state back as a new process has it, and adds the three sensors. */
	public static void resetApp() throws Exception {
		Locale.setDefault(Locale.ENGLISH);
		Consts.DATABASE_NAME = "Countries.sqlite";
		setStatic(Act_MainActivity.class, "ac", null);
		setStatic(Act_MainActivity.class, "dialogCalibration", null);
		Act_MainActivity.isCalibrationDialogShown = false;
		Fragment_CompassFullView.isShown = false;
		Fragment_AgumentedRelaity.isDescriptionViewShown = false;
		Fragment_SetCity.country = null;
		SensorsManager.stack.clear();
		SensorsManager.latitude = 0;
		SensorsManager.longitude = 0;
		for (String name : new String[] { "grav", "mag" }) {
			java.util.Arrays.fill((float[]) getStatic(SensorsManager.class, name), 0);
		}
		// Database loads run at once, so their results are posted before the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ARData.clearData();
		ARData.hardFix = new android.location.Location("ATL");
		ARData.setCurrentLocation(ARData.hardFix);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER,
				Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION }) {
			shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
		}
	}

	public static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	public static Object getField(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0);
	}

	/** Stores a fixed location and turns "always use location" off, as the city picker does. */
	public static void storeFixedLocation(double lat, double lng) {
		prefs().edit().putBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, false)
				.putString(Consts.KEY_LAT, "" + lat).putString(Consts.KEY_LONG, "" + lng).commit();
	}

	/** Starts the main screen as the splash does and lets its places load. */
	public static ActivityController<Act_MainActivity> launchMain() {
		ActivityController<Act_MainActivity> c = Robolectric.buildActivity(Act_MainActivity.class)
				.setup();
		idle();
		return c;
	}

	public static Act_MainActivity startMain() {
		return launchMain().get();
	}

	/** Taps a view and lets what it started settle. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The fragment shown in a container of the main screen. */
	public static Fragment shown(Activity activity, int containerId) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
	}

	/** Runs what ends the process with System.exit, and checks that it did. */
	public static void expectExit(Runnable action) {
		try {
			action.run();
			idle();
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof ExitCalled) {
					return;
				}
			}
			throw e;
		}
		throw new AssertionError("System.exit was not called");
	}

	/** The text of a view found under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Feeds a reading to the app's sensor listener, as the device would. */
	public static void feed(int type, float... values) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(type);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
		idle();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the window as the screen would, which also steps view animations. */
	public static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Lets time pass on screen: draws, advances the clock, draws again. */
	public static void advance(Activity activity, long millis) {
		draw(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		draw(activity);
		idle();
	}
}
