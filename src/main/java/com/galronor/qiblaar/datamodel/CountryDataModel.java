/*
 * Holds one country's id and name, set and read through plain getters and setters.
 */
package com.galronor.qiblaar.datamodel;

/**
 * A row of the Countries table.
 */
public class CountryDataModel {

	int id;
	String name;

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
}
