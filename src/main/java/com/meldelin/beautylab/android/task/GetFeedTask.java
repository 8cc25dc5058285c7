/*
 * Loads the feed in a single request, sorts it with FeedDateComparator on the worker thread, and
 * passes the list to the listener on the UI thread. The listener receives null when the request
 * fails.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.entity.FeedRequest;
import com.meldelin.beautylab.android.http.FeedService;
import com.meldelin.beautylab.android.util.FeedDateComparator;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

public class GetFeedTask extends BaseTask<String, Void, List<FeedData>> {

    private OnGetFeedListener listener;

    public GetFeedTask(Context context, OnGetFeedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected List<FeedData> doInBackground(String... strings) {
        List<FeedData> list = null;
        try {
            FeedService feedService = new FeedService(context);
            FeedRequest feedRequest = feedService.getFeed();
            // Collections.sort works in place, so the listener receives this same list object,
            // reordered.
            list = feedRequest.getData();
            // If sorting throws, the list is already assigned and is delivered unsorted. A null
            // data list makes the sort throw, and null is delivered.
            Collections.sort(list, new FeedDateComparator());
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<FeedData> feedDataList) {
        if (listener != null) {
            listener.finishGetFeed(feedDataList);
        }
    }

    public void setListener(OnGetFeedListener listener) {
        this.listener = listener;
    }

    public interface OnGetFeedListener {
        void finishGetFeed(List<FeedData> feedDataList);
    }
}
