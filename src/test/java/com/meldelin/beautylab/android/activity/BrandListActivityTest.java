/*
 * Robolectric tests of the brand list for the seeded demo user. One test reaches the list from the
 * main screen and checks its rows, logos and link clicks. The other checks that the list still
 * loads when the screen is left during loading.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.Brand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrandListActivityTest extends AppTestBase {

    @Test
    public void brandsListedWithLogosAndLinks() {
        logIn(DEMO_EMAIL);
        ActivityController<MainActivity> main = MainActivityTest.startMain();
        MainActivityTest.click(main.get(), R.string.brands);
        // Reuses the intent main fired for the brands click, so the list screen starts as it would
        // from main.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        ActivityController<BrandListActivity> c = Robolectric.buildActivity(BrandListActivity.class, next).setup();
        settle();
        BrandListActivity brands = c.get();
        ListView list = (ListView) brands.findViewById(R.id.list_view_brand);
        assertEquals(7, list.getCount());
        Brand first = (Brand) list.getItemAtPosition(0);
        ImageView logo = (ImageView) list.getChildAt(0).findViewById(R.id.iv_brand_image);
        // The assertion checks for the same object, not just equal pixels: the row shows the very
        // bitmap held by the Brand.
        assertSame(first.getImage(), ((BitmapDrawable) logo.getDrawable()).getBitmap());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(brands).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://lumiere.example", open.getDataString());
        // A ListView only has children for visible rows, so after scrolling, the child index is
        // the position minus the first visible position, e.g. 6 - 3 = 3.
        list.setSelection(6);
        settle();
        assertEquals("Brisa", ((Brand) list.getItemAtPosition(6)).getName());
        list.performItemClick(list.getChildAt(6 - list.getFirstVisiblePosition()), 6, 6);
        // Tapping Brisa, the seventh brand, must start no activity.
        assertNull(shadowOf(brands).getNextStartedActivity());
        c.pause().stop().destroy();
    }

    @Test
    public void brandsArriveAfterLeavingWhileLoading() {
        logIn(DEMO_EMAIL);
        // The load task waits until leaveAndReturn, so it runs only after the screen has been
        // paused, stopped and resumed.
        holdTasks();
        ActivityController<BrandListActivity> c = Robolectric.buildActivity(BrandListActivity.class).setup();
        leaveAndReturn(c);
        settle();
        assertEquals(7, ((ListView) c.get().findViewById(R.id.list_view_brand)).getCount());
        c.pause().stop().destroy();
    }
}
