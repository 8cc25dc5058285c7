/*
 * Lists the feeds fetched by GetFeedTask and, once they arrive, reports them as read through
 * SendReadFeedTask. Images come in later as "UPDATE_IMAGE" broadcasts holding the image URL. While
 * the screen is resumed, the receiver finds the feed with that URL and puts the downloaded bitmap
 * on its image holder. A failed fetch shows a toast and closes the screen.
 */
package com.meldelin.beautylab.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.FeedListAdapter;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.task.GetFeedTask;
import com.meldelin.beautylab.android.task.SendReadFeedTask;
import com.meldelin.beautylab.android.util.InformationUtil;

import java.util.List;

/**
 * News screen. The feeds it lists are marked read, so the main menu's badge drops on return.
 */
public class FeedActivity extends BaseActivity implements GetFeedTask.OnGetFeedListener {

    private FeedListAdapter adapter;
    private GetFeedTask getFeedTask;

    /* Puts each downloaded image on its feed. */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String imageUrl = intent.getExtras().getString("UPDATE_IMAGE");
            FeedData feed = adapter.getFeedByImageUrl(imageUrl);
            // A URL that matches no feed is skipped. A match redraws the list so the new bitmap
            // shows.
            if (feed != null) {
                feed.getImage().setBitmap(DownloadImageController.getInstance().getImage(imageUrl));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.news);
        addToolbarPaddingRight();

        adapter = new FeedListAdapter(this);
        ((ListView) findViewById(R.id.list_view_feed)).setAdapter(adapter);

        getFeedTask = new GetFeedTask(this, this);
        getFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Registering twice or unregistering without a
        // registration would break this pairing.
        registerReceiver(receiver, new IntentFilter("UPDATE_IMAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Downloads still pending are cancelled while the screen is hidden, since the receiver is
        // gone.
        DownloadImageController.getInstance().cancelDownloads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finishGetFeed nulls the field, so only a fetch still running is detached and cancelled
        // here.
        if (getFeedTask != null) {
            getFeedTask.setListener(null);
            getFeedTask.cancel(true);
        }
    }

    @Override
    public void finishGetFeed(List<FeedData> feedDataList) {
        cancelProgressDialog();
        getFeedTask = null;
        // A null list means the fetch failed. An empty list is shown as no rows and is still
        // reported as read.
        if (feedDataList != null) {
            adapter.setItems(feedDataList);
            // The whole list is reported, including feeds that were already read. No listener is
            // passed, and nothing here waits for this task's result.
            new SendReadFeedTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedDataList);
        } else {
            InformationUtil.showToast(this, getString(R.string.get_feed_fail), Toast.LENGTH_SHORT);
            finish();
        }
    }
}
