/*
 * Collects every page of FAQ entries on a worker thread and hands the merged list to the listener
 * on the UI thread. Paging starts at 1 and continues while the response reports a next page above
 * zero. Entries that fail to build are dropped inside parseRequestToFaq. A failed first request
 * delivers null, and a later failure delivers the pages already read.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Faq;
import com.meldelin.beautylab.android.entity.FaqRequest;
import com.meldelin.beautylab.android.http.FaqService;

import java.util.List;

import retrofit.RetrofitError;

public class GetFaqTask extends BaseTask<String, Void, List<Faq>> {

    private OnGetFaqListener listener;

    public GetFaqTask(Context context, OnGetFaqListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected List<Faq> doInBackground(String... strings) {
        List<Faq> list = null;
        try {
            FaqService faqService = new FaqService(context);
            int page = 1;
            FaqRequest faqRequest = faqService.getFaq(page);
            list = parseRequestToFaq(faqRequest);
            while (faqRequest.getNextPage() > 0) {
                // The counter is incremented before the call, so pages are requested as 2, 3 and
                // so on, whatever number getNextPage returned.
                faqRequest = faqService.getFaq(++page);
                list.addAll(parseRequestToFaq(faqRequest));
            }
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Faq> listFaq) {
        if (listener != null) {
            listener.finishGetFaq(listFaq);
        }
    }

    public void setListener(OnGetFaqListener listener) {
        this.listener = listener;
    }

    public interface OnGetFaqListener {
        void finishGetFaq(List<Faq> listFaq);
    }
}
