/*
 * Plain holder for mobile, Wi-Fi and total figures as strings, plus a date.
 */
package com.valtatec.speedtest.utils;

import android.content.Context;

public class DataInfo {

	Context context;
	public String mobile;
	public String wifi;
	public String total;
	public String date;
}
