/*
 * Tests the profile screen reached from the main menu. It shows the stored profile with a
 * formatted phone and grouped points, and it loads and saves even when left while a request is
 * pending. The tests also check that a failed read toasts, that edits show on reopening, that
 * saving lists every missing field, and that logout returns to the start screen. next and
 * nextScreen open whatever screen an activity just started after checking its class, and other
 * tests in the package reuse them; the main menu is built at most once per test and destroyed
 * after it.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // Only tests that opened the main menu have one to destroy.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike nextScreen, this waits with settle so the screen's loading has finished.
        T activity = nextScreen(from, type).get();
        settle();
        return activity;
    }

    /** Opens the screen that from asked for, without waiting for its tasks. */
    static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        // Takes the intent off from's queue, so each started screen can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private ProfileActivity openProfile() {
        // Built once and then reused, so reopening the profile goes through the same main menu
        // each time.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
        }
        main.get().onProfileClick(null);
        return next(main.get(), ProfileActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Spinner town(Activity a) {
        return (Spinner) a.findViewById(R.id.sp_user_town);
    }

    @Test
    public void viewShowsProfileWithMaskedPhoneAndGroupedPoints() {
        logIn(DEMO_EMAIL);
        UserService service = new UserService(RuntimeEnvironment.getApplication());
        // The 500 available plus 1000 added gives 1500, shown with the locale's grouping as %,d
        // renders it.
        service.addPoints(1000, "share");
        // raw carries only a phone, yet name, address, town and zip still read back below, so
        // those fields keep their stored values; the digits 7875550199 come back as 787-555-0199.
        User raw = new User();
        raw.setPhone("7875550199");
        service.setInfo(raw);

        ProfileActivity p = openProfile();
        assertEquals("Demo User", text(p, R.id.et_user_name));
        assertEquals(DEMO_EMAIL, text(p, R.id.tv_user_email));
        assertEquals("787-555-0199", text(p, R.id.et_user_phone));
        assertEquals("100 Calle Luna", text(p, R.id.et_user_address));
        assertEquals("San Juan", town(p).getSelectedItem());
        assertEquals("00901", text(p, R.id.et_user_zip_code));
        assertEquals(String.format("%,d", 1500), text(p, R.id.tv_profile_available_points));
        // Fields stay disabled until edit is pressed.
        assertFalse(p.findViewById(R.id.et_user_name).isEnabled());
    }

    @Test
    public void loadAndSaveFinishAfterLeavingWhileSending() {
        logIn(DEMO_EMAIL);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.get().onProfileClick(null);
        // Held before the profile is built so its load is still pending across the leave and
        // return.
        holdTasks();
        ActivityController<ProfileActivity> c = nextScreen(main.get(), ProfileActivity.class);
        leaveAndReturn(c);
        settle();
        ProfileActivity p = c.get();
        assertEquals("Demo User", text(p, R.id.et_user_name));
        p.findViewById(R.id.tv_profile_edit).performClick();
        // A second hold covers the save request in the same way.
        holdTasks();
        p.findViewById(R.id.tv_profile_save).performClick();
        leaveAndReturn(c);
        settle();
        assertEquals(p.getString(R.string.set_profile_success), latestToastText());
    }

    @Test
    public void viewFailureToasts() {
        logIn(DEMO_EMAIL);
        // An unknown token makes the read fail, giving a toast and empty fields.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setToken("nobody");
        ProfileActivity p = openProfile();
        assertEquals(p.getString(R.string.get_profile_fail), latestToastText());
        assertEquals("", text(p, R.id.et_user_name));
    }

    @Test
    public void editAndSaveIsShownOnReopen() {
        logIn(DEMO_EMAIL);
        ProfileActivity p = openProfile();
        p.findViewById(R.id.tv_profile_edit).performClick();
        ((EditText) p.findViewById(R.id.et_user_name)).setText("Rosa Vega");
        EditText phone = (EditText) p.findViewById(R.id.et_user_phone);
        phone.setText("");
        // Appended one character at a time, as typing would, rather than set all at once; the
        // punctuated input comes back as 787-123-4567.
        for (char c : "(787) 123 4567".toCharArray()) {
            phone.getText().append(c);
        }
        ((EditText) p.findViewById(R.id.et_user_address)).setText("7 Calle Mar");
        // Spinner position 2 reads back as Aguadilla.
        town(p).setSelection(2);
        ((EditText) p.findViewById(R.id.et_user_zip_code)).setText("00603");
        p.findViewById(R.id.tv_profile_save).performClick();
        settle();
        assertEquals(p.getString(R.string.set_profile_success), latestToastText());

        ProfileActivity again = openProfile();
        assertEquals("Rosa Vega", text(again, R.id.et_user_name));
        assertEquals("787-123-4567", text(again, R.id.et_user_phone));
        assertEquals("7 Calle Mar", text(again, R.id.et_user_address));
        assertEquals("Aguadilla", town(again).getSelectedItem());
        assertEquals("00603", text(again, R.id.et_user_zip_code));
    }

    @Test
    public void saveWithMissingFieldsListsThem() {
        logIn(DEMO_EMAIL);
        ProfileActivity p = openProfile();
        p.findViewById(R.id.tv_profile_edit).performClick();
        ((EditText) p.findViewById(R.id.et_user_name)).setText("");
        town(p).setSelection(0);
        p.findViewById(R.id.tv_profile_save).performClick();
        // Each missing field adds its message and a newline, with name coming before town.
        assertEquals(p.getString(R.string.fill_name) + "\n" + p.getString(R.string.fill_town) + "\n", latestAlertMessage());

        ((EditText) p.findViewById(R.id.et_user_phone)).setText("");
        ((EditText) p.findViewById(R.id.et_user_address)).setText("");
        ((EditText) p.findViewById(R.id.et_user_zip_code)).setText("");
        p.findViewById(R.id.tv_profile_save).performClick();
        // With all five fields empty, the order is name, phone, address, town, zip.
        assertEquals(p.getString(R.string.fill_name) + "\n" + p.getString(R.string.fill_phone) + "\n"
                + p.getString(R.string.fill_address) + "\n" + p.getString(R.string.fill_town) + "\n"
                + p.getString(R.string.fill_zip_code) + "\n", latestAlertMessage());
        // Neither refused save reached the server, so the stored name is still Demo User.
        assertEquals("Demo User", text(openProfile(), R.id.et_user_name));
    }

    @Test
    public void logoutKeepsInfoFlagsAndClearsTask() {
        logIn(DEMO_EMAIL);
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Flags set false before logout must stay false after it, while the token and email are
        // cleared.
        prefs.showAppInfo(false);
        prefs.showPrizeInfo(false);
        prefs.showReceiptInfo(false);
        ProfileActivity p = openProfile();
        p.onLogoutClick(null);

        assertNull(prefs.getToken());
        assertNull(prefs.getEmail());
        assertFalse(prefs.showAppInfo() || prefs.showPrizeInfo() || prefs.showReceiptInfo());
        Intent home = shadowOf(p).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The start screen opens in a cleared task and the profile finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertTrue(p.isFinishing());
    }
}
