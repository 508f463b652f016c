/*
 * Tests the main screen and the search screen for a signed-in user: the full channel grid, the
 * announcement, the player-app and version checks, ads, rotation while loading, picking a
 * category, the search box and menu, and taps that open the player. open() builds the main screen
 * and waits until its grid has an adapter, which marks the first channel request as done. Settings
 * changed on portal.settings before a screen opens decide what the portal answers, and startPortal
 * restores the defaults before each test.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.uk.now.tv.objects.Channels;
import com.uk.now.tv.ui.MainContainer;
import com.uk.now.tv.ui.PlayerActivity;
import com.uk.now.tv.ui.SearchActivity;
import com.uk.now.tv.utils.HttpClientHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.uktvnow.livetv.app.R;

public class MainTest extends AppTest {

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.main_channels_grid);
	}

	private static MainContainer open() throws Exception {
		MainContainer main = Robolectric.buildActivity(MainContainer.class).setup().get();
		// The grid gets its adapter only when the channel request ends, so this is the sign that
		// loading has finished.
		waitFor(() -> grid(main).getAdapter() != null);
		return main;
	}

	@Test
	public void mainScreenShowsAllChannelsTheAnnouncementAndThePlayerCheck() throws Exception {
		String name = signIn();
		portal.settings.setProperty("announcement", "on");
		MainContainer main = open();
		// The expected count comes from asking the portal directly for the same user, not from a
		// fixed number.
		assertEquals(new HttpClientHandler().getAllChannels(name).size(), grid(main).getAdapter().getCount());
		assertEquals("Welcome", shadowOf(waitForDialog()).getTitle());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have detected that you have not installed Mx player"));
		// startPortal left ad.banner empty, so no ad bar is shown.
		assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
	}

	@Test
	public void otherPackageNameAsksForTheNewVersion() throws Exception {
		signIn();
		// A package name other than the app's own should bring up the error dialog that asks for
		// the new version.
		portal.settings.setProperty("package", "org.example.newer");
		MainContainer main = open();
		AlertDialog dialog = waitForDialog();
		assertEquals("ERROR!", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the dialog opens the download page and closes the main screen.
		assertEquals("https://download.example/app/latest.apk", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void portalAdCodesShowTheAdBar() throws Exception {
		signIn();
		portal.settings.setProperty("ad.banner", "banner-unit");
		portal.settings.setProperty("ad.interstitial", "interstitial-unit");
		// Held so that checkBanner can attach its listener to the ad container before the ad
		// request runs.
		hold();
		checkBanner(Robolectric.buildActivity(MainContainer.class).setup().get());
	}

	@Test
	public void rotatingWhileLoadingClosesTheOldDialogsAndLoadsAllChannels() throws Exception {
		String name = signIn();
		hold();
		// Rotating while the channel request is held checks that the first screen's dialogs close;
		// the new screen then loads the full list on its own.
		MainContainer main = rotate(Robolectric.buildActivity(MainContainer.class).setup());
		waitFor(() -> grid(main).getAdapter() != null);
		assertEquals(new HttpClientHandler().getAllChannels(name).size(), grid(main).getAdapter().getCount());
	}

	@Test
	public void categoryReloadsGridAndTitle() throws Exception {
		signIn();
		MainContainer main = open();
		main.getSlidingMenu().toggle();
		((ListView) main.findViewById(R.id.sliding_menu_list)).performItemClick(null, 4, 4);
		waitFor(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == 2);
		assertEquals("News", main.getSupportActionBar().getTitle());
		assertEquals("4", ((Channels) grid(main).getAdapter().getItem(1)).getCat_id());
		assertEquals(View.GONE, main.getSlidingMenu().getVisibility());
	}

	@Test
	public void searchBoxOpensTheSearchScreen() throws Exception {
		signIn();
		MainContainer main = open();
		RoboMenu menu = new RoboMenu(main);
		// Builds the options menu by hand so that the search item's action view exists.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The native item holds the search box in a wrapper of the library's.
		SearchView search = (SearchView) ((ViewGroup) menu.findItem(R.id.action_search).getActionView()).getChildAt(0);
		// Passing true submits the query, which should open the search screen with it as the
		// keyword.
		search.setQuery("news", true);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("news", next.getStringExtra("search_keyword"));
		// The search box submits no empty query itself: its listener's own check is called.
		Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
		listener.setAccessible(true);
		((SearchView.OnQueryTextListener) listener.get(search)).onQueryTextSubmit("");
		assertEquals("Please enter something for search", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuActions() throws Exception {
		signIn();
		checkMenu(open());
	}

	@Test
	public void channelTapOpensThePlayerWhoseExitClosesTheMainScreen() throws Exception {
		signIn();
		MainContainer main = open();
		grid(main).performItemClick(null, 0, 0);
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("Bright Lights TV", player.getStringExtra("channel_name"));
		assertEquals("1", player.getStringExtra("cat_id"));
		assertEquals(HttpClientHandler.host() + "images/entertainment.png", player.getStringExtra("channel_img"));
		// When the player reports RESULT_OK, the main screen must finish too.
		shadowOf(main).receiveResult(player, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchScreenShowsMatchesIgnoringCaseAndSaysWhenNone() throws Exception {
		signIn();
		hold();
		// The upper-case "NEWS" search is rotated while its request is held, so the first screen's
		// progress dialog must close and the second screen's result is the one checked.
		SearchActivity search = rotate(Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("search_keyword", "NEWS")).setup());
		waitFor(() -> grid(search).getAdapter() != null);
		// Exactly one channel name contains "news" once case is ignored.
		assertEquals(1, grid(search).getAdapter().getCount());
		grid(search).performItemClick(null, 0, 0);
		assertEquals("City News 24", shadowOf(search).getNextStartedActivity().getStringExtra("channel_name"));
		SearchActivity none = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("search_keyword", "nothing like it")).setup().get();
		waitFor(() -> grid(none).getAdapter() != null);
		// An empty match still sets an adapter, so the wait ends and the no-match toast can be
		// checked.
		assertEquals("No channel found for nothing like it.", ShadowToast.getTextOfLatestToast());
	}

}
