/*
 * Wraps a Paginator together with the list of PrizeData records that come with it.
 */
package com.meldelin.beautylab.android.entity;

import java.util.List;

public class PrizeRequest {

    private Paginator paginator;
    private List<PrizeData> data;

    public Paginator getPaginator() {
        return paginator;
    }

    public List<PrizeData> getData() {
        return data;
    }
}
