/*
 * Logs in with the email and password from a Login, then stores the email and the returned token
 * in preferences. It reports a ResponseStatus to the listener on the UI thread. It is the only
 * task here that maps HTTP errors, using parseErrorMessage to give UNAUTHORIZED, INVALID_EMAIL,
 * EMAIL_IN_USE or ACCOUNT_NOT_ACTIVE.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Login;
import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.RetrofitError;

public class SendLoginTask extends BaseTask<Login, Void, ResponseStatus> {

    private OnSendLoginListener listener;

    public SendLoginTask(Context context, OnSendLoginListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected ResponseStatus doInBackground(Login... logins) {
        ResponseStatus status = ResponseStatus.FAILURE;
        try{
            UserService userService = new UserService(context);
            Login login = logins[0];
            // Preferences change only after login returns a token, so a failed attempt keeps the
            // previous email and token. Unlike the Facebook task, the stored account name is not
            // touched.
            String token = userService.login(login.getEmail(), login.getPassword());
            PreferencesUtil.getInstance(context).setEmail(login.getEmail());
            PreferencesUtil.getInstance(context).setToken(token);
            status = ResponseStatus.SUCCESS;
        } catch (RetrofitError error) {
            error.printStackTrace();
            status = parseErrorMessage(error);
        } catch (Exception e) {
            // Non-Retrofit errors, such as calling execute with no Login, leave the status at
            // FAILURE.
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(ResponseStatus responseStatus) {
        if (listener != null) {
            listener.finishSendLogin(responseStatus);
        }
    }

    public void setListener(OnSendLoginListener listener) {
        this.listener = listener;
    }

    public interface OnSendLoginListener {
        void finishSendLogin(ResponseStatus status);
    }
}
