/*
 * Handles email log-in and password recovery, each through its own task. LoginHelper reads and
 * checks the form. A click validates the form, starts the task with the helper's entity and shows
 * a progress dialog. The matching finish callback dismisses the dialog, clears the task field and
 * maps the response status to the next step. A successful log-in replaces the whole task stack
 * with the main menu.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.helper.LoginHelper;
import com.meldelin.beautylab.android.task.SendLoginTask;
import com.meldelin.beautylab.android.task.SendRecoverPasswordTask;
import com.meldelin.beautylab.android.util.InformationUtil;

/**
 * Log-in with email and password, and recovery of a forgotten password.
 */
public class LoginActivity extends BaseActivity implements SendLoginTask.OnSendLoginListener,
        SendRecoverPasswordTask.OnSendRecoverPasswordListener {

    private LoginHelper helper;
    private SendLoginTask loginTask;
    private SendRecoverPasswordTask recoverPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow is tinted white here instead of the default pink.
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon(android.R.color.white));
        setToolbarImage(R.drawable.logo_horizontal);
        addToolbarPaddingRight();

        helper = new LoginHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null field means that task has finished. A running task only loses its listener;
        // neither task is cancelled.
        if (loginTask != null) {
            loginTask.setListener(null);
        }
        if (recoverPasswordTask != null) {
            recoverPasswordTask.setListener(null);
        }
        // Dismisses a dialog left by a request that has not finished.
        cancelProgressDialog();
    }

    /*--------------------------------------------------* Listeners. *---------------------------------------------------*/
    public void onLoginClick(View v) {
        // Any view in the window gives the same window token, so the keyboard closes whichever
        // field has focus.
        hideKeyboard(findViewById(R.id.et_login_email));
        if (!helper.verifyFields()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_fields));
        } else {
            loginTask = new SendLoginTask(this, this);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, helper.getLoginEntity());
            showProgressDialog(getString(R.string.wait));
        }
    }

    public void onForgotPasswordClick(View v) {
        hideKeyboard(findViewById(R.id.et_login_email));
        // Recovery checks only the email, and it shows its own alert message when the check fails.
        if (!helper.validateEmail()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_email));
        } else {
            recoverPasswordTask = new SendRecoverPasswordTask(this, this);
            // The email comes from the same entity that the log-in uses.
            recoverPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, helper.getLoginEntity().getEmail());
            showProgressDialog(getString(R.string.wait));
        }
    }
    /*-------------------------------------------------* Fin listeners. *------------------------------------------------*/

    @Override
    public void finishSendLogin(ResponseStatus status) {
        cancelProgressDialog();
        loginTask = null;
        // Each known status gets its own message, and every other status gets the generic log-in
        // failure. The alerts in this switch have no title.
        switch (status) {
            case SUCCESS:
                // These flags clear the back stack, so pressing back on the main menu does not
                // return to log-in or to the start screen.
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            case UNAUTHORIZED:
                InformationUtil.showAlert(this, null, getString(R.string.wrong_password));
                break;
            case ACCOUNT_NOT_ACTIVE:
                InformationUtil.showAlert(this, null, getString(R.string.account_not_active));
                break;
            default:
                InformationUtil.showAlert(this, null, getString(R.string.login_fail));
        }
    }

    @Override
    public void finishSendRecoverPassword(ResponseStatus status) {
        cancelProgressDialog();
        recoverPasswordTask = null;
        switch (status) {
            case SUCCESS:
                InformationUtil.showAlert(this, null, getString(R.string.recover_password_success));
                break;
            // EMAIL_NOT_FOUND gets its own message. All other failures share the generic recovery
            // message.
            case EMAIL_NOT_FOUND:
                InformationUtil.showAlert(this, null, getString(R.string.email_not_found));
                break;
            default:
                InformationUtil.showAlert(this, null, getString(R.string.recover_password_fail));
        }
    }
}
