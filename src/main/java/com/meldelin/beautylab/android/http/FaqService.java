/*
 * Reads paged FAQ entries and posts contact messages to the API server through a Retrofit
 * interface built in the constructor. Both calls carry the Bearer token captured by BaseService.
 * Messages are wrapped in FaqMessage, which Gson turns into a JSON body holding email and message.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.entity.FaqRequest;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public class FaqService extends BaseService {

    private interface OnFaqRequest {

        @GET("/api/v1/faq")
        @Headers("X-Requested-With: XMLHttpRequest")
        public FaqRequest getFaq(@Header("Authorization") String token, @Query("page") int page);

        @Headers("Content-Type: application/json")
        @POST("/api/v1/contact-us")
        public Response sendMessage(@Header("Authorization") String token, @Body FaqMessage message);
    }

    private OnFaqRequest faqService;

    public FaqService(Context context) throws Exception {
        super(context);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();

        faqService = restAdapter.create(OnFaqRequest.class);
    }

    public FaqRequest getFaq(int page) {
        return faqService.getFaq(token, page);
    }

    /**
     * Returns true only when the server answers exactly 200; a 201 or other 2xx reply yields
     * false.
     */
    public boolean sendMessage(String email, String message) {
        Response response = faqService.sendMessage(token, new FaqMessage(email, message));
        return verifyResponse(response);
    }

    /**
     * The field names become the JSON keys, so renaming email or message changes what the server
     * receives.
     */
    private class FaqMessage {
        String email;
        String message;

        public FaqMessage(String email, String message) {
            this.email = email;
            this.message = message;
        }
    }

}
