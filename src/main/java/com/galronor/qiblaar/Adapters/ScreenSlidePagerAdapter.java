/*
 * Supplies the main pager screens from a list that mixes Class objects and ready-made fragments.
 * The settings, panorama and info classes get a new fragment from their factory, given the
 * position. Any other entry is cast and returned as is.
 */
package com.galronor.qiblaar.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galronor.qiblaar.Fragments.Fragment_7aramView;
import com.galronor.qiblaar.Fragments.Fragment_Info;
import com.galronor.qiblaar.Fragments.Fragment_Settings;

import java.util.ArrayList;

/**
 * Pager adapter for the main screens
 * 
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	ArrayList<Object> views = new ArrayList<Object>();
	Context ctx;

	public ScreenSlidePagerAdapter(Context ctx, FragmentManager fm,
			ArrayList<Object> views) {
		super(fm);
		this.views = views;
		this.ctx = ctx;

	}

	@Override
	public Fragment getItem(int position) {
		// Any other entry that is not a Fragment makes the cast below throw ClassCastException.
		if (views.get(position) == Fragment_Settings.class)
			return Fragment_Settings.newInstance(position);
		else if (views.get(position) == Fragment_7aramView.class)
			return Fragment_7aramView.newInstance(position);
		else if (views.get(position) == Fragment_Info.class)
			return Fragment_Info.newInstance(position);
		else
			return (Fragment) views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page stale on notifyDataSetChanged, so the pager rebuilds all
		// pages through getItem.
		return POSITION_NONE;
	}

}
