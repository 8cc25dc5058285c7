package com.meldelin.beautylab.android.entity;

import android.graphics.Bitmap;

/**
 * One receipt image: its URL and the bitmap, which stays null until downloaded.
 */
public class ReceiptBitmap {

    private String url;
    private Bitmap bitmap;

    public ReceiptBitmap(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
