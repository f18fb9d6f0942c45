/*
 * Builds lists of IconMarker objects from PlaceDataModel lists, decoding each icon from a resource
 * id through the Resources passed in. Both list-taking methods append to one shared cachedMarkers
 * list and return that same list, so results accumulate across calls: getQibla adds the entry at
 * index 0 and getMarkers(places) adds the active entries after it. The no-argument getMarkers
 * returns null.
 */
package com.zenbetra.augmented_reality.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galronor.qiblaar.datamodel.PlaceDataModel;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends DataSource by creating some local Marker objects.
 *
 */
public class LocalDataSource extends DataSource {

	Resources ress;
    public LocalDataSource(Resources res) {
        super();
        ress = res;
    }

    /**
     * Decodes a new Bitmap on every call; icons are not reused.
     */
    protected Bitmap createIcon(int resc) {
    	 return BitmapFactory.decodeResource(ress, resc);
    }
    /**
     * Never cleared, so calling getMarkers twice with the same places adds each marker twice.
     */
    private final List<Marker> cachedMarkers = new ArrayList<Marker>();
    public List<Marker> getMarkers(
    		ArrayList<PlaceDataModel> places) {
    Marker marker;
    for (int  x= 0; x < places.size(); x++) {
    	// Index 0 is skipped here, since getQibla takes that entry; x also becomes the marker's
    	// numeric argument.
    	if (x!=0) {
        	PlaceDataModel place = places.get(x);
        	
			if (place.getStatus()) {

				// Coordinates are stored as strings; a non-numeric one throws
				// NumberFormatException out of the loop, leaving earlier markers in the cache.
				marker = new IconMarker(place.getName(),
						Double.parseDouble(place.getLatitude()),
						Double.parseDouble(place.getLongitude()), x,
						Color.DKGRAY, createIcon(place.getRes()));
				cachedMarkers.add(marker);
			}
        	
		}
	       
    }
    return cachedMarkers;
    }

    @Override
    public List<Marker> getMarkers() {
    	return null;
    }
    
    public List<Marker> getQibla(ArrayList<PlaceDataModel> places) {
    Marker marker;
    	// Only the first place (the Qibla) is added
    	int x = 0;
    	// An empty list adds nothing and returns the cache unchanged.
    	if (x < places.size()) {
        	PlaceDataModel place = places.get(x);
	       
            marker = new IconMarker(place.getName(), Double.parseDouble(place.getLatitude()), Double.parseDouble(place.getLongitude()), x, Color.DKGRAY,createIcon(place.getRes()));
            cachedMarkers.add(marker);
        }
        return cachedMarkers;
    }
    
}
