/*
 * Lists the user's receipts page by page and uploads receipt files to the same receipts endpoint
 * in two ways: one file as a multipart part, or many files assembled into a MultipartTypedOutput
 * body. Each upload result becomes a boolean that is true only for status 201, unlike the 200
 * check in BaseService.
 */
package com.meldelin.beautylab.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.meldelin.beautylab.android.entity.ReceiptRequest;

import java.io.File;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

public class ReceiptService extends BaseService {

    private interface OnReceiptRequest {
        @GET("/api/v1/receipts/user")
        public ReceiptRequest getReceipts(@Header("Authorization") String token, @Query("page") int page);

        @Multipart
        @POST("/api/v1/receipts")
        public Response sendReceipt(@Header("Authorization") String token, @Part("receipts") TypedFile... receipts);

        @POST("/api/v1/receipts")
        public Response sendReceipts(@Header("Authorization") String token, @Body MultipartTypedOutput multipartTypedOutput);
    }

    private OnReceiptRequest receiptService;

    public ReceiptService(Context context) {
        super(context);
        RestAdapter restAdapter = new RestAdapter.Builder().
                setEndpoint(SERVER_URL).build();
        receiptService = restAdapter.create(OnReceiptRequest.class);
    }

    public ReceiptRequest getReceipts(int page) {
        return receiptService.getReceipts(token, page);
    }

    public boolean sendReceipt(String filePath) {
        TypedFile receipt = null;

        // A null or empty path still makes the request, passing a null file as the part.
        if (!TextUtils.isEmpty(filePath)) {
            receipt = new TypedFile("*/*", new File(filePath));
        }
        Response response = receiptService.sendReceipt(token, receipt);

        return response.getStatus() == 201;
    }

    public boolean sendReceipts(List<String> receiptsPath) {
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();

        // Every file goes under the same part name, receipts, matching the single-file upload. An
        // empty list sends a body with no parts.
        for (String receiptPath : receiptsPath) {
            TypedFile tf = new TypedFile("*/*", new File(receiptPath));
            multipartTypedOutput.addPart("receipts", tf);
        }

        Response response = receiptService.sendReceipts(token, multipartTypedOutput);
        return response.getStatus() == 201;
    }

}
