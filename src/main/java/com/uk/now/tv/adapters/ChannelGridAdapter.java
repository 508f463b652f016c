/*
 * Feeds a grid with one cell per channel, showing the channel's name and loading its image URL
 * through the shared Universal Image Loader singleton. The list passed to the constructor is kept
 * as the same reference, not copied, so later changes to it appear after notifyDataSetChanged.
 * getView recycles cells through a ViewHolder tag. The loader singleton must be initialised before
 * the first getView call; ChannelsFragment does this in onActivityCreated before it starts
 * loading.
 */
package com.uk.now.tv.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.uk.now.tv.objects.Channels;

import java.util.ArrayList;

import org.uktvnow.livetv.app.R;

public class ChannelGridAdapter extends BaseAdapter {

	private ArrayList<Channels> cObj;
	
	private LayoutInflater inflater;
	
	private ImageLoader loader;
	
	/**
	 * One set of options for every cell: an empty or failing image URL shows no_image, images are
	 * cached in memory and on disk, and each one fades in over 500 ms.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.no_image)
	.showImageOnFail(R.drawable.no_image)
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.displayer(new FadeInBitmapDisplayer(500)).build();

	public ChannelGridAdapter(Context context,ArrayList<Channels> cObj) {

		inflater = LayoutInflater.from(context);

		this.cObj = cObj;

		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return cObj.size();
	}

	@Override
	public Object getItem(int position) {

		return cObj.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup grp) {

		ViewHolder holder ;

		// A null view means there is no cell to recycle, so a new one is inflated and its child
		// views are stored in a ViewHolder tag; recycled cells then skip findViewById.
		if(view == null){

			holder = new ViewHolder();

			view = inflater.inflate(R.layout.gridview_adapter, null);

			holder.channelImg = (ImageView) view.findViewById(R.id.channel_img);

			holder.channelName = (TextView) view.findViewById(R.id.channel_name);

            view.setTag(holder);

		}else{

		     holder = (ViewHolder) view.getTag();
        }


		holder.channelName.setText(cObj.get(position).getName());
        Log.e("CHANNEL IMG",cObj.get(position).getImg());

		// Runs on every bind, new or recycled, so a reused cell loads the image for its current
		// position rather than keeping the one from its previous position.
		loader.displayImage(cObj.get(position).getImg(), holder.channelImg,option);


		return view;
	}

	static class ViewHolder{

		 ImageView channelImg;

		 TextView channelName;

	}
	
	/**
	 * Returns the same element as getItem but typed as Channels, so callers need no cast.
	 */
	public Channels getChannel(int position){
		
		return cObj.get(position);
	}

}
