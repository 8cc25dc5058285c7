package com.meldelin.beautylab.android;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.util.PreferencesUtil;
import com.meldelin.beautylab.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server for the JVM, reset before each test, with the app
 * pointed at it; helpers to let the app's background tasks finish and to read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String DEMO_EMAIL = "demo@beautylab.test";

    protected static StubServer server;

    /** Starts the server once and points the app at it, before any app class reads the setting. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            System.setProperty("beautylab.server.url", server.getBaseUrl());
            System.setProperty("beautylab.assets.url", server.getBaseUrl());
        }
        return server;
    }

    @Before
    public void resetServer() {
        server().reset();
    }

    @After
    public void stopDownloads() {
        DownloadImageController.getInstance().cancelDownloads();
    }

    /** Stores a session for a seed user, as a log-in does. */
    protected void logIn(String email) {
        PreferencesUtil preferences = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        preferences.setEmail(email);
        preferences.setToken(server().tokenFor(email));
    }

    /** Waits for the AsyncTasks on the thread pool and runs what they post, until all is quiet. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        do {
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    fail("background tasks still running");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    /** The message of the newest CustomDialogBuilder dialog (alerts), or null. */
    protected static String latestAlertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(R.id.tv_alert_confirm_message);
        return message != null && message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /** The text of the newest toast, which InformationUtil shows as a TextView. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
