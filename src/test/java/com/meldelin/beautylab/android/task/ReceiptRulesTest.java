/*
 * Checks the parsing and display rules around receipts: which status flag wins, how images are
 * ordered, how dates are read, the singular and plural of points, and proportional resizing.
 * Parser is a do-nothing BaseTask subclass that exists only to reach BaseTask's parse helpers.
 */
package com.meldelin.beautylab.android.task;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.ReceiptListAdapter;
import com.meldelin.beautylab.android.builder.ReceiptBuilder;
import com.meldelin.beautylab.android.entity.Receipt;
import com.meldelin.beautylab.android.entity.ReceiptBitmap;
import com.meldelin.beautylab.android.entity.ReceiptRequest;
import com.meldelin.beautylab.android.util.GetPictureUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.meldelin.beautylab.android.entity.ReceiptStatus.APPROVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReceiptRulesTest extends AppTestBase {

    private static class Parser extends BaseTask<Void, Void, Void> {
        Parser() { super(RuntimeEnvironment.getApplication()); }
        @Override protected Void doInBackground(Void... v) { return null; }
    }

    @Test
    public void firstSetFlagGivesStatusAndSingleImageComesFirst() {
        // Five receipts, each dropping the first flag of the one before. The first true flag in
        // the order approved, rejected, processing, duplicate decides the status, and no flag
        // gives NONE. Gson reads the unquoted keys and values leniently.
        String json = "{data:[{approved:true,rejected:true,processing:true,duplicate:true,image:{key:a},"
                + "images:[{key:b},{key:c}]},{rejected:true,processing:true,duplicate:true},"
                + "{processing:true,duplicate:true},{duplicate:true},{}]}";
        String got = "";
        for (Receipt r : new Parser().parseRequestToReceipts(new Gson().fromJson(json, ReceiptRequest.class))) {
            got += r.getStatus() + " ";
            // Only the last path segment of each URL is kept, so the single image a must come
            // before images b and c.
            for (ReceiptBitmap b : r.getBitmaps()) {
                got += b.getUrl().substring(b.getUrl().lastIndexOf('/') + 1) + " ";
            }
        }
        assertEquals("APPROVED a b c DISAPPROVED IN_PROGRESS DUPLICATED NONE ", got);
    }

    @Test
    public void parseDateReadsUtcWithOrWithoutMillisElseNow() {
        Parser p = new Parser();
        // Milliseconds are not counted: .120Z and no fraction must give the same value.
        assertEquals(1795188600000L, p.parseDate("2026-11-20T15:30:00.120Z"));
        assertEquals(1795188600000L, p.parseDate("2026-11-20T15:30:00Z"));
        long before = System.currentTimeMillis();
        // A date in another format must give the current time, checked to lie between the clock
        // readings taken before and after.
        long bad = p.parseDate("20/11/2026 15:30");
        assertTrue(bad >= before && bad <= System.currentTimeMillis());
    }

    @Test
    public void approvedTextIsSingularForOnePoint() {
        ReceiptListAdapter adapter = new ReceiptListAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(approved(1), approved(30)));
        assertEquals("Aprobado: 1 punto", status(adapter, 0));
        assertEquals("Aprobado: 30 puntos", status(adapter, 1));
    }

    @Test
    public void resizeMakesLongerSideTheSizeKeepingProportions() {
        GetPictureUtil util = new GetPictureUtil();
        // 2000x1500 to 1024 scales by 0.512 to 1024x768; 300x1000 to 600 scales by 0.6 to 180x600.
        Bitmap wide = util.resizeBitmapProp(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888), 1024);
        Bitmap tall = util.resizeBitmapProp(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888), 600);
        assertEquals("1024x768 180x600", wide.getWidth() + "x" + wide.getHeight() + " "
                + tall.getWidth() + "x" + tall.getHeight());
    }

    /**
     * Builds an approved receipt with the given points and one already loaded 1x1 bitmap under the
     * key x.
     */
    private static Receipt approved(int points) {
        ReceiptBitmap image = new ReceiptBitmap("x");
        image.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return new ReceiptBuilder().setStatus(APPROVED).setPoints(points)
                .setBitmaps(Collections.singletonList(image)).build();
    }

    private static String status(ReceiptListAdapter adapter, int i) {
        // getView is called with no view to recycle and no parent, so the adapter must build a
        // fresh row.
        return ((TextView) adapter.getView(i, null, null).findViewById(R.id.tv_receipt_status)).getText().toString();
    }
}
