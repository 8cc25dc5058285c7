/*
 * Checks the image download controller's queue. AsyncTask runs on a paused executor, so two
 * requests for the same URL and one for another run only on runAll. After the main looper idles,
 * exactly two broadcasts must have been sent, and getImage must give the logo's bitmap once and
 * null after that.
 */
package com.meldelin.beautylab.android.controller;

import android.app.Application;
import android.os.Looper;

import com.meldelin.beautylab.android.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DownloadImageControllerTest extends AppTestBase {

    @Test
    public void waitingUrlQueuedOnceAndBitmapHandedOnce() {
        PausedExecutorService pool = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        Application app = RuntimeEnvironment.getApplication();
        String logo = server().getBaseUrl() + "/brand-1.png";
        DownloadImageController images = DownloadImageController.getInstance();
        images.downloadImage(app, logo);
        images.downloadImage(app, logo);
        images.downloadImage(app, server().getBaseUrl() + "/brand-2.png");
        pool.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        assertNotNull(images.getImage(logo));
        assertNull(images.getImage(logo));
    }
}
