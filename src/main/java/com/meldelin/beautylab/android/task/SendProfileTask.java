/*
 * Saves a user's profile in the background by passing the single User parameter to
 * UserService.setInfo and reporting its boolean answer to the listener once the task finishes.
 * Every exception, including a Retrofit error, is logged and turns into false.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.http.UserService;

import retrofit.RetrofitError;

/**
 * Task para enviar datos de perfil
 * 
 *
 */
public class SendProfileTask extends BaseTask<User, Void, Boolean> {

	private OnSendProfileListener listener;
	
	public interface OnSendProfileListener {
		public void finishSendProfile(boolean response);
	}
	
	public SendProfileTask(Context context, OnSendProfileListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(User... params) {
		boolean response = false;
		try {
			UserService userService = new UserService(context);
			response = userService.setInfo(params[0]);
		} catch (RetrofitError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Boolean response) {
		// The listener may be null, since setListener can clear it; the result is then dropped.
		if (listener != null) {
			listener.finishSendProfile(response);
		}
	}

	public void setListener(OnSendProfileListener listener) {
		this.listener = listener;
	}
}
