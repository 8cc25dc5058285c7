/*
 * Lists the brands fetched by GetBrandsTask and, when a row is tapped, opens that brand's link in
 * whatever app handles it. onCreate starts the fetch under a progress dialog, and finishGetBrands
 * either fills the adapter or closes the screen. Logos arrive later as "UPDATE_IMAGE" broadcasts
 * that carry the image URL. The receiver is registered only between onResume and onPause; it finds
 * the brand with that URL and sets its bitmap from DownloadImageController.
 */
package com.meldelin.beautylab.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.BrandListAdapter;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Brand;
import com.meldelin.beautylab.android.task.GetBrandsTask;
import com.meldelin.beautylab.android.util.InformationUtil;

import java.util.List;

/**
 * List of the participating brands; tapping one with a link opens it.
 */
public class BrandListActivity extends BaseActivity implements GetBrandsTask.OnGetBrandsListener,
        AdapterView.OnItemClickListener {

    private BrandListAdapter adapter;
    private GetBrandsTask getBrandsTask;

    /* Puts each downloaded logo on its brand. */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action and the extra key are the same string. The URL identifies both the brand
            // row and the downloaded image.
            String imageUrl = intent.getExtras().getString("UPDATE_IMAGE");
            Brand brand = adapter.getBrandByImageUrl(imageUrl);
            // A URL that matches no brand is ignored, so the list is not redrawn for it.
            if (brand != null) {
                brand.setImage(DownloadImageController.getInstance().getImage(imageUrl));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // The toolbar must become the support action bar first, so the getSupportActionBar calls
        // below have a bar to configure.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.brands);
        addToolbarPaddingRight();

        adapter = new BrandListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list_view_brand);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        getBrandsTask = new GetBrandsTask(this, this);
        // The thread pool executor keeps this fetch from queuing behind other AsyncTasks on the
        // default serial executor.
        getBrandsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        // The dialog cannot be cancelled, and finishGetBrands is the only place on this screen
        // that dismisses it.
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each registration has exactly one
        // matching unregister. Unregistering a receiver that is not registered throws.
        registerReceiver(receiver, new IntentFilter("UPDATE_IMAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Pending logo downloads are dropped while the screen is hidden, since no receiver is
        // there to apply them.
        DownloadImageController.getInstance().cancelDownloads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finishGetBrands nulls the field, so only a fetch still in progress is detached and
        // cancelled here.
        if (getBrandsTask != null) {
            getBrandsTask.setListener(null);
            getBrandsTask.cancel(true);
        }
    }

    @Override
    public void finishGetBrands(List<Brand> brands) {
        cancelProgressDialog();
        // Cleared so that onDestroy does not cancel a task that has already finished.
        getBrandsTask = null;
        // A null list means the fetch failed, and the screen has nothing to show, so it shows a
        // toast and closes. An empty list is kept and simply shows no rows.
        if (brands != null) {
            adapter.setItems(brands);
        } else {
            InformationUtil.showToast(this, getString(R.string.get_brands_fail), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Brand brand = adapter.getItem(position);
        // A brand whose link is null or empty does nothing when tapped.
        if (!TextUtils.isEmpty(brand.getBrandUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(brand.getBrandUrl())));
        }
    }
}
