/*
 * Shows one category's channels in a grid, opens a player for a tapped channel, and shows banner
 * and interstitial ads whose unit IDs come from the server. onCreateView builds the grid and the
 * ad views. onActivityCreated initialises the image loader singleton, starts the background load
 * and attaches the click listener. The AsyncTask fetches the channel list and the ad codes through
 * HttpClientHandler, then binds ChannelGridAdapter and configures the ads on the UI thread. The
 * task and its progress dialog are held in fields that onDestroy also uses.
 */
package com.uk.now.tv.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.uk.now.tv.adapters.ChannelGridAdapter;
import com.uk.now.tv.adapters.SlidingMenuAdapter;
import com.uk.now.tv.objects.Channels;
import com.uk.now.tv.ui.PlayerActivity;
import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;
import com.uk.now.tv.utils.UkTvNow;

import java.util.ArrayList;

import org.uktvnow.livetv.app.R;

/**
 * Only the two-argument constructor sets catID. An instance recreated through the empty
 * constructor starts with catID 0, so it loads all channels.
 */
@SuppressLint("ValidFragment")
public class ChannelsFragment extends SherlockFragment {

	private GridView mainGrid;

	private ArrayList<Channels> cObj;

	private ChannelGridAdapter adapter;

	/**
	 * Index into SlidingMenuAdapter.CATEGORIES. 0 loads all channels and values above 0 fetch a
	 * single category.
	 */
	private int catID = 0;

	private HttpClientHandler rHandler;
	
	private LinearLayout adContainer;
	
	private AdView adView;
	
	private InterstitialAd interstitial;
	
	/**
	 * Set by the background load: index 0 holds the banner unit ID and index 1 the interstitial
	 * unit ID. When it is null, ad setup is skipped.
	 */
	private String[] adCode;

	private AsyncTask<Void, Void, Boolean> task;

	private ProgressDialog dialog;

	public ChannelsFragment() {
		rHandler = new HttpClientHandler();
	}

	public ChannelsFragment(int catId,SherlockFragmentActivity activity) {

		// The fragment is not attached yet, so the tracker comes from the activity argument rather
		// than getActivity(). catId 3, for example, gives the screen name "MusicActivity".
		Tracker tracker = ((UkTvNow)activity.getApplication()).getTracker(UkTvNow.TrackerName.GLOBAL_TRACKER);
        tracker.setScreenName(SlidingMenuAdapter.CATEGORIES[catId] + "Activity");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Sends queued analytics hits now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(activity).dispatchLocalHits();
		
		catID = catId;
		
		rHandler = new HttpClientHandler();
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running when the fragment goes is cancelled, and its dialog closed.
		task.cancel(false);
		dialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gridview_screen,container, false);

		mainGrid = (GridView) view.findViewById(R.id.main_channels_grid);
		
		adContainer = (LinearLayout) view.findViewById(R.id.ad_container);
		
		adView = new AdView(getActivity());
		
		interstitial = new InterstitialAd(getActivity());

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		// adapter stays null until the first successful load. After that, resuming redraws the
		// cells from the current list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// ChannelGridAdapter.getView calls displayImage on this singleton, so it is initialised
		// here, before task() can bind any cells.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
		ImageLoader.getInstance().init(config);
	

		task(); // get channels asynchronously from server
		
		
		//on grid channel click
		mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpater, View view,int position, long id) {

				    // adapter is set here, because the grid only has cells once onPostExecute has
				    // bound it.
				    Channels cObj = adapter.getChannel(position);

					Intent i = new Intent(getActivity(), PlayerActivity.class);

					i.putExtra("channel_name", cObj.getName());

					i.putExtra("stream", cObj.getStream());
					
					i.putExtra("stream2", cObj.getStream2());
					
					i.putExtra("stream3", cObj.getStream3());
					
					i.putExtra("channel_id", cObj.getId());
					
					i.putExtra("cat_id", cObj.getCat_id());
					
					i.putExtra("channel_img", cObj.getImg());

					// Request code 101 is the one onActivityResult checks.
					startActivityForResult(i,101);
				
			}
		});


	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// When the player returns RESULT_OK, the hosting activity is closed as well.
		if(requestCode == 101 && resultCode == Activity.RESULT_OK){
			
			getActivity().finish();
		}
		
	}

	// ASYNC TASK DOWNLOAD CHANNELS ACCORDING TO CATEGORY
	
	private void task() {

		// Kept in a field so that onDestroy can cancel it.
		task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

				// The dialog is created on the UI thread before the background work starts, and it
				// is stored so every outcome can dismiss it.
				dialog = ProgressDialog.show(getActivity(), null, "Please Wait..");
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				try{
					
					if(catID > 0){
						
						cObj = rHandler.getChannels(catID,new Session(getActivity()).getUsername());
					
					}else{
						
						// catID 0 (or below) takes this branch and fetches the full list.
						cObj = rHandler.getAllChannels(new Session(getActivity()).getUsername());
					}
					
					// Ads are fetched after the channels inside the same try. An exception from
					// either call returns false, so the grid is not bound and the error toast is
					// shown even when the channel list did arrive.
					adCode = rHandler.getAds();

					return true;

				}catch(Exception e){

					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				super.onPostExecute(result);
				
				if (result) {
			
					if (dialog != null && !getActivity().isFinishing()) {
						dialog.dismiss();
					}

					adapter = new ChannelGridAdapter(getActivity(), cObj);

					mainGrid.setAdapter(adapter);
					
					try{
						
						// Banner and interstitial are set up only when ad codes came back.
						if(adCode != null){
							
							adView.setAdUnitId(adCode[0]);
							adView.setAdSize(AdSize.SMART_BANNER);
							interstitial.setAdUnitId(adCode[1]);
						
							AdRequest adRequest = new AdRequest.Builder().build();
							
							// onPostExecute already runs on the UI thread, so this Runnable runs
							// at once and the banner is in the container before it is made
							// visible.
							getActivity().runOnUiThread(new Runnable(){
								
								public void run(){
									
									adContainer.addView(adView);
								}
								
							});
							
							adContainer.setVisibility(View.VISIBLE);
							
							adView.loadAd(adRequest);
							
							interstitial.loadAd(adRequest);
							
							// Once the interstitial finishes loading, it is shown straight away
							// through displayInterstitial.
							interstitial.setAdListener(new AdListener() {
								
								@Override
								public void onAdLoaded() {
									
									displayInterstitial();
								}

							});
						}
						
					}catch(Exception e){
						
						// An ad setup failure only prints a stack trace, and the grid keeps its
						// bound channels.
						e.printStackTrace();
					}
					
				}else{
					
					// On failure the dialog is closed and a toast is shown, with no retry.
					dialog.dismiss();
					
					Toast.makeText(getActivity(),"Oops..Something went wrong. Please check your connection",Toast.LENGTH_LONG).show();
				}
				
			}
		};
		task.execute();

	

	}
	
	public void displayInterstitial() {
		
		// show() is called only after the ad has loaded; otherwise the call does nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		  }
		}

}
