// Stand-in for the Google Mobile Ads listener used by the app; the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
}
