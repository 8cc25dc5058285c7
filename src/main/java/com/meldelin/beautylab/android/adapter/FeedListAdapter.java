/*
 * Shows a FeedData image in a news_item row, using the cached bitmap when present and otherwise
 * clearing the view and passing the image location to DownloadImageController. getCount caps the
 * rows at one, so only the first feed entry is displayed.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.FeedData;

public class FeedListAdapter extends MyBaseAdapter<FeedData>{

	private class ViewHolderItem{
		private ImageView image;
	}
	
	public FeedListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
			
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.image = (ImageView)convertView.findViewById(R.id.iv_feed);
			
			convertView.setTag(viewHolderItem);
		} else {
			viewHolderItem = (ViewHolderItem) convertView.getTag();
		}
		
		FeedData feedData = getItem(position);
		Bitmap bitmap = feedData.getImage().getBitmap();
		if(bitmap!=null){
			viewHolderItem.image.setImageBitmap(bitmap);
		}else{
			// Resource id 0 clears the image, so a recycled row does not keep an old bitmap while
			// this one is missing.
			viewHolderItem.image.setImageResource(0);
			DownloadImageController.getInstance().downloadImage(context, feedData.getImage().getLocation());
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// Zero rows for an empty list and one otherwise, e.g. five items still give a single row
		// at position 0.
		return list.size() == 0 ? 0 : 1 ;
	}
	
	
	
	/**
	 * Returns the first entry whose image location equals the argument, or null when none matches.
	 */
	public FeedData getFeedByImageUrl(String imageUrl){
		for(FeedData feed : list){
			if(feed.getImage().getLocation().equals(imageUrl))
				return feed;
		}
		return null;
	}
}
