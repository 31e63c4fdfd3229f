package com.valtatec.speedtest.utils;

/**
 * These values are persisted names, so renaming one orphans data saved earlier.
 */
public class Constant {

	// shared prefrences name
	public static final String SHARED_PREFS = "SppedTestMeter";

	// notification to display or hide
	public static final String NOTIFICATION = "notification";

}
