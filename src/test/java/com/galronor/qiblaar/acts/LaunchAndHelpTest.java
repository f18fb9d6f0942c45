/*
 * Covers the launch path and the help pager. launch builds the splash activity and idles the main
 * looper for a second, so delayed work there has run; the started intents are then taken from the
 * splash's shadow. One test checks that the splash starts the main screen and help unless the
 * stored show-help flag is false. Others open help on its last page with or without the
 * don't-show-again button, and check that the help fragment inside the main screen has the same
 * page count.
 */
package com.galronor.qiblaar.acts;

import static com.galronor.qiblaar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galronor.SubFragments.Help.Fragment_Help;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.datamodel.Consts;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The launch, and the help pager. The launch test is also the README's start
 * command: it starts Act_Splash and follows it into the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHelpTest {

	@Before
	public void setUp() throws Exception {
		resetApp();
	}

	static Act_Splash launch() {
		Act_Splash splash = Robolectric.setupActivity(Act_Splash.class);
		// Idles the main looper one second, so delayed work posted at launch has run before its
		// results are inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	@Test
	public void splashStartsTheMainScreenThenHelp() {
		Act_Splash splash = launch();
		// getNextStartedActivity hands back the most recent intent first, so help was started
		// after the main screen.
		Intent help = shadowOf(splash).getNextStartedActivity();
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(Act_Help.class.getName(), help.getComponent().getClassName());
		// The default passed is false, so reading true proves the splash set the extra.
		assertTrue(help.getBooleanExtra(Consts.KEY_SHOW_AGAIN_BTN, false));
		assertEquals(Act_MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Builds the main screen from the intent the splash started.
		Act_MainActivity screen = Robolectric.buildActivity(Act_MainActivity.class, main).setup().get();
		idle();
		assertTrue(screen.findViewById(R.id.frame_ar).isShown());

		// With the flag stored as false, the splash starts only the main screen and nothing else
		// is queued.
		RuntimeEnvironment.getApplication().getSharedPreferences(Consts.KEY_SHOW_HELP_ON_START, 0)
				.edit().putBoolean(Consts.KEY_SHOW_HELP_ON_START, false).commit();
		splash = launch();
		assertEquals(Act_MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	static Act_Help openHelpOnLastPage(boolean showAgainButton) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Help.class)
				.putExtra(Consts.KEY_SHOW_AGAIN_BTN, showAgainButton);
		Act_Help help = Robolectric.buildActivity(Act_Help.class, intent).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// Four pages, shown with a circle page indicator.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(help.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		// Moves to the last page, index 3, which holds the done and don't-show-again buttons.
		pager.setCurrentItem(3);
		idle();
		return help;
	}

	@Test
	public void dontShowAgainStoresTheFlag() {
		Act_Help help = openHelpOnLastPage(true);
		View button = help.findViewById(R.id.btn_help_dont_show_again);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The default passed is true, so reading false proves the button stored false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(
				Consts.KEY_SHOW_HELP_ON_START, 0).getBoolean(Consts.KEY_SHOW_HELP_ON_START, true));
		assertTrue(help.isFinishing());
	}

	@Test
	public void helpFromInfoHidesDontShowAgainAndDoneCloses() {
		Act_Help help = openHelpOnLastPage(false);
		assertEquals(View.GONE, help.findViewById(R.id.btn_help_dont_show_again).getVisibility());
		help.findViewById(R.id.btn_help_done).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void helpFragmentShowsTheSamePages() {
		Act_MainActivity main = startMain();
		main.openFragment(new Fragment_Help(), true);
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.frame_layout).findViewById(R.id.pager);
		// The fragment form has the same four pages as the help activity.
		assertEquals(4, pager.getAdapter().getCount());
	}
}
