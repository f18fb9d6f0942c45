/*
 * Shows a swipeable set of four help pages with a circle page indicator, after applying the stored
 * language. initSharedRefersnces reads the stored code. If none is stored, it picks ar when the
 * device language is ar and en otherwise, and stores that choice. It also switches
 * Consts.DATABASE_NAME to the Arabic database when the code is ar.
 */
package com.galronor.qiblaar.acts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.galronor.SubFragments.Help.Fragment_Help_1;
import com.galronor.SubFragments.Help.Fragment_Help_2;
import com.galronor.SubFragments.Help.Fragment_Help_3;
import com.galronor.SubFragments.Help.Fragment_LastView;
import com.galronor.qiblaar.Adapters.HelpAdapter;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.datamodel.Consts;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Locale;

public class Act_Help extends FragmentActivity  {

	
	FragmentActivity ac;
	/**
	 * Holds Class objects rather than fragment instances; HelpAdapter receives them in page order.
	 */
	ArrayList<Object> frgs = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Runs before setContentView so the layout's resources load in the chosen locale.
		initSharedRefersnces(Locale.getDefault().getLanguage());
		setContentView(R.layout.ui_help);
		ac = this;
		frgs.add(Fragment_Help_1.class);
		frgs.add(Fragment_Help_2.class);
		frgs.add(Fragment_Help_3.class);
		frgs.add(Fragment_LastView.class);

		// The launching intent must carry extras, since getExtras() is dereferenced; if the key is
		// missing, getBoolean yields false.
		HelpAdapter mAdapter = new HelpAdapter(ac.getSupportFragmentManager(), frgs,ac.getApplicationContext(),
				getIntent().getExtras().getBoolean(Consts.KEY_SHOW_AGAIN_BTN));
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored language each time the activity comes back to the foreground.
		initSharedRefersnces(Locale.getDefault().getLanguage());
	}

	private void initSharedRefersnces(String language) {
		String lang = this.getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).getString(Consts.LANG_SharedRefrences, "none");
		// Example: nothing stored and device language "fr" gives en, which is stored; device "ar"
		// gives ar and the Arabic database name.
		if (lang.equals("none")) {
			if (language.equals("ar")) {
				changeDefultLanguage("ar", false);
				lang = "ar";
			} else {
				changeDefultLanguage("en", false);
				lang = "en";
			}

		} else {
			changeDefultLanguage(lang, false);
		}

		// For en the static field is left as it is, so an earlier ar assignment stays for the rest
		// of the process.
		if (lang.equals("ar")) {
			Consts.DATABASE_NAME = "Countries-ar.sqlite";
		}

	}

	/**
	 * Every call in this class passes false, so it never ends the process here.
	 */
	private void changeDefultLanguage(String lang, Boolean resatrtApp) {

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
		
		SharedPreferences.Editor editor = getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).edit();
		editor.putString(Consts.LANG_SharedRefrences, lang);
		editor.commit();

		if (resatrtApp) {
			System.exit(0);
		}
	}
}
