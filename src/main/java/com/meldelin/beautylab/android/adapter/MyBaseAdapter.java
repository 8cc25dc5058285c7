package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the ListView adapters. Subclasses bind rows from the shared list.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list = new ArrayList<>();

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the contents with the given items and redraws.
	 */
	public void setItems(List<T> items) {
		list.clear();
		list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Appends the given items after the current ones and redraws.
	 */
	public void addItems(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Formats epoch milliseconds as "dd/MM/yyyy" in the device's time zone.
	 */
	protected String getDateFormatted(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		return format.format(new Date(millis));
	}
}
