/*
 * Runs the email login screen, reached through the start screen's login button, against the test
 * server. A good password stores the session and opens the main menu, and each kind of failure
 * shows its own alert. An answer held while the screen is left still shows on return, and password
 * recovery reports either success or its errors.
 */
package com.meldelin.beautylab.android.activity;

import android.widget.EditText;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.http.UserService;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private ActivityController<LoginActivity> screen;
    private LoginActivity login;

    @Before
    public void open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onLoginClick(null);
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        login = screen.get();
    }

    /**
     * Fills both fields, presses login or forgot password, waits with settle and returns the
     * newest alert text, so null means no alert was raised.
     */
    private String submit(String email, String password, boolean forgot) {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        if (forgot) {
            login.onForgotPasswordClick(null);
        } else {
            login.onLoginClick(null);
        }
        settle();
        return latestAlertMessage();
    }

    @Test
    public void logInStoresSessionAndOpensMain() {
        // No alert on a good password; the stored email and a profile read through UserService
        // then show that the server accepted the new session.
        assertNull(submit(DEMO_EMAIL, "Demo1234x", false));
        HomeActivityTest.assertOpensMain(login);
        assertEquals(DEMO_EMAIL, PreferencesUtil.getInstance(login).getEmail());
        assertEquals(DEMO_EMAIL, new UserService(login).getInfo().getEmail());
    }

    @Test
    public void logInErrorsShowTheirAlerts() {
        assertEquals(login.getString(R.string.wrong_password), submit(DEMO_EMAIL, "Demo1234y", false));
        assertEquals(login.getString(R.string.account_not_active), submit("inactive@beautylab.test", "Inactive1x", false));
        assertEquals(login.getString(R.string.fill_fields), submit(DEMO_EMAIL, "", false));
        // After all three failures no token is stored.
        assertNull(PreferencesUtil.getInstance(login).getToken());
    }

    @Test
    public void logInAnswerShowsAfterLeavingWhileSending() {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(DEMO_EMAIL);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Demo1234y");
        // holdTasks keeps the login request from finishing until after the screen is left and
        // resumed.
        holdTasks();
        login.onLoginClick(null);
        leaveAndReturn(screen);
        settle();
        assertEquals(login.getString(R.string.wrong_password), latestAlertMessage());
    }

    @Test
    public void recoverPassword() {
        // The password field is left empty, because recovery needs only the email.
        assertEquals(login.getString(R.string.recover_password_success), submit(DEMO_EMAIL, "", true));
    }

    @Test
    public void recoverPasswordErrors() {
        assertEquals(login.getString(R.string.email_not_found), submit("nobody@beautylab.test", "", true));
        assertEquals(login.getString(R.string.fill_email), submit("", "", true));
    }
}
