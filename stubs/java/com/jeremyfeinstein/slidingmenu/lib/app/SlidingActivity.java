// Stand-in for the SlidingMenu library's activity used by the app: lays the menu panel over the content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.ViewGroup.LayoutParams;
import com.actionbarsherlock.app.SherlockActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends SherlockActivity {
	private SlidingMenu menu;

	public void setBehindContentView(int layoutRes) {
		menu = new SlidingMenu(this);
		menu.setMenu(layoutRes);
		addContentView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	public void setSlidingActionBarEnabled(boolean enabled) {}
}
