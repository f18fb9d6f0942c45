/*
 * Checks navigation of the main activity: the info page with its help, credits and site buttons,
 * the dialog shown when GPS is off, the live stream started for a result, and exiting by pressing
 * Back twice. Helpers read which drawable resource a view's background came from and switch the
 * GPS provider on the shadow LocationManager. Started activities are inspected through the
 * activity shadow rather than actually launched.
 */
package com.galronor.qiblaar;

import static com.galronor.qiblaar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.galronor.SubFragments.Fragment_Credits;
import com.galronor.SubFragments.Fragment_SetCountry;
import com.galronor.qiblaar.acts.Act_Help;
import com.galronor.qiblaar.acts.Act_MainActivity;
import com.galronor.qiblaar.datamodel.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Info, the GPS dialog, the live stream and Back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() throws Exception {
		resetApp();
	}

	static int background(Activity activity, int id) {
		// The shadow drawable records the resource it was created from, so button states are
		// compared as drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void infoOpensHelpCreditsAndTheSite() {
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_info);
		// Time is advanced 400 ms before the info page's buttons are used.
		advance(main, 400);

		click(main, R.id.btn_help);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Act_Help.class.getName(), help.getComponent().getClassName());
		// The default passed is true, so reading false proves the intent carried false.
		assertFalse(help.getBooleanExtra(Consts.KEY_SHOW_AGAIN_BTN, true));

		// A press darkens the button, the release restores it and the click still opens credits.
		View teamWork = main.findViewById(R.id.btn_team_work);
		// While pressed the button's background has a color filter; after the release it has none,
		// and the click still runs.
		teamWork.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(teamWork.getBackground().getColorFilter());
		teamWork.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertNull(teamWork.getBackground().getColorFilter());
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_Credits);

		click(main, R.id.btn_open_site);
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Consts.IPHONE_ISLAM_LINK, site.getDataString());
	}

	static void setGps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	@Test
	public void gpsDialogOffersSettingsOrAStaticLocation() {
		startMain();
		// With GPS as resetApp leaves it, no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		setGps(false);
		Act_MainActivity main = startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button leads to picking a country by hand.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_SetCountry);

		// A further main screen shows the dialog again; its positive button must exit and start
		// the location settings.
		final Act_MainActivity other = startMain();
		expectExit(new Runnable() {
			@Override
			public void run() {
				ShadowAlertDialog.getLatestAlertDialog()
						.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		});
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(other).getNextStartedActivity().getAction());
	}

	@Test
	public void liveStreamReturnsToTheQiblaView() {
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_live);
		ShadowActivity.IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Consts.LIVE_STREAM_LINK, live.intent.getDataString());
		// While the stream is open its button shows the on drawable.
		assertEquals(R.drawable.btn_live_on, background(main, R.id.btn_open_live));

		// A cancelled result returns the selection to the Qibla button and turns the live button
		// off.
		shadowOf(main).receiveResult(live.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(R.drawable.btn_qibla_on, background(main, R.id.btn_open_ar));
		assertEquals(R.drawable.btn_live_off, background(main, R.id.btn_open_live));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_info);
		click(main, R.id.btn_team_work);
		main.onBackPressed();
		// The first Back only pops the credits page.
		assertNull(shown(main, R.id.frame_layout));

		main.onBackPressed();
		assertEquals(main.getString(R.string.msg_btn_back_pressed), ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 seconds lets the two-second window lapse, so the next Back only warns again
		// and the one right after it finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
