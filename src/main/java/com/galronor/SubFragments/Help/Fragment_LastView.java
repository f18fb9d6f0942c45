/*
 * Final help page with two buttons, and both close the hosting activity. The dont-show-again
 * button first stores false under Consts.KEY_SHOW_HELP_ON_START in private preferences. isShowBtn
 * is read only in onCreateView, so it must be set before the view is created to take effect.
 */
package com.galronor.SubFragments.Help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galronor.qiblaar.R;
import com.galronor.qiblaar.datamodel.Consts;
import com.cyreto.libs.ui.ButtonWithHover;

public class Fragment_LastView extends Fragment

implements View.OnClickListener{

	Activity ac;
	ButtonWithHover btn_done;
	ButtonWithHover btn_dont_show_again;
	
	public Boolean isShowBtn = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ac = getActivity();
		ScrollView rel = (ScrollView) inflater.inflate(
				R.layout.help_last_view, null);
		btn_done = (ButtonWithHover)rel.findViewById(R.id.btn_help_done);
		btn_dont_show_again = (ButtonWithHover)rel.findViewById(R.id.btn_help_dont_show_again);
		btn_done.setOnClickListener(this);
		btn_dont_show_again.setOnClickListener(this);
		
		// This only ever makes the button visible; when isShowBtn is false, the button keeps
		// whatever visibility help_last_view gives it.
		if(isShowBtn)
			btn_dont_show_again.setVisibility(View.VISIBLE);
		
		return rel;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_help_done:
			ac.finish();
			break;
		case R.id.btn_help_dont_show_again:
			setDontShowAgain();
			ac.finish();
			break;
		}
	}
	
	private void setDontShowAgain() {

		// The same constant names both the preference file and the key.
		SharedPreferences settings = ac
				.getSharedPreferences(Consts.KEY_SHOW_HELP_ON_START, Context.MODE_PRIVATE);

		// commit writes synchronously, so the flag is stored before onClick finishes the activity.
		settings.edit().putBoolean(Consts.KEY_SHOW_HELP_ON_START, false)
				.commit();

	}
}
