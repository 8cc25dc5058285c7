/*
 * Marks each feed item in the first parameter list as read, with one setRead call per item and no
 * listener to report back.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.http.FeedService;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Task para enviar feeds leídos
 * 
 *
 */
public class SendReadFeedTask extends BaseTask<List<FeedData>, Void, Boolean> {

	public SendReadFeedTask(Context context) {
		super(context);
	}

	@Override
	protected Boolean doInBackground(List<FeedData>... params) {
		try {
			// An exception from any item leaves the loop, so later items in the list are not
			// marked.
			for (FeedData item : params[0]) {
				FeedService feedService = new FeedService(context);
				feedService.setRead(item.get_id());
			}
		} catch (RetrofitError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
