/*
 * Takes one or more receipt photos with the camera and uploads them together. Each shot comes from
 * GetPictureUtil's image intent and is handled in onActivityResult: its size is capped, it is
 * turned to portrait, saved and previewed while the review menu shows. Done returns to the
 * take-picture menu, updates the count badge and asks whether to send. Sending runs
 * SendReceiptTask with the collected paths, and finishSendPicture either shows success or offers a
 * retry with the same paths. Camera and storage permissions are requested in onResume, and a
 * denial closes the screen.
 */
package com.meldelin.beautylab.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.builder.CustomDialogBuilder;
import com.meldelin.beautylab.android.task.SendReceiptTask;
import com.meldelin.beautylab.android.util.GetPictureUtil;
import com.meldelin.beautylab.android.util.InformationUtil;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceiptActivity extends BaseActivity implements SendReceiptTask.OnSendReceiptListener {
    /**
     * Request codes that tell the permission result and the camera result apart in their
     * callbacks.
     */
    private final int REQUEST_PERMISSION_CODE = 1001;
    private final int REQUEST_IMAGE = 1002;
    /**
     * Paths of accepted pictures in the order they were taken. The whole list is sent as one
     * upload, and its size is shown on the badge.
     */
    private List<String> picturesPath;
    private ImageView ivPicture;
    private TextView badge;
    private View menuTakePicture;
    private View menuReviewPicture;
    private GetPictureUtil pictureUtil;
    private SendReceiptTask sendReceiptTask;
    /**
     * Info overlay in the layout. showInfoDialog and onCloseInfoDialog toggle it, and it is hidden
     * again whenever a picture is taken.
     */
    private View alert;
    private View warn;
    /**
     * Set at the end of onCreate, so the explanation dialog is considered at most once per created
     * activity, on the first onResume that finds the camera permission granted.
     */
    private boolean showInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.receipt_picture);
        addToolbarPaddingRight();

        initComponents();

        showInfo = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the camera permission is checked, but all three are requested together. Below
        // Android M the permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        } else {
            // Needs both the per-instance flag and the stored preference. The preference is
            // cleared right after, so later visits skip the dialog.
            if (showInfo && PreferencesUtil.getInstance(this).showReceiptInfo()) {
                showInfo = false;
                showExplanationDialog(this, getString(R.string.take_receipt), getString(R.string.take_receipt_info), false);
                PreferencesUtil.getInstance(this).showReceiptInfo(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendReceiptTask != null) {
            sendReceiptTask.setListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int result : grantResults) {
                // Any single denied result shows the toast and closes the screen.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    InformationUtil.showToast(this, getString(R.string.get_receipt_permission_fail), Toast.LENGTH_SHORT);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including backing out of the camera, closes the whole
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    try {
                        // A null bitmap shows a failure toast without recording a path; an
                        // exception anywhere in the block shows the same toast.
                        Bitmap bitmap = pictureUtil.getBitmap(this);
                        if (bitmap != null) {
                            setToolbarText(R.string.receipt_see_well);
                            showMenuReviewPicture();
                            // The path is recorded before the bitmap is resized and rotated;
                            // pictureUtil then saves the processed bitmap.
                            picturesPath.add(pictureUtil.getImagePath());
                            bitmap = resizeBitmap(bitmap);
                            bitmap = rotateBitmap(bitmap);
                            pictureUtil.saveImage(bitmap);
                            ivPicture.setImageBitmap(bitmap);
                        } else {
                            InformationUtil.showToast(this, getString(R.string.get_photo_fail_warn), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        InformationUtil.showToast(this, getString(R.string.get_photo_fail_warn), Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            finish();
        }
    }

    public void onPictureInfoClick(View view) {
        showInfoDialog();
    }

    public void onTakePictureClick(View view) {
        alert.setVisibility(View.GONE);
        // A new image path is prepared before the camera intent launches; onActivityResult reads
        // it back through getImagePath.
        pictureUtil.createNewImagePath();
        startActivityForResult(pictureUtil.getImageIntent(), REQUEST_IMAGE);
    }

    public void onRetakePictureClick(View view) {
        // Drops the last recorded path so the rejected shot is not uploaded, then starts a new
        // capture.
        picturesPath.remove(picturesPath.size() - 1);
        onTakePictureClick(view);
    }

    public void onDonePictureClick(View view) {
        setToolbarText(R.string.receipt_picture);
        showMenuTakePicture();
        // The badge shows how many pictures are listed, for example "2" after two accepted shots.
        badge.setText("" + picturesPath.size());
        showSendConfirmDialog();
    }

    public void onCancelPictureClick(View view) {
        finish();
    }

    @Override
    public void finishSendPicture(boolean success) {
        sendReceiptTask = null;
        cancelProgressDialog();
        if (success) {
            // Runs only after a successful upload; the success dialog then closes the screen when
            // the user taps OK.
            pictureUtil.eraseDefaultImage();
            showSuccessDialog();
        } else {
            new CustomDialogBuilder(this)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.send_receipt_fail)
                    .setPositiveButton(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A retry sends the same picturesPath list again; answering no closes
                            // the screen.
                            sendReceiptTask = new SendReceiptTask(ReceiptActivity.this, ReceiptActivity.this);
                            sendReceiptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{picturesPath});
                            showProgressDialog(getString(R.string.wait));
                        }
                    })
                    .setNegativeButton(R.string.no, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .build().show();
        }
    }

    private void initComponents() {
        picturesPath = new ArrayList<>();
        pictureUtil = new GetPictureUtil();
        ivPicture = (ImageView)findViewById(R.id.iv_receipt_picture);
        menuTakePicture = findViewById(R.id.ll_receipt_take_picture);
        menuReviewPicture = findViewById(R.id.ll_receipt_review_picture);
        alert = findViewById(R.id.alert_picture);
        warn = findViewById(R.id.tv_picture_warn);
        badge = (TextView)findViewById(R.id.tv_picture_badge);

        alert.setVisibility(View.GONE);
        showMenuTakePicture();
        badge.setText("" + picturesPath.size());

        TextView dialogInfo = (TextView)findViewById(R.id.tv_picture_info_message);
        dialogInfo.setMovementMethod(new ScrollingMovementMethod());
    }

    private void sendPicture() {
        sendReceiptTask = new SendReceiptTask(this, this);
        // The paths list is passed as the single element of the task's varargs array.
        sendReceiptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{picturesPath});
        showProgressDialog(getString(R.string.wait));
    }

    private void showSendConfirmDialog() {
        Dialog dialog = new CustomDialogBuilder(this)
                .setTitle(R.string.confirm_send_picture)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendPicture();
                    }
                })
                .setNegativeButton(R.string.no, new View.OnClickListener() {
                    // This handler does nothing itself; picturesPath keeps its entries, so Done
                    // can ask again later.
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();
        // Not cancelable, so back or an outside tap cannot close it.
        dialog.setCancelable(false);
        // Copies the window's current attributes and changes only the size, which stretches the
        // dialog to the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    private void showInfoDialog() {
        alert.setVisibility(View.VISIBLE);
    }

    public void onCloseInfoDialog(View view) {
        alert.setVisibility(View.GONE);
    }

    private void showSuccessDialog() {
        Dialog dialog = new CustomDialogBuilder(this)
                .setTitle(R.string.send_receipt_success)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .build();
        // Back cannot skip this dialog; OK closes it and the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Turns landscape shots to portrait: for example, a 1024x768 bitmap is rotated 90 degrees
     * clockwise into 768x1024. Portrait and square bitmaps are returned unchanged.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix m = new Matrix();
            m.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    private Bitmap resizeBitmap(Bitmap bitmap) {
        // Only a bitmap with a side above 1024 pixels is handed to resizeBitmapProp with 1024 as
        // the limit; an 800x600 bitmap, for example, is returned as it is.
        if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {
            bitmap = pictureUtil.resizeBitmapProp(bitmap, 1024);
        }
        return bitmap;
    }

    private void showMenuTakePicture() {
        // The take-picture menu and the review menu are shown one at a time, and the warning text
        // appears only with the review menu.
        menuTakePicture.setVisibility(View.VISIBLE);
        menuReviewPicture.setVisibility(View.GONE);
        warn.setVisibility(View.GONE);
    }

    private void showMenuReviewPicture() {
        menuTakePicture.setVisibility(View.GONE);
        menuReviewPicture.setVisibility(View.VISIBLE);
        warn.setVisibility(View.VISIBLE);
    }
}
