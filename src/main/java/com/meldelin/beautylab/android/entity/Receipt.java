/*
 * Holds a receipt's images, date, status, points and products as mutable fields with getters and
 * setters, and orders receipts so that sorting puts the latest date first.
 */
package com.meldelin.beautylab.android.entity;

import java.util.List;

public class Receipt implements Comparable<Receipt> {

    private List<ReceiptBitmap> bitmaps;
    private long date;
    private ReceiptStatus status;
    private int points;
    private List<Product> products;

    /**
     * The no-argument form leaves the lists and status null and the numbers at 0.
     */
    public Receipt() {
    }

    public Receipt(List<ReceiptBitmap> bitmaps, long date, ReceiptStatus status, int points, List<Product> products) {
        this.bitmaps = bitmaps;
        this.date = date;
        this.status = status;
        this.points = points;
        this.products = products;
    }

    public List<ReceiptBitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<ReceiptBitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public ReceiptStatus getStatus() {
        return status;
    }

    public void setStatus(ReceiptStatus status) {
        this.status = status;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Compares the other receipt's date against this one, which reverses the usual order: with
     * this date 200 and the other 100, 100 compared to 200 is negative, so this receipt sorts
     * first and sorting yields newest first; equal dates give 0.
     */
    @Override
    public int compareTo(Receipt another) {
        return Long.valueOf(another.getDate()).compareTo(date);
    }
}
