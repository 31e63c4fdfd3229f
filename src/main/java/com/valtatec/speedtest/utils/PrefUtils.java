/*
 * Reads and writes two ad-info strings in the app's default shared preferences, one key per slot,
 * and getters return an empty string when nothing is stored yet.
 */
package com.valtatec.speedtest.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

	public static final String PREF_ADS_LIST1 = "pref_ads_list1";
	public static final String PREF_ADS_LIST2 = "pref_ads_list2";

	// get ads
	public static String getADsInfo1(Context c) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(c);
		return sp.getString(PREF_ADS_LIST1, "");
	}

	// set ads
	public static void setADsInfo1(Context c, String bytes) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(c);
		// commit writes synchronously, so the new value is saved by the time this method returns.
		sp.edit().putString(PREF_ADS_LIST1, bytes).commit();
	}

	public static String getADsInfo2(Context c) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(c);
		// Same as the first slot but under its own key, so the two values never overwrite each
		// other.
		return sp.getString(PREF_ADS_LIST2, "");
	}

	// set ads
	public static void setADsInfo2(Context c, String bytes) {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(c);
		sp.edit().putString(PREF_ADS_LIST2, bytes).commit();
	}
}
