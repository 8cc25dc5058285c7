/*
 * Gathers a prize's id, bitmap, image URL, title, description and cost through chained setters
 * that return this same builder, and build passes them to the Prize constructor in that order.
 */
package com.meldelin.beautylab.android.builder;

import android.graphics.Bitmap;

import com.meldelin.beautylab.android.entity.Prize;

public class PrizeBuilder {

    private String id;
    private Bitmap image;
    private String imageUrl;
    private String title;
    private String description;
    /**
     * Defaults to 0 when setCost is never called; no range check is made, so negative values pass
     * straight through.
     */
    private int cost;

    public PrizeBuilder() {
    }

    public PrizeBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public PrizeBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public PrizeBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PrizeBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrizeBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public PrizeBuilder setCost(int cost) {
        this.cost = cost;
        return this;
    }

    public Prize build() {
        return new Prize(id, image, imageUrl, title, description, cost);
    }


}
