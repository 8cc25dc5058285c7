package com.meldelin.beautylab.android.entity;

import java.util.List;

/**
 * Pairs a Paginator with a list of FaqData entries.
 */
public class FaqRequest {

    private Paginator paginator;
    private List<FaqData> data;

    public List<FaqData> getData() {
        return data;
    }

    public int getNextPage() {
        return paginator.getNextPage();
    }
}
