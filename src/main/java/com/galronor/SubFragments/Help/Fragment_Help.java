/*
 * Shows a swipeable help tutorial. The layout's ViewPager gets its pages through HelpAdapter from
 * four page classes: three help pages and a closing page. A CirclePageIndicator bound to that
 * pager shows which page is current.
 */
package com.galronor.SubFragments.Help;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.Adapters.HelpAdapter;
import com.galronor.qiblaar.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Fragment_Help extends Fragment_Main {

	ArrayList<Object> frgs = new ArrayList<Object>();
	FragmentActivity ac;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ac = getActivity();
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.ui_help,
				null);

		frgs.add(Fragment_Help_1.class);
		frgs.add(Fragment_Help_2.class);
		frgs.add(Fragment_Help_3.class);
		frgs.add(Fragment_LastView.class);

		HelpAdapter mAdapter = new HelpAdapter(
				ac.getSupportFragmentManager(), frgs,
				ac.getApplicationContext(), false);
		ViewPager mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		// CirclePageIndicator.setViewPager requires the pager to already have an adapter, so this
		// call must follow setAdapter.
		mIndicator.setViewPager(mPager);
		return view;

	}

}
