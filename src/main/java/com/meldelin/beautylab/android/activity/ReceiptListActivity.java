/*
 * Shows a paged list of receipts that a background GetReceiptsTask fetches one page per
 * getMoreItems call. The first page replaces the adapter's contents and later pages are appended.
 * A null result closes the screen, and an empty page marks the end of paging. While the activity
 * is resumed it listens for "UPDATE_IMAGE" broadcasts: it takes the image URL from each one, looks
 * the bitmap up in the shared DownloadImageController, and pushes it into the matching row.
 * Tapping a receipt whose first image has loaded opens a full-screen pager dialog with a page
 * counter.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.ReceiptListAdapter;
import com.meldelin.beautylab.android.adapter.ReceiptPreviewAdapter;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;
import com.meldelin.beautylab.android.task.GetReceiptsTask;
import com.meldelin.beautylab.android.util.GetPictureUtil;
import com.meldelin.beautylab.android.util.InformationUtil;

import java.util.Collections;
import java.util.List;

public class ReceiptListActivity extends PaginationListActivity implements AdapterView.OnItemClickListener,
        GetReceiptsTask.OnGetReceiptsListener {

    private DownloadImageController downloadImageController;
    private GetPictureUtil pictureUtil;
    private ReceiptListAdapter listAdapter;
    /**
     * Holds the running page request and is null otherwise, so onDestroy only detaches and cancels
     * a live task.
     */
    private GetReceiptsTask getReceiptsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.historical_receipts);
        addToolbarPaddingRight();

        // initComponents runs first so listAdapter exists before any result from the first request
        // can reach finishGetReceipts.
        initComponents();
        getMoreItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so image updates reach the list only
        // while it is visible; broadcasts sent while paused are not received.
        registerReceiver(receiver, new IntentFilter("UPDATE_IMAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        downloadImageController.cancelDownloads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before cancelling so a late result cannot call finishGetReceipts
        // on a destroyed activity.
        if (getReceiptsTask != null) {
            getReceiptsTask.setListener(null);
            getReceiptsTask.cancel(true);
        }
        pictureUtil.eraseDefaultImage();
    }

    @Override
    public void finishGetReceipts(List<Receipt> items) {
        // A null list is treated as a failure on any page and closes the screen, not just on the
        // first. Otherwise the page is sorted by Receipt's natural order. For example, page 1 with
        // ten receipts replaces the list, page 2 appends, and an empty page 3 sets hasMoreItems to
        // false and appends nothing.
        cancelProgressDialog();
        // Cleared so onDestroy does not try to cancel a task that has already delivered.
        getReceiptsTask = null;
        if (items != null) {
            hasMoreItems = !items.isEmpty();
            Collections.sort(items);
            if (currentPage == 1) listAdapter.setItems(items);
            else listAdapter.addItems(items);
        } else {
            InformationUtil.showToast(this, getString(R.string.get_receipts_fail), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Receipt item = listAdapter.getItem(position);
        // Only the first image's bitmap is checked, but the whole list is handed to the preview;
        // receipts with no bitmaps ignore the tap.
        if (item.getBitmaps() != null && item.getBitmaps().get(0).getBitmap() != null) {
            showImagePreviewDialog(item.getBitmaps());
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_IMAGE":
                    // The URL travels under an extra key equal to the action name, and the adapter
                    // is updated only when both the URL and a cached bitmap exist.
                    String imageUrl = intent.getExtras().getString("UPDATE_IMAGE");
                    Bitmap image = downloadImageController.getImage(imageUrl);
                    if (!TextUtils.isEmpty(imageUrl) && image != null)
                        listAdapter.setReceiptBitmap(imageUrl, image);
                    break;
            }
        }
    };

    /**
     * Sends the request into a new thread with the current page indicated
     */
    @Override
    protected void getMoreItems() {
        // A new task is built for every page because an AsyncTask can execute only once;
        // currentPage is its single parameter.
        getReceiptsTask = new GetReceiptsTask(this, this);
        getReceiptsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
        // Only the first page blocks with a progress dialog, so later pages load behind the
        // visible list.
        if (currentPage == 1) showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void initializeControlVariables() {
        // Page 1 is the value that finishGetReceipts and getMoreItems test to replace items and
        // show the dialog.
        currentPage = 1;
        hasMoreItems = true;
        lastListItem = 0;
    }

    /**
     * Shows a big sized dialog with the images given for preview
     */
    private void showImagePreviewDialog(List<ReceiptBitmap> images) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        View imagePreviewDialog = getLayoutInflater().inflate(R.layout.alert_preview_receipt, null);

        ImageView cancel = (ImageView) imagePreviewDialog.findViewById(R.id.iv_close_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        final TextView counter = (TextView) imagePreviewDialog.findViewById(R.id.tv_preview_counter);
        ViewPager viewPager = (ViewPager) imagePreviewDialog.findViewById(R.id.vp_preview);
        final ReceiptPreviewAdapter previewAdapter = new ReceiptPreviewAdapter(this, images);

        // The pager opens at index 0, hence "1/n". onPageSelected converts the zero-based index,
        // and because evaluation runs left to right, position 2 of 5 gives 2 + 1 = 3 before
        // concatenation, showing "3/5".
        counter.setText("1/" + previewAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //no-op
            }

            @Override
            public void onPageSelected(int position) {
                counter.setText(position + 1 + "/" + previewAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //no-op
            }
        });
        viewPager.setAdapter(previewAdapter);

        dialog.setContentView(imagePreviewDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Initialize all references to views or objects of the program
     */
    private void initComponents() {
        pictureUtil = new GetPictureUtil();
        downloadImageController = DownloadImageController.getInstance();
        ListView list = (ListView) findViewById(R.id.list_view_prize);
        listAdapter = new ReceiptListAdapter(this);
        list.setAdapter(listAdapter);
        // The empty view is shown whenever the adapter holds no receipts, including while the
        // first page loads.
        list.setEmptyView(findViewById(R.id.tv_receipt_list_empty));
        list.setOnItemClickListener(this);
        // This class declares no scroll callbacks, so the scroll listener is the pagination logic
        // inherited from PaginationListActivity.
        list.setOnScrollListener(this);
    }

}
