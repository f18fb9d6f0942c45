/*
 * Shows each setting as a list row with a toggle and writes toggle changes back to storage. The
 * row whose id is 1500 controls "always use last location". Its state lives in shared preferences,
 * while every other row's state comes from its model and is saved through DBController. The
 * adapter is its own check listener, and each toggle's tag carries the setting id.
 */
package com.galronor.qiblaar.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galronor.qiblaar.R;
import com.galronor.qiblaar.controllers.DBController;
import com.galronor.qiblaar.controllers.SensorsManager;
import com.galronor.qiblaar.datamodel.Consts;
import com.galronor.qiblaar.datamodel.PlaceDataModel;

import java.util.ArrayList;

/**
 * Setting Adapter:
 * 
 * 1- Show Settits as ListView Views
 * 
 * 2- Can Handle Many Types as Views (Add Other Layout)
 * 
 */
public class SettingsAdapter extends ArrayAdapter<PlaceDataModel> implements
		CompoundButton.OnCheckedChangeListener {
	int res;
	ArrayList<PlaceDataModel> places = new ArrayList<PlaceDataModel>();
	Context ctx;
	/**
	 * Rows cached by position; getView returns one from here instead of inflating when it exists.
	 */
	ArrayList<View> views = new ArrayList<View>();

	public SettingsAdapter(Context context, int resource,
			ArrayList<PlaceDataModel> objects) {
		super(context, resource, objects);
		ctx = context;
		res = resource;
		places = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Without a cached row, a new row is inflated on every call, and the incoming convertView
		// is not reused.
		if (position > views.size() - 1) {

			PlaceDataModel item = places.get(position);

			ViewHandler holder = new ViewHandler();

			// The location row uses its own layout and has no image. Its toggle reflects the
			// stored preference, which defaults to true when unset, not the model's status.
			if (item.getId() == 1500) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.model_row_location, null);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.row_name);
				holder.tv_name.setText(ctx
						.getString(R.string.always_use_location));
				holder.btn_toggle = (ToggleButton) convertView
						.findViewById(R.id.row_toggleButton);

				holder.btn_toggle.setTag(item.getId());
				holder.btn_toggle.setOnCheckedChangeListener(this);

				SharedPreferences settings = ctx
						.getSharedPreferences(Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
				Boolean status = settings.getBoolean(
						Consts.KEY_ALWAYS_USE_LAST_LOCATION, true);
				holder.btn_toggle.setChecked(status);

				if (status)
					holder.btn_toggle.setBackgroundResource(R.drawable.btn_on);
				else
					holder.btn_toggle.setBackgroundResource(R.drawable.btn_off);

			} else {
				convertView = LayoutInflater.from(ctx).inflate(res, null);
				holder.img = (ImageView) convertView.findViewById(R.id.row_img);
				holder.btn_toggle = (ToggleButton) convertView
						.findViewById(R.id.row_toggleButton);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.row_name);

				holder.img.setImageResource(item.getSettings_res());
				// The check state is set before the listener is attached at the end of this
				// branch, so showing the row does not write anything back.
				holder.btn_toggle.setChecked(item.getStatus());
				if (item.getStatus())
					holder.btn_toggle.setBackgroundResource(R.drawable.btn_on);
				else
					holder.btn_toggle.setBackgroundResource(R.drawable.btn_off);

				// The id stored here is what onCheckedChanged parses to decide where to save the
				// change.
				holder.btn_toggle.setTag(item.getId());
				holder.btn_toggle.setOnCheckedChangeListener(this);
				holder.tv_name.setText(item.getName());

			}

		} else
			convertView = views.get(position);

		return convertView;
	}

	/*
	 * We Can Use This Method to Change On Check Listener:
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(final CompoundButton btn, boolean status) {

		// Set the Background of Btn
		if (status) {
			btn.setBackgroundResource(R.drawable.btn_on);
			// Switching on any toggle, not only the location row, calls activateGPS.
			SensorsManager.activateGPS();
		} else
			btn.setBackgroundResource(R.drawable.btn_off);

		// The tag holds the Integer id from getView, and toString followed by parseInt recovers
		// it. Id 1500 is saved to shared preferences, and any other id is saved to the database as
		// 1 or 0.
		if (Integer.parseInt(btn.getTag().toString()) == 1500) {

			SharedPreferences settings = ctx.getSharedPreferences(
					Consts.KEY_SHARED_PREF, Context.MODE_PRIVATE);
			// Save Change
			settings.edit()
					.putBoolean(Consts.KEY_ALWAYS_USE_LAST_LOCATION, status)
					.commit();

		} else {
			// Change the DataBase Status
			DBController.setChangeSetting(Integer.parseInt(btn.getTag()
					.toString()), status ? 1 : 0);
		}

	}

	/**
	 * Holds a row's child views. A new one is made on each inflate and is not attached to the
	 * view.
	 */
	class ViewHandler {
		ImageView img;
		ToggleButton btn_toggle;
		TextView tv_name;
	}

}
