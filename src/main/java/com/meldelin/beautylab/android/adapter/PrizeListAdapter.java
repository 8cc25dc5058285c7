/*
 * Binds each Prize to a prize_item row with a rounded image, a title and a description, and reuses
 * rows through a holder stored in the tag. Prizes without a bitmap show default_image and hand
 * their image URL to DownloadImageController, and getPrizeByImageUrl finds the prize for a given
 * URL.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Prize;
import com.joooonho.SelectableRoundedImageView;

public class PrizeListAdapter extends MyBaseAdapter<Prize>{

	/**
	 * Holds the row's three child views; it is created only when a row is inflated and is read
	 * from the tag afterwards.
	 */
	private class ViewHolderItem{
		private SelectableRoundedImageView image;
		private TextView title;
		private TextView description;
	}
	
	public PrizeListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.prize_item, null);
			
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.image = (SelectableRoundedImageView)convertView.findViewById(R.id.iv_prize_image);
			viewHolderItem.title = (TextView)convertView.findViewById(R.id.tv_prize_title);
			viewHolderItem.description = (TextView)convertView.findViewById(R.id.tv_prize_description);

			convertView.setTag(viewHolderItem);
		}
		else{
			viewHolderItem = (ViewHolderItem)convertView.getTag();
		}
		
		Prize prize = list.get(i);
		// A null image takes the placeholder path, and the placeholder also replaces any picture
		// left from the row's previous prize.
		if(prize.getImage()!=null){
			viewHolderItem.image.setImageBitmap(prize.getImage());
		}else{
			viewHolderItem.image.setImageResource(R.drawable.default_image);
			DownloadImageController.getInstance().downloadImage(context, prize.getImageUrl());
		}
		viewHolderItem.title.setText(prize.getTitle());
		viewHolderItem.description.setText(prize.getDescription());

		return convertView;
	}
	
	
	
	/**
	 * Returns the first prize whose image URL equals the argument, or null; duplicates resolve to
	 * the earliest in list order.
	 */
	public Prize getPrizeByImageUrl(String imageUrl){
		for(Prize prize : list){
			if(prize.getImageUrl().equals(imageUrl))
				return prize;
		}
		return null;
	}
	
}
