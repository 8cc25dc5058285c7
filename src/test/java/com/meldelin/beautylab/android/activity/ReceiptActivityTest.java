/*
 * Drives the receipt screen end to end under Robolectric. open() logs in, grants the camera and
 * storage permissions, registers a media store provider and reaches ReceiptActivity through
 * MainActivity's take-picture click. shoot() plays the camera by writing a JPEG to the requested
 * output and returning RESULT_OK, while tap and press click list rows and dialog buttons. After a
 * send, the results are checked on the server by reading the newest receipt and its stored image
 * over HTTP with a bearer token.
 */
package com.meldelin.beautylab.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiptActivityTest extends AppTestBase {

    /**
     * Controller of the ReceiptActivity built by the latest open();
     * sendAnswerShowsAfterLeavingWhileSending hands it to leaveAndReturn, so open() must run
     * before that call.
     */
    private ActivityController<ReceiptActivity> screen;

    /**
     * One picture is taken, the confirm dialog's negative button leads to a second shot, and only
     * then is the pair sent. The badge must read 2 before sending, and the server must then hold
     * one receipt with two images.
     */
    @Test
    public void twoPicturesAreSentAsOneReceipt() throws Exception {
        ReceiptActivity a = open();
        // The first opening greets the user with the take_receipt_info alert, which the test
        // answers with its positive button.
        assertEquals(a.getString(R.string.take_receipt_info), latestAlertMessage());
        press(R.id.bt_alert_confirm_positive);
        shoot(a);
        tap(a, R.id.ll_receipt_review_picture, 1);
        press(R.id.bt_alert_confirm_negative);
        shoot(a);
        tap(a, R.id.ll_receipt_review_picture, 1);
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_picture_badge)).getText().toString());
        press(R.id.bt_alert_confirm_positive);
        settle();

        assertEquals(a.getString(R.string.send_receipt_success), title());
        JsonObject sent = newestReceipt();
        // The new receipt must come back in processing, with both pictures under images.
        assertTrue(sent.get("processing").getAsBoolean());
        assertEquals(2, sent.getAsJsonArray("images").size());
        // The second image's key is fetched back from the server. The 1600x1200 shot must be
        // stored as 768x1024: scaled so its longer side is 1024 (1024x768), then turned to
        // portrait.
        String key = sent.getAsJsonArray("images").get(1).getAsJsonObject().get("key").getAsString();
        Bitmap stored = BitmapFactory.decodeStream(get(key));
        assertEquals("resized, turned", "768x1024", stored.getWidth() + "x" + stored.getHeight());
        press(R.id.bt_alert_confirm_positive);
        assertTrue(a.isFinishing());
        // Building a fresh ReceiptActivity checks that the take_receipt_info alert belongs to the
        // first opening only.
        Robolectric.buildActivity(ReceiptActivity.class).setup();
        assertNull("info shows once", latestAlertMessage());
    }

    /**
     * First comes a run without granted permissions. The request is answered with the first
     * permission granted and the other two denied (0 and -1 are PERMISSION_GRANTED and
     * PERMISSION_DENIED), which must toast the failure and close the screen. Then a send with an
     * unknown token must fail, and after a fresh login it is retried from the same failure dialog.
     */
    @Test
    public void refusedPermissionClosesAndFailedSendIsRetried() throws Exception {
        ReceiptActivity denied = Robolectric.buildActivity(ReceiptActivity.class).setup().get();
        // Reads the request the activity made during setup, so that its own request code and
        // permission list can be answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, -1});
        assertEquals(denied.getString(R.string.get_receipt_permission_fail), latestToastText());
        assertTrue(denied.isFinishing());

        ReceiptActivity a = open();
        press(R.id.bt_alert_confirm_positive);
        shoot(a);
        // Replaces the stored token with one the server never issued, after the shot but before
        // sending, so only the upload sees it.
        PreferencesUtil.getInstance(a).setToken("nobody");
        tap(a, R.id.ll_receipt_review_picture, 1);
        press(R.id.bt_alert_confirm_positive);
        settle();
        assertEquals(a.getString(R.string.send_receipt_fail), latestAlertMessage());
        // Restores a valid session. The retry through the failure dialog's positive button must
        // then succeed and store a receipt with the single picture.
        logIn(DEMO_EMAIL);
        press(R.id.bt_alert_confirm_positive);
        settle();
        assertEquals(a.getString(R.string.send_receipt_success), title());
        assertEquals(1, newestReceipt().getAsJsonArray("images").size());
    }

    /**
     * The send is started while tasks are held, and the screen leaves and returns before settle
     * runs. The success dialog must still appear on the returned screen.
     */
    @Test
    public void sendAnswerShowsAfterLeavingWhileSending() throws Exception {
        ReceiptActivity a = open();
        press(R.id.bt_alert_confirm_positive);
        shoot(a);
        tap(a, R.id.ll_receipt_review_picture, 1);
        holdTasks();
        press(R.id.bt_alert_confirm_positive);
        leaveAndReturn(screen);
        settle();
        assertEquals(a.getString(R.string.send_receipt_success), title());
    }

    /**
     * Each caller starts logged in as DEMO_EMAIL with the three permissions already granted, so
     * the activity needs no runtime request. MediaScanner is registered under MediaStore.AUTHORITY
     * before any activity runs, so media store calls reach it. ReceiptActivity is built from the
     * Intent that MainActivity really started, and its controller is kept in screen.
     */
    private ReceiptActivity open() {
        logIn(DEMO_EMAIL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTakePictureClick(null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(ReceiptActivity.class, next).setup();
        return screen.get();
    }

    /** Plays the camera: writes a landscape JPEG bigger than 1024 px to the asked output. */
    private static void shoot(ReceiptActivity a) throws Exception {
        tap(a, R.id.ll_receipt_take_picture, 1);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the path of EXTRA_OUTPUT, so the activity must pass a file Uri
        // there.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, file);
        file.close();
        // The result carries no data Intent, so the activity has to find the picture through the
        // output Uri it supplied itself.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Clicks the child at index within the ViewGroup whose id is row. A missing child ends in a
     * NullPointerException rather than a failed assertion.
     */
    private static void tap(Activity a, int row, int index) {
        ((ViewGroup) a.findViewById(row)).getChildAt(index).performClick();
    }

    /**
     * Clicks a button inside the newest dialog Robolectric has recorded, whichever activity opened
     * it.
     */
    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Reads the title of the newest recorded dialog, which must contain tv_alert_confirm_title.
     */
    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_confirm_title)).getText().toString();
    }

    /**
     * Opens the server base URL plus path with a bearer token freshly issued for DEMO_EMAIL on
     * each call. This makes it work whatever token the app currently holds, including the nobody
     * token set in the second test.
     */
    private static InputStream get(String path) throws Exception {
        URLConnection c = new URL(server().getBaseUrl() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + server().tokenFor(DEMO_EMAIL));
        return c.getInputStream();
    }

    /**
     * Reads page 1 of the user's receipts and returns its first entry, which relies on the list
     * coming back newest first.
     */
    private static JsonObject newestReceipt() throws Exception {
        String body = IOUtils.toString(get("api/v1/receipts/user?page=1"), "UTF-8");
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The device's media scanner, asked by Android about a file:// camera output; keeps it as a file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call, whatever its method or extras, with a Bundle whose EXTRA_STREAM is a
         * file Uri of the given path.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * Every other operation does nothing: creation succeeds, reads and type lookups give null,
         * and writes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
