/*
 * Binds a mixed list of country and city models to one row layout. Each row shows the item's name,
 * and the image is shown only for countries. Rows are reused through convertView, so each branch
 * sets the image visibility itself rather than relying on the inflated default.
 */
package com.galronor.qiblaar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronor.qiblaar.R;
import com.galronor.qiblaar.datamodel.CityDataModel;
import com.galronor.qiblaar.datamodel.CountryDataModel;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> items = new ArrayList<Object>();
    int res;
    Context ctx;

    public CountryAdapter(Context context, int resource,
                           ArrayList<Object> items) {
        super(context, resource, items);

        res = resource;
        ctx = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// With no recycled row, the resource passed to the constructor is inflated without a
    	// parent.
    	if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(ctx);
            convertView = inf.inflate(res, null);
        }
    	
    	Object obj = items.get(position);
    	
    	// Exact class comparison, so a subclass of either model matches neither branch. Such a row
    	// keeps whatever text and image state it had from its last use.
    	if(obj.getClass() == CountryDataModel.class){
    		CountryDataModel country = (CountryDataModel) items.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(country.getName());
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            img.setVisibility(View.VISIBLE);
    	}
    	
    	if(obj.getClass() == CityDataModel.class){
    		CityDataModel city = (CityDataModel) items.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(city.getName());
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            // INVISIBLE rather than GONE keeps the image's space, so city names stay aligned with
            // country names.
            img.setVisibility(View.INVISIBLE);
    	}
        
             
        return convertView;
    }

}
