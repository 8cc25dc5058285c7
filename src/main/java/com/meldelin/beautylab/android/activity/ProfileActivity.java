/*
 * Shows the signed-in user's profile, lets the user edit and save it, and offers logout, password
 * change and receipt history. onCreate starts GetProfileTask at once under a progress dialog, and
 * its callback fills ProfileHelper's fields. Saving checks the fields through the same helper,
 * locks them and runs SendProfileTask, whose callback reports the outcome. Each callback closes
 * the progress dialog and clears its task field.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.Login;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.helper.ProfileHelper;
import com.meldelin.beautylab.android.task.GetProfileTask;
import com.meldelin.beautylab.android.task.SendProfileTask;
import com.meldelin.beautylab.android.util.InformationUtil;
import com.meldelin.beautylab.android.util.PreferencesUtil;

public class ProfileActivity extends BottomMenuActivity implements GetProfileTask.OnGetProfileListener,
SendProfileTask.OnSendProfileListener {
    private ProfileHelper helper;
    private GetProfileTask getProfileTask;
    private SendProfileTask sendProfileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.profile);
        addToolbarPaddingRight();

        // The helper works on the whole window's view tree, so the layout must be set before this
        // line.
        helper = new ProfileHelper(getWindow().getDecorView());

        getProfileTask = new GetProfileTask(this, this);
        getProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login[0]);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onDestroy() {
        // Detaches the callbacks without cancelling the tasks. Results that arrive after the
        // screen is destroyed are dropped.
        if (getProfileTask != null) {
            getProfileTask.setListener(null);
        }
        if (sendProfileTask != null) {
            sendProfileTask.setListener(null);
        }
        super.onDestroy();
    }

    public void onHistoricalClick(View view) {
        startActivity(new Intent(this, ReceiptListActivity.class));
    }

    public void onEditProfileClick(View view) {
        helper.edit();
    }

    public void onSaveProfileClick(View view) {
        String errors = helper.verifyFields();
        // Unlike the prize form, this screen shows the actual error text from verifyFields.
        if (TextUtils.isEmpty(errors)) {
            // The fields are locked while the send runs and finishSendProfile does not unlock
            // them, so further editing goes through onEditProfileClick.
            helper.disableFields();
            sendProfileTask = new SendProfileTask(this, this);
            sendProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, helper.getUser());
            showProgressDialog(getString(R.string.wait));
        } else {
            InformationUtil.showAlert(this, "", errors);
        }
    }

    public void onChangePasswordClick(View view) {
        startActivity(new Intent(this, NewPasswordActivity.class));
    }

    public void onLogoutClick(View view) {
        // Keep the info dialog flags across the preference reset
        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(this);
        boolean showAppInfo = preferencesUtil.showAppInfo();
        boolean showPrizeInfo = preferencesUtil.showPrizeInfo();
        boolean showReceiptInfo = preferencesUtil.showReceiptInfo();

        preferencesUtil.clearPreferences();

        preferencesUtil.showAppInfo(showAppInfo);
        preferencesUtil.showPrizeInfo(showPrizeInfo);
        preferencesUtil.showReceiptInfo(showReceiptInfo);

        // CLEAR_TASK together with NEW_TASK starts HomeActivity as the only activity of a new
        // task, so back cannot return to a signed-in screen; finish() ends this activity as well.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void finishGetProfile(User user) {
        cancelProgressDialog();
        getProfileTask = null;
        // On failure the fields keep what the layout already shows, and a toast is the only
        // feedback.
        if (user != null) {
            helper.fillFields(user);
        } else {
            InformationUtil.showToast(this, getString(R.string.get_profile_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void finishSendProfile(boolean success) {
        cancelProgressDialog();
        sendProfileTask = null;
        if (success) {
            InformationUtil.showToast(this, getString(R.string.set_profile_success), Toast.LENGTH_SHORT);
        } else {
            InformationUtil.showAlert(this, "", getString(R.string.set_profile_fail));
        }
    }
}
