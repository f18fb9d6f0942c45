/*
 * Static data access over one shared DBAdapter that opens the app's database under its databases
 * directory. initDb must run before any other call, since it stores the Activity and creates the
 * adapter. Each query opens the adapter if needed and copies rows from a Cursor into model objects
 * by column index. It then closes the cursor and the adapter, so no connection stays open between
 * calls. Image names read from rows are turned into drawable resource ids through the stored
 * Activity.
 */
package com.galronor.qiblaar.controllers;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.galronor.qiblaar.datamodel.CityDataModel;
import com.galronor.qiblaar.datamodel.Consts;
import com.galronor.qiblaar.datamodel.CountryDataModel;
import com.galronor.qiblaar.datamodel.PlaceDataModel;
import com.cyreto.libs.db.DBAdapter;

import java.util.ArrayList;

public class DBController {
	/**
	 * Shared by all methods and null until initDb runs.
	 */
	static DBAdapter dba;
	static Activity ac;

	public static void initDb(Activity _ac) {
		ac = _ac;
		dba = new DBAdapter(ac.getApplicationContext(),
				Consts.DATABASE_NAME, Consts.DATABASE_VERSION,getDBPath(ac));

	}
	public static String getDBPath(Activity ac) {

		// For example a dataDir of /data/data/pkg gives /data/data/pkg/databases/.
		return ac.getApplicationInfo().dataDir + "/databases/";
	}

	public static ArrayList<PlaceDataModel> getPlaces() {
		ArrayList<PlaceDataModel> places = new ArrayList<PlaceDataModel>();
		if (!dba.isOpened()) {
			dba.open();
		}
		Cursor c = dba.selectAll(Consts.DATABASE_TABLE_PLACES);
		if (c.getCount() > 0) {

			// moveToNext comes first inside the loop, so the first pass reads row 0 and the break
			// ends the loop after the last row; the while test stays true while the cursor is
			// open.
			do {
				if (!c.moveToNext()) {
					break;
				}
				PlaceDataModel db_place = new PlaceDataModel();
				// Columns by index: 0 id, 1 name, 2 latitude, 3 longitude, 4 image file name, 5
				// status, 6 settings image file name, 7 link.
				db_place.setId(c.getInt(0));
				db_place.setName(c.getString(1));
				db_place.setLatitude(c.getString(2));
				db_place.setLongitude(c.getString(3));
				db_place.setImage_name(c.getString(4));
				db_place.setRes(getImage(c.getString(4)));
				// Status is stored as an int; only 1 reads as enabled.
				db_place.setStatus(c.getInt(5) == 1);
				db_place.setSettings_res(getImage(c.getString(6)));
				db_place.setLink(c.getString(7));
				places.add(db_place);

			} while (!c.isClosed());
		}
		if (!c.isClosed()) {
			c.close();
		}
		if (dba.isOpened()) {
			dba.close();
		}
		return places;
	}

	
	public static ArrayList<Object> getCountries() {
		ArrayList<Object> countries = new ArrayList<Object>();
		if (!dba.isOpened()) {
			dba.open();
		}
		Cursor c = dba.selectAll(Consts.DATABASE_TABLE_COUNTRIES);
		if (c.getCount() > 0) {

			do {
				if (!c.moveToNext()) {
					break;
				}
				CountryDataModel country = new CountryDataModel();
				country.setId(c.getInt(0));
				country.setName(c.getString(1));
				countries.add(country);

			} while (!c.isClosed());
		}
		if (!c.isClosed()) {
			c.close();
		}
		if (dba.isOpened()) {
			dba.close();
		}
		return countries;
	}
	public static ArrayList<Object> getCities(int countyr_id) {
		ArrayList<Object> cities = new ArrayList<Object>();
		if (!dba.isOpened()) {
			dba.open();
		}
		// Only rows whose CountryID equals the id, passed as its decimal string, e.g. 12 becomes
		// "12".
		Cursor c = dba.selectAllWhere(Consts.DATABASE_TABLE_CITIES, "CountryID", countyr_id+"");
		if (c.getCount() > 0) {

			do {
				if (!c.moveToNext()) {
					break;
				}
				CityDataModel city = new CityDataModel();
				city.setId(c.getInt(0));
				// City columns 1 and 3 are skipped; name is column 2, latitude 4 and longitude 5,
				// read as doubles.
				city.setName(c.getString(2));
				city.setLat(c.getDouble(4));
				city.setLng(c.getDouble(5));
				cities.add(city);

			} while (!c.isClosed());
		}
		if (!c.isClosed()) {
			c.close();
		}
		if (dba.isOpened()) {
			dba.close();
		}
		return cities;
	}

	public static int getImage(String imageName) {
		// strip the file extension to get the drawable resource name
		String url = "drawable/" + imageName.split("\\.")[0];
		// For example "kaaba.png" becomes "drawable/kaaba", and "a.b.png" becomes "drawable/a"
		// because only the part before the first dot is kept; getIdentifier returns 0 when no such
		// drawable exists.
		return ac.getResources().getIdentifier(url, null,
				ac.getPackageName());

	}

	public static void setChangeSetting(int id, int intStatus) {
		if (!dba.isOpened()) {
			dba.open();
		}
		ContentValues contentValues = new ContentValues();

		contentValues.put("status", intStatus);
		String[] vars = { id + "" };

		// Writes the new status to every places row whose _id matches, e.g. id 3 with intStatus 1
		// marks place 3 enabled for the next getPlaces.
		dba.updateValuesInTable(Consts.DATABASE_TABLE_PLACES, contentValues,
				"_id", vars);

		if (dba.isOpened()) {
			dba.close();
		}
	}
}
