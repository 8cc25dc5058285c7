package com.meldelin.beautylab.android.entity;

import java.util.List;

/**
 * Pairs a Paginator with a list of BrandData entries.
 */
public class BrandRequest {

    private Paginator paginator;
    private List<BrandData> data;

    public List<BrandData> getData() {
        return data;
    }

    public int getNextPage() {
        return paginator.getNextPage();
    }
}
