/*
 * Gets the user's feed and marks single feed entries as read on the API server. Both calls go
 * through one Retrofit interface and carry the Bearer token from BaseService.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.entity.FeedRequest;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

public class FeedService extends BaseService {

    private OnFeedRequest feedService;

    private interface OnFeedRequest {
        @GET("/api/v1/feeds")
        public FeedRequest getFeed(@Header("Authorization") String token);

        /**
         * Marking an entry read is a GET on that entry's own path, with feedId filling the
         * {feedId} segment.
         */
        @GET("/api/v1/feeds/{feedId}")
        public Response setFeedRead(@Header("Authorization") String token, @Path("feedId") String feedId);
    }

    public FeedService(Context context) throws Exception {
        super(context);

        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();
        feedService = restAdapter.create(OnFeedRequest.class);
    }

    public FeedRequest getFeed() {
        return feedService.getFeed(token);
    }

    public void setRead(String feedId) {
        // The reply is discarded, so the caller learns nothing about the outcome.
        feedService.setFeedRead(token, feedId);
    }

}
