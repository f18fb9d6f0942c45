/*
 * Tests the settings page, the fixed-location picker and the language switch. openSettings starts
 * the main screen, opens settings and advances 400 ms; rows and row build each row through the
 * list's adapter, so every position is read, whether or not the list has laid it out. Toggling
 * rows changes stored flags and which mosque markers appear. Picking a country and then a city
 * stores the coordinates. Switching the language confirms a dialog that exits, and resetApp plays
 * the part of the restart.
 */
package com.galronor.qiblaar;

import static com.galronor.qiblaar.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galronor.SubFragments.Fragment_SetCity;
import com.galronor.SubFragments.Fragment_SetCountry;
import com.galronor.qiblaar.acts.Act_MainActivity;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings, language and the fixed location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		resetApp();
	}

	static Act_MainActivity openSettings() {
		Act_MainActivity main = startMain();
		click(main, R.id.btn_open_settings);
		advance(main, 400);
		return main;
	}

	/** The texts of a list's rows, each made by the list's adapter. */
	static List<String> rows(View page, int textId) {
		ListView lv = (ListView) page.findViewById(R.id.lv);
		ListAdapter adapter = lv.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			rows.add(text(adapter.getView(i, null, lv), textId));
		}
		return rows;
	}

	static View row(View page, int position) {
		ListView lv = (ListView) page.findViewById(R.id.lv);
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void settingsToggleThePlacesAndTheLocation() {
		Act_MainActivity main = openSettings();
		View page = shown(main, R.id.frame_ar).getView();
		List<String> rows = rows(page, R.id.row_name);
		// Row 0 is the location switch; rows 1 to 7 are the mosques, in the order ArViewTest
		// checks for the markers.
		assertEquals("Always use my location", rows.get(0));
		assertEquals(8, rows.size());
		assertEquals("Al-Aqsa Mosque", rows.get(1));
		assertEquals("Faisal Mosque", rows.get(7));

		// Row 6 is Hagia Sophia; its toggle clears the status of DBController place 6, and the
		// mosques view then lacks that marker.
		row(page, 6).findViewById(R.id.row_toggleButton).performClick();
		assertFalse(DBController.getPlaces().get(6).getStatus());
		row(page, 0).findViewById(R.id.row_toggleButton).performClick();
		// The default passed is true, so reading false proves the toggle wrote false.
		assertFalse(prefs().getBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, true));

		click(main, R.id.btn_open_masged);
		List<String> markers = ArViewTest.names();
		assertEquals(6, markers.size());
		assertFalse(markers.contains("Hagia Sophia"));
	}

	@Test
	public void pickingACityStoresItsLocation() {
		Act_MainActivity main = openSettings();
		click(main, R.id.btn_set_location);
		View countries = shown(main, R.id.frame_layout).getView();
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_SetCountry);
		// Nine countries, with Turkey at position 2.
		assertEquals(9, rows(countries, R.id.tv).size());
		assertEquals("Turkey", rows(countries, R.id.tv).get(2));

		((ListView) countries.findViewById(R.id.lv)).performItemClick(null, 2, 2);
		idle();
		View cities = shown(main, R.id.frame_layout).getView();
		assertTrue(shown(main, R.id.frame_layout) instanceof Fragment_SetCity);
		assertEquals(List.of("Istanbul", "Ankara"), rows(cities, R.id.tv));

		((ListView) cities.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		idle();
		// Coordinates are stored as strings, and picking a city also turns off always using the
		// last location.
		assertEquals("39.9334", prefs().getString(Consts.KEY_LAT, null));
		assertEquals("32.8597", prefs().getString(Consts.KEY_LONG, null));
		assertFalse(prefs().getBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, true));
		// The picked city also becomes the current position in SensorsManager.
		assertEquals(39.9334, SensorsManager.latitude, 1e-9);
		assertEquals(32.8597, SensorsManager.longitude, 1e-9);
		// The choice closes both picker pages.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	static String storedLanguage() {
		// Returns "none" when no language has been stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("1002", 0)
				.getString("1002", "none");
	}

	static void confirmLanguage(Act_MainActivity main, int button) {
		click(main, button);
		// Confirming the language change is expected to exit the app.
		expectExit(new Runnable() {
			@Override
			public void run() {
				ShadowAlertDialog.getLatestAlertDialog()
						.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		});
	}

	@Test
	public void languageSwitchesAfterTheRestart() throws Exception {
		// Starts from English, so choosing Arabic is a real change.
		RuntimeEnvironment.getApplication().getSharedPreferences("1002", 0).edit()
				.putString("1002", "en").commit();
		confirmLanguage(openSettings(), R.id.btn_set_language_ar);
		assertEquals("ar", storedLanguage());

		// The restart: a new process starts the main screen again.
		resetApp();
		Act_MainActivity main = openSettings();
		// After the switch both the Qibla button and the first mosque row show their Arabic texts.
		assertEquals("القبلة", text(main, R.id.btn_open_ar));
		assertEquals("المسجد الأقصى", rows(shown(main, R.id.frame_ar).getView(), R.id.row_name).get(1));
		confirmLanguage(main, R.id.btn_set_language_en);
		assertEquals("en", storedLanguage());
	}
}
