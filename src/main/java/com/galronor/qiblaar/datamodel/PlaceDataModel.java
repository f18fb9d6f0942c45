package com.galronor.qiblaar.datamodel;

/**
 * A row of the Places table: coordinates stay strings as the database holds them, and res and
 * settings_res are the drawable ids found for the image names.
 */
public class PlaceDataModel {

	int id;
	String name;
	String latitude;
	String longitude;
	String image_name;
	int res;
	Boolean status = false;
	int settings_res;
	String link;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public int getSettings_res() {
		return settings_res;
	}

	public void setSettings_res(int settings_res) {
		this.settings_res = settings_res;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
