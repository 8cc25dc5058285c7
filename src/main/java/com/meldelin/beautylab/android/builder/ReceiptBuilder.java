/*
 * Accumulates a receipt's image list, date, status, points and product list through chained
 * setters, and build passes them to the Receipt constructor in the order bitmaps, date, status,
 * points, products.
 */
package com.meldelin.beautylab.android.builder;

import com.meldelin.beautylab.android.entity.Product;
import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;
import com.meldelin.beautylab.android.entity.ReceiptStatus;

import java.util.List;

public class ReceiptBuilder {

    private List<ReceiptBitmap> bitmaps;
    /**
     * Kept as a long, which Receipt.compareTo compares numerically; it stays 0 when never set.
     */
    private long date;
    private ReceiptStatus status;
    private int points;
    private List<Product> products;

    public ReceiptBuilder() {
    }

    public ReceiptBuilder setDate(long date) {
        this.date = date;
        return this;
    }

    public ReceiptBuilder setStatus(ReceiptStatus status) {
        this.status = status;
        return this;
    }

    public ReceiptBuilder setPoints(int points) {
        this.points = points;
        return this;
    }

    /**
     * Only the list reference is stored, not a copy, so later changes the caller makes to that
     * list show in the built receipt.
     */
    public ReceiptBuilder setProducts(List<Product> products) {
        this.products = products;
        return this;
    }

    public ReceiptBuilder setBitmaps(List<ReceiptBitmap> bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public Receipt build() {
        return new Receipt(bitmaps, date, status, points, products);
    }
}
