/*
 * Holds one brand record mapped by field name, with string timestamps, a link, a name, a version
 * number and a nested BrandLogo, all exposed through getters only.
 */
package com.meldelin.beautylab.android.entity;

public class BrandData {

    private String _id;
    private String createAt;
    private String updateAt;
    private String url;
    private String name;
    private int __v;
    private BrandLogo logo;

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

    public BrandLogo getLogo() {
        return logo;
    }
}
