/*
 * Registers a new user from the first User parameter and delivers a ResponseStatus to the
 * listener. The status is SUCCESS when UserService.register returns true, and FAILURE when it
 * returns false or a non-Retrofit exception occurs.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.http.UserService;

import retrofit.RetrofitError;

/**
 * Task para enviar un usuario nuevo
 * 
 *
 */
public class SendRegisterTask extends BaseTask<User, Void, ResponseStatus> {

	private OnSendRegisterListener listener;
	
	public interface OnSendRegisterListener {
		public void finishSendRegister(ResponseStatus response);
	}
	
	public SendRegisterTask(Context context, OnSendRegisterListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected ResponseStatus doInBackground(User... params) {

		ResponseStatus response = ResponseStatus.FAILURE;
		try {
			UserService userService = new UserService(context);
			
			if (userService.register(params[0])) {
				response = ResponseStatus.SUCCESS;
			}
		} catch (RetrofitError error) {
			error.printStackTrace();
			// Retrofit errors are not fixed to one status; the inherited parseErrorMessage decides
			// the value handed to the listener, so its mapping governs what callers see when the
			// server rejects a registration.
			response = parseErrorMessage(error);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(ResponseStatus response) {
		if (listener != null) {
			listener.finishSendRegister(response);
		}
	}

	public void setListener(OnSendRegisterListener listener) {
		this.listener = listener;
	}
}
