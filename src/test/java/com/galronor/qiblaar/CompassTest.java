/*
 * Tests the compass screens of the main activity: the full compass opened from the compass face,
 * the panorama fragment that scrolls with the heading and shows the Qibla degree, and the
 * calibration dialog driven by magnetic field readings. setUp stores Cairo as the fixed location,
 * starts the main screen and computes the expected Qibla bearing with the great-circle
 * initial-bearing formula. It truncates that bearing to whole degrees, the form the screens
 * display. Orientation readings come in through feed, and the vibrator's shadow shows whether the
 * device buzzed.
 */
package com.galronor.qiblaar;

import static com.galronor.qiblaar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.galronor.SubFragments.Fragment_CompassFullView;
import com.galronor.qiblaar.Fragments.Fragment_7aramView;
import com.galronor.qiblaar.acts.Act_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full compass, the panorama and the calibration dialog. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	/** The id CompassHolder gives the compass's tappable face. */
	static final int COMPASS = 145236;

	Act_MainActivity main;
	/**
	 * Expected Qibla bearing in whole degrees, set in setUp and compared against the displayed
	 * texts.
	 */
	int qibla;

	@Before
	public void setUp() throws Exception {
		resetApp();
		storeFixedLocation(30.0444, 31.2357);
		main = startMain();
		// The great-circle bearing of the Kaaba from Cairo, in whole degrees.
		double f1 = Math.toRadians(30.0444), f2 = Math.toRadians(21.422542);
		double dl = Math.toRadians(39.826139 - 31.2357);
		// The longitude difference is positive, so atan2 returns a bearing between 0 and 180 and
		// the int cast just drops the fraction.
		qibla = (int) Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(f2),
				Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl)));
	}

	@Test
	public void compassOpensTheFullViewWhichFollowsTheHeading() {
		// After two taps on the compass face, the full view must be shown, and only once, as the
		// child count below checks.
		click(main, COMPASS);
		click(main, COMPASS);
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_CompassFullView);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_layout)).getChildCount());

		View full = shown(main, R.id.frame_layout).getView();
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		// A heading of qibla + 30.5 is shown as qibla + 30, and being 30 degrees off causes no
		// vibration.
		feed(Sensor.TYPE_ORIENTATION, qibla + 30.5f, 0, 0);
		assertEquals(qibla + " ˚", text(full, R.id.tv_qibla_degree));
		assertEquals((qibla + 30) + " ˚", text(full, R.id.tv_degree));
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		// Half a degree from the Qibla triggers a 20 millisecond vibration.
		feed(Sensor.TYPE_ORIENTATION, qibla + 0.5f, 0, 0);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());

		// Tapping the full view's own compass closes it once 400 ms have been advanced, and clears
		// its static isShown flag.
		full.findViewById(COMPASS).performClick();
		advance(main, 400);
		assertNull(shown(main, R.id.frame_layout));
		assertFalse(Fragment_CompassFullView.isShown);

		click(main, COMPASS);
		// Back closes the full view instead of leaving the activity.
		main.onBackPressed();
		advance(main, 400);
		assertNull(shown(main, R.id.frame_layout));
		assertFalse(main.isFinishing());
	}

	@Test
	public void panoramaTurnsWithTheHeading() {
		click(main, R.id.btn_open_7aram);
		View panorama = shown(main, R.id.frame_ar).getView();
		assertTrue(shown(main, R.id.frame_ar) instanceof Fragment_7aramView);
		advance(main, 400);
		HorizontalScrollView scroll = (HorizontalScrollView) panorama.findViewById(R.id.scroll_view);
		feed(Sensor.TYPE_ORIENTATION, 100, 0, 0);
		advance(main, 1000);
		assertEquals("100 \u02da", text(panorama, R.id.tv_degree));
		assertEquals(qibla + " \u02da", text(panorama, R.id.tv_qibla_degree));
		int first = scroll.getScrollX();
		feed(Sensor.TYPE_ORIENTATION, 200, 0, 0);
		advance(main, 1000);
		// A different heading must move the panorama's scroll position.
		assertNotEquals(first, scroll.getScrollX());

		// Shown with no transition animation, as a pager shows it, it still follows the heading.
		main.getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_ar, Fragment_7aramView.newInstance(0)).commit();
		idle();
		panorama = shown(main, R.id.frame_ar).getView();
		feed(Sensor.TYPE_ORIENTATION, 100, 0, 0);
		assertEquals("100 \u02da", text(panorama, R.id.tv_degree));

		// The panorama's compass face opens the full compass as well.
		panorama.findViewById(COMPASS).performClick();
		idle();
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_CompassFullView);
	}

	@Test
	public void calibrationDialogShowsWhileTheFieldIsOutOfRange() throws Exception {
		// A field of magnitude 80 counts as out of range and shows the dialog; (30, 0, 40) has
		// magnitude √(900 + 1600) = 50, which counts as in range and hides it.
		feed(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 80);
		Dialog dialog = (Dialog) getStatic(Act_MainActivity.class, "dialogCalibration");
		assertTrue(dialog.isShowing());
		feed(Sensor.TYPE_MAGNETIC_FIELD, 30, 0, 40);
		assertFalse(dialog.isShowing());

		// The app started again: the next dialog belongs to the new main screen.
		Act_MainActivity again = startMain();
		feed(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 80);
		dialog = (Dialog) getStatic(Act_MainActivity.class, "dialogCalibration");
		assertTrue(dialog.isShowing());
		assertSame(again, ((ContextWrapper) dialog.getContext()).getBaseContext());
	}
}
