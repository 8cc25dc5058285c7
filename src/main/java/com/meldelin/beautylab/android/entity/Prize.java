/*
 * Holds one catalogue prize. Id, URL, title, description and cost are set once in the constructor
 * and only read afterwards, while the bitmap alone can be swapped through setImage, so a prize can
 * be listed first and its picture filled in when the download ends.
 */
package com.meldelin.beautylab.android.entity;

import android.graphics.Bitmap;

/**
 * Prize of the catalogue. The image stays null until its download arrives.
 */
public class Prize {

    private String id;
    private Bitmap image;
    private String imageUrl;
    private String title;
    private String description;
    /**
     * Kept as passed; a zero or negative cost is not rejected.
     */
    private int cost;

    public Prize(String id, Bitmap image, String imageUrl, String title, String description, int cost) {
        this.id = id;
        this.image = image;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.cost = cost;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCost() {
        return cost;
    }
}
