/*
 * Pairs a Paginator with the list of ReceiptData records that come with it.
 */
package com.meldelin.beautylab.android.entity;

import java.util.List;

public class ReceiptRequest {

    private Paginator paginator;
    private List<ReceiptData> data;

    public Paginator getPaginator() {
        return paginator;
    }

    public List<ReceiptData> getData() {
        return data;
    }
}
