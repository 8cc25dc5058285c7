/*
 * Sends a points award with a code through the user service. On success it broadcasts
 * UPDATE_POINTS so receivers can refresh balances. There is no listener, so the broadcast is the
 * only completion signal.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;
import android.content.Intent;

import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.RetrofitError;

public class SendAddPointsTask extends BaseTask<Object, Void, Boolean> {

    public static final String UPDATE_POINTS = "UPDATE_POINTS";

    public SendAddPointsTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean success = false;
        try {
            // Expects params[0] as an Integer and params[1] as a String. Other types or fewer
            // arguments throw, the catch handles it, and the result is false with no broadcast.
            int points = (Integer) params[0];
            String code = (String) params[1];
            UserService userService = new UserService(context);
            userService.addPoints(points, code);
            // Only the exact code "share" sets the share flag in preferences, and only after the
            // server call has returned.
            if (code.equals("share")) {
                PreferencesUtil.getInstance(context).setShare(true);
            }
            // If this sleep is interrupted, the result is false even though the points call
            // already completed.
            Thread.sleep(500);
            success = true;
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Intent intent = new Intent(UPDATE_POINTS);
            context.sendBroadcast(intent);
        }
    }
}
