/*
 * Runs the main screen: it keeps the display on, applies the stored language, starts the database
 * and sensors, puts the AR fragment into frame_ar and wires six bottom-bar buttons. Each button
 * press moves the highlight and swaps the content of frame_ar; the live button instead opens an
 * external link, and returning from it acts as a press of the AR button. Sensor listening is
 * registered in onResume and dropped in onPause, while a background thread polls the magnetic
 * field until onDestroy. A GPS check, run on start and before most content switches, offers either
 * the location settings or a country picker added over frame_layout. Static fields let the
 * calibration dialog be shown and hidden from outside the activity.
 */
package com.galronor.qiblaar.acts;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galronor.Listener.OnMySensorListner;
import com.galronor.SubFragments.Fragment_CompassFullView;
import com.galronor.SubFragments.Fragment_SetCountry;
import com.galronor.qiblaar.Adapters.ScreenSlidePagerAdapter;
import com.galronor.qiblaar.Fragments.Fragment_7aramView;
import com.galronor.qiblaar.Fragments.Fragment_AgumentedRelaity;
import com.galronor.qiblaar.Fragments.Fragment_Info;
import com.galronor.qiblaar.Fragments.Fragment_Settings;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;
import com.cyreto.libs.ui.ButtonWithHover;

import java.util.ArrayList;
import java.util.Locale;

public class Act_MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Static, and set in onCreate to the newest instance; the static calibration methods and the
	 * GPS and preference helpers all build on it.
	 */
	static FragmentActivity ac;
	/**
	 * Request code that onActivityResult matches to treat the return from the live link.
	 */
	public static int REQ_OPEN_LIVE_STREAM = 1200;
	/**
	 * Only initFrags writes it in this class, setting it to frame_ar.
	 */
	public static int currentFagID;
	
	static Dialog dialogCalibration;

	public static Boolean isCalibrationDialogShown = false;
	public static Boolean isFullCompassShown =false;
	public static Boolean isCompassTimerisStarted =false;

	public static Boolean isDeviceUp = false;
	ArrayList<Object> views = new ArrayList<Object>();
	Fragment_AgumentedRelaity frg_ar;

	ButtonWithHover btn_open_live, btn_open_masged, btn_open_ar,
			btn_open_7aram, btn_open_info, btn_open_settings;

	ScreenSlidePagerAdapter mPagerAdapter;
	AlertDialog.Builder dialog;

	Boolean isMagnaticMsgShown = false;
	// Receives the magnetic field checks; the messages are not acted on
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ac = this;
		// The stored language is applied first, so the database name and the layout follow it.
		initSharedRefersnces(Locale.getDefault().getLanguage());
		DBController.initDb(this);
		// Must run before onResume registers the listener and re-registers the sensors.
		SensorsManager.init(this);

		setContentView(R.layout.activity_main);
		// Needs frame_ar, so it follows setContentView.
		initFrags();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			hideBottomBar();
		}

		initViews();

		 mPagerAdapter = new ScreenSlidePagerAdapter(this,getSupportFragmentManager(), views);
		initBottomBarBtns();

		// Started last; the thread runs until onDestroy interrupts it.
		checkMagnaticFiled();
	}



	/**
	 * Adds the AR fragment once, unless the container already holds the fragment restored with
	 * the activity. showFrag later replaces the content of the same container.
	 */
	private void initFrags() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// A new instance is made on every onCreate; when a restored fragment already fills
		// frame_ar, this one is not added.
		frg_ar = new Fragment_AgumentedRelaity();
		if (fm.findFragmentById(R.id.frame_ar) == null)
		ft.add(R.id.frame_ar, frg_ar);

		ft.commit();
		
		currentFagID = R.id.frame_ar;
	}

	Thread magneticThread;

	/**
	 * Polls SensorsManager.magnetic_field every 3000 ms. Above 40 it sends 0, only while
	 * isMagnaticMsgShown is false; otherwise it sends 1. Other exceptions are caught; the
	 * interruption that onDestroy sends ends the loop.
	 */
	private void checkMagnaticFiled() {
		magneticThread = new Thread(new Runnable() {

			@Override
			public void run() {

				while (true) {
					try {

						// Example: a reading of 55 sends 0 only while isMagnaticMsgShown is false,
						// and a reading of 30 sends 1.
						if (SensorsManager.magnetic_field > 40) {
							if (!isMagnaticMsgShown)
								h.sendEmptyMessage(0);
						} else {
							h.sendEmptyMessage(1);
						}

						Thread.sleep(3000);

					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
					}
				}
			}
		});
		magneticThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the thread is asleep, sleep throws at once; otherwise the interrupt flag stays set
		// and the next sleep throws, which ends the loop.
		magneticThread.interrupt();
	}

	/**
	 * Low profile needs Honeycomb, which the caller checks before calling.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideBottomBar() {
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Override
	protected void onResume() {

		super.onResume();

		initSharedRefersnces(Locale.getDefault().getLanguage());
		// Paired with the removal and unregistering in onPause.
		SensorsManager.addTpSensorEventsStack(sensorListener);
		if (frg_ar != null) {
			// Reloads the AR fragment's places only when its list is empty.
			if (frg_ar.places.size() < 1) {
				frg_ar.initPlaces();
			}
		}
		SensorsManager.reRegisterSensors(this);
	}

	private void initSharedRefersnces(String language) {
		// Same choice as the help screen: a stored code wins, else device "ar" gives ar and any
		// other gives en, and the result is stored.
		String lang = this.getSharedPreferences(Consts.LANG_SharedRefrences, Context.MODE_PRIVATE).getString(Consts.LANG_SharedRefrences, "none");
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

		if (lang.equals("ar")) {
			Consts.DATABASE_NAME = "Countries-ar.sqlite";
		}

	}

	private void changeDefultLanguage(String lang, Boolean resatrtApp) {

		// Callers here always pass false, so the process is not ended.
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

	private void initBottomBarBtns() {
		btn_open_live = (ButtonWithHover) findViewById(R.id.btn_open_live);
		btn_open_masged = (ButtonWithHover) findViewById(R.id.btn_open_masged);
		btn_open_ar = (ButtonWithHover) findViewById(R.id.btn_open_ar);
		btn_open_7aram = (ButtonWithHover) findViewById(R.id.btn_open_7aram);
		btn_open_info = (ButtonWithHover) findViewById(R.id.btn_open_info);
		btn_open_settings = (ButtonWithHover) findViewById(R.id.btn_open_settings);

		// All six buttons share this activity's onClick.
		btn_open_live.setOnClickListener(this);
		btn_open_masged.setOnClickListener(this);
		btn_open_ar.setOnClickListener(this);
		btn_open_7aram.setOnClickListener(this);
		btn_open_info.setOnClickListener(this);
		btn_open_settings.setOnClickListener(this);

	}

	/**
	 * Starts at 0 so the first press of any button is handled; pressing the button that is already
	 * highlighted does nothing.
	 */
	int currentBtnId=0;
	private void initViews() {

	}

	/**
	 * Registered in onResume and removed in onPause; its callback has no body.
	 */
	OnMySensorListner sensorListener = new OnMySensorListner() {
		@Override
		public void onSensorChanged(SensorEvent evt) {

		}
	};

	@Override
	public void onClick(View v) {

		if (currentBtnId != v.getId()) {

			// The highlight changes first, then the content; currentBtnId is updated before the
			// switch so a repeat press is ignored.
			switchButtons(v.getId());
			currentBtnId = v.getId();

			switch (v.getId()) {
			case R.id.btn_open_live:
				Intent n = new Intent(Intent.ACTION_VIEW, Uri.parse(Consts.LIVE_STREAM_LINK));
				// Opens the link in another app; when it returns, onActivityResult fires the AR
				// button.
				startActivityForResult(n, REQ_OPEN_LIVE_STREAM);
				break;
			case R.id.btn_open_ar:
				// Each content switch except the live link first runs the GPS check.
				checkLocactionGPS();
				showFrag(frg_ar);
				frg_ar.addQiblaPlace();
				break;
			case R.id.btn_open_7aram:
				checkLocactionGPS();
				showFrag(new Fragment_7aramView());
				break;
			case R.id.btn_open_info:
				checkLocactionGPS();
				showFrag(new Fragment_Info());
				break;
			case R.id.btn_open_settings:
				checkLocactionGPS();
				showFrag(new Fragment_Settings());
				break;
			case R.id.btn_open_masged:
				checkLocactionGPS();
				// Both the AR and masged buttons show frg_ar, but they fill it through different
				// methods.
				showFrag(frg_ar);
				frg_ar.addPlacesToView();
				break;
			}


		}

	}

	/**
	 * Replaces whatever is in frame_ar without a back stack entry, so Back does not undo the
	 * switch. A fragment that is already shown stays: replacing it with itself would remove it.
	 */
	private void showFrag(Fragment frg) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.setCustomAnimations(R.animator.animation_in,
				R.animator.animation_out);

		if (fm.findFragmentById(R.id.frame_ar) != frg)
		ft.replace(R.id.frame_ar, frg);

		ft.commit();
		// Runs the transaction at once, so frg_ar is in place before onClick calls addQiblaPlace
		// or addPlacesToView on it.
		fm.executePendingTransactions();
	}
	
	private void hideFrag(int frg,Boolean isAni) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		if(isAni)
		ft.setCustomAnimations(R.animator.hide_animation ,
				R.animator.hide_animation);

		// Needs a fragment in the given container, or there is nothing to hide.
		ft.hide(fm.findFragmentById(frg));
		ft.commit();
	}

	public void checkLocactionGPS() {
		// Skipped while a GPS dialog is open or when the setting is false.
		if (!isLocationDialogShown) {
			if (getAlwaysUseLastLocatoinStatus()) {
			checkGPS();
		}

		}
		
	}

	private void switchButtons(int id) {
		// Every button is first reset to its "off" image, then only the pressed one gets "on"; an
		// unknown id leaves all six off.
		btn_open_settings.setBackgroundResource(R.drawable.btn_settings_off);
		btn_open_info.setBackgroundResource(R.drawable.btn_about_off);
		btn_open_ar.setBackgroundResource(R.drawable.btn_qibla_off);
		btn_open_masged.setBackgroundResource(R.drawable.btn_masjeds_off);
		btn_open_live.setBackgroundResource(R.drawable.btn_live_off);
		btn_open_7aram.setBackgroundResource(R.drawable.btn_landscape_off);

		switch (id) {
		case R.id.btn_open_live:
			btn_open_live.setBackgroundResource(R.drawable.btn_live_on);
			break;

		case R.id.btn_open_ar:
			btn_open_ar.setBackgroundResource(R.drawable.btn_qibla_on);
			break;

		case R.id.btn_open_7aram:
			btn_open_7aram.setBackgroundResource(R.drawable.btn_landscape_on);
			break;

		case R.id.btn_open_info:
			btn_open_info.setBackgroundResource(R.drawable.btn_about_on);
			break;
		case R.id.btn_open_settings:
			btn_open_settings.setBackgroundResource(R.drawable.btn_settings_on);
			break;
		case R.id.btn_open_masged:
			btn_open_masged.setBackgroundResource(R.drawable.btn_masjeds_on);
			break;

		}
	}

	public static void setCurrentItem(int index) {
	}

	@Override
	public void onBackPressed() {
		// While the full compass view is shown, Back removes the fragment in frame_layout instead
		// of leaving.
		if(!Fragment_CompassFullView.isShown)
		{
		int c = this.getSupportFragmentManager().getBackStackEntryCount();
		// With an empty back stack, a first Back shows a toast and arms the flag for 2000 ms. A
		// second Back within that window exits; after it, the flag is false again and the toast
		// shows once more.
		if (c == 0) {
			if (doubleBackToExitPressedOnce) {
			    super.onBackPressed();
			    return;
			}

			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getString(R.string.msg_btn_back_pressed), Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

			    @Override
			    public void run() {
			        doubleBackToExitPressedOnce=false;                       
			    }
			}, 2000);
			
		} else {
			// With back stack entries, Back pops one, such as the country picker added with "d".
			if (!isFinishing()) {
				super.onBackPressed();
				
			}
		}
		if (frg_ar != null) {
			// Reset on every Back in this branch, whether or not a description view was open.
			Fragment_AgumentedRelaity.isDescriptionViewShown =false;

		}
	}
	else
	{
		FragmentManager fm = ac.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.setCustomAnimations(R.animator.hide_animation ,
				R.animator.hide_animation);
		// Removed without a back stack entry, so this step cannot be undone with Back.
		ft.remove(fm.findFragmentById(R.id.frame_layout));
		ft.commit();

	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_OPEN_LIVE_STREAM) {

			// A bare view carrying the AR button's id sends the return through onClick as if that
			// button were tapped. The live link left currentBtnId on the live button, so the AR id
			// differs and is handled.
			View v = new View(this);
			v.setId(R.id.btn_open_ar);
			onClick(v);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SensorsManager.removeFromTpSensorEventsStack(sensorListener);
		// Paired with the registration in onResume.
		SensorsManager.unRegisterSensors();
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	Boolean doubleBackToExitPressedOnce = false;
	Boolean isLocationDialogShown = false;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start while the setting is true, which is its default, and no GPS dialog
		// is open.
		if (!isLocationDialogShown && getAlwaysUseLastLocatoinStatus()) {
			checkGPS();
		}

	}

	public boolean checkGpsEnabled() {
		LocationManager manager = (LocationManager) ac
				.getSystemService(Context.LOCATION_SERVICE);
		// Looks only at the GPS provider; network location does not count.
		return manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void checkGPS() {
		if (!checkGpsEnabled()) {


			// Set before the dialog opens, so onStart and checkLocactionGPS do not stack a second
			// one.
			isLocationDialogShown = true;
			dialog = new AlertDialog.Builder(ac);

			// Not cancelable, so the user has to choose one of the two buttons.
			dialog.setCancelable(false);
			dialog.setTitle(getString(R.string.guidance_message));
			dialog.setMessage(getString(R.string.msg_guidance_message));
			dialog.setPositiveButton(getString(R.string.open_gps),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent n = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// The flag is cleared before the settings screen opens, and then
							// System.exit(0) ends the process.
							isLocationDialogShown = false;
							startActivity(n);
							System.exit(0);
						}
					});
			dialog.setNegativeButton(getString(R.string.use_static_location),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Fragment_SetCountry setcountry = new Fragment_SetCountry();
							// Added with a back stack entry, so Back removes the picker.
							openFragment(setcountry, true);
							isLocationDialogShown = false;

						}
					});

			dialog.show();
		}
	}

	private Boolean getAlwaysUseLastLocatoinStatus() {
		 SharedPreferences settings = ac.getSharedPreferences(Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		return settings.getBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, true);
	}


	public void openFragment(Fragment view, Boolean withBack) {
		// Any exception while building or committing is swallowed, so a failed add leaves the
		// screen as it was.
		try {

			FragmentManager fm = ac.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			ft.setCustomAnimations(R.animator.show_animation, R.animator.show_animation);

			ft.add(R.id.frame_layout, view);
			if (withBack)
				ft.addToBackStack("d");

			ft.commit();

		} catch (Exception e) {
		}
	}

	/**
	 * The dialog is built from the static activity when none is kept. hideCalibrationDialog drops
	 * it and sets isCalibrationDialogShown back to false, so a later disturbance builds and shows
	 * it again from the current activity.
	 */
	public static void showCalibrationDialog() {
		if (!isCalibrationDialogShown) {

			isCalibrationDialogShown = true;
			
			if (dialogCalibration == null) {
				if (ac != null) {
					// Inflated from the static activity, so ac must be set before the first call.
					LayoutInflater inflater = ((LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
					View layout = inflater.inflate(R.layout.dialog_calibration,	null);
					AlertDialog.Builder builder = new AlertDialog.Builder(ac);
					builder.setView(layout);

					builder.setNegativeButton(ac.getString(R.string.cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									// Cancel only dismisses; isCalibrationDialogShown stays true
									// until hideCalibrationDialog runs.
									dialogCalibration.dismiss();
								}
							});
					builder.setCancelable(false);
					dialogCalibration = builder.create();
				}
			}
			dialogCalibration.show();
		}
	}

	public static void hideCalibrationDialog() {
		// When no dialog is kept, only the reset below takes effect.
		if (dialogCalibration != null && dialogCalibration.isShowing()) {
			dialogCalibration.dismiss();
		}
		dialogCalibration = null;
		isCalibrationDialogShown = false;
	}

}
