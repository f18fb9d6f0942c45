package com.zenbetra.augmented_reality.data;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.List;

/**
 * A source of markers for ARData.
 */
public abstract class DataSource {

	public abstract List<Marker> getMarkers();
}
