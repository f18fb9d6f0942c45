/*
 * Drives the app's main activity under Robolectric to check the augmented-reality screen. Most
 * tests store a fixed Cairo location, open the Qibla view and then feed made-up accelerometer and
 * magnetometer readings, which turn the virtual camera before each drawing so marker screen
 * positions can be compared with the true bearing of the Kaaba. Small helpers read the fragment's
 * static augmented view and look markers up in ARData by name. Further tests cover tapping a
 * marker to open its page, location updates from providers, sensor listeners across pause and
 * resume, reading smoothing, recreation and the camera preview lifecycle; each test begins with
 * resetApp.
 */
package com.galronor.qiblaar;

import static com.galronor.qiblaar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galronor.SubFragments.Fragment_DescriptionView;
import com.galronor.qiblaar.Fragments.Fragment_AgumentedRelaity;
import com.galronor.qiblaar.acts.Act_MainActivity;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.zenbetra.augmented_reality.camera.CameraSurface;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AR view, its markers, their pages, location and sensors. */
@RunWith(RobolectricTestRunner.class)
public class ArViewTest {

	/**
	 * Serves both as the stored fixed location and as the observer in kaabaHeading, so the marker
	 * math and the app see the same point.
	 */
	static final double CAIRO_LAT = 30.0444, CAIRO_LNG = 31.2357;

	@Before
	public void setUp() throws Exception {
		resetApp();
	}

	static View augmentedView() throws Exception {
		// Reads the fragment's static augmentedView field through getStatic; being static, it
		// holds whichever view was last assigned to it.
		return (View) getStatic(Fragment_AgumentedRelaity.class, "augmentedView");
	}

	/**
	 * Searches the current ARData markers linearly by exact name.
	 */
	static Marker marker(String name) {
		for (Marker m : ARData.getMarkers()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		// A missing name fails the test here instead of returning null, so callers can use the
		// result directly.
		throw new AssertionError("no marker " + name);
	}

	/** The device upright, its camera facing the magnetic heading h, then a drawing. */
	static void face(Act_MainActivity main, double h) {
		// Builds the field so that heading h puts magnetic north h degrees counterclockwise from
		// the back camera: h = 0 gives (0, -40, -20), north along -z where the camera looks; h =
		// 90 gives (-20, -40, 0), north to the device's left, so the camera faces east.
		double r = Math.toRadians(h);
		// Gravity along the device's y axis alone means the device is held upright.
		feed(Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0);
		// The same magnetic reading is repeated ten times, which lets a smoothed magnetic value
		// settle toward this direction; the accelerometer gets a single reading.
		for (int i = 0; i < 10; i++) {
			feed(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(r)), -40, (float) (-20 * Math.cos(r)));
		}
		// The tests read marker positions only after this drawing.
		draw(main);
	}

	/** The magnetic heading at which the camera faces the Kaaba from Cairo. */
	static double kaabaHeading() {
		Location cairo = new Location("test");
		cairo.setLatitude(CAIRO_LAT);
		cairo.setLongitude(CAIRO_LNG);
		Location kaaba = new Location("test");
		kaaba.setLatitude(21.422542);
		kaaba.setLongitude(39.826139);
		// bearingTo gives a true bearing; subtracting the local declination at sea level and the
		// current time turns it into the magnetic heading that face() simulates.
		return cairo.bearingTo(kaaba) - new GeomagneticField((float) CAIRO_LAT,
				(float) CAIRO_LNG, 0, System.currentTimeMillis()).getDeclination();
	}

	/** Opens the Qibla view at the fixed location of Cairo, facing the Kaaba. */
	static Act_MainActivity faceKaabaFromCairo() throws Exception {
		// Stored before startMain so the main screen starts with this location.
		storeFixedLocation(CAIRO_LAT, CAIRO_LNG);
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_ar);
		face(main, kaabaHeading());
		return main;
	}

	@Test
	public void kaabaMarkerStandsWhereTheQiblaLies() throws Exception {
		Act_MainActivity main = faceKaabaFromCairo();
		// Shows that the stored fixed location reached ARData.
		assertEquals(CAIRO_LAT, ARData.getCurrentLocation().getLatitude(), 1e-9);
		assertEquals(Arrays.asList("Kaaba"), names());
		float middle = augmentedView().getWidth() / 2f;
		// Facing the Qibla puts the marker within 3 pixels of the horizontal middle of the view.
		assertEquals(middle, marker("Kaaba").getScreenPosition().x, 3);
		// A heading 30 degrees smaller turns the camera left, so the Kaaba must move more than 20
		// pixels right of the middle.
		face(main, kaabaHeading() - 30);
		assertTrue(marker("Kaaba").getScreenPosition().x > middle + 20);
		// Facing directly away, the marker gets no screen position at all.
		face(main, kaabaHeading() + 180);
		assertNull(marker("Kaaba").getScreenPosition());

		// Back to Qibla from the mosques through another screen: the Kaaba alone, in the middle.
		click(main, R.id.btn_open_masged);
		// The mosques and the panorama replace the marker set, so reopening Qibla must rebuild it
		// with the Kaaba alone.
		click(main, R.id.btn_open_7aram);
		click(main, R.id.btn_open_ar);
		assertEquals(Arrays.asList("Kaaba"), names());
		face(main, kaabaHeading());
		assertEquals(middle, marker("Kaaba").getScreenPosition().x, 3);
	}

	/**
	 * Marker names in ARData order; SettingsTest uses this helper as well.
	 */
	static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Marker m : ARData.getMarkers()) {
			names.add(m.getName());
		}
		return names;
	}

	@Test
	public void mosquesButtonShowsThePlacesAfterTheKaaba() {
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_masged);
		// The exact order of the mosque markers; the Kaaba is not among them.
		assertEquals(Arrays.asList("Al-Aqsa Mosque", "The Prophet's Mosque", "Al-Azhar Mosque",
				"Dome of the Rock", "Sultan Ahmed Mosque", "Hagia Sophia", "Faisal Mosque"), names());
	}

	@Test
	public void tappingTheMarkerOpensItsPage() throws Exception {
		Act_MainActivity main = faceKaabaFromCairo();
		View av = augmentedView();
		// An UP event near the view's corner, away from the marker, must open nothing.
		av.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
		idle();
		assertNull(shown(main, R.id.frame_layout));

		// Tapping at the marker's own screen position must hit it.
		android.graphics.PointF p = marker("Kaaba").getScreenPosition();
		av.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		idle();
		Fragment_DescriptionView page = (Fragment_DescriptionView) shown(main, R.id.frame_layout);
		WebView wv = (WebView) page.getView().findViewById(R.id.wv);
		// The description page loads the marker's article into its WebView.
		assertEquals("https://en.wikipedia.org/wiki/Kaaba", shadowOf(wv).getLastLoadedUrl());

		// A load error shows the connection error dialog; its OK goes back.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "offline", "https://en.wikipedia.org/wiki/Kaaba");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog's OK pops the page, leaving no back stack entries.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void locationComesFromTheProvidersAndSensorsPauseWithTheScreen() throws Exception {
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(41.0082);
		network.setLongitude(28.9784);
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Set before launch, so the value checked below comes from the network provider's last
		// known location.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		ActivityController<Act_MainActivity> c = launchMain();
		assertEquals(41.0082, SensorsManager.latitude, 1e-9);

		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(24.7136);
		gps.setLongitude(46.6753);
		// A new GPS fix must replace the location both in SensorsManager and in ARData.
		shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
		idle();
		assertEquals(24.7136, SensorsManager.latitude, 1e-9);
		assertEquals(46.6753, ARData.getCurrentLocation().getLongitude(), 1e-9);

		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		// Pausing removes every sensor listener; resuming registers them again.
		c.pause();
		assertTrue(shadowOf(sm).getListeners().isEmpty());
		c.resume();
		assertFalse(shadowOf(sm).getListeners().isEmpty());

		// The AR screen smooths the readings: each moves the kept value a tenth of the way.
		Fragment_AgumentedRelaity ar = (Fragment_AgumentedRelaity) shown(c.get(), R.id.frame_ar);
		// From a kept value of 0, the first reading gives 0 + 0.1 × (10 − 0) = 1 and the second 1
		// + 0.1 × (10 − 1) = 1.9.
		feed(Sensor.TYPE_ACCELEROMETER, 0, 10, 0);
		feed(Sensor.TYPE_ACCELEROMETER, 0, 10, 0);
		assertEquals(1.9f, ((float[]) getField(ar, "gData"))[1], 1e-4);

		// Recreated, the screen holds one AR view, and the old screen's polling thread ends.
		Thread poll = (Thread) getField(c.get(), "magneticThread");
		c.recreate();
		idle();
		// Exactly one child means the recreated screen did not add a second AR view beside the old
		// one.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frame_ar)).getChildCount());
		// Waits at most five seconds for the old thread to end.
		poll.join(5000);
		assertFalse(poll.isAlive());
	}

	@Test
	public void cameraPreviewRunsWhileTheSurfaceExists() throws Exception {
		startMain();
		// The surface callbacks are called by hand; creating the surface must start the preview
		// and destroying it must release the camera read from its "camera" field.
		CameraSurface surface = (CameraSurface) getStatic(Fragment_AgumentedRelaity.class, "camScreen");
		SurfaceHolder holder = surface.getHolder();
		surface.surfaceCreated(holder);
		Camera camera = (Camera) getField(surface, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		surface.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
