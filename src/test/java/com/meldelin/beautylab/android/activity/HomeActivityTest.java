/*
 * Drives the start screen under Robolectric and checks where it sends the user: nowhere while
 * logged out, and to the main menu once a session exists. It also follows the Facebook path
 * through the SDK's login activity and a simulated profile answer into a stored session, and
 * checks that an SDK error shows an alert. assertOpensMain is the shared check that the login and
 * profile tests reuse for their own hand-offs to the main menu.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    /**
     * Passes only when from's next started activity is MainActivity with exactly NEW_TASK plus
     * CLEAR_TASK and no other flag, and from is finishing. getNextStartedActivity takes the intent
     * off the shadow's queue, so call this once per hand-off.
     */
    static void assertOpensMain(BaseActivity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(from.isFinishing());
    }

    @Test
    public void launchStaysLoggedOutElseOpensMain() {
        // Built before any logIn, so the screen must start nothing and stay open.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        logIn(DEMO_EMAIL);
        // This second instance is built after logIn, and it is the one that must hand off to the
        // main menu at launch.
        assertOpensMain(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    @Test
    public void facebookLogInOpensMain() throws Exception {
        Executor sdkExecutor = FacebookSdk.getExecutor();
        // Drops the real /me request; the test gives its answer below.
        FacebookSdk.setExecutor(new Executor() {
            public void execute(Runnable r) {
            }
        });
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Passing null as the view is enough, since only the started intent is checked.
            home.onFacebookLoginClick(null);
            Intent facebook = shadowOf(home).getNextStartedActivity();
            assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

            // Hands the activity a login result as the SDK would, then the /me answer carrying the
            // email, so the session is built without any network call.
            home.onSuccess(new LoginResult(new AccessToken("fb-token-7", FacebookSdk.getApplicationId(), "fb7",
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null), null, null));
            home.onCompleted(new JSONObject().put("email", "fan@facebook.test"), null);
            settle();

            assertOpensMain(home);
            PreferencesUtil prefs = PreferencesUtil.getInstance(home);
            assertEquals("fan@facebook.test", prefs.getEmail());
            assertEquals("Facebook", prefs.getAccount());
            assertFalse(prefs.getToken().isEmpty());
        } finally {
            // Restoring the SDK executor keeps the no-op one from swallowing work in later tests,
            // even when an assertion above fails.
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void facebookErrorShowsAlert() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onError(new FacebookException("denied"));
        assertEquals(home.getString(R.string.facebook_login_fail), latestAlertMessage());
    }
}
