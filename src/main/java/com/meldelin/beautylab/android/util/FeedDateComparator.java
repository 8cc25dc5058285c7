package com.meldelin.beautylab.android.util;

import com.meldelin.beautylab.android.entity.FeedData;

import java.util.Comparator;

/**
 * Comparador por fecha para los objetos de dominio Feed
 * 
 */
public class FeedDateComparator implements Comparator<FeedData> {
	@Override
	public int compare(FeedData feed1, FeedData feed2) {
		// Sorts by getUpdateAt ascending, oldest first. A null value on feed1 throws.
		return feed1.getUpdateAt().compareTo(feed2.getUpdateAt());
	}
}
