/*
 * Lists the cities of the country held in the static country field and saves the tapped city as
 * the user's location. Fragment_SetCountry sets that field before adding this fragment; while it
 * is null, no loading starts and the list stays empty. LoadCities reads the cities in the
 * background while a progress dialog shows. A tap stores the city's coordinates in shared
 * preferences and switches off GPS. It then feeds a synthetic location to SensorsManager's
 * listener and pops the whole back stack.
 */
package com.galronor.SubFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.CityDataModel;
import com.galronor.qiblaar.datamodel.Consts;
import com.galronor.qiblaar.datamodel.CountryDataModel;

import java.util.ArrayList;

public class Fragment_SetCity extends Fragment_Main implements AdapterView.OnItemClickListener{
	
	ListView lv;
	CountryAdapter ad;
	public static CountryDataModel country;
	FragmentActivity ac;
	ArrayList<Object> cities=new ArrayList<Object>();
	TextView tv_header;
	public ProgressDialog pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ac=getActivity();
		
		RelativeLayout view=(RelativeLayout) inflater.inflate(R.layout.ui_set_country, null);
		
		lv=(ListView) view.findViewById(R.id.lv);
		ad=new CountryAdapter(ac, R.layout.model_row_country, cities);
		lv.setAdapter(ad);
		lv.setOnItemClickListener(this);
		tv_header=(TextView) view.findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.choose_city));
		
		
		if (country!=null) {
			
			new LoadCities().execute(country.getId());
		}
		
		
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The database is queried again and indexed by position, so it must return cities in the
		// same order LoadCities loaded.
		CityDataModel city=(CityDataModel) DBController.getCities(country.getId()).get(position);
		
		SharedPreferences settings=ac.getSharedPreferences(Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=settings.edit();
		// Coordinates are stored as strings, so 31.5 becomes "31.5".
		ed.putString(Consts.KEY_LAT, ""+city.getLat());
		ed.putString(Consts.KEY_LONG, ""+city.getLng());
		ed.commit();
		
		// A second commit sets the always-use-last-location flag to false after a manual pick.
		ac.getSharedPreferences(Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE).edit()
		.putBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, false).commit();
	
		
		
		// GPS is turned off before the chosen city is pushed as the current location.
		SensorsManager.deActivateGPS();

		Location l=new Location("gps");
		l.setLatitude(city.getLat());
		l.setLongitude(city.getLng());
		// Calling the listener directly applies the city at once, as if a fix with provider "gps"
		// had arrived.
		SensorsManager.locationListener.onLocationChanged(l);
		
		
		// The count is read once before popping, and each entry gets one back press, so 2 entries
		// give two presses.
		int c=ac.getSupportFragmentManager().getBackStackEntryCount();
		
		for (int x = 0; x < c; x++) {
			ac.onBackPressed();
		}
	}
	
	
	
	/**
	 * Loads cities off the UI thread; the dialog shows before loading and is dismissed after the
	 * list is replaced.
	 */
	class LoadCities extends AsyncTask<Integer, Integer, ArrayList<Object>>{

		@Override
		protected ArrayList<Object> doInBackground(Integer... params) {
			return DBController.getCities(params[0]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			// The adapter holds this same list, so it is refilled in place rather than replaced
			// before notifying.
			cities.clear();
			cities.addAll(0, result);
			ad.notifyDataSetChanged();
			// pd was created in onPreExecute, which always runs first on the UI thread.
			pd.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			pd=new ProgressDialog(ac);
			pd.setMessage(ac.getString(R.string.msg_loading_cities));
			pd.show();
			super.onPreExecute();
		}
		
	}

}
