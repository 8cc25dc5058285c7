/*
 * Logs in through the user service's Facebook call on a worker thread. It stores the email, the
 * returned token and the account name "Facebook" in preferences, then reports SUCCESS or FAILURE
 * to the listener on the UI thread.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.RetrofitError;

public class SendFacebookLoginTask extends BaseTask<String, Void, ResponseStatus> {

    private OnSendFacebookLoginListener listener;

    public SendFacebookLoginTask(Context context, OnSendFacebookLoginListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected ResponseStatus doInBackground(String... strings) {
        ResponseStatus status = ResponseStatus.FAILURE;
        try{
            UserService userService = new UserService(context);
            // The first argument goes to facebookLogin and the second is stored as the email.
            // Preferences are written only after the call returns, so a failed call leaves them
            // unchanged.
            String token = userService.facebookLogin(strings[0]);
            PreferencesUtil.getInstance(context).setEmail(strings[1]);
            PreferencesUtil.getInstance(context).setToken(token);
            PreferencesUtil.getInstance(context).setAccount("Facebook");
            status = ResponseStatus.SUCCESS;
        } catch (RetrofitError error) {
            // Errors are not passed through parseErrorMessage here, so this task reports only
            // SUCCESS or FAILURE, never UNAUTHORIZED or the email-specific statuses.
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(ResponseStatus responseStatus) {
        if (listener != null) {
            listener.finishSendFacebookLogin(responseStatus);
        }
    }

    public void setListener(OnSendFacebookLoginListener listener) {
        this.listener = listener;
    }

    public interface OnSendFacebookLoginListener {
        void finishSendFacebookLogin(ResponseStatus status);
    }
}
