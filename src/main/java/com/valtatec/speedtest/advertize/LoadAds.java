/*
 * Each AdLoard call builds a new interstitial from the unit id in the app's string resources,
 * requests it, and shows it from the listener's load callback. ToastAdListener's own onAdLoaded
 * runs before the show, and each call replaces the ad held in the field.
 */
package com.valtatec.speedtest.advertize;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtatec.speedtest.R;

/**
 * Loads an interstitial ad for the activity and shows it as soon as it has loaded.
 */
public class LoadAds {

	private Context mContext;
	private InterstitialAd interstitialAd;

	public LoadAds(Context context) {
		this.mContext = context;
	}

	public void AdLoard() {
		interstitialAd = new InterstitialAd(mContext);
		interstitialAd.setAdUnitId(mContext.getResources().getString(R.string.intersial_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new ToastAdListener(mContext) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Guards show so that it only runs for an ad that reports itself ready.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}
}
