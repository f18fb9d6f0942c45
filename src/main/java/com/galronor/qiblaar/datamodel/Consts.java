/*
 * Shared constants: preference keys, locale codes, links, latitude and longitude of named places,
 * and the file, version and table names of a SQLite database. Every field is static, so values are
 * read straight from the class without an instance.
 */
package com.galronor.qiblaar.datamodel;

public class Consts {

	public static final String LANG_SharedRefrences = "1002";
	public static final String enable_defult_cordenates = "1005";
	/**
	 * Language codes used as locale values.
	 */
	public static final String LOCAL_AR = "ar";
	public static final String LOCAL_EN = "en";
	/**
	 * Unlike the four fields above, this and every field below are not final, so any code can
	 * reassign them and every reader sees the new value.
	 */
	public static String KEY_SHOW_HELP_ON_START = "KEY_SHOW_HELP_ON_START";
	public static String IPHONE_ISLAM_LINK = "http://www.app-maker.example";
	public static String SPONSER_LINK = "http://www.sponsor-site.example";

	/**
	 * Latitude/longitude pairs in decimal degrees, positive meaning north and east; the two fields
	 * of a pair share a name prefix.
	 */
	public static double Qibla_Latitude = 21.422542;
	public static double Qibla_Longitude = 39.826139;
	public static double Aqsa_Latitude = 31.77617;
	public static double Aqsa_Longitude = 35.23583;
	public static double El_Masged_El_Nabawai_Latitude = 24.468333;
	public static double El_Masged_El_Nabawai_Longitude = 39.610833;
	public static double El_Azhar_Latitude = 30.045;
	public static double El_Azhar_Longitude = 31.264;
	public static double Qobbet_El_Sa5ra_Latitude = 31.778097;
	public static double Qobbet_El_Sa5ra_Longitude = 35.235139;
	public static double Sultan_Ahmed_Mosque_Latitude = 41.005483;
	public static double Sultan_Ahmed_Mosque_Longitude = 28.977385;
	public static double Aya_Sophia_Mosque_Latitude = 41.008548;
	public static double Aya_Sophia_Mosque_Longitude = 28.979938;
	public static double Faisal_Mosque_Latitude = 33.729944;
	public static double Faisal_Mosque_Longitude = 73.038436;
	/**
	 * File name, version number and table names of the Countries database, kept together as one
	 * set.
	 */
	public static String DATABASE_NAME = "Countries.sqlite";
	public static int DATABASE_VERSION = 1;
	public static String DATABASE_TABLE_CITIES = "Cities";
	public static String DATABASE_TABLE_COUNTRIES = "Countries";
	public static String DATABASE_TABLE_PLACES = "Places";
	public static String LIVE_STREAM_LINK = "http://www.youtube.com/embed/cMgnsrJXTOc";
	/**
	 * Each KEY_ string holds its own field name as its value.
	 */
	public static String KEY_SHOW_AGAIN_BTN = "KEY_SHOW_AGAIN_BTN";
	public static String KEY_SHARED_PREF = "KEY_SHARED_PREF";
	public static String KEY_ALWAYS_USE_LAST_LOCATION = "KEY_ALWAYS_USE_LAST_LOCATION";
	public static String KEY_LAT = "KEY_LAT";
	public static String KEY_LONG = "KEY_LONG";

}
