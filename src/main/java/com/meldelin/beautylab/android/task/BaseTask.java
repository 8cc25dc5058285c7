/*
 * Shared base for the app's background network tasks. Each subclass calls a service from
 * doInBackground and uses the protected helpers here to turn responses into app entities and
 * Retrofit failures into ResponseStatus values. The list parsers build each image URL by joining
 * BaseService.ASSETS_URL, a slash and the asset key. parseRequestToReceipts also relies on
 * parseDate and the two bitmap helpers. The helpers keep no state between calls apart from the
 * context given at construction, so subclasses can call them in any order from the worker thread.
 */
package com.meldelin.beautylab.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldelin.beautylab.android.builder.BrandBuilder;
import com.meldelin.beautylab.android.builder.FaqBuilder;
import com.meldelin.beautylab.android.builder.PrizeBuilder;
import com.meldelin.beautylab.android.builder.ReceiptBuilder;
import com.meldelin.beautylab.android.builder.UserBuilder;
import com.meldelin.beautylab.android.entity.Brand;
import com.meldelin.beautylab.android.entity.BrandData;
import com.meldelin.beautylab.android.entity.BrandRequest;
import com.meldelin.beautylab.android.entity.Faq;
import com.meldelin.beautylab.android.entity.FaqData;
import com.meldelin.beautylab.android.entity.FaqRequest;
import com.meldelin.beautylab.android.entity.Prize;
import com.meldelin.beautylab.android.entity.PrizeData;
import com.meldelin.beautylab.android.entity.PrizeRequest;
import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;
import com.meldelin.beautylab.android.entity.ReceiptData;
import com.meldelin.beautylab.android.entity.ReceiptImage;
import com.meldelin.beautylab.android.entity.ReceiptRequest;
import com.meldelin.beautylab.android.entity.ReceiptStatus;
import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.entity.UserRequest;
import com.meldelin.beautylab.android.http.BaseService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;

import retrofit.RetrofitError;

public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Passed to every service constructor and preference lookup in the subclasses, and used by
     * some of them to send broadcasts.
     */
    protected Context context;

    public BaseTask(Context context) {
        this.context = context;
    }

    /**
     * Maps a Retrofit failure to a status. No HTTP response (for example a network error) gives
     * FAILURE, and so does any code other than 400 or 401. A 401 gives UNAUTHORIZED. A 400 reads
     * the body as UTF-8 text and matches it in parse.
     */
    protected ResponseStatus parseErrorMessage(RetrofitError error) {
        ResponseStatus status = ResponseStatus.FAILURE;
        if (error.getResponse() != null) {
            switch (error.getResponse().getStatus()) {
                case 400:
                    try {
                        // If reading or matching the body throws, the catch leaves the status at
                        // FAILURE instead of letting the error reach doInBackground.
                        String message = IOUtils.toString(error.getResponse().getBody().in(), "UTF-8");
                        if (!TextUtils.isEmpty(message)) {
                            status = parse(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 401:
                    status = ResponseStatus.UNAUTHORIZED;
                    break;
            }
        }
        return status;
    }

    /**
     * The checks run in order and the first substring found wins, so a body with both the
     * invalid-email and the not-active text yields INVALID_EMAIL. Text that matches none of them
     * gives FAILURE.
     */
    private ResponseStatus parse(String response) {
        if (response.contains("Invalid email")) {
            return ResponseStatus.INVALID_EMAIL;
        } else if (response.contains("Error, expected email to be unique.")) {
            return ResponseStatus.EMAIL_IN_USE;
        } else if (response.contains("Account is not active")) {
            return ResponseStatus.ACCOUNT_NOT_ACTIVE;
        }
        return ResponseStatus.FAILURE;
    }

    /**
     * Nothing here catches per item, so a brand whose logo getter returns null throws, and the
     * exception goes to the calling task instead of skipping just that brand.
     */
    protected List<Brand> parseRequestToBrands(BrandRequest response) {
        List<Brand> list = new ArrayList<>();
        for (BrandData data : response.getData()) {
            String url = BaseService.ASSETS_URL + "/" + data.getLogo().getKey();
            Brand brand = new BrandBuilder().setImageUrl(url).setName(data.getName())
                    .setBrandUrl(data.getUrl()).build();
            list.add(brand);
        }
        return list;
    }

    /**
     * Turns a UTC timestamp string into epoch milliseconds. A value shaped like
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' is 24 characters long, so it is cut to its first 19 and given a
     * trailing Z, which makes the 20 characters the pattern expects. Strings of 20 characters or
     * fewer pass through unchanged.
     */
    protected long parseDate(String str) {
        long date;
        try {
            // Drop fractional seconds so the value fits the pattern below
            String dateStr;
            if (str.length() > 20) {
                dateStr = str.substring(0, 19) + "Z";
            } else {
                dateStr = str;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Setting UTC makes the literal Z mean UTC. Without it the formatter would read the
            // time in the device's default zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = simpleDateFormat.parse(dateStr).getTime();
        } catch (Exception e) {
            date = new Date().getTime();
        }
        return date;
    }

    protected User parseRequestToUser(UserRequest response) {
        int totalPoints = response.getTotalPoints();
        int usedPoints = response.getUsedPoints();
        // For example, 120 total and 30 used give 90 available. The difference is not clamped, so
        // used points above the total give a negative balance.
        int availablePoints = totalPoints - usedPoints;
        return new UserBuilder()
                .setFullName(response.getFullName())
                .setBirthDate(response.getBirthDate())
                .setAddress(response.getAddress())
                .setPhone(response.getPhone())
                .setTown(response.getTown())
                .setZipCode(response.getZipCode())
                .setEmail(response.getEmail())
                .setTotalPoints(response.getTotalPoints())
                .setUsedPoints(response.getUsedPoints())
                .setAvailablePoints(availablePoints)
                .build();
    }

    protected List<Faq> parseRequestToFaq(FaqRequest request) {
        List<Faq> faq = new ArrayList<>();
        for (FaqData data : request.getData()) {
            // Each entry is built in its own try, so an entry that throws is dropped and the rest
            // are still returned. A null data list throws from the loop itself, outside this try.
            try {
                faq.add(new FaqBuilder().setQuestion(data.getQuestion()).setAnswer(data.getAnswer()).build());
            } catch (Exception e) { }
        }
        return faq;
    }

    protected List<Receipt> parseRequestToReceipts(ReceiptRequest request) {
        List<Receipt> list = new ArrayList<>();
        for (ReceiptData receiptData : request.getData()) {
            try{

                // Flags are tested in a fixed priority: approved, then rejected, then processing,
                // then duplicate. A receipt flagged both approved and duplicate becomes APPROVED,
                // and one with no flag set becomes NONE.
                ReceiptStatus status = receiptData.isApproved() ? ReceiptStatus.APPROVED :
                        receiptData.isRejected() ? ReceiptStatus.DISAPPROVED :
                                receiptData.isProcessing() ? ReceiptStatus.IN_PROGRESS :
                                        receiptData.isDuplicate() ? ReceiptStatus.DUPLICATED : ReceiptStatus.NONE;

                List<ReceiptBitmap> bitmaps = new ArrayList<>();

                // When the single image is present it goes first in the bitmap list, ahead of the
                // entries from the images list.
                if (receiptData.getImage() != null) {
                    bitmaps.add(new ReceiptBitmap(BaseService.ASSETS_URL + "/" + receiptData.getImage().getKey()));
                }

                bitmaps.addAll(parseRequestToReceiptBitmaps(receiptData));

                // A missing or bad createdAt does not drop the receipt, because parseDate falls
                // back to the current time. Any other exception while building skips only this
                // receipt.
                Receipt receipt = new ReceiptBuilder()
                        .setDate(parseDate(receiptData.getCreatedAt()))
                        .setBitmaps(bitmaps)
                        .setStatus(status)
                        .setPoints(receiptData.getTotalPoints())
                        .build();
                list.add(receipt);
            } catch (Exception e){ }
        }
        return list;
    }

    protected List<ReceiptBitmap> parseRequestToReceiptBitmaps(ReceiptData response) {
        List<ReceiptBitmap> list = new ArrayList<>();
        // A null images list yields an empty list rather than an exception, so a receipt with only
        // the single image still parses.
        if (response.getImages() != null) {
            for (ReceiptImage receiptImage : response.getImages()) {
                list.add(parseRequestToReceiptBitmap(receiptImage));
            }
        }
        return list;
    }

    protected ReceiptBitmap parseRequestToReceiptBitmap(ReceiptImage response) {
        return new ReceiptBitmap(BaseService.ASSETS_URL + "/" + response.getKey());
    }

    protected List<Prize> parseRequestToPrizes(PrizeRequest response) {
        List<Prize> list = new ArrayList<>();
        for (PrizeData data : response.getData()){
            try {
                // A prize with no image throws while its URL is built and is skipped by the catch
                // below, while the other prizes are still returned.
                String url = BaseService.ASSETS_URL + "/" + data.getImage().getKey();
                Prize pr = new PrizeBuilder()
                        .setId(data.get_id())
                        .setImageUrl(url)
                        .setDescription(data.getDescription())
                        .setTitle(data.getTitle())
                        .setCost(data.getPointsCost())
                        .build();
                list.add(pr);
            } catch (Exception e) { }
        }
        return list;
    }
}
