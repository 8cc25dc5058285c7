/*
 * Sends the text of a Message, together with the email stored in preferences, through the FAQ
 * service. The service's boolean answer is reported to the listener on the UI thread, and any
 * exception reports false.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Message;
import com.meldelin.beautylab.android.http.FaqService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import retrofit.RetrofitError;

public class SendFaqMessageTask extends BaseTask<Message, Void, Boolean> {

    private OnSendFaqMessageListener listener;

    public SendFaqMessageTask(Context context, OnSendFaqMessageListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Message... params) {
        boolean success = false;
        try {
            FaqService faqService = new FaqService(context);
            // The email comes from preferences, where the login tasks write it. The message body
            // is the Message's toString output.
            success = faqService.sendMessage(PreferencesUtil.getInstance(context).getEmail(), params[0].toString());
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            listener.finishSendFaqMessage(success);
        }
    }

    public void setListener(OnSendFaqMessageListener listener) {
        this.listener = listener;
    }

    public interface OnSendFaqMessageListener {
        /**
         * Receives a primitive boolean. That is fine because doInBackground starts from false and
         * never returns a null Boolean.
         */
        void finishSendFaqMessage(boolean success);
    }
}
