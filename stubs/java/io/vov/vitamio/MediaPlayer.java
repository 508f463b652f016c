// Stand-in for the Vitamio player used by the app: only the listener types; no decoding.
package io.vov.vitamio;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	// The VideoView's player overrides this to keep the listener.
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {}
}
