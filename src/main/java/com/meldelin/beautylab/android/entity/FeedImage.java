/*
 * Carries an image's storage metadata read from JSON, plus a bitmap slot that only setBitmap
 * fills, so one object holds both the file description and the loaded pixels.
 */
package com.meldelin.beautylab.android.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class FeedImage {

    private String location;
    /**
     * Binds the lowercase JSON keys originalname and mimetype to camel-case fields; the other
     * fields bind by their own names.
     */
    @SerializedName("originalname")
    private String originalName;
    private String encoding;
    @SerializedName("mimetype")
    private String mimeType;
    private long size;
    private String key;
    /**
     * Being transient, Gson skips this field both when reading and when writing JSON, so it stays
     * null until setBitmap is called.
     */
    private transient Bitmap bitmap;   // Filled in the app, never read from JSON.

    public FeedImage() {
    }

    public String getLocation() {
        return location;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
