/*
 * Requests receipts using the first Integer argument, converts them with parseRequestToReceipts,
 * and passes the list to the listener on the UI thread. Null is delivered on failure. An empty
 * list is delivered when no receipt in the response could be built.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptRequest;
import com.meldelin.beautylab.android.http.ReceiptService;

import java.util.List;

import retrofit.RetrofitError;

public class GetReceiptsTask extends BaseTask<Integer, Void, List<Receipt>> {

    private OnGetReceiptsListener listener;

    public GetReceiptsTask(Context context, OnGetReceiptsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected List<Receipt> doInBackground(Integer... params) {
        List<Receipt> receipts = null;
        try {
            ReceiptService receiptService = new ReceiptService(context);
            // At least one argument is required. Calling execute with none throws here, the catch
            // handles it, and null is delivered.
            ReceiptRequest request = receiptService.getReceipts(params[0]);
            receipts = parseRequestToReceipts(request);
        } catch (RetrofitError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receipts;
    }

    @Override
    protected void onPostExecute(List<Receipt> receipts) {
        if (listener != null) {
            listener.finishGetReceipts(receipts);
        }
    }

    public void setListener(OnGetReceiptsListener listener) {
        this.listener = listener;
    }

    public interface OnGetReceiptsListener {
        void finishGetReceipts(List<Receipt> receipts);
    }
}
