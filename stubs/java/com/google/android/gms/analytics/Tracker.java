// Stand-in for the Google Analytics tracker used by the app: logs hits instead of sending them.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
	private String screen;

	public void setScreenName(String name) {
		screen = name;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", screen + " " + hit);
	}
}
