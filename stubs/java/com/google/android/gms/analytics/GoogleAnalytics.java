// Stand-in for Google Analytics used by the app: hands out trackers that only log; sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public void reportActivityStart(Activity activity) {}

	public void reportActivityStop(Activity activity) {}

	public void dispatchLocalHits() {}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
