package com.meldelin.beautylab.android.entity;

/**
 * Paging info of a list response. A next page of 0 or less means there are no more pages.
 */
public class Paginator {

    private int nextPage;

    public int getNextPage() {
        return nextPage;
    }
}
