/*
 * Lists prizes page by page and redeems one for the current user on the API server, through a
 * Retrofit interface carrying the Bearer token from BaseService. Redemption wraps the prize id in
 * RedeemPrize, which Gson sends as a JSON body, and returns the server's parsed
 * RedeemPrizeRequest.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.entity.PrizeRequest;
import com.meldelin.beautylab.android.entity.RedeemPrizeRequest;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public class PrizeService extends BaseService {

    private interface OnPrizeRequest {
        @GET("/api/v1/prizes")
        @Headers("X-Requested-With: XMLHttpRequest")
        public PrizeRequest getPrizes(@Header("Authorization") String token, @Query("page") int page);

        @Headers({"Content-Type: application/json", "X-Requested-With: XMLHttpRequest"})
        @POST("/api/v1/users/me/redeem-prize")
        public RedeemPrizeRequest redeemPrize(@Header("Authorization") String token, @Body RedeemPrize prize);
    }

    private OnPrizeRequest prizeService;

    public PrizeService(Context context) {
        super(context);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();
        prizeService = restAdapter.create(OnPrizeRequest.class);
    }

    public PrizeRequest getPrizes(int page) {
        return prizeService.getPrizes(token, page);
    }

    public RedeemPrizeRequest redeemPrize(String prizeId) {
        RedeemPrize prize = new RedeemPrize(prizeId);
        return prizeService.redeemPrize(token, prize);
    }

    /**
     * The single field name, prize, is the JSON key the id is sent under.
     */
    private class RedeemPrize {
        String prize;

        public RedeemPrize(String prize) {
            this.prize = prize;
        }
    }

}
