/*
 * Binds each Brand in the inherited list to a recycled brand_item row that shows its image, its
 * name and a link view. Rows without a bitmap show default_image and hand the brand's image URL to
 * DownloadImageController, and getBrandByImageUrl maps a URL back to its Brand.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Brand;

public class BrandListAdapter extends MyBaseAdapter<Brand>{

	/**
	 * Caches the row's child views in the row tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolderItem{
		private ImageView image;
		private TextView text;
		private TextView link;
	}
	
	public BrandListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
			
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.image = (ImageView)convertView.findViewById(R.id.iv_brand_image);
			viewHolderItem.text = (TextView)convertView.findViewById(R.id.tv_brand_text);
			viewHolderItem.link = (TextView)convertView.findViewById(R.id.tv_brand_facebook);
			
			convertView.setTag(viewHolderItem);
		}
		else{
			viewHolderItem = (ViewHolderItem)convertView.getTag();
		}
		
		// A recycled row may still show another brand's picture, which is why both branches below
		// set the image view.
		Brand brand = list.get(i);
		Bitmap bitmap = brand.getImage();
		if(bitmap!=null){
			viewHolderItem.image.setImageBitmap(bitmap);
		}else{
			viewHolderItem.image.setImageResource(R.drawable.default_image);
			DownloadImageController.getInstance().downloadImage(context, brand.getImageUrl());
		}
		viewHolderItem.text.setText(brand.getName());
		// INVISIBLE rather than GONE keeps the link's space, so rows line up whether or not a
		// brand URL exists; a null or empty URL hides it.
		if(!TextUtils.isEmpty(brand.getBrandUrl())) {
			viewHolderItem.link.setVisibility(View.VISIBLE);
		}
		else {
			viewHolderItem.link.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Linear scan that returns the first brand whose image URL equals the argument, or null when
	 * none matches.
	 */
	public Brand getBrandByImageUrl(String imageUrl){
		for(Brand brand : list){
			if(brand.getImageUrl().equals(imageUrl))
				return brand;
		}
		return null;
	}
}
