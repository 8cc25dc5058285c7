/*
 * Tests the change-password screen, reached from the main menu through the profile screen. A valid
 * change shows a toast, closes the screen and lets the new password log in, and an answer held
 * while the screen is left still shows. Local checks run in a fixed order before the server
 * refuses a wrong current password. Each test starts from open, and close tears the main menu down
 * afterwards.
 */
package com.meldelin.beautylab.android.activity;

import android.widget.EditText;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.http.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NewPasswordActivityTest extends AppTestBase {

    private ActivityController<MainActivity> main;
    private ActivityController<NewPasswordActivity> controller;
    private NewPasswordActivity screen;

    @Before
    public void open() {
        // Walks the real path from main menu to profile to new password, so the screen gets the
        // intent ProfileActivity sends; nextScreen does not settle, which leaves the screen's
        // tasks for the test to hold.
        logIn(DEMO_EMAIL);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.get().onProfileClick(null);
        ProfileActivity profile = ProfileActivityTest.next(main.get(), ProfileActivity.class);
        profile.onChangePasswordClick(null);
        controller = ProfileActivityTest.nextScreen(profile, NewPasswordActivity.class);
        screen = controller.get();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    private void fill(String current, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_new_password_current)).setText(current);
        ((EditText) screen.findViewById(R.id.et_new_password_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_new_password_confirm)).setText(confirm);
    }

    private void send(String current, String password, String confirm) {
        fill(current, password, confirm);
        screen.onSendClick(null);
        settle();
    }

    /**
     * Logs in directly through UserService; a non-null result means the server accepted that
     * password for the demo account.
     */
    private String login(String password) {
        return new UserService(RuntimeEnvironment.getApplication()).login(DEMO_EMAIL, password);
    }

    @Test
    public void changeStoresNewPasswordAndCloses() {
        send("Demo1234x", "Nueva5678y", "Nueva5678y");
        assertEquals(screen.getString(R.string.success_new_password), latestToastText());
        assertTrue(screen.isFinishing());
        assertNotNull(login("Nueva5678y"));
    }

    @Test
    public void changeAnswerShowsAfterLeavingWhileSending() {
        fill("Demo1234x", "Nueva5678y", "Nueva5678y");
        // Held so the change request is still pending while the screen is left and resumed.
        holdTasks();
        screen.onSendClick(null);
        leaveAndReturn(controller);
        settle();
        assertEquals(screen.getString(R.string.success_new_password), latestToastText());
    }

    @Test
    public void checksRunInOrderThenServerRefusesWrongCurrent() {
        // Each send makes one more check pass: empty current, then a mismatched confirm, then a
        // 5-character password, then 8 characters without the needed content, and finally a
        // well-formed pair that only the server rejects.
        send("", "abc", "abd");
        assertEquals(screen.getString(R.string.fill_fields), latestAlertMessage());
        send("Wrong1234x", "abc", "abd");
        assertEquals(screen.getString(R.string.password_fail), latestAlertMessage());
        send("Wrong1234x", "abcD1", "abcD1");
        assertEquals(screen.getString(R.string.password_length_error), latestAlertMessage());
        send("Wrong1234x", "abcdef12", "abcdef12");
        assertEquals(screen.getString(R.string.password_content_error), latestAlertMessage());
        send("Wrong1234x", "clave12!", "clave12!");
        assertEquals(screen.getString(R.string.fail_new_password), latestAlertMessage());
        // The refusal leaves the screen open and the old password still working.
        assertFalse(screen.isFinishing());
        assertNotNull(login("Demo1234x"));
    }
}
