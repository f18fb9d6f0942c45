/*
 * Supplies the second help page by inflating the help_2 layout as it is; the cast requires that
 * layout's root to be a RelativeLayout, and no views inside it are changed.
 */
package com.galronor.SubFragments.Help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galronor.qiblaar.R;

public class Fragment_Help_2 extends Fragment {

	Context context;

	int img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout li = (RelativeLayout) inflater.inflate(
				R.layout.help_2, null);

		return li;
	}
}
