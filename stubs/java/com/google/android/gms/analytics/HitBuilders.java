// Stand-in for the Google Analytics hit builders used by the app; builds a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> m = new HashMap<>();
			m.put("&t", "screenview");
			return m;
		}
	}
}
