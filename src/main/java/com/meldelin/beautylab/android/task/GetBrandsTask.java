/*
 * Fetches every page of brands on a worker thread and delivers the combined list to the listener
 * on the UI thread. Paging starts at 1, and the local counter is incremented while the latest
 * response reports a next page above zero. A failure on the first page delivers null; a failure on
 * a later page delivers the brands gathered so far.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;

import com.meldelin.beautylab.android.entity.Brand;
import com.meldelin.beautylab.android.entity.BrandRequest;
import com.meldelin.beautylab.android.http.BrandService;

import java.util.List;

import retrofit.RetrofitError;

public class GetBrandsTask extends BaseTask<String, Void, List<Brand>> {

    /**
     * Can be replaced or cleared through setListener before the task finishes; while it is null,
     * the result is dropped.
     */
    private OnGetBrandsListener listener;

    public GetBrandsTask(Context context, OnGetBrandsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected List<Brand> doInBackground(String... strings) {
        List<Brand> list = null;
        try {
            BrandService brandService = new BrandService(context);
            int page = 1;
            BrandRequest brandRequest = brandService.getBrands(page);
            list = parseRequestToBrands(brandRequest);
            while (brandRequest.getNextPage() > 0) {
                // The page number comes from the local counter, so any positive getNextPage value
                // only means "fetch the following page".
                brandRequest = brandService.getBrands(++page);
                list.addAll(parseRequestToBrands(brandRequest));
            }
        } catch (RetrofitError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Brand> brands) {
        if (listener != null) {
            listener.finishGetBrands(brands);
        }
    }

    public void setListener(OnGetBrandsListener listener) {
        this.listener = listener;
    }

    public interface OnGetBrandsListener {
        void finishGetBrands(List<Brand> brands);
    }
}
