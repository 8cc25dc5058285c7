/*
 * Drives a RecyclerView strip of brand images that appears endless: getItemCount reports
 * Integer.MAX_VALUE and each position wraps onto the brand list by modulo. The constructor sizes
 * the items so that a whole number of them fill the given width, and setItems replaces the
 * contents and refreshes the view.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Brand;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBrandsListAdapter extends RecyclerView.Adapter<HorizontalBrandsListAdapter.ViewHolder> {

	private Context context;
	private int itemWidth;
	private List<Brand> list;

	public HorizontalBrandsListAdapter(Context context, int width){
		this.context = context;
		list = new ArrayList<>();
		
		int imageRealWidth = (int)context.getResources().getDimension(R.dimen.main_brands_list_width);
		// Counts how many items fit, rounded to the nearest whole number. For example, a width of
		// 1080 and a dimension of 300 give 3.6, which rounds to 4, so itemWidth is 270.
		int elements = Math.round((float) width / imageRealWidth);
		itemWidth = width / elements;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public ViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.iv_brand_image);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_horizontal_item, parent, false);
		ViewHolder viewHolderItem = new ViewHolder(v);
		
		int height = (int)context.getResources().getDimension(R.dimen.main_brands_list_height);
		// Each item gets the computed width and the dimension's height, which replaces the size
		// from the inflated layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, height); 
		v.setLayoutParams(layoutParams);
		
		return viewHolderItem;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolderItem, int position) {
		int size = list.size();
		// With no brands, the view is left unbound, which avoids a modulo by zero. With 3 brands,
		// position 7 shows brand 7 % 3 = 1.
		if(size > 0){
			Brand brand = list.get(position % size);
			Bitmap bitmap = brand.getImage();
			if (bitmap != null) {
				brand.setImage(bitmap);
				viewHolderItem.image.setImageBitmap(bitmap);
			} else {
				viewHolderItem.image.setImageResource(0);
				DownloadImageController.getInstance().downloadImage(context, brand.getImageUrl());
			}
		}
	}
	
	
	@Override
	public int getItemCount() {
	    return Integer.MAX_VALUE;
	}
	
	public Brand getBrandByImageUrl(String imageUrl){
		for(Brand brand : list){
			if(brand.getImageUrl().equals(imageUrl))
				return brand;
		}
		return null;
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * change it, then requests a full rebind.
	 */
	public void setItems(List<Brand> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	
	
	

	
	
}
