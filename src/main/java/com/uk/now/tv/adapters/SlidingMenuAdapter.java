/*
 * Serves a fixed menu of twelve categories, with each row showing a label and an icon taken from
 * two parallel static arrays by position. ChannelsFragment indexes CATEGORIES with its category
 * ID, so a row's position doubles as that category's ID. Rows are recycled through a Viewholder
 * tag, and getView rebinds both label and icon on every call.
 */
package com.uk.now.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.uktvnow.livetv.app.R;

public class SlidingMenuAdapter extends BaseAdapter {
	
	/**
	 * Parallel to CATEGORIES: entry i of each array describes the same row. getCount reads only
	 * CATEGORIES, so both arrays must keep the same length and order.
	 */
	public static final int[] ICONS = {R.drawable.all,R.drawable.entertainment,R.drawable.movie,R.drawable.music,
		R.drawable.news,R.drawable.sports,R.drawable.documentary,R.drawable.kids,
		R.drawable.food,R.drawable.religion,R.drawable.usa,R.drawable.others};
		
	/**
	 * Index 0, "All Channels", lines up with catID 0, which ChannelsFragment treats as a request
	 * for every channel.
	 */
	public static final String[] CATEGORIES = {"All Channels","Entertainment","Movies","Music","News","Sports",
				"Documentary","Kids Corner","Food","Religious","USA Channels","Others"};		
	
	
	private LayoutInflater inflater;
	
	

	public SlidingMenuAdapter(Context context) {
	
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		
		return CATEGORIES.length;
	}

	@Override
	public Object getItem(int position) {
		
		return CATEGORIES[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Viewholder holder ;
		
		// With no recycled view, a row is inflated and its child views are cached in the tag.
		// Otherwise the cached holder is reused.
		if(view == null){
			
			view = inflater.inflate(R.layout.sliding_menu_adapter, null);
			
			holder = new Viewholder();
			
			holder.txtCatName = (TextView) view.findViewById(R.id.txt_cat_name);
			
			holder.catImg = (ImageView) view.findViewById(R.id.cat_img);
			
			view.setTag(holder);
			
		}else{
			
			holder = (Viewholder) view.getTag();
		}
		
		holder.txtCatName.setText(CATEGORIES[position]);
		
		holder.catImg.setImageResource(ICONS[position]);
		
		return view;
	}
	
	static class Viewholder{
		
		TextView txtCatName;
		
		ImageView catImg;
	}

}
