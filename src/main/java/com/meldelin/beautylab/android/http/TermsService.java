/*
 * Fetches the terms-of-service text from the API server and returns only its content field. The
 * request sends no Authorization header, so it needs no stored token.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit.RestAdapter;
import retrofit.http.GET;

public class TermsService extends BaseService {

    private interface OnTermsRequest {
        @GET("/api/v1/raw-content/tos")
        public TermsContent getTerms();
    }

    private OnTermsRequest termsService;

    public TermsService(Context context) throws Exception {
        super(context);

        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();
        termsService = restAdapter.create(OnTermsRequest.class);
    }

    public String getTerms() {
        return termsService.getTerms().content;
    }

    /**
     * Gson maps the JSON _id key to id; getTerms reads only content.
     */
    private class TermsContent {
        @SerializedName("_id")
        String id;
        String content;
        String updatedAt;
        String createdAt;
    }

}
