/*
 * Lists receipts in receipt_item rows, each with a thumbnail, a formatted date and a coloured
 * status label. The thumbnail is the first ReceiptBitmap, and when its bitmap is missing every
 * image URL of the receipt goes to DownloadImageController. setReceiptBitmap stores a bitmap on
 * the ReceiptBitmap with the matching URL and triggers a rebind, after which getView finds it and
 * shows it.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;

public class ReceiptListAdapter extends MyBaseAdapter<Receipt>{

	private class ViewHolderItem {
		private ImageView image;
		private TextView date;
		private TextView approved;
	}
	
	public ReceiptListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.receipt_item, null);
			
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.image = (ImageView)convertView.findViewById(R.id.iv_receipt_image);
			viewHolderItem.date = (TextView)convertView.findViewById(R.id.tv_receipt_date);
			viewHolderItem.approved = (TextView)convertView.findViewById(R.id.tv_receipt_status);

			convertView.setTag(viewHolderItem);
		}
		else{
			viewHolderItem = (ViewHolderItem)convertView.getTag();
		}
		
		// The get(0) below requires each receipt to hold at least one ReceiptBitmap; an empty list
		// throws IndexOutOfBoundsException.
		Receipt receipt = list.get(i);
		// Thumbnail comes from the first receipt image
		Bitmap bitmap = receipt.getBitmaps().get(0).getBitmap();
		if(bitmap!=null){
			viewHolderItem.image.setImageBitmap(bitmap);
		}else{
			viewHolderItem.image.setImageResource(R.drawable.default_image);
			// When the first image is missing, all of the receipt's images are requested, not only
			// the thumbnail.
			for (ReceiptBitmap receiptBitmap : receipt.getBitmaps())
				DownloadImageController.getInstance().downloadImage(context, receiptBitmap.getUrl());
		}
		viewHolderItem.date.setText(getDateFormatted(receipt.getDate()));
		
		// Each case sets both the colour and the text, because a recycled row would otherwise keep
		// the previous receipt's values. Any status not listed here falls back to the IN_PROGRESS
		// look.
		switch (receipt.getStatus()) {
		case DISAPPROVED:
			viewHolderItem.approved.setTextColor(context.getResources().getColor(R.color.pink));
			viewHolderItem.approved.setText(R.string.disapproved);
			break;
		case DUPLICATED:
			viewHolderItem.approved.setTextColor(context.getResources().getColor(R.color.blue));
			viewHolderItem.approved.setText(R.string.duplicated);
			break;
		case APPROVED:
			viewHolderItem.approved.setTextColor(context.getResources().getColor(R.color.green));
			// Exactly one point uses its own string; other counts, such as 5, are formatted into
			// the approved string as its argument.
			if (receipt.getPoints() == 1)
				viewHolderItem.approved.setText(R.string.approved_one);
			else 
				viewHolderItem.approved.setText(String.format(context.getString(R.string.approved), 
						receipt.getPoints()));
			break;
		case IN_PROGRESS:
			viewHolderItem.approved.setTextColor(Color.WHITE);
			viewHolderItem.approved.setText(R.string.in_progress);
			break;
		default:
			viewHolderItem.approved.setTextColor(Color.WHITE);
			viewHolderItem.approved.setText(R.string.in_progress);
			break;
		}
		return convertView;
	}
	
	/**
	 * Checks every bitmap of every receipt, so a URL shared by several entries updates them all,
	 * and notifyDataSetChanged runs once for each match.
	 */
	public void setReceiptBitmap(String url, Bitmap bitmap) {
		for(Receipt receipt : list)
			for (ReceiptBitmap receiptBitmap : receipt.getBitmaps()) {
				if (receiptBitmap.getUrl().equals(url)) {
					receiptBitmap.setBitmap(bitmap);
					notifyDataSetChanged();
				}
			}
	}
}
