/*
 * Plain holder for a brand's logo, logo URL, name and link. Only the logo can change after
 * construction.
 */
package com.meldelin.beautylab.android.entity;

import android.graphics.Bitmap;

/**
 * Brand shown in the lists. The image stays null until its download arrives.
 */
public class Brand {

    /**
     * Stays null until it is set from a finished download matched by imageUrl.
     */
    private Bitmap image;
    private String imageUrl;
    private String name;
    private String brandUrl;

    public Brand(Bitmap image, String imageUrl, String name, String brandUrl) {
        this.image = image;
        this.imageUrl = imageUrl;
        this.name = name;
        this.brandUrl = brandUrl;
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

    public String getName() {
        return name;
    }

    public String getBrandUrl() {
        return brandUrl;
    }
}
