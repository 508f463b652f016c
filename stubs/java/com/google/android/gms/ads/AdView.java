// Stand-in for the Google Mobile Ads banner used by the app: an empty view; an ad never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {}

	public void setAdSize(AdSize size) {}

	public void loadAd(AdRequest request) {}
}
