package com.meldelin.beautylab.android.activity;

import android.os.Bundle;
import android.widget.AbsListView;

/**
 * Base of the paged lists. As the list's scroll listener it asks for the next page when the last
 * row shows and more items may come.
 */
public abstract class PaginationListActivity extends BaseActivity implements AbsListView.OnScrollListener {

    protected int currentPage;          // Page last asked for, starting at 1.
    protected boolean hasMoreItems;     // False once a page comes back empty.
    protected int lastListItem;         // List length when the last page was asked for.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControlVariables();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once per list length, so a page still on its way is not asked for again.
        if (hasMoreItems && totalItemCount > 0 && totalItemCount != lastListItem
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            lastListItem = totalItemCount;
            currentPage++;
            getMoreItems();
        }
    }

    /**
     * Asks for the page in currentPage.
     */
    protected abstract void getMoreItems();

    /**
     * Resets the paging fields before the first page.
     */
    protected abstract void initializeControlVariables();
}
