/*
 * Holds one feed entry mapped by field name: an identifier, string timestamps, a link, a name, a
 * version number, a nested FeedImage and a read flag, all exposed through getters only.
 */
package com.meldelin.beautylab.android.entity;

public class FeedData {

    private String _id;
    private String createAt;
    private String updateAt;
    private String url;
    private String name;
    private int __v;
    private FeedImage image;
    private boolean read;

    public String get_id() {
        return _id;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int get__v() {
        return __v;
    }

    public FeedImage getImage() {
        return image;
    }

    public boolean isRead() {
        return read;
    }
}
