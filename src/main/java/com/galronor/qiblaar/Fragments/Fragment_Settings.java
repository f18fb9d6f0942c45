/*
 * Builds the settings screen from three parts: a list of places, two language buttons and a
 * location button. The list comes from DBController, with its first entry swapped for a
 * placeholder that carries the stored "always use last location" flag. The language code is kept
 * in shared preferences under LANG_SharedRefrences. checkLang reads that code to mark the current
 * language's button, and the dialog's OK flips the code between ar and en and then ends the
 * process. The location button stacks a country picker over frame_layout.
 */
package com.galronor.qiblaar.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galronor.SubFragments.Fragment_SetCountry;
import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.Adapters.SettingsAdapter;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.datamodel.Consts;
import com.galronor.qiblaar.datamodel.PlaceDataModel;
import com.cyreto.libs.ui.ButtonWithHover;

import java.util.ArrayList;
import java.util.Locale;

public class Fragment_Settings extends Fragment_Main implements View.OnClickListener {

	/**
	 * Stores the index in the arguments bundle; nothing in this class reads it back.
	 */
	public static Fragment_Settings newInstance(int index) {
		Fragment_Settings f = new Fragment_Settings();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	ListView lv;

	FragmentActivity ac;
	ButtonWithHover btn_set_language_en, btn_set_language_ar, btn_set_location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached here because the dialog, preference and fragment-manager code below all go
		// through ac, so they rely on onCreateView having run first.
		ac = getActivity();
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.ui_settings, null);
		lv = (ListView) view.findViewById(R.id.lv);
		
		ArrayList<PlaceDataModel> places = DBController.getPlaces();
		// The list must hold at least one place; its first entry is dropped, and its slot is taken
		// by the placeholder added below, so the size stays the same.
		places.remove(0);
		
		PlaceDataModel p = new PlaceDataModel();
		// The placeholder is marked only by the id 1500 and carries the stored flag as its status.
		p.setId(1500);
		p.setStatus(getAlwaysUseLastLocatoinStatus());
		
		places.add(0, p);
		SettingsAdapter ad = new SettingsAdapter(ac, R.layout.model_row_place, places);

		btn_set_language_ar = (ButtonWithHover) view.findViewById(R.id.btn_set_language_ar);
		btn_set_language_en = (ButtonWithHover) view.findViewById(R.id.btn_set_language_en);
		btn_set_location = (ButtonWithHover) view.findViewById(R.id.btn_set_location);

		btn_set_language_ar.setOnClickListener(this);
		btn_set_language_en.setOnClickListener(this);
		btn_set_location.setOnClickListener(this);

		
		lv.setAdapter(ad);
		// Must follow the findViewById calls, since checkLang changes the language buttons
		// directly.
		checkLang();
		return view;
	}

private Boolean getAlwaysUseLastLocatoinStatus() {
	 SharedPreferences settings = ac.getSharedPreferences(Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
	// Defaults to true when the key has never been written.
	return settings.getBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, true);
}

	public void showChangeLangDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle(ac.getString(R.string.caution));
		builder.setMessage(ac.getString(R.string.msg_change_lang));

		builder.setPositiveButton(ac.getString(R.string.ok),	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				// Goes by the stored code, not by the button pressed: stored "ar" switches to en;
				// "en", or "none" when nothing is stored, switches to ar.
				if (ac.getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).getString(Consts.LANG_SharedRefrences, "none").equals("ar")) {
					changeDefultLanguage("en", true);
				} else {
					changeDefultLanguage("ar", true);
				}
			}
		});

		// A null listener means Cancel only closes the dialog.
		builder.setNegativeButton(ac.getString(R.string.cancel), null);

		builder.create().show();
	}

	/**
	 * Sets the JVM default locale and the base resources' locale, then saves the code under
	 * LANG_SharedRefrences. commit() writes synchronously, so the value is stored before
	 * System.exit ends the process when resatrtApp is true.
	 */
	private void changeDefultLanguage(String lang, Boolean resatrtApp) {

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		ac.getBaseContext()
				.getResources()
				.updateConfiguration(config,
						ac.getBaseContext().getResources().getDisplayMetrics());
		
		SharedPreferences.Editor editor = ac.getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).edit();
		editor.putString(Consts.LANG_SharedRefrences, lang);
		editor.commit();

		if (resatrtApp) {
			System.exit(0);
		}
	}

	private void checkLang() {
		// With "none" neither branch below matches, so both language buttons stay enabled.
		String lang = ac.getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).getString(Consts.LANG_SharedRefrences, "none");

		
		if (lang.equals("ar")) {
			// Disabling the current language's button keeps it from reopening the dialog; an alpha
			// of 150 out of 255 dims its "on" background.
			btn_set_language_ar.setEnabled(false);
			btn_set_language_ar.setBackgroundResource(R.drawable.btn_lang_right_on);
			btn_set_language_ar.getBackground().setAlpha(150);
		}
		if (lang.equals("en")) {
			btn_set_language_en.setEnabled(false);
			btn_set_language_en.setBackgroundResource(R.drawable.btn_lang_left_on);
			btn_set_language_en.getBackground().setAlpha(150);
		}

	}

	@Override
	public void onClick(View v) {
		// Both language buttons lead to the same dialog, which picks the target language itself.
		switch (v.getId()) {
		case R.id.btn_set_language_ar:
		case R.id.btn_set_language_en:
			showChangeLangDialog();
			break;
		case R.id.btn_set_location:
			Fragment_SetCountry setcountry = new Fragment_SetCountry();
			openFragment(setcountry);
			break;
		}
	}

	public void openFragment(Fragment view) {

		FragmentManager fm = ac.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Adds on top of frame_layout instead of replacing, so this screen stays underneath; the
		// "subDeps" back stack entry lets Back remove the picker.
		ft.add(R.id.frame_layout, view);
		ft.addToBackStack("subDeps");

		ft.commit();
	}
}
