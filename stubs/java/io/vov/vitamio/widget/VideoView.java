// Stand-in for the Vitamio video view used by the app: downloads the stream to report
// prepared/buffering/error to the listeners; decodes and shows nothing (black).
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import io.vov.vitamio.MediaPlayer;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class VideoView extends View {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MediaPlayer.OnPreparedListener prepared;
	private MediaPlayer.OnErrorListener error;
	private MediaPlayer.OnBufferingUpdateListener buffering;
	private final MediaPlayer mp = new MediaPlayer() {
		@Override
		public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
			buffering = l;
		}
	};
	private volatile boolean playing;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setVideoURI(final Uri uri) {
		new Thread(() -> fetch(uri)).start();
	}

	// Reads the whole body; listeners are looked up when the posted calls run.
	private void fetch(Uri uri) {
		InputStream in;
		long len;
		try {
			URLConnection c = new URL(uri.toString()).openConnection();
			if (c instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) c).getResponseCode();
				if (code < 200 || code > 299) throw new java.io.IOException("HTTP " + code);
			}
			len = c.getContentLengthLong();
			in = c.getInputStream();
		} catch (Exception e) {
			main.post(() -> {
				if (error != null) error.onError(mp, 1, 0);
			});
			return;
		}
		main.post(() -> {
			if (prepared != null) prepared.onPrepared(mp);
		});
		long read = 0;
		int last = -1;
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				read += n;
				if (len > 0) {
					int p = (int) Math.min(100, read * 100 / len);
					if (p != last) buffer(last = p);
				}
			}
			in.close();
		} catch (Exception ignored) {
		}
		if (last != 100) buffer(100);
	}

	private void buffer(int percent) {
		main.post(() -> {
			if (buffering != null) buffering.onBufferingUpdate(mp, percent);
		});
	}

	/**
	 * The controller argument is ignored here, unlike Vitamio, which attaches the playback
	 * controls to the view.
	 */
	public void setMediaController(Object controller) {}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		prepared = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		error = l;
	}

	/**
	 * This only sets the flag that isPlaying reports. Vitamio's start begins playback.
	 */
	public void start() {
		playing = true;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stopPlayback() {
		playing = false;
	}
}
