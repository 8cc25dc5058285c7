/*
 * Exercises the main menu after login: points, the one-time app info alert, the unread news badge
 * and brand logos. It also covers the share flow, which adds points both on screen and on the
 * server, and the opening event that the Mixpanel worker records together with the device
 * location. startMain prepares permissions and an enabled network provider before building the
 * screen, and click and text are the lookups the tests share. The badge rule is also checked
 * directly on BaseActivity.
 */
package com.meldelin.beautylab.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.google.gson.Gson;
import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.util.LocationUtil;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** Starts the main menu with location granted and on, as after a log-in. */
    static ActivityController<MainActivity> startMain() {
        // Grants location and internet permissions and enables the network provider on the shadow
        // LocationManager, so the screen can ask for a location at start.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationUtil.getInstance(app, null).stopGetLocation();
        // Waits with settle so the screen's start-up work has run by the time the caller reads its
        // views.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /**
     * Clicks the first view in a's window whose text matches the string resource text; with no
     * match, get(0) throws IndexOutOfBoundsException.
     */
    static void click(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShowsPointsInfoBrandsAndBadge() {
        logIn(DEMO_EMAIL);
        ActivityController<MainActivity> c = startMain();
        MainActivity main = c.get();
        // The demo account starts with 500 available; shareSuccessAddsFivePoints moves this figure
        // to 505.
        assertEquals("500", text(main, R.id.tv_main_points));
        assertEquals(main.getString(R.string.app_info), latestAlertMessage());
        assertEquals("3", text(main, R.id.tv_main_news_badge));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_news_badge).getVisibility());
        RecyclerView brands = (RecyclerView) main.findViewById(R.id.rv_main_brands);
        ImageView logo = (ImageView) brands.getChildAt(0).findViewById(R.id.iv_brand_image);
        // A non-null bitmap shows that the first brand's logo was loaded into its row.
        assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
        c.pause().stop().destroy();
        // Dialogs are counted after the first screen is closed; a second start must add none,
        // since the app info alert is shown only once.
        int shown = ShadowDialog.getShownDialogs().size();
        startMain().pause().stop().destroy();
        assertEquals("app info is shown once", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareSuccessAddsFivePoints() throws Exception {
        logIn(DEMO_EMAIL);
        ActivityController<MainActivity> c = startMain();
        MainActivity main = c.get();
        // Facebook's event logger would wait forever for Google's ad-id service.
        shadowOf(main.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        click(main, R.string.share);
        // The share opens an activity for result, and answering it with the SDK's protocol result
        // intent and RESULT_OK stands for a completed share.
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null));
        settle();
        // The screen shows 500 + 5 = 505; the request below reads the server's /me directly, where
        // the share must appear in totalPoints as 605.
        assertEquals("505", text(main, R.id.tv_main_points));
        HttpURLConnection me = (HttpURLConnection) new URL(server().getBaseUrl() + "/api/v1/users/me").openConnection();
        me.setRequestProperty("Authorization", "Bearer " + server().tokenFor(DEMO_EMAIL));
        assertTrue(IOUtils.toString(me.getInputStream(), "UTF-8").contains("\"totalPoints\":605"));
        c.pause().stop().destroy();
    }

    @Test
    public void openingTrackedWithLocation() {
        logIn(DEMO_EMAIL);
        ActivityController<MainActivity> c = startMain();
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        // A registered listener shows the screen asked for location updates at start.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.46);
        fix.setLongitude(-66.1);
        shadowOf(lm).simulateLocation(fix);
        settle();
        // After one reported location the listener list is empty again, so the screen stops
        // listening once it has a position.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Mixpanel works on its own HandlerThread; idling that looper lets the queued event reach
        // its database before the query below.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("com.mixpanel.android.AnalyticsWorker") && t.isAlive()) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
        Cursor events = SQLiteDatabase.openDatabase(c.get().getDatabasePath("mixpanel").getPath(), null,
                SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT data FROM events", null);
        // The newest row must be the opening event, with the location written as latitude then
        // longitude.
        assertTrue(events.moveToLast());
        assertTrue(events.getString(0).contains("\"event\":\"User opened the app\""));
        assertTrue(events.getString(0).contains("\"Location\":\"18.46, -66.1\""));
        c.pause().stop().destroy();
    }

    @Test
    public void badgeCountsUnreadFeedsOnly() {
        TextView badge = new TextView(RuntimeEnvironment.getApplication());
        // Three feeds: one read, one unread and one with no read field, which counts as unread, so
        // the badge shows 2.
        List<FeedData> feeds = Arrays.asList(new Gson().fromJson("[{'read':true},{'read':false},{}]", FeedData[].class));
        new BaseActivity().showNewsBadge(badge, feeds);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // With only the read feed there are zero unread, which hides the badge; a null list hides
        // it as well.
        new BaseActivity().showNewsBadge(badge, feeds.subList(0, 1));
        assertEquals(View.GONE, badge.getVisibility());
        new BaseActivity().showNewsBadge(badge, null);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
