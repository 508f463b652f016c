/*
 * Robolectric tests for PlayerActivity. Each test builds the activity for a channel found in the
 * signed-in channel list, passing the same intent extras each time, and usually waits for the
 * category strip to fill. It then clicks link rows, strip tiles, the sliding menu list or the
 * install button. It checks the action bar title, toasts, dialogs, the intents started and the
 * portal's view count. Expected names and counts come from the portal's channel data, so they
 * change when that data changes.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.uk.now.tv.objects.Channels;
import com.uk.now.tv.ui.FullScreenActivity;
import com.uk.now.tv.ui.PlayerActivity;
import com.uk.now.tv.utils.HttpClientHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.uktvnow.livetv.app.R;

public class PlayerTest extends AppTest {

	/**
	 * The dialog message is compared whole with assertEquals, so this must match it character for
	 * character.
	 */
	private static final String NO_LINK = "No link found for this channel..Please choose another channel";

	/**
	 * Opens the player on a channel with the extras the main screen gives, and waits for its strip.
	 */
	private PlayerActivity open(String channelId) throws Exception {
		// The strip fills some time after setup returns, so open polls for its first child; start
		// alone returns before that.
		PlayerActivity player = start(channelId);
		waitFor(() -> strip(player).getChildCount() > 0);
		return player;
	}

	private PlayerActivity start(String channelId) throws Exception {
		// The channel is looked up in the list fetched with the signed-in credentials, so the
		// extras carry its real name, stream, category and image. If no id matches, the test ends
		// with an AssertionError naming the id.
		for (Channels c : new HttpClientHandler().getAllChannels(signIn())) {
			if (c.getId().equals(channelId)) {
				// Robolectric's setup() runs create, start and resume before get() hands back the
				// activity.
				return Robolectric.buildActivity(PlayerActivity.class,
						new Intent(app, PlayerActivity.class).putExtra("channel_name", c.getName())
								.putExtra("stream", c.getStream()).putExtra("channel_id", c.getId())
								.putExtra("cat_id", c.getCat_id()).putExtra("channel_img", c.getImg()))
						.setup().get();
			}
		}
		throw new AssertionError("no channel " + channelId);
	}

	private static LinearLayout links(Activity player) {
		return (LinearLayout) player.findViewById(R.id.channel_links_container);
	}

	private static LinearLayout strip(Activity player) {
		return (LinearLayout) player.findViewById(R.id.viewsContainer);
	}

	private static String tileName(Activity player, int index) {
		// Each tile is a ViewGroup whose third child (index 2) is the TextView holding the channel
		// name; changing the tile layout breaks this cast.
		return ((TextView) ((ViewGroup) strip(player).getChildAt(index)).getChildAt(2)).getText().toString();
	}

	@Test
	public void linksFromIntentAndPortalTheStatAndTheCategoryStrip() throws Exception {
		// The count is read before opening, so the last wait checks for exactly one more view
		// rather than an absolute number.
		int views = portal.views("7");
		PlayerActivity player = open("7");
		assertEquals(3, links(player).getChildCount());
		assertEquals("Link 3", ((TextView) links(player).getChildAt(2)).getText().toString());
		assertEquals("City News 24", player.getSupportActionBar().getTitle());
		assertEquals(2, strip(player).getChildCount());
		// The view count is polled with waitFor rather than asserted once.
		waitFor(() -> portal.views("7") == views + 1);
	}

	@Test
	public void portalAdCodesShowTheBanner() throws Exception {
		// Both ad codes are set before the activity is built, so its ad lookup sees them. start is
		// used instead of open, so the banner is checked without waiting for the strip.
		portal.settings.setProperty("ad.banner", "banner-unit");
		portal.settings.setProperty("ad.interstitial", "interstitial-unit");
		hold();
		checkBanner(start("1"));
	}

	@Test
	public void channelWithoutLinksShowsTheDialog() throws Exception {
		PlayerActivity player = open("17");
		assertEquals(0, links(player).getChildCount());
		assertEquals(NO_LINK, shadowOf(waitForDialog()).getMessage());
	}

	@Test
	public void tilesSwitchChannelAndTheMenuReloadsTheStrip() throws Exception {
		PlayerActivity player = open("1");
		// Tile 1 is another channel. Clicking it switches the title and the link list of this same
		// activity.
		strip(player).getChildAt(1).performClick();
		assertEquals("Laugh Lane", player.getSupportActionBar().getTitle());
		assertEquals(1, links(player).getChildCount());
		((ListView) player.findViewById(R.id.sliding_menu_list)).performItemClick(null, 9, 9);
		waitFor(() -> strip(player).getChildCount() == 2 && tileName(player, 0).equals("Peace Hour"));
		strip(player).getChildAt(0).performClick();
		// The first tile of the reloaded strip has no links, so clicking it brings up the no-link
		// dialog.
		assertEquals(0, links(player).getChildCount());
		assertEquals(NO_LINK, shadowOf(waitForDialog()).getMessage());
	}

	@Test
	public void linkPlaysFullScreenWithoutTheExternalPlayerElseGoesToIt() throws Exception {
		PlayerActivity player = open("1");
		// No external player is installed yet, so the first link gives a toast and starts
		// FullScreenActivity for result with request code 100. The stream URL is the portal host
		// plus the stream path.
		links(player).getChildAt(0).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have detected"));
		ShadowActivity.IntentForResult full = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(FullScreenActivity.class.getName(), full.intent.getComponent().getClassName());
		assertEquals(100, full.requestCode);
		assertEquals(HttpClientHandler.host() + "streams/music.ts", full.intent.getStringExtra("stream_link"));
		// Installing this package in the shadow package manager makes the app see the external
		// player from here on. The next link click therefore starts an intent aimed at that
		// package, with the stream as its data URI.
		PackageInfo mx = new PackageInfo();
		mx.packageName = "com.mxtech.videoplayer.ad";
		shadowOf(app.getPackageManager()).installPackage(mx);
		links(player).getChildAt(1).performClick();
		Intent external = shadowOf(player).getNextStartedActivity();
		assertEquals("com.mxtech.videoplayer.ad", external.getPackage());
		assertEquals(HttpClientHandler.host() + "streams/movies.ts", external.getDataString());
	}

	@Test
	public void installButtonAndMenuActions() throws Exception {
		PlayerActivity player = open("1");
		// The install button opens the store page for the player through a market: URI.
		player.findViewById(R.id.btn_install_mxplayer).performClick();
		assertEquals("market://details?id=com.mxtech.videoplayer.ad",
				shadowOf(player).getNextStartedActivity().getDataString());
		checkMenu(player);
		// After the menu actions, the activity's result code must be RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
	}

}
