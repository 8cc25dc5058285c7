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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Tasks handed to the pool and not yet over: the pool itself does not count one not yet begun. */
    private static final AtomicInteger running = new AtomicInteger();
    private static final AtomicInteger started = new AtomicInteger();
    /** Tasks kept from running between holdTasks and leaveAndReturn. */
    private static final List<Runnable> held = new ArrayList<>();
    private static boolean holding;

    @Before
    public void resetServer() {
        server().reset();
        holding = false;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                started.incrementAndGet();
                running.incrementAndGet();
                Runnable counted = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                };
                if (holding) {
                    held.add(counted);
                } else {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(counted);
                }
            }
        });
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

    /** Waits for the app's AsyncTasks and runs what they post, until an idle pass starts no more. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int before;
        do {
            before = started.get();
            while (running.get() > 0) {
                if (System.currentTimeMillis() > end) {
                    fail("background tasks still running");
                }
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (started.get() != before || running.get() > 0);
    }

    /** Keeps the app's next tasks waiting until leaveAndReturn, so that they are still running then. */
    protected static void holdTasks() {
        holding = true;
    }

    /** Leaves the screen and comes back to it, as pressing home and reopening the app does, then lets held tasks run. */
    protected static void leaveAndReturn(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
        holding = false;
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        held.clear();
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
