/*
 * Fetches every channel for the stored username on a background task, keeps those whose name
 * contains the "search_keyword" extra regardless of case, and shows them in a grid whose taps open
 * the player with that channel's details. onCreate must set keyword and mainGrid before the task
 * starts, because doInBackground reads the keyword and onPostExecute fills the grid. cObj is
 * shared: the task fills it, and the click listener indexes it by grid position. A progress dialog
 * covers the search, and onDestroy cancels the task and closes that dialog when the screen goes.
 */
package com.uk.now.tv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.uk.now.tv.adapters.ChannelGridAdapter;
import com.uk.now.tv.objects.Channels;
import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;
import com.uk.now.tv.utils.UkTvNow;

import java.util.ArrayList;
import java.util.Locale;

import org.uktvnow.livetv.app.R;

/**
 * Shows the channels whose name holds "search_keyword", ignoring case.
 */
public class SearchActivity extends SherlockActivity {

	private GridView mainGrid;
	/**
	 * Filled only by the search task, and the grid's adapter is built on this same list, so a
	 * tapped grid position is an index into it.
	 */
	private ArrayList<Channels> cObj = new ArrayList<Channels>();
	private String keyword;
	private SearchTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((UkTvNow) getApplication()).getTracker(
				UkTvNow.TrackerName.GLOBAL_TRACKER).setScreenName("SearchActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_screen);
		getSupportActionBar().setTitle("Search");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Null when the extra is absent; then toLowerCase throws inside the task's try block, and
		// the screen reports a failure.
		keyword = getIntent().getStringExtra("search_keyword");
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		mainGrid = (GridView) findViewById(R.id.main_channels_grid);
		mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes cObj, which is the list handed to the grid's
				// adapter.
				Channels c = cObj.get(position);
				startActivity(new Intent(SearchActivity.this, PlayerActivity.class)
						.putExtra("channel_name", c.getName())
						.putExtra("stream", c.getStream())
						.putExtra("stream2", c.getStream2())
						.putExtra("stream3", c.getStream3())
						.putExtra("channel_id", c.getId())
						.putExtra("cat_id", c.getCat_id())
						.putExtra("channel_img", c.getImg()));
			}
		});
		// Started last, once keyword and mainGrid are set, because the task's callbacks use both.
		searchTask = new SearchTask();
		searchTask.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running when the screen goes is cancelled, and its dialog closed.
		searchTask.cancel(false);
		searchTask.dialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true when the channel list was fetched and filtered, and false when any exception
	 * was thrown; an empty match list still counts as success.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SearchActivity.this, null, "Please Wait..");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Locale.ROOT lowercases both sides the same way whatever the device language. For
				// example, keyword "NEWS" becomes "news" and matches "City News 24", which
				// lowercases to "city news 24".
				String word = keyword.toLowerCase(Locale.ROOT);
				// One request fetches all of the user's channels, and the filtering happens here
				// rather than on the portal.
				for (Channels c : new HttpClientHandler().getAllChannels(new Session(
						SearchActivity.this).getUsername())) {
					if (c.getName().toLowerCase(Locale.ROOT).contains(word)) {
						cObj.add(c);
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A failure and an empty result get different messages. Either way the grid still gets
			// an adapter, which may be on an empty list.
			if (!result) {
				Toast.makeText(SearchActivity.this,
						"Oops..Something went wrong. Please check your connection",
						Toast.LENGTH_LONG).show();
			} else if (cObj.isEmpty()) {
				Toast.makeText(SearchActivity.this, "No channel found for " + keyword + ".",
						Toast.LENGTH_LONG).show();
			}
			mainGrid.setAdapter(new ChannelGridAdapter(SearchActivity.this, cObj));
		}

	}

}
