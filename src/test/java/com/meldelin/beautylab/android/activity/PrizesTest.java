/*
 * Covers the prize catalogue and redemption flow against the test server. The catalogue gathers
 * every page into the shared PrizesWrapper and explains itself once, and a tier lists its prizes
 * with images or shows an empty label. Redeeming opens a confirm dialog and then an address form
 * whose send updates the server, and SendRedeemPrizeTask maps server answers to RedeemStatus
 * values. Every screen is built through open, which records its controller so close can destroy
 * them all; the main menu and catalogue are kept in fields for later steps of the same test.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.Prize;
import com.meldelin.beautylab.android.entity.RedeemStatus;
import com.meldelin.beautylab.android.task.SendRedeemPrizeTask;
import com.meldelin.beautylab.android.util.PreferencesUtil;
import com.meldelin.beautylab.android.util.PrizesWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PrizesTest extends AppTestBase {

    /**
     * Holds the controllers of every screen opened by open; close destroys them in order after
     * each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private PointingListActivity cat;
    private MainActivity main;

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Activity from) {
        // A null from builds the screen from a null intent, which is how the main menu is opened;
        // otherwise the screen gets the intent from just started.
        ActivityController<T> c = Robolectric.buildActivity(type, from == null ? null : shadowOf(from).getNextStartedActivity());
        opened.add(c);
        T activity = c.setup().get();
        settle();
        return activity;
    }

    /**
     * Only a Button with the matching text is clicked, skipping other views that share the text;
     * settle runs after the click, and the test fails when no button matches.
     */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                settle();
                return;
            }
        }
        fail("no button " + text);
    }

    private PointingListActivity catalogue() {
        // The main menu is opened once per test and reused by later catalogue calls.
        if (main == null) {
            main = open(MainActivity.class, null);
        }
        tap(main.getWindow().getDecorView(), main.getString(R.string.prize_catalog));
        return open(PointingListActivity.class, main);
    }

    /**
     * points is a string resource id for a tier button. A non-null email logs in and opens a new
     * catalogue, while null reuses the one in cat.
     */
    private PrizeListActivity tier(String email, int points) {
        if (email != null) {
            logIn(email);
            cat = catalogue();
        }
        tap(cat.getWindow().getDecorView(), cat.getString(points));
        return open(PrizeListActivity.class, cat);
    }

    /**
     * Reads the account straight from the server's /me with that user's token, bypassing the app,
     * to check what a flow stored.
     */
    private static JsonObject me(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "/api/v1/users/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + server().tokenFor(email));
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    private void tapFirstPrize(PrizeListActivity list, ActivityController<?> leaving) {
        ListView lv = (ListView) list.findViewById(R.id.list_view_prize);
        // Clicking row 0 opens a confirm dialog that describes the prize, and pressing positive
        // sends the redeem.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Tinted lip balm.", ((TextView) confirm.findViewById(R.id.tv_prize_confirm_info)).getText().toString());
        confirm.findViewById(R.id.bt_prize_confirm_positive).performClick();
        // When a controller is given, the screen is left and resumed before settle, so the answer
        // arrives after the return.
        if (leaving != null) {
            leaveAndReturn(leaving);
        }
        settle();
    }

    @Test
    public void catalogueGathersAllPagesAndExplainsOnce() {
        // Emptying the shared wrapper first makes the counts below come only from this load.
        PrizesWrapper.getInstance().setPrizes(new ArrayList<Prize>());
        logIn(DEMO_EMAIL);
        PointingListActivity c = catalogue();
        int n = 0;
        for (int tier : new int[]{50, 100, 200, 300, 400, 500}) {
            n += PrizesWrapper.getInstance().getPrizes(tier).size();
        }
        // Eight prizes across the six tiers, including the 2 in the 50 tier, show that every page
        // was gathered.
        assertEquals(8, n);
        assertEquals("Tienes 500 puntos disponibles", ((TextView) c.findViewById(R.id.tv_prize_list_points)).getText().toString());
        assertEquals(c.getString(R.string.redeem_prize_info), latestAlertMessage());

        // A second open raises no explanation, so the info alert appears only once.
        catalogue();
        assertNull(latestAlertMessage());
    }

    @Test
    public void catalogueArrivesAfterLeavingWhileLoading() {
        PrizesWrapper.getInstance().setPrizes(new ArrayList<Prize>());
        logIn(DEMO_EMAIL);
        main = open(MainActivity.class, null);
        tap(main.getWindow().getDecorView(), main.getString(R.string.prize_catalog));
        ActivityController<PointingListActivity> c = Robolectric.buildActivity(PointingListActivity.class, shadowOf(main).getNextStartedActivity());
        opened.add(c);
        // Held before setup so the catalogue load is still pending while the new screen is left
        // and resumed.
        holdTasks();
        leaveAndReturn(c.setup());
        settle();
        assertEquals(2, PrizesWrapper.getInstance().getPrizes(50).size());
        assertEquals(c.get().getString(R.string.redeem_prize_info), latestAlertMessage());
    }

    @Test
    public void catalogueWithoutPrizesCloses() {
        // A token the server does not know makes the load fail, which gives the fail toast and
        // closes the catalogue.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setToken("nobody");
        PointingListActivity c = catalogue();
        assertEquals(c.getString(R.string.get_prizes_fail), latestToastText());
        assertTrue(c.isFinishing());
    }

    @Test
    public void tierListsItsPrizesWithPictures() {
        PrizeListActivity list = tier(DEMO_EMAIL, R.string.points_50);
        ListView lv = (ListView) list.findViewById(R.id.list_view_prize);
        assertEquals(2, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            Prize p = (Prize) lv.getAdapter().getItem(i);
            assertEquals(i == 0 ? "Lip Balm" : "Nail Polish", p.getTitle());
            // The title is the failure message, naming the prize that has no image.
            assertNotNull(p.getTitle(), p.getImage());
        }
        assertEquals(View.GONE, list.findViewById(R.id.tv_prize_list_empty).getVisibility());

        // Keeping only the 50-point prizes leaves the 100 tier empty, so its list has no rows and
        // the empty label shows.
        PrizesWrapper.getInstance().setPrizes(PrizesWrapper.getInstance().getPrizes(50));
        PrizeListActivity empty = tier(null, R.string.points_100);
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_view_prize)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_prize_list_empty).getVisibility());
    }

    @Test
    public void redeemThenSendAddress() throws Exception {
        PrizeListActivity list = tier(DEMO_EMAIL, R.string.points_50);
        tapFirstPrize(list, null);
        Dialog form = ShadowDialog.getLatestDialog();
        // The form is filled from the profile read after the redeem.
        assertEquals("Demo User", ((TextView) form.findViewById(R.id.et_user_name)).getText().toString());
        EditText address = (EditText) form.findViewById(R.id.et_user_address);
        assertEquals("100 Calle Luna", address.getText().toString());
        address.setText("7 Calle Nueva");
        tap(form.getWindow().getDecorView(), list.getString(R.string.send));

        assertEquals(list.getString(R.string.send_address_success), latestAlertMessage());
        JsonObject me = me(DEMO_EMAIL);
        // usedPoints of 150 counts the redeemed prize on top of earlier use, and the edited
        // address is stored.
        assertEquals(150, me.get("usedPoints").getAsInt());
        assertEquals("7 Calle Nueva", me.get("address").getAsString());
    }

    @Test
    public void redeemAndAddressGoOnAfterLeavingWhileSending() {
        PrizeListActivity list = tier(DEMO_EMAIL, R.string.points_50);
        // The last opened controller is the tier list's own.
        ActivityController<?> screen = opened.get(opened.size() - 1);
        // This first hold covers the redeem; the second one, before the send, covers the address
        // update.
        holdTasks();
        tapFirstPrize(list, screen);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Demo User", ((TextView) form.findViewById(R.id.et_user_name)).getText().toString());
        holdTasks();
        list.onSendUserInfoClick(null);
        leaveAndReturn(screen);
        settle();
        assertEquals(list.getString(R.string.send_address_success), latestAlertMessage());
    }

    @Test
    public void addressFormOpensBlankWhenProfileCannotBeRead() {
        PrizeListActivity list = tier(DEMO_EMAIL, R.string.points_50);
        // what GetProfileTask hands on when the read after a redeem fails
        list.finishGetProfile(null);
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_user_name)).getText().toString());
    }

    @Test
    public void redeemWithoutEnoughPoints() throws Exception {
        PrizeListActivity list = tier("ana@beautylab.test", R.string.points_50);
        tapFirstPrize(list, null);
        assertEquals(list.getString(R.string.redeem_prize_no_enough_points), latestAlertMessage());
        // A refused redeem leaves usedPoints at 0.
        assertEquals(0, me("ana@beautylab.test").get("usedPoints").getAsInt());
    }

    /**
     * Stores token, runs the task on the thread pool and returns the status its listener got, or
     * null if it never answered. The one-element array lets the anonymous listener write a result
     * that this method can read.
     */
    private RedeemStatus redeem(String token, String prize) {
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
        final RedeemStatus[] got = new RedeemStatus[1];
        new SendRedeemPrizeTask(RuntimeEnvironment.getApplication(), new SendRedeemPrizeTask.OnSendRedeemPrizeListener() {
            @Override
            public void finishSendRedeemPrize(RedeemStatus status) {
                got[0] = status;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prize);
        settle();
        return got[0];
    }

    @Test
    public void redeemStatusMapping() throws Exception {
        String token = server().tokenFor(DEMO_EMAIL);
        // exactly the 500 available, then 400, 404, 401 and a header that never reaches the server
        assertEquals(RedeemStatus.SUCCESS, redeem(token, "p7"));
        assertEquals(RedeemStatus.NOT_ENOUGH_POINTS, redeem(token, "p1"));
        assertEquals(RedeemStatus.FAIL, redeem(token, "p99"));
        assertEquals(RedeemStatus.FAIL, redeem("nobody", "p1"));
        assertEquals(RedeemStatus.FAIL, redeem(token + "\n", "p1"));
        // Only the p7 redeem changed usedPoints: 600 minus its 500 leaves the account's earlier
        // 100.
        assertEquals(600, me(DEMO_EMAIL).get("usedPoints").getAsInt());
    }
}
