/*
 * Collects sign-up data through RegisterHelper, checks it in a fixed order, and sends the helper's
 * user entity with SendRegisterTask. The outcome arrives in finishSendRegister. The birthday comes
 * from a dialog of three NumberPickers: the chosen values are kept in the day, month and year
 * fields, exposed by getters, and passed to the helper as strings with the month given by name. A
 * successful registration shows a dialog that cannot be cancelled; its OK button starts
 * HomeActivity in a fresh task and closes this screen.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.builder.CustomDialogBuilder;
import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.helper.RegisterHelper;
import com.meldelin.beautylab.android.task.SendRegisterTask;
import com.meldelin.beautylab.android.util.InformationUtil;

import java.util.Calendar;

public class RegisterActivity extends BaseActivity implements SendRegisterTask.OnSendRegisterListener {

    private RegisterHelper helper;
    private SendRegisterTask registerTask;
    /**
     * All three start at 0. Day and year use 0 for "not chosen", while month is a zero-based index
     * into R.array.months, so its default 0 already selects the first month.
     */
    private int day, month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon(android.R.color.white));
        setToolbarImage(R.drawable.logo_horizontal);
        addToolbarPaddingRight();

        helper = new RegisterHelper(this);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation.
        verifyIfUserIsLogged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerTask != null) {
            // Only the listener is detached, so finishSendRegister cannot run on a destroyed
            // activity; the request itself is left running. The progress dialog opened at submit
            // is closed here.
            registerTask.setListener(null);
            cancelProgressDialog();
        }
    }

    /**
     * Validates all fields and if they are OK, creates an account
     */
    public void onCreateAccountClick(View view) {
        // Checks run in order and stop at the first failure, each showing its own alert.
        // validatePassword returns an error message, and an empty or null message means the
        // password passes.
        hideKeyboard(findViewById(R.id.et_register_name));
        if (!helper.verifyFields()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_fields));
        } else if (!helper.verifyBirthDate()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.invalid_date));
        } else if (!helper.verifyAge()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.not_enough_age));
        } else if (!helper.verifyPassword()) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.password_fail));
        } else {
            String error = helper.validatePassword();
            if (!TextUtils.isEmpty(error)) {
                InformationUtil.showAlert(this, getString(R.string.attention), error);
            } else if (!helper.verifyAcceptTermsConditions()) {
                InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.accept_terms_warn));
            } else {
                registerTask = new SendRegisterTask(this, this);
                // The entity is built from the form at submit time, so later edits do not affect
                // this request.
                registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, helper.getUserEntity());
                // Stays up until finishSendRegister or onDestroy closes it.
                showProgressDialog(getString(R.string.wait));
            }
        }
    }

    public void onTermsConditionsClick(View view) {
        showTermsAndConditions();
    }

    /**
     * Shows a modal that allows the user to set the birthday
     */
    private void showDatePickerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final View alertView = getLayoutInflater().inflate(R.layout.alert_birthday, null);

        // Day 1-31, month 0-11 shown by name, and a range of years up to this one.
        NumberPicker dayPicker = (NumberPicker) alertView.findViewById(R.id.dp_register_day);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        NumberPicker monthPicker = (NumberPicker) alertView.findViewById(R.id.dp_register_month);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(getResources().getStringArray(R.array.months));
        NumberPicker yearPicker = (NumberPicker) alertView.findViewById(R.id.dp_register_year);
        // The maximum is set first so the minimum can be derived from it: if the current year is
        // Y, the range is Y-100 to Y.
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearPicker.setMinValue(yearPicker.getMaxValue() - 100);

        // Restores the previous choice when the dialog is reopened. Because month defaults to 0,
        // the month picker is always set, even before any pick.
        if(day > 0)
            ((NumberPicker) alertView.findViewById(R.id.dp_register_day)).setValue(day);
        if(month > -1)
            ((NumberPicker) alertView.findViewById(R.id.dp_register_month)).setValue(month);
        if(year > 0)
            ((NumberPicker) alertView.findViewById(R.id.dp_register_year)).setValue(year);

        Button buttonOK = (Button) alertView.findViewById(R.id.bt_alert_birthday_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = ((NumberPicker) alertView.findViewById(R.id.dp_register_day)).getValue();
                month = ((NumberPicker) alertView.findViewById(R.id.dp_register_month)).getValue();
                year = ((NumberPicker) alertView.findViewById(R.id.dp_register_year)).getValue();
                String[] months = getResources().getStringArray(R.array.months);
                // The month name comes from the same array the picker displays, so index 2 passes
                // its third entry.
                helper.setDate(String.valueOf(day), months[month], String.valueOf(year));
                dialog.dismiss();
            }
        });

        dialog.setContentView(alertView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    private void initComponents() {
    }


    /**
     * When SendRegister is completed, this method is called,
     * thereby dismissing the progress dialog
     * and validating the response
     */
    @Override
    public void finishSendRegister(ResponseStatus status) {
        cancelProgressDialog();
        registerTask = null;

        // Any status other than the three named ones, including plain failures, falls through to
        // the generic register_fail alert.
        switch (status) {
            case SUCCESS:
                showSuccessDialog();
                break;
            case INVALID_EMAIL:
                InformationUtil.showAlert(this, null, getString(R.string.invalid_email));
                break;
            case EMAIL_IN_USE:
                InformationUtil.showAlert(this, null, getString(R.string.email_in_use));
                break;
            default:
                InformationUtil.showAlert(this, null, getString(R.string.register_fail));
        }
    }

    public void onBirthdayClick(View view) {
        showDatePickerDialog();
    }

    /**
     * These return the raw picker values; getMonth is zero-based, and day and year are 0 until the
     * birthday dialog's OK is pressed.
     */
    public int getDay() {return day;}

    public int getMonth() {return month;}

    public int getYear() {return year;}

    private void showSuccessDialog() {
        Dialog dialog = new CustomDialogBuilder(this)
                .setMessage(R.string.sign_up_welcome)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so pressing back
                        // from HomeActivity cannot return to this form.
                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                }).build();
        // Not cancelable, so the only way out is the OK button that moves on to HomeActivity.
        dialog.setCancelable(false);
        dialog.show();
    }

}
