/*
 * Shows the splash layout, dims the system bars on Honeycomb and later, and after one second opens
 * the main screen and, if the saved help flag is true or was never saved, the help screen on top
 * of it. Then it finishes itself. The delayed start runs on the activity's own Handler, which
 * onDestroy clears.
 */
package com.galronor.qiblaar.acts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galronor.qiblaar.R;
import com.galronor.qiblaar.datamodel.Consts;

public class Act_Splash extends Activity {
	Activity ac;
	// Kept so that onDestroy can drop the pending start when the user leaves first.
	Handler h = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hideBottomBar();
		}
		ac = this;

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The preferences file and the key inside it are both named by
				// Consts.KEY_SHOW_HELP_ON_START.
				SharedPreferences settings = ac.getSharedPreferences(
						Consts.KEY_SHOW_HELP_ON_START, Context.MODE_PRIVATE);
				// Defaults to true, so help is shown on a first run before anything has stored the
				// flag.
				Boolean help_status = settings.getBoolean(
						Consts.KEY_SHOW_HELP_ON_START, true);
				ac.startActivity(new Intent(ac, Act_MainActivity.class));

				if (help_status) {
					// Started after the main activity so help sits above it; the extra asks the
					// help screen for its show-again button.
					Intent n = new Intent(ac, Act_Help.class);
					n.putExtra(Consts.KEY_SHOW_AGAIN_BTN, true);
					ac.startActivity(n);
				}
				// Finishing removes the splash from the back stack, so Back from the main screen
				// does not return here.
				ac.finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h.removeCallbacksAndMessages(null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideBottomBar() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE);

	}
}
