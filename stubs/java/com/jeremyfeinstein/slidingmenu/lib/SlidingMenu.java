// Stand-in for the SlidingMenu library used by the app: a plain panel laid over the
// content that toggle() shows or hides; no sliding, touch handling, shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public SlidingMenu(Context context) {
		super(context);
		setBackgroundColor(0xFF202020);
		setVisibility(GONE);
	}

	public void setMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	// Leaves px pixels of the content visible on the right.
	public void setBehindOffset(int px) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			((MarginLayoutParams) lp).rightMargin = px;
			setLayoutParams(lp);
		}
	}

	// Kept for the callers; no effect.
	public void setTouchModeAbove(int mode) {}

	public void setShadowWidthRes(int res) {}

	public void setShadowDrawable(int res) {}

	public void setFadeDegree(float degree) {}

	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}
}
