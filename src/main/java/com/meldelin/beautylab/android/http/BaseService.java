/*
 * Base for the HTTP service classes: it keeps the Context, a Bearer Authorization value built once
 * from the stored token, and a status check the subclasses share.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.client.Response;

public class BaseService {

    // Both hosts can be pointed elsewhere (e.g. the stand-in server) with these system properties.
    public static final String SERVER_URL = System.getProperty("beautylab.server.url", "https://www.app-server.example");

    public static final String ASSETS_URL = System.getProperty("beautylab.assets.url", "http://cdn.app-server.example");

    protected Context context;
    protected String token;

    public BaseService(Context context) {
        this.context = context;
        // The token is read only here, so an instance created before the stored token changes
        // keeps sending the old one.
        token = "Bearer " + PreferencesUtil.getInstance(this.context).getToken();
    }

    protected boolean verifyResponse(Response response) {
        // Only 200 counts as success, so 201 or any other 2xx reply gives false.
        return (response.getStatus() == 200);
    }

}
