/*
 * Holds one prize record mapped by field name: id, string timestamps, description, title, point
 * cost, link, name, version and a nested PrizeImage, with getters only.
 */
package com.meldelin.beautylab.android.entity;

public class PrizeData {

    private String _id;
    private String createAt;
    private String updateAt;
    private String description;
    private String title;
    private int pointsCost;
    private String url;
    private String name;
    /**
     * Typed as String here, unlike the int version field in BrandData and FeedData, so the JSON
     * value is read as text.
     */
    private String __v;
    private PrizeImage image;

    public String get_id() {
        return _id;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getPointsCost() {
        return pointsCost;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String get__v() {
        return __v;
    }

    public PrizeImage getImage() {
        return image;
    }
}
