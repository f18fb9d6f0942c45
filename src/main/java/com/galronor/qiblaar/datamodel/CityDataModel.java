package com.galronor.qiblaar.datamodel;

/**
 * A row of the Cities table, with its coordinates in decimal degrees.
 */
public class CityDataModel {

	int id;
	String name;
	double lat;
	double lng;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
