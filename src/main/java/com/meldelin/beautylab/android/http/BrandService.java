/*
 * Fetches one page of brands from the API server through a Retrofit interface. Each call sends the
 * stored Bearer token and the X-Requested-With header, and runs synchronously on the caller's
 * thread.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.entity.BrandRequest;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Query;

public class BrandService extends BaseService {

    private interface OnBrandRequest {
        @GET("/api/v1/brands")
        @Headers("X-Requested-With: XMLHttpRequest")
        public BrandRequest getBrands(@Header("Authorization") String token, @Query("page") int page);
    }

    private OnBrandRequest brandService;

    public BrandService(Context context) {
        super(context);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();
        brandService = restAdapter.create(OnBrandRequest.class);
    }

    public BrandRequest getBrands(int page) {
        // The page number is passed through unchanged as the page query parameter.
        return brandService.getBrands(token, page);
    }

}
