/*
 * Lists all countries and opens Fragment_SetCity for the one tapped. LoadCountries fills the list
 * in the background behind a progress dialog. The tapped country is passed through the static
 * Fragment_SetCity.country field, which must be set before the new fragment's onCreateView runs.
 * The city list is then added over frame_layout as a back-stack entry.
 */
package com.galronor.SubFragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronor.Ui.ModelUi.Fragment_Main;
import com.galronor.qiblaar.Adapters.CountryAdapter;
import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.datamodel.CountryDataModel;

import java.util.ArrayList;

public class Fragment_SetCountry extends Fragment_Main implements
		AdapterView.OnItemClickListener {
	ListView lv;
	FragmentActivity ac;
	CountryAdapter ad;
	ArrayList<Object> countiries = new ArrayList<Object>();
	TextView tv_header;
	ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ac = getActivity();

		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.ui_set_country, null);

		lv = (ListView) view.findViewById(R.id.lv);
		ad = new CountryAdapter(ac, R.layout.model_row_country, countiries);
		lv.setAdapter(ad);
		lv.setOnItemClickListener(this);
		tv_header = (TextView) view.findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.choose_country));

		// The argument 0 is ignored; doInBackground fetches every country.
		new LoadCountries().execute(0);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment_SetCity frg_setCity = new Fragment_SetCity();
		// The countries are queried again and indexed by the tapped position, so getCountries must
		// return them in the same order as the loaded list.
		CountryDataModel country=(CountryDataModel) DBController.getCountries().get(position);
		Fragment_SetCity.country=country;
		

		openFragment(frg_setCity);
	}

	public void openFragment(Fragment view) {

		FragmentManager fm = ac.getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		// Using add rather than replace keeps this list underneath. The back-stack entry lets a
		// back press remove the city list, and Fragment_SetCity counts such entries when it
		// returns.
		ft.add(R.id.frame_layout, view);
		ft.addToBackStack("subDeps");
		ft.commit();
	}

	/**
	 * Loads countries off the UI thread, then replaces the list contents and dismisses the dialog on
	 * the UI thread.
	 */
	class LoadCountries extends AsyncTask<Integer, Integer, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(Integer... params) {
			return DBController.getCountries();
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			// Refilled in place because the adapter holds this same list instance.
			countiries.clear();
			countiries.addAll(0, result);
			ad.notifyDataSetChanged();
			super.onPostExecute(result);
			pd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ac);
			pd.setMessage(ac.getString(R.string.msg_loading_countries));
			pd.show();
			super.onPreExecute();
		}

	}
}
