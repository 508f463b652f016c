/*
 * Tests the full-screen player. A reachable stream finishes buffering, touches toggle its
 * controls, play/pause pauses and swaps the icon, and exit returns the played link. An unreachable
 * stream shows the offline dialog.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.uk.now.tv.ui.FullScreenActivity;
import com.uk.now.tv.utils.HttpClientHandler;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.uktvnow.livetv.app.R;

public class FullScreenTest extends AppTest {

	/**
	 * The stream address goes in the "stream_link" extra, and setup() runs the screen up to
	 * resumed.
	 */
	private FullScreenActivity play(String link) {
		return Robolectric.buildActivity(FullScreenActivity.class,
				new Intent(app, FullScreenActivity.class).putExtra("stream_link", link)).setup().get();
	}

	@Test
	public void playsTheStreamTogglesControlsAndReturnsTheLink() throws Exception {
		String link = HttpClientHandler.host() + "streams/news.ts";
		FullScreenActivity full = play(link);
		View loading = full.findViewById(R.id.fullscreen_loading);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("Buffering please wait... : 100%",
				((TextView) full.findViewById(R.id.fullscreen_loading_txt)).getText().toString());
		VideoView player = (VideoView) full.findViewById(R.id.fullscreen_player);
		View controls = full.findViewById(R.id.media_controller);
		// Two taps: the first shows the controls and the second hides them again.
		for (int visibility : new int[] { View.VISIBLE, View.INVISIBLE }) {
			player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals(visibility, controls.getVisibility());
		}
		View playPause = full.findViewById(R.id.btn_playpause);
		playPause.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.btn_play, shadowOf(playPause.getBackground()).getCreatedFromResId());
		// Exit must finish the screen and hand back the same link as "played_link" in the result.
		full.findViewById(R.id.btn_exitfullscreen).performClick();
		assertTrue(full.isFinishing());
		assertEquals(link, shadowOf(full).getResultIntent().getStringExtra("played_link"));
	}

	@Test
	public void missingStreamShowsTheOfflineDialog() throws Exception {
		// The file is missing on the portal, so the stream fails and the offline message is
		// expected in a dialog.
		play(HttpClientHandler.host() + "streams/missing.ts");
		assertTrue(shadowOf(waitForDialog()).getMessage().toString().startsWith("We are sorry this channel is offline."));
	}

}
