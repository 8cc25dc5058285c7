/*
 * Lets the logged-in user change their password: onSendClick checks the form through
 * NewPasswordHelper, then runs SendNewPasswordTask with the current and new passwords while a
 * progress dialog is shown. The task reports back through finishSendNewPassword, which dismisses
 * the dialog, clears the task field and either closes the screen with a toast or shows an alert.
 * onDestroy detaches the listener so that a late result is not delivered to a destroyed activity.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.helper.NewPasswordHelper;
import com.meldelin.beautylab.android.task.SendNewPasswordTask;
import com.meldelin.beautylab.android.util.InformationUtil;

/**
 * NewPasswordActivity.java
 * Actividad para modificar la contraseña del usuario logeado.
 */
public class NewPasswordActivity extends BaseActivity implements SendNewPasswordTask.OnSendNewPasswordListener {

    private SendNewPasswordTask newPasswordTask;           // Tarea que realiza la petición "SendNewPassword".
    private NewPasswordHelper helper;                      // Clase para el control de la vista.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarImage(R.drawable.logo_horizontal);
        addToolbarPaddingRight();

        helper = new NewPasswordHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only when a request is still pending: its listener is cleared and the progress dialog
        // dismissed, so no dialog stays tied to the closed activity.
        if (newPasswordTask != null) {
            newPasswordTask.setListener(null);
            cancelProgressDialog();
        }
    }

    @Override
    public void finishSendNewPassword(boolean result) {
        cancelProgressDialog();
        // Clearing the field records that no request is running, which onDestroy checks.
        newPasswordTask = null;

        // On success the screen closes; on failure it stays open so the user can send again.
        if (result) {
            InformationUtil.showToast(this, getString(R.string.success_new_password), Toast.LENGTH_SHORT);
            finish();
        } else
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fail_new_password));
    }

    /*------------------------------------------------* Listeners. *--------------------------------------------------*/
    public void onForgotPasswordClick(View v) {
        Toast.makeText(this, "Click", Toast.LENGTH_SHORT).show();
    }

    public void onSendClick(View v) {
        // Checks run in order and stop at the first failure: all fields filled, then
        // verifyPassword, then validatePassword, whose non-empty return is shown as the alert
        // text.
        if (!helper.verifyFields())
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_fields));
        else if (!helper.verifyPassword())
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.password_fail));
        else {
            String message = helper.validatePassword();

            if (!TextUtils.isEmpty(message))
                InformationUtil.showAlert(this, getString(R.string.attention), message);
            else {
                newPasswordTask = new SendNewPasswordTask(this, this);
                // The current password is passed first and the new one second.
                newPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, helper.getCurrentPassword(), helper.getNewPassword());
                // The dialog stays until finishSendNewPassword or onDestroy dismisses it.
                showProgressDialog(getString(R.string.wait));
            }
        }
    }

    public void onConfirmNewPasswordClick(View v) {
        finish();
    }
    /*----------------------------------------------* Fin listeners. *------------------------------------------------*/

    private void showInfoDialog() {
        // Inflates alert_password into a cancelable Dialog; the transparent window background
        // leaves only the layout's own drawing visible.
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_password, null, false);
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(alertView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }
}
