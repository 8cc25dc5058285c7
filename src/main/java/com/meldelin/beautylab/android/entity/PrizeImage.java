/*
 * Holds a prize image's upload metadata with getters only; its fields match BrandLogo and
 * ReceiptImage one for one.
 */
package com.meldelin.beautylab.android.entity;

import com.google.gson.annotations.SerializedName;

public class PrizeImage {

    /**
     * These annotations bind the all-lowercase JSON keys to camel-case fields; the other fields
     * bind by their exact names.
     */
    @SerializedName("originalname")
    private String originalName;
    @SerializedName("filename")
    private String fileName;
    @SerializedName("mimetype")
    private String mimeType;
    private String encoding;
    private int size;
    private String destination;
    private String key;

    public String getOriginalName() {
        return originalName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getSize() {
        return size;
    }

    public String getDestination() {
        return destination;
    }

    public String getKey() {
        return key;
    }
}
