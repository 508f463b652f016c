// Stand-in for the Google Mobile Ads banner size used by the app; holds no dimensions.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
