/*
 * Shows a channel's playable links above a horizontal row of channel tiles, with a category menu
 * that slides in behind the content. onCreate sets up the window and layouts, then init reads the
 * launching intent's extras, gathers links for addLinks and starts the first grid load through
 * populateGrid. populateGrid fetches channels on a background thread into the shared cObj list and
 * builds one tile per channel; tapping a tile rebuilds the links from that channel's three stream
 * fields. Only the first grid load also fetches ad unit IDs and requests a banner and an
 * interstitial. A link tap opens the stream in an external player package, or in
 * FullScreenActivity when that package is missing.
 */
package com.uk.now.tv.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.uk.now.tv.adapters.ChannelGridAdapter;
import com.uk.now.tv.adapters.SlidingMenuAdapter;
import com.uk.now.tv.objects.Channels;
import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;
import com.uk.now.tv.utils.UkTvNow;
import com.uk.now.tv.utils.Utils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import org.uktvnow.livetv.app.R;

@SuppressWarnings("deprecation")
public class PlayerActivity extends SlidingActivity {

	/**
	 * Holds the "Link n" buttons; addLinks clears and refills it on every call.
	 */
	private LinearLayout linksContainer;
	/**
	 * Channels from the latest grid load, replaced on the background thread; tile click handlers
	 * look channels up here by their position.
	 */
	protected ArrayList<Channels> cObj;
	/**
	 * From the channel_id extra; used for the extra-link fetch and the viewing stat.
	 */
	protected String channelId;
	/**
	 * Row of channel tiles, cleared and rebuilt by populateGrid.
	 */
	private LinearLayout horizontalViewsContainer;
	protected ChannelGridAdapter adapter;
	/**
	 * One handler shared by init, the stat thread and every grid load.
	 */
	protected HttpClientHandler rHandler;
	private ListView menuList;
	private SlidingMenuAdapter menuAdapter;

	/**
	 * First link, taken from the stream extra.
	 */
	private String link1;

	private Button btnInstallMX;

	/**
	 * Index 0 is the banner unit ID and index 1 the interstitial unit ID; filled only by a load
	 * with loadAds true.
	 */
	private String[] adCode;

	private AdView adView;

	private InterstitialAd interstitial;

	/**
	 * Stays hidden until ad unit IDs arrive, then is shown and receives the banner.
	 */
	private LinearLayout adContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		((UkTvNow) getApplication()).getTracker(
				UkTvNow.TrackerName.GLOBAL_TRACKER).setScreenName("PlayerActivity");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; this spinner is switched on and
		// off by populateGrid.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.player_screen);
	    // Supplies the sliding menu's layout, in which init later finds the menu list.
	    setBehindContentView(R.layout.sliding_menu);
	    // The spinner stays hidden until a grid load starts.
	    setSupportProgressBarIndeterminateVisibility(false);
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Starts and stops the analytics session in step with the screen's visibility.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * Expects the extras channel_img, channel_name, cat_id, stream and channel_id; a missing or
	 * non-numeric cat_id makes the first grid load fail with the connection toast.
	 */
	private void init() {

		
		String channelImg=getIntent().getStringExtra("channel_img");
		String channelName=getIntent().getStringExtra("channel_name");
		String catId=getIntent().getStringExtra("cat_id");
		link1 = getIntent().getStringExtra("stream");
		rHandler=new HttpClientHandler();
		changeActionbarDetail(channelImg,channelName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setSlidingActionBarEnabled(false);
	    // Leaves 150 units of the content visible while the menu is open.
	    getSlidingMenu().setBehindOffset(150);  
	    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    getSlidingMenu().setShadowWidthRes(R.dimen.fifteen_dp);
	    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
	    getSlidingMenu().setFadeDegree(0.35f);
		linksContainer=(LinearLayout)findViewById(R.id.channel_links_container);
		horizontalViewsContainer=(LinearLayout)findViewById(R.id.viewsContainer);
		adContainer=(LinearLayout)findViewById(R.id.ad_container);
		btnInstallMX=(Button)findViewById(R.id.btn_install_mxplayer);
		adView = new AdView(this);
		interstitial = new InterstitialAd(this);
		
		// The stream extra counts only if it is non-null, non-empty and does not contain the text
		// "null" anywhere.
		ArrayList<String> links=new ArrayList<String>();
		if (link1 != null && !link1.contains("null")
				&& link1.length() > 0) {
			links.add(link1);
		}
		
		
		channelId=getIntent().getStringExtra("channel_id");
		// Only when getLink2 returns at least two entries are the first two appended, so a
		// one-entry result adds nothing; e.g. a valid stream extra plus three returned entries
		// gives Link 1 to Link 3. Any exception is printed and leaves the list as it was.
		try {
			ArrayList<String> ssLink=rHandler.getLink2(channelId,new Session(this).getUsername());
			if(ssLink!=null&&ssLink.size()>1)
			{
				links.add(ssLink.get(0));
				links.add(ssLink.get(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		addLinks(links);
		// This is the only load that passes true, so ads are fetched once per screen.
		populateGrid(catId,true);
		
		// With no links at all, an error dialog is shown, but not while the activity is finishing.
		if(links.size()<=0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setTitle("Error");
			 builder.setMessage("No link found for this channel..Please choose another channel");
			 builder.setNeutralButton("OK", null);
			 if(!isFinishing())
			    builder.show();
		}
		
		menuList=(ListView)findViewById(R.id.sliding_menu_list);
		menuAdapter=new SlidingMenuAdapter(this);
		menuList.setAdapter(menuAdapter);
		// A menu row's position is used as the category ID, so row 0 loads all channels and row n
		// loads category n; the menu closes first.
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSlidingMenu().showContent();
				populateGrid(String.valueOf(position),false);
				
			}
		});
		btnInstallMX.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Open the MX Player page in the Play Store
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=com.mxtech.videoplayer.ad"));
                startActivity(intent);
            }
        });
		// The viewing stat is sent on its own thread so init does not wait for it; failures are
		// only printed.
		Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
					rHandler.insert_stat(channelId, new Session(PlayerActivity.this).getUsername());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            }
        });
		t.start();
	}

	/**
	 * Sets the action bar title to channelName and, when the image at channelImg can be fetched
	 * and decoded in the background, its icon. On a null or bad URL, an I/O error or an
	 * undecodable image, the previous icon stays.
	 */
	private void changeActionbarDetail(final String channelImg,
			String channelName) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap b = null;
				try {
					InputStream stream = new URL(channelImg).openConnection().getInputStream();
					b=BitmapFactory.decodeStream(stream);
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return b;
			}
			@Override
			protected void onPostExecute(Bitmap b) {
				// On a failed fetch b is null and the icon is left as it was.
				if(b!=null)
					getSupportActionBar().setIcon(new BitmapDrawable(getResources(),b));
			}
		}.execute();
		// The title is set at once, before the icon arrives.
		getSupportActionBar().setTitle(channelName);

	}
	/**
	 * Replaces all link buttons with one per entry, labelled "Link 1" to "Link n" in list order. A
	 * tap opens that URL in the external player package or, when that package is not installed,
	 * shows a toast and plays it in FullScreenActivity.
	 */
	private void addLinks(final ArrayList<String> links) {
		// Clearing first keeps buttons from piling up across tile taps.
		linksContainer.removeAllViews();
		for (int i = 0; i < links.size(); i++) {
			TextView t = new TextView(this);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0,0, 10, 0);
			t.setLayoutParams(params);
			t.setText("Link " + (i + 1));
			t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv,0,0,0);
			t.setCompoundDrawablePadding(10);
			t.setPadding(10,5,10,5);
			t.setBackgroundResource(R.drawable.links_bg);
			t.setTextColor(Color.DKGRAY);
			// Final copy of the index for the listener to read.
			final int j=i;
			t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isPackageInstalled("com.mxtech.videoplayer.ad", PlayerActivity.this)) {
						Toast.makeText(PlayerActivity.this, "We have detected that you have not installed Mx player to watch this channel. Please download Mx player from playstore & then play this channel again.", Toast.LENGTH_LONG).show();
						// Request code 100 is checked in onActivityResult.
						startActivityForResult(new Intent(PlayerActivity.this, FullScreenActivity.class).putExtra("stream_link", links.get(j)), 100);
					}
					else
					{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri videoUri = Uri.parse(links.get(j));
							intent.setDataAndType(videoUri, "application/*");
							intent.setPackage("com.mxtech.videoplayer.ad");
							// Naming the activity directly sends the link straight to that player
							// without a chooser.
							intent.setClassName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
							startActivity(intent);
					}
				}
				
			});
			linksContainer.addView(t);
		}
	}
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		 getSupportMenuInflater().inflate(R.menu.menu2,menu);
		return super.onCreateOptionsMenu(menu);
		 
	    }
	 
	 
	 /**
	  * catID must parse as an integer. Above 0 it loads that category; 0 or below loads all
	  * channels. A non-numeric catID throws inside doInBackground, which returns false and shows
	  * the connection toast. The grid is cleared before the fetch starts, and again before the
	  * tiles are built, so only the last load's tiles show.
	  */
	 private void populateGrid(final String catID, final boolean loadAds)
		{
			
			try {
				// First clear: the old tiles go as soon as a new load starts.
				horizontalViewsContainer.removeAllViews();
				AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						setSupportProgressBarIndeterminateVisibility(true);
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// Reset before the fetch, so a failed fetch leaves an empty list.
							cObj = new ArrayList<Channels>();
							if(Integer.parseInt(catID)>0)
							{
								cObj=rHandler.getChannels(Integer.parseInt(catID),new Session(PlayerActivity.this).getUsername());
							}
							else
							{
								cObj=rHandler.getAllChannels(new Session(PlayerActivity.this).getUsername());
							}
							
							// Only the first load asks for ad unit IDs.
							if(loadAds)
							{
								adCode = rHandler.getAds();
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
						if (result) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Second clear, right before building, so only this load's
									// tiles remain.
									horizontalViewsContainer.removeAllViews();
									// With an empty list no tiles are added, but the spinner is
									// still hidden below.
									if (cObj.size() > 0) {
										for (int i = 0; i < cObj.size(); i++) {
											LinearLayout overallContainer = new LinearLayout(
													PlayerActivity.this);
											LinearLayout.LayoutParams overallParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);

											overallParams.bottomMargin = 10;
											overallParams.leftMargin = 10;
											overallParams.rightMargin = 10;
											overallParams.topMargin = 10;
											overallContainer
													.setLayoutParams(overallParams);
											overallContainer
													.setBackgroundResource(R.drawable.grid_item_bg);
											overallContainer.setOrientation(LinearLayout.VERTICAL);
											ImageView img = new ImageView(
													PlayerActivity.this);
											// Each tile's image is a fixed 120 by 120.
											LinearLayout.LayoutParams imgPrams = new LinearLayout.LayoutParams(
													120,
													120);
											imgPrams.bottomMargin = 10;
											imgPrams.leftMargin = 10;
											imgPrams.rightMargin = 10;
											imgPrams.topMargin = 10;
											img.setLayoutParams(imgPrams);
											// Each image is downloaded by its own BitmapWorkerTask
											// and set when it arrives.
											loadBitmap(cObj.get(i).getImg(), img);
											overallContainer.addView(img);
											View view = new View(
													PlayerActivity.this);
											// One-unit-high divider between the image and the
											// name.
											view.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													1));
											view.setBackgroundColor(Color
													.parseColor("#30CCCCCC"));
											overallContainer.addView(view);
											TextView txt = new TextView(
													PlayerActivity.this);
											txt.setText(cObj.get(i).getName());
											LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											txtParams.bottomMargin = 10;
											txtParams.leftMargin = 10;
											txtParams.rightMargin = 10;
											txtParams.topMargin = 10;
											txt.setLayoutParams(txtParams);
											txt.setTextSize(12);
											txt.setSingleLine(true);
											final int j = i;
											overallContainer
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// A tile tap updates the action bar title and icon
															// to that channel.
															changeActionbarDetail(
																	cObj.get(j)
																			.getImg(),
																	cObj.get(j)
																			.getName());
															ArrayList<String> links = new ArrayList<String>();
															// Each of the three stream fields passes the same
															// filter as the stream extra and valid ones become
															// links in order; e.g. an empty stream with valid
															// stream2 and stream3 gives Link 1 from stream2 and
															// Link 2 from stream3.
															if (cObj.get(j).getStream() != null
																	&& !cObj.get(
																			j)
																			.getStream()
																			.contains(
																					"null")
																	&& cObj.get(
																			j)
																			.getStream()
																			.length() > 0) {
																links.add(cObj
																		.get(j)
																		.getStream());
															}
															if (cObj.get(j).getStream2() != null
																	&& !cObj.get(
																			j)
																			.getStream2()
																			.contains(
																					"null")
																	&& cObj.get(
																			j)
																			.getStream2()
																			.length() > 0) {
																links.add(cObj
																		.get(j)
																		.getStream2());
															}
															if (cObj.get(j).getStream3() != null
																	&& !cObj.get(
																			j)
																			.getStream3()
																			.contains(
																					"null")
																	&& cObj.get(
																			j)
																			.getStream3()
																			.length() > 0) {
																links.add(cObj
																		.get(j)
																		.getStream3());
															}
															addLinks(links);
															if(links.size()<=0)
															{
																AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
																 builder.setTitle("Error");
																 builder.setMessage("No link found for this channel..Please choose another channel");
																 builder.setNeutralButton("OK", null);
																 if(!isFinishing())
																    builder.show();
															}
														}
													});
											overallContainer.addView(txt);
											horizontalViewsContainer
													.addView(overallContainer);
										}
									}
									setSupportProgressBarIndeterminateVisibility(false);
								}

								
							});
							if(loadAds)
							{
								try
								{
									// With no ad IDs, no ad is requested and the container stays
									// hidden.
									if(adCode!=null)
									{
										if (adView != null) {
											adView.setAdUnitId(adCode[0]);
											adView.setAdSize(AdSize.SMART_BANNER);
											// The banner is attached through the UI thread's
											// queue.
											runOnUiThread(new Runnable() {
												public void run() {
													adContainer.addView(adView);
												}
											});
										}
										interstitial.setAdUnitId(adCode[1]);
										adContainer.setVisibility(View.VISIBLE);
										// One request object serves both the interstitial and the
										// banner.
										AdRequest adRequest = new AdRequest.Builder().build();
										interstitial.loadAd(adRequest);
										adView.loadAd(adRequest);
										// When the interstitial finishes loading,
										// displayInterstitial shows it straight away.
										interstitial.setAdListener(new AdListener() {

											public void onAdLoaded() {
												displayInterstitial();
											}
										});
									}
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						} else {
							// Reached when the fetch threw, including on a non-numeric catID.
							Toast.makeText(PlayerActivity.this,
									"Oops..Something went wrong. Please check your connection",
									Toast.LENGTH_LONG).show();
							setSupportProgressBarIndeterminateVisibility(false);
						}
					}
				};
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	 }
	 /**
	  * Called by the interstitial's listener set in populateGrid.
	  */
	 public void displayInterstitial() {
			// If Ads are loaded, show Interstitial else show nothing.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	 @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 100 && resultCode == RESULT_OK) {
				data.getStringExtra("played_link");
				
			}
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button toggles the sliding menu instead of leaving the screen; exit returns
		// RESULT_OK to the caller. Every item, handled or not, returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			getSlidingMenu().toggle();
			break;
		case R.id.action_like:
			startActivity(Utils.getOpenFacebookIntent(this));
			break;
		case R.id.action_email:
			startActivity(Utils.getEmailOpenIntent());
			break;
		case R.id.action_rate:
			startActivity(Utils.showRating());
			break;
		case R.id.action_declimiar:
			Utils.showDisclaimer(this);
			break;
		case R.id.action_exit:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Starts one download task per call, so every tile loads its image independently.
	 */
	public void loadBitmap(String url, ImageView imageView) {
	    BitmapWorkerTask task = new BitmapWorkerTask(imageView);
	    task.execute(url);
	}
	/**
	 * Downloads one image off the UI thread and holds the target view only weakly, so a view
	 * dropped from the grid is not kept alive.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(String... url) {
			String imageURL = url[0];
			try {
				URL myFileUrl = new URL(imageURL);
				InputStream inputStream = myFileUrl.openConnection()
						.getInputStream();
				Bitmap b = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				return b;
			} catch (Exception e) {
				// Any failure, such as a bad URL or a network error, falls back to the bundled
				// no_image drawable.
				return BitmapFactory.decodeResource(getResources(),
						 R.drawable.no_image);
			}
		}
		@Override
		protected void onPostExecute(Bitmap b) {
			// The bitmap is set only if the view has not been collected meanwhile.
			if (imageViewReference != null && b != null) {
		        final ImageView imageView = imageViewReference.get();
		        if (imageView != null) {
		            
		            imageView.setImageBitmap(b);
		        }
		    }
		}
	}
}
