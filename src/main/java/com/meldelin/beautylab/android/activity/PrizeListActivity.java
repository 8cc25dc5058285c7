/*
 * Lists the prizes for a given points value and runs the flow for redeeming one. Tapping a row
 * opens a confirm dialog, and confirming runs SendRedeemPrizeTask. On success, GetProfileTask
 * loads the profile so a form dialog, prefilled through UserInfoHelper, can collect details that
 * SendProfileTask then sends. Each task calls back into this activity, which closes the progress
 * dialog and clears its task field before acting on the result. Prize images arrive later: a
 * broadcast receiver, registered only between onResume and onPause, puts each downloaded bitmap
 * into its prize and refreshes the list.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.PrizeListAdapter;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Login;
import com.meldelin.beautylab.android.entity.Prize;
import com.meldelin.beautylab.android.entity.RedeemStatus;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.helper.UserInfoHelper;
import com.meldelin.beautylab.android.task.GetProfileTask;
import com.meldelin.beautylab.android.task.SendProfileTask;
import com.meldelin.beautylab.android.task.SendRedeemPrizeTask;
import com.meldelin.beautylab.android.util.InformationUtil;
import com.meldelin.beautylab.android.util.PrizesWrapper;
import com.meldelin.beautylab.android.util.UserWrapper;

public class PrizeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SendProfileTask.OnSendProfileListener,
SendRedeemPrizeTask.OnSendRedeemPrizeListener, GetProfileTask.OnGetProfileListener {
    private int points;
    private PrizeListAdapter adapter;
    private DownloadImageController downloadImageController;
    private SendRedeemPrizeTask sendRedeemPrizeTask;
    private SendProfileTask sendProfileTask;
    private GetProfileTask getProfileTask;
    /**
     * Form dialog for the user's details. showUserInfoFormDialog replaces it each time the form
     * opens, and finishSendProfile dismisses it after a successful send.
     */
    private Dialog userInfoDialog;
    /**
     * Set only in showUserInfoFormDialog and bound to that form's view; onSendUserInfoClick checks
     * and reads the fields through it.
     */
    private UserInfoHelper userInfoHelper;

    /**
     * Receives UPDATE_IMAGE broadcasts that carry the URL of a finished download. The prize is
     * looked up by that URL and its bitmap is re-read from DownloadImageController; a URL that no
     * listed prize uses is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_IMAGE":
                    String imageUrl = intent.getExtras().getString("UPDATE_IMAGE");
                    Prize prize = adapter.getPrizeByImageUrl(imageUrl);
                    if (prize != null) {
                        prize.setImage(downloadImageController.getImage(prize.getImageUrl()));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        String title = getIntent().getStringExtra("title");
        setToolbarText(title);
        addToolbarPaddingRight();
        // The list in initComponents is filtered by this field, which comes from the intent extra.
        // The header below shows the user's available points instead.
        points = getIntent().getIntExtra("points", 0);

        User user = UserWrapper.getInstance().getUser();
        int availablePoints = 0;
        if (user != null) {
            availablePoints = user.getAvailablePoints();
        }
        TextView tvPoints = (TextView)findViewById(R.id.tv_prizes_points);
        // Empty text when no user is loaded; otherwise, for example, 120 available points fills
        // the format string with "120".
        tvPoints.setText(user != null ? String.format(getString(R.string.points_available_str), String.valueOf(availablePoints)) : "");
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each register is matched by one unregister and
        // broadcasts are handled only while the screen is in the foreground.
        registerReceiver(receiver, new IntentFilter("UPDATE_IMAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Stops pending image downloads while the screen is not visible.
        downloadImageController.cancelDownloads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the redeem task is cancelled; the two profile tasks are detached from this activity
        // but left running.
        if (sendRedeemPrizeTask != null) {
            sendRedeemPrizeTask.setListener(null);
            sendRedeemPrizeTask.cancel(true);
        }
        if (getProfileTask != null) {
            getProfileTask.setListener(null);
        }
        if (sendProfileTask != null) {
            sendProfileTask.setListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's prize fills the confirm dialog; nothing is sent until the user confirms
        // there.
        showConfirmDialog(adapter.getItem(position));
    }

    @Override
    public void finishSendRedeemPrize(RedeemStatus status) {
        cancelProgressDialog();
        sendRedeemPrizeTask = null;
        // SUCCESS starts the profile fetch that leads to the details form; FAIL and
        // NOT_ENOUGH_POINTS only show an alert. The progress dialog is closed first and reopened
        // for the fetch.
        switch (status) {
            case SUCCESS:
                getProfileTask = new GetProfileTask(this, this);
                // An empty Login array: the task is started with no login arguments.
                getProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login[0]);
                showProgressDialog(getString(R.string.wait));
                break;
            case FAIL:
                InformationUtil.showAlert(this, null, getString(R.string.redeem_prize_fail));
                break;
            case NOT_ENOUGH_POINTS:
                InformationUtil.showAlert(this, null, getString(R.string.redeem_prize_no_enough_points));
                break;
        }
    }

    @Override
    public void finishSendProfile(boolean success) {
        cancelProgressDialog();
        sendProfileTask = null;
        if (success) {
            // The form is closed only on success, so after a failed send the user can correct the
            // fields and send again.
            if (userInfoDialog != null && userInfoDialog.isShowing()) {
                userInfoDialog.dismiss();
            }
            InformationUtil.showAlert(this, null, getString(R.string.send_address_success));
        } else {
            InformationUtil.showAlert(this, null, getString(R.string.send_address_fail));
        }
    }

    @Override
    public void finishGetProfile(User user) {
        getProfileTask = null;
        cancelProgressDialog();
        // A failed read gives null: the form then opens blank, to be filled by hand.
        showUserInfoFormDialog(user != null ? user : new User());
    }

    public void onFaqClick(View view) {
        startActivity(new Intent(this, FaqActivity.class));
    }

    public void onSendUserInfoClick(View view) {
        String errors = userInfoHelper.verifyFields();
        // An empty or null error string means the fields passed; otherwise a general fill-fields
        // alert is shown instead of the returned error text.
        if (TextUtils.isEmpty(errors)) {
            sendProfileTask = new SendProfileTask(this, this);
            sendProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userInfoHelper.getUser());
            showProgressDialog(getString(R.string.wait));
        } else {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_fields));
        }
    }

    public void onTermsConditionsClick(View view) {
        showTermsAndConditions();
    }

    private void showConfirmDialog(final Prize prize) {
        // A new dialog is built for each tap; the button handlers capture this prize and this
        // dialog.
        final Dialog confirmDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View alertView = getLayoutInflater().inflate(R.layout.alert_redeem_prize_confirm, null);
        ImageView preview = (ImageView)alertView.findViewById(R.id.iv_prize_confirm);
        preview.setImageBitmap(prize.getImage());
        TextView tvInfo = (TextView)alertView.findViewById(R.id.tv_prize_confirm_info);
        tvInfo.setText(prize.getDescription());
        Button btPositive = (Button)alertView.findViewById(R.id.bt_prize_confirm_positive);
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                sendRedeemPrizeTask = new SendRedeemPrizeTask(PrizeListActivity.this, PrizeListActivity.this);
                // Only the prize id is sent; the outcome comes back through finishSendRedeemPrize.
                sendRedeemPrizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prize.getId());
                showProgressDialog(getString(R.string.wait));
            }
        });
        Button btNegative = (Button)alertView.findViewById(R.id.bt_prize_confirm_negative);
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setContentView(alertView);
        // A transparent background, so only the inflated layout is visible and not the default
        // dialog frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    private void showUserInfoFormDialog(User user) {
        // A fresh dialog and helper are made each time, replacing the previous ones, so
        // onSendUserInfoClick and finishSendProfile work on the latest form.
        userInfoDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        View alertView = getLayoutInflater().inflate(R.layout.alert_edit_user_info, null);
        ImageView cancel = (ImageView)alertView.findViewById(R.id.iv_close_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon cancels the form; the form is also cancelable, so back closes it
                // too.
                userInfoDialog.cancel();
            }
        });

        userInfoHelper = new UserInfoHelper(alertView);
        userInfoHelper.fillFields(user);

        userInfoDialog.setContentView(alertView);
        userInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the keyboard hidden when the form opens.
        userInfoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userInfoDialog.setCancelable(true);
        userInfoDialog.show();
    }

    private void initComponents() {
        downloadImageController = DownloadImageController.getInstance();

        // Gives userInfoDialog a value before any form has opened.
        userInfoDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);

        ListView listView = (ListView)findViewById(R.id.list_view_prize);
        adapter = new PrizeListAdapter(this);
        listView.setAdapter(adapter);
        // Shown in place of the list when the adapter has no items, for example when no prize
        // matches the points value.
        listView.setEmptyView(findViewById(R.id.tv_prize_list_empty));
        listView.setOnItemClickListener(this);
        adapter.setItems(PrizesWrapper.getInstance().getPrizes(points));
    }
}
