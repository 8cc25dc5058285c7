/*
 * Requests password recovery for the first string parameter and turns the outcome into a
 * ResponseStatus for the listener. A true answer from UserService.recoverPassword gives SUCCESS,
 * and an HTTP 400 response gives EMAIL_NOT_FOUND. Everything else stays FAILURE, including a false
 * answer or an error with no response.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.http.UserService;

import retrofit.RetrofitError;

/**
 * Task para enviar recuperación de contraseña
 * 
 *
 */
public class SendRecoverPasswordTask extends BaseTask<String, Void, ResponseStatus> {

	private OnSendRecoverPasswordListener listener;
	
	public interface OnSendRecoverPasswordListener {
		public void finishSendRecoverPassword(ResponseStatus response);
	}
	
	public SendRecoverPasswordTask(Context context, OnSendRecoverPasswordListener listener) {
		super(context);
		this.listener = listener;
	}

	
	@Override
	protected ResponseStatus doInBackground(String... params) {

		ResponseStatus response = ResponseStatus.FAILURE;
		try {
			UserService userService = new UserService(context);
			
			if (userService.recoverPassword(params[0])) {
				response = ResponseStatus.SUCCESS;
			}
		} catch (RetrofitError error) {
			error.printStackTrace();
			// getResponse() is null when no HTTP response arrived, such as on a network error, so
			// it is checked before reading the status.
			if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
				response = ResponseStatus.EMAIL_NOT_FOUND;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(ResponseStatus response) {
		if (listener != null) {
			listener.finishSendRecoverPassword(response);
		}
	}

	public void setListener(OnSendRecoverPasswordListener listener) {
		this.listener = listener;
	}
}
