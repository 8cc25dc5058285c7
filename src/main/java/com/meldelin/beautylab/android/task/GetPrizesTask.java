/*
 * Fetches all prize pages on a worker thread and hands the merged list to the listener on the UI
 * thread. Unlike the brand and FAQ tasks, each next request uses the page number from the
 * response's paginator instead of a local counter. A failed first request delivers null, and a
 * later failure delivers the prizes already collected.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Prize;
import com.meldelin.beautylab.android.entity.PrizeRequest;
import com.meldelin.beautylab.android.http.PrizeService;

import java.util.List;

import retrofit.RetrofitError;

public class GetPrizesTask extends BaseTask<String, Void, List<Prize>> {

    private OnGetPrizesListener listener;

    public GetPrizesTask(Context context, OnGetPrizesListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected List<Prize> doInBackground(String... strings) {
        List<Prize> list = null;
        try {
            PrizeService prizeService = new PrizeService(context);
            PrizeRequest prizeRequest = prizeService.getPrizes(1);
            list = parseRequestToPrizes(prizeRequest);
            while (prizeRequest.getPaginator().getNextPage() > 0) {
                // If the paginator reports next page 3, page 3 is requested. The loop ends once
                // the reported value is zero or below.
                prizeRequest = prizeService.getPrizes(prizeRequest.getPaginator().getNextPage());
                list.addAll(parseRequestToPrizes(prizeRequest));
            }
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Prize> prizes) {
        if (listener != null) {
            listener.finishGetPrizes(prizes);
        }
    }

    public void setListener(OnGetPrizesListener listener) {
        this.listener = listener;
    }

    public interface OnGetPrizesListener {
        void finishGetPrizes(List<Prize> list);
    }
}
