/*
 * Shows the credits layout as a fragment built on Fragment_Main.
 */
package com.galronor.SubFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.R;

/**
 * The credits page that Info's Team work button opens.
 */
public class Fragment_Credits extends Fragment_Main {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the layout is inflated detached, so its root's layout_ attributes get
		// no LayoutParams here and the fragment manager attaches the view.
		return inflater.inflate(R.layout.ui_credits, null);
	}
}
