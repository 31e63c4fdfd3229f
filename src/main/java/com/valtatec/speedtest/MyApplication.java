/*
 * An Application subclass that installs multidex before anything else loads, registers an
 * attribution listener with the AppsFlyer library at startup, and keeps the application context in
 * a static field. Install conversion data that arrives through the listener is formatted once into
 * the static InstallConversionData text, with sessionCount as the guard.
 */
package com.valtatec.speedtest;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class MyApplication extends Application {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Assigned at the end of onCreate, so getContext returns null until then.
     */
    public static Context context;
    public static Context mContext;
    public static String InstallConversionData = "";
    public static int sessionCount = 0;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are available before onCreate
        // and before any class in them is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                MyApplication.setInstallData(conversionData);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.7", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.7", "error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the key and the listener with the library first, and startTracking then
        // begins session tracking for this application.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this, AF_DEV_KEY);
        context = getApplicationContext();
    }

    /**
     * Only the first call in a process appends: sessionCount moves from 0 to 1, and any later
     * conversion callback is ignored. A missing key shows up as "null" in the text because of
     * string concatenation.
     */
    public static void setInstallData(Map<String, String> conversionData) {
        if (sessionCount == 0) {
            String install_type = "Install Type: " + conversionData.get("af_status") + "\n";
            String media_source = "Media Source: " + conversionData.get("media_source") + "\n";
            String install_time = "Install Time(GMT): " + conversionData.get("install_time") + "\n";
            String click_time = "Click Time(GMT): " + conversionData.get("click_time") + "\n";
            String is_first_launch = "Is First Launch: " + conversionData.get("is_first_launch") + "\n";
            InstallConversionData += install_type + media_source + install_time + click_time + is_first_launch;
            sessionCount++;
        }
    }
}
