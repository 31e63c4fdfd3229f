// Stand-in for AppsFlyer's attribution SDK (an ad-attribution service, not rebuilt here).
// With no attribution service, startTracking reports an organic install; no network call.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private AppsFlyerConversionListener listener;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.listener = listener;
	}

	public void startTracking(Application application, String devKey) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		Map<String, String> conversionData = new HashMap<>();
		conversionData.put("af_status", "Organic");
		conversionData.put("install_time", gmt.format(new Date()));
		conversionData.put("is_first_launch", "true");
		// The listener is called before startTracking returns, while AppsFlyer's SDK delivers
		// conversion data later, after its servers reply.
		listener.onInstallConversionDataLoaded(conversionData);
	}
}
