package com.meldelin.beautylab.android.http;

import android.content.Context;

import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.client.Response;

public class BaseService {

    public static final String SERVER_URL = "https://www.app-server.example";

    public static final String ASSETS_URL = "http://cdn.app-server.example";

    protected Context context;
    protected String token;

    public BaseService(Context context) {
        this.context = context;
        token = "Bearer " + PreferencesUtil.getInstance(this.context).getToken();
    }

    protected boolean verifyResponse(Response response) {
        return (response.getStatus() == 200);
    }

}
