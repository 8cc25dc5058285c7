/*
 * Fetches the signed-in user's info and converts it with parseRequestToUser, which derives
 * available points. It then attaches the account name stored in preferences and hands the User to
 * the listener on the UI thread, or null if any step fails.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Login;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.entity.UserRequest;
import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.RetrofitError;

public class GetProfileTask extends BaseTask<Login, Void, User> {

    private OnGetProfileListener listener;

    public GetProfileTask(Context context, OnGetProfileListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected User doInBackground(Login... logins) {
        User user = null;
        try {
            UserService userService = new UserService(context);
            UserRequest userInfo = userService.getInfo();
            user = parseRequestToUser(userInfo);
            // The account comes from local preferences, not from the server response, for example
            // the "Facebook" value written by SendFacebookLoginTask.
            user.setAccount(PreferencesUtil.getInstance(context).getAccount());
        } catch (RetrofitError error) {
            error.printStackTrace();
            // Reset so that a failure after conversion, such as in setAccount, still reports null
            // rather than a partly filled user.
            user = null;
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    @Override
    protected void onPostExecute(User user) {
        if (listener != null) {
            listener.finishGetProfile(user);
        }
    }

    public void setListener(OnGetProfileListener listener) {
        this.listener = listener;
    }

    public interface OnGetProfileListener {
        void finishGetProfile(User user);
    }
}
