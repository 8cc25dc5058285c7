/*
 * Holds one receipt record mapped by field name: its client, product list, review flags, admin
 * reference, point and amount totals, and both a single image and an image list, all read through
 * getters only.
 */
package com.meldelin.beautylab.android.entity;

import java.util.List;

public class ReceiptData {

    private String _id;
    private String createdAt;
    private String updateAt;
    private ReceiptClient client;
    private int __v;
    private List<ReceiptProduct> products;
    /**
     * The four review states are separate booleans, so any combination can arrive together;
     * nothing here reduces them to a single ReceiptStatus.
     */
    private boolean duplicate;
    private boolean rejected;
    private boolean processing;
    private boolean approved;
    private String admin;
    private int totalPoints;
    private int totalAmount;
    /**
     * Both a single image and an image list are kept, each read from its own key.
     */
    private ReceiptImage image;
    private List<ReceiptImage> images;

    public String get_id() {
        return _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public ReceiptClient getClient() {
        return client;
    }

    public int get__v() {
        return __v;
    }

    public List<ReceiptProduct> getProducts() {
        return products;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isApproved() {
        return approved;
    }

    public String getAdmin() {
        return admin;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public ReceiptImage getImage() {
        return image;
    }

    public List<ReceiptImage> getImages() {
        return images;
    }
}
