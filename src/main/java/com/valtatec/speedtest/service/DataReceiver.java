/*
 * On any broadcast, starts DataService unless its static service_status flag is already true,
 * without looking at the intent.
 */
package com.valtatec.speedtest.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DataService.service_status) {
			Intent intentService = new Intent(context, DataService.class);
			context.startService(intentService);
		}
	}
}
