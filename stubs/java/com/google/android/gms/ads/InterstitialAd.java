// Stand-in for the Google Mobile Ads interstitial used by the app: never loads, so never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) {}

	public void loadAd(AdRequest request) {}

	public void setAdListener(AdListener listener) {}

	public boolean isLoaded() {
		return false;
	}

	public void show() {}
}
