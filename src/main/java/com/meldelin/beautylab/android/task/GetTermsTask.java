/*
 * Fetches the terms text and hands it to the listener on the UI thread, wrapped in <br/> tags for
 * HTML display.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.http.TermsService;

import retrofit.RetrofitError;

public class GetTermsTask extends BaseTask<String, Void, String> {

    private OnGetTermsListener listener;

    public GetTermsTask(Context context, OnGetTermsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Starting from an empty string means a failed request still yields "<br/><br/>", so the
        // listener never receives null.
        String terms = "";
        try {
            TermsService termsService = new TermsService(context);
            terms = termsService.getTerms();
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tags add a line break before and after the text when it is rendered as HTML.
        return "<br/>" + terms + "<br/>";
    }

    @Override
    protected void onPostExecute(String terms) {
        if (listener != null) {
            listener.finishGetTerms(terms);
        }
    }

    public void setListener(OnGetTermsListener listener) {
        this.listener = listener;
    }

    public interface OnGetTermsListener {
        void finishGetTerms(String terms);
    }
}
