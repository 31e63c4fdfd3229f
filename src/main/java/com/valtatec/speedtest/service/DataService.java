/*
 * Does no work of its own: it only records in the static service_status whether an instance
 * exists, set on create and cleared on destroy. Binding is refused, since onBind returns null, and
 * a boot broadcast starts it only while the flag is clear.
 */
package com.valtatec.speedtest.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataService extends Service {

	// true while the service runs
	public static boolean service_status = false;

	@Override
	public void onCreate() {
		super.onCreate();
		service_status = true;
	}

	@Override
	public void onDestroy() {
		service_status = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
