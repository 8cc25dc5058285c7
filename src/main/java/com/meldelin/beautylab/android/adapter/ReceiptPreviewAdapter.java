/*
 * Feeds a ViewPager one ImageView per ReceiptBitmap in the given list. It creates the view when
 * the pager asks for a page and removes it when the page is dropped.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;

import java.util.List;

/**
 * Pager of a receipt's images, one full image per page. An image not downloaded yet shows the
 * default picture.
 */
public class ReceiptPreviewAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Kept as the reference passed in, not a copy. getCount reads its size, so it must not be
	 * null.
	 */
	private List<ReceiptBitmap> list;

	public ReceiptPreviewAdapter(Context context, List<ReceiptBitmap> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Builds a new view on each call, and the bitmap is read at that moment. An image that
		// arrives later shows only when the page is built again.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = list.get(position).getBitmap();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_image);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view itself.
		return view == object;
	}
}
