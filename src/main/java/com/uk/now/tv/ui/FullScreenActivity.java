package com.uk.now.tv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.uk.now.tv.utils.UkTvNow;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import org.uktvnow.livetv.app.R;

public class FullScreenActivity extends SherlockActivity {

	private Handler btnHandler = new Handler();

	private RelativeLayout mediaController;
	private ImageView btnPlayPause;
	private ImageView btnFullscreen;
	private VideoView player;
	private LinearLayout loading;
	private TextView loadingText;
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((UkTvNow) getApplication())
				.getTracker(
						UkTvNow.TrackerName.GLOBAL_TRACKER)
				.setScreenName("FullScreenActivity");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.full_screen);

		init();

	}

	/**
	 * Google analytics
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Google analytics
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void init() {

		link = getIntent().getStringExtra("stream_link");

		mediaController = (RelativeLayout) findViewById(R.id.media_controller);
		btnPlayPause = (ImageView) findViewById(R.id.btn_playpause);
		btnFullscreen = (ImageView) findViewById(R.id.btn_exitfullscreen);

		player = (VideoView) findViewById(R.id.fullscreen_player);

		loading = (LinearLayout) findViewById(R.id.fullscreen_loading);
		loadingText = (TextView) findViewById(R.id.fullscreen_loading_txt);

		playVideo(link);

	}

	@Override
	protected void onPause() {
		super.onPause();
		setResult(Activity.RESULT_OK,
				new Intent().putExtra("played_link", link));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(Activity.RESULT_OK,
				new Intent().putExtra("played_link", link));
	}

	private void playVideo(final String link) {

		loading.setVisibility(View.VISIBLE);

		try {

			if (loadingText.getVisibility() == View.GONE) {
				loadingText.setVisibility(View.VISIBLE);
			}

			Uri uri = Uri.parse(link);
			player.setVideoURI(uri);
			player.setKeepScreenOn(true);
			player.setMediaController(null);
			player.setSoundEffectsEnabled(true);

			loadingText.setText("Loading...");

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					player.requestFocus();
					player.start();

					mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							loadingText.setText("Buffering please wait... : "
									+ percent + "%");

							if (percent == 100) {
								if (loading.getVisibility() == View.VISIBLE)
									loading.setVisibility(View.GONE);
							}
						}
					});

				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							FullScreenActivity.this)
							.setMessage(
									"We are sorry this channel is offline. Please try again later. If you recieve same error again then contact us ASAP.")
							.setNeutralButton("OK", null);

					if (!isFinishing()) {
						dialog.show();
					}
					return true;
				}
			});
			player.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mediaController.getVisibility() == View.INVISIBLE) {
							mediaController.setVisibility(View.VISIBLE);
							btnHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mediaController
											.setVisibility(View.INVISIBLE);
								}
							}, 2000);
						} else {
							mediaController.setVisibility(View.INVISIBLE);
						}
					}

					return true;

				}
			});
			btnPlayPause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (player != null && player.isPlaying() == true) {
						player.stopPlayback();
						btnPlayPause.setBackgroundResource(R.drawable.btn_play);
					} else {
						playVideo(link);
						btnPlayPause
								.setBackgroundResource(R.drawable.btn_pause);
					}
				}
			});
			btnFullscreen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_OK,
							new Intent().putExtra("played_link", link));
					finish();
				}
			});
		} catch (Exception e) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setMessage("Error while loading video: \n"
							+ e.getMessage());

			dialog.show();
		}
	}

}
