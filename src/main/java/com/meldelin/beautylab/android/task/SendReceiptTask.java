/*
 * Sends a list of receipt strings in one ReceiptService.sendReceipts call and forwards the boolean
 * answer to the listener's finishSendPicture once the task finishes. Errors are logged and give
 * false.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.http.ReceiptService;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Task para enviar un recibo
 *
 */
public class SendReceiptTask extends BaseTask<List<String>, Void, Boolean> {

	private OnSendReceiptListener listener;

	public interface OnSendReceiptListener {
		void finishSendPicture(boolean response);
	}

	public SendReceiptTask(Context context, OnSendReceiptListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(List<String>... params) {
		// Starts as false so that any exception below, including a missing first parameter,
		// reports failure.
		Boolean response = false;
		try {
			List<String> receipts = params[0];
			ReceiptService receiptService = new ReceiptService(context);
			response = receiptService.sendReceipts(receipts);
		} catch (RetrofitError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Boolean response) {
		if (listener != null) {
			listener.finishSendPicture(response);
		}
	}

	public void setListener(OnSendReceiptListener listener) {
		this.listener = listener;
	}

}
