/*
 * Checks the receipt history screen, reached from ProfileActivity's history click. The first page
 * fills five rows with dates, status texts and thumbnails, and scrolling loads more until an empty
 * page stops the paging. A row click opens an image preview whose counter follows the pager. The
 * second test makes sure the first page still arrives when the screen leaves and returns during
 * loading.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.ReceiptPreviewAdapter;
import com.meldelin.beautylab.android.entity.Receipt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptListActivityTest extends AppTestBase {

    @Test
    public void historyPagesShowsStatusesAndPreviewsImages() {
        logIn(DEMO_EMAIL);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
        profile.onHistoricalClick(null);
        ActivityController<ReceiptListActivity> c =
                Robolectric.buildActivity(ReceiptListActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        ReceiptListActivity a = c.get();
        settle();
        ListView list = (ListView) a.findViewById(R.id.list_view_prize);
        assertEquals(5, list.getCount());
        assertEquals("12/11/2026", text(list.getChildAt(1), R.id.tv_receipt_date));
        // Rows 0 to 3 must each show one status, the approved one together with its points.
        String[] statuses = {"Aprobado: 50 puntos", "Rechazado", "En proceso", "Duplicado"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], text(list.getChildAt(i), R.id.tv_receipt_status));
        }
        Bitmap thumb = ((Receipt) list.getItemAtPosition(0)).getBitmaps().get(0).getBitmap();
        assertNotNull("thumbnail arrived", thumb);
        ImageView shown = (ImageView) list.getChildAt(0).findViewById(R.id.iv_receipt_image);
        // assertSame: the row must show the very Bitmap held by the receipt, not a second decoded
        // copy.
        assertSame(thumb, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        list.scrollListBy(2000);
        settle();
        // Five rows, then seven after one scroll, mean the second page brought two receipts.
        assertEquals(7, list.getCount());
        // A second scroll still leaves seven rows but moves currentPage to 3; the empty third page
        // must clear hasMoreItems.
        list.scrollListBy(2000);
        settle();
        assertEquals(7, list.getCount());
        assertEquals(3, a.currentPage);
        assertFalse("empty page ends paging", a.hasMoreItems);

        // Returns to the top before clicking, so that row 1 is laid out as list child 1.
        list.setSelection(0);
        settle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        TextView counter = (TextView) preview.findViewById(R.id.tv_preview_counter);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_preview);
        assertTrue(pager.getAdapter() instanceof ReceiptPreviewAdapter);
        // The counter is 1-based and counts the clicked receipt's images. With two images it reads
        // 1/2, then 2/2 after moving the pager to item 1.
        assertEquals("1/2", counter.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void firstPageArrivesAfterLeavingWhileLoading() {
        logIn(DEMO_EMAIL);
        holdTasks();
        ActivityController<ReceiptListActivity> c = Robolectric.buildActivity(ReceiptListActivity.class).setup();
        leaveAndReturn(c);
        settle();
        assertEquals(5, ((ListView) c.get().findViewById(R.id.list_view_prize)).getCount());
        c.pause().stop().destroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
