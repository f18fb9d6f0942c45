/*
 * Pages through help screens in a ViewPager whose list holds Class objects. Each call builds a
 * fresh fragment for the class at that position. Any entry other than the three numbered help
 * classes yields the last page, which also receives the show-button flag.
 */
package com.galronor.qiblaar.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galronor.SubFragments.Help.Fragment_Help_1;
import com.galronor.SubFragments.Help.Fragment_Help_2;
import com.galronor.SubFragments.Help.Fragment_Help_3;
import com.galronor.SubFragments.Help.Fragment_LastView;

import java.util.ArrayList;

public class HelpAdapter extends FragmentStatePagerAdapter {

	ArrayList<Object> frgs = new ArrayList<Object>();
	Context c;
	Boolean isShowBtn = false;

	public HelpAdapter(FragmentManager fm, ArrayList<Object> frgs, Context c,Boolean isShowBtn) {
		super(fm);
		this.frgs = frgs;
		this.c = c;
		this.isShowBtn = isShowBtn;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frg = null;
		// Identity comparison against Class objects, so the list entries must be classes, not
		// fragment instances.
		if (frgs.get(position) == Fragment_Help_1.class) {
			frg = new Fragment_Help_1();

		} else if (frgs.get(position) == Fragment_Help_2.class) {
			frg = new Fragment_Help_2();
		} else if (frgs.get(position) == Fragment_Help_3.class) {
			frg = new Fragment_Help_3();
		} else {
			// For example, a list of Help_1, Help_2 and any fourth entry gives three pages, the
			// third being the last page.
			frg = new Fragment_LastView();
			((Fragment_LastView) frg).isShowBtn = isShowBtn;
		}
		return frg;
	}

	@Override
	public int getCount() {
		// Page count equals list length, and getItem indexes the same list.
		return frgs.size();
	}

}
