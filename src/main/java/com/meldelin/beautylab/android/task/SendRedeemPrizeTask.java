/*
 * Passes the first string parameter to PrizeService.redeemPrize and reports a RedeemStatus to the
 * listener. Success is set whenever redeemPrize returns without throwing; its return value is not
 * read.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.RedeemStatus;
import com.meldelin.beautylab.android.http.PrizeService;

import retrofit.RetrofitError;

/**
 * Task para enviar solicitud de canjear premio
 * 
 *
 */
public class SendRedeemPrizeTask extends BaseTask<String, Void, RedeemStatus> {

	private OnSendRedeemPrizeListener listener;
	
	public interface OnSendRedeemPrizeListener {
		public void finishSendRedeemPrize(RedeemStatus response);
	}
	
	public SendRedeemPrizeTask(Context context, OnSendRedeemPrizeListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected RedeemStatus doInBackground(String... params) {

		RedeemStatus status = RedeemStatus.FAIL;
		try {
			PrizeService prizeService = new PrizeService(context);
			prizeService.redeemPrize(params[0]);
			status = RedeemStatus.SUCCESS;
		} catch (RetrofitError error) {
			// Only an HTTP 400 response maps to NOT_ENOUGH_POINTS; other HTTP statuses, network
			// errors and non-Retrofit exceptions all leave FAIL.
			if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
				status = RedeemStatus.NOT_ENOUGH_POINTS;
			}
			error.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
	@Override
	protected void onPostExecute(RedeemStatus response) {
		if (listener != null) {
			listener.finishSendRedeemPrize(response);
		}
	}

	public void setListener(OnSendRedeemPrizeListener listener) {
		this.listener = listener;
	}
}
