/*
 * Supplies the first help page by inflating the help_1 layout, whose root must be a RelativeLayout
 * for the cast, and keeps a reference to its img view.
 */
package com.galronor.SubFragments.Help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galronor.qiblaar.R;

public class Fragment_Help_1 extends Fragment {

	Context context;

	ImageView img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout li = (RelativeLayout) inflater.inflate(
				R.layout.help_1, null);

		img = (ImageView) li.findViewById(R.id.img);
		return li;
	}

}
