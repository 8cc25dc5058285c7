package com.meldelin.beautylab.android.entity;

import java.util.List;

/**
 * Holds the feed entries of one response; the feed is not paged.
 */
public class FeedRequest {

    private List<FeedData> data;

    public List<FeedData> getData() {
        return data;
    }
}
