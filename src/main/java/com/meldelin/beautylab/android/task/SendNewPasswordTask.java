/*
 * Sends a password change in the background: the two string parameters go to
 * UserService.changePassword, and its boolean answer becomes the task result. onPostExecute hands
 * that result to the listener. Any failure, network or otherwise, is logged and leaves the result
 * false, so callers see only success or failure.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.http.UserService;

import org.apache.commons.io.IOUtils;

import retrofit.RetrofitError;

/**
 * Task para enviar una nueva contraseña
 * 
 *
 */
public class SendNewPasswordTask extends BaseTask<String, Void, Boolean> {

	private OnSendNewPasswordListener listener;
	
	public interface OnSendNewPasswordListener {
		public void finishSendNewPassword(boolean response);
	}
	
	public SendNewPasswordTask(Context context, OnSendNewPasswordListener listener) {
		super(context);
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean response = false;
		try {
			UserService userService = new UserService(context);
			// Both params[0] and params[1] are required; fewer than two strings throws here, is
			// caught below and yields false.
			response = userService.changePassword(params[0], params[1]);
		} catch (RetrofitError error) {
			error.printStackTrace();
			if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
				try {
					IOUtils.toString(error.getResponse().getBody().in(), "UTF-8");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Boolean response) {
		if (listener != null) {
			listener.finishSendNewPassword(response);
		}
	}

	public void setListener(OnSendNewPasswordListener listener) {
		this.listener = listener;
	}
}
