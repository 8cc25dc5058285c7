/*
 * Collects a brand's bitmap, image URL, name and brand URL through chained setters that each
 * return this same builder, then build passes them to the Brand constructor in that order.
 */
package com.meldelin.beautylab.android.builder;

import android.graphics.Bitmap;

import com.meldelin.beautylab.android.entity.Brand;

public class BrandBuilder {

    private Bitmap image;
    private String imageUrl;
    private String name;
    private String brandUrl;

    public BrandBuilder() {
    }

    public BrandBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public BrandBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BrandBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public BrandBuilder setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
        return this;
    }

    /**
     * Each call makes a new Brand from the current field values; any field never set is passed as
     * null.
     */
    public Brand build() {
        return new Brand(image, imageUrl, name, brandUrl);
    }
}
