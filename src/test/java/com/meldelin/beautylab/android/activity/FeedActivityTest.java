/*
 * Robolectric tests of the news feed for the seeded demo user. One opens the feed from main,
 * checks the first row's picture and that returning to main hides the news badge. The other checks
 * that the single entry still arrives when the screen is left while loading.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedActivityTest extends AppTestBase {

    @Test
    public void newsShowImageAndReadingClearsBadge() {
        logIn(DEMO_EMAIL);
        ActivityController<MainActivity> main = MainActivityTest.startMain();
        MainActivityTest.click(main.get(), R.string.news);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Main is only paused and stopped, not destroyed, so it can be restarted later as when
        // going back to it.
        main.pause().stop();
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class, next).setup();
        settle();
        ListView list = (ListView) feed.get().findViewById(R.id.list_view_feed);
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.iv_feed);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        feed.pause().stop().destroy();
        // Restarting main after the feed was read makes it recheck the news, and the settled
        // result must hide the badge.
        main.restart().resume();
        settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_main_news_badge).getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void newsArriveAfterLeavingWhileLoading() {
        logIn(DEMO_EMAIL);
        // Holds the feed's load until after leaveAndReturn, so it finishes on a screen that has
        // been paused and resumed.
        holdTasks();
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class).setup();
        leaveAndReturn(feed);
        settle();
        assertEquals(1, ((ListView) feed.get().findViewById(R.id.list_view_feed)).getCount());
        feed.pause().stop().destroy();
    }
}
