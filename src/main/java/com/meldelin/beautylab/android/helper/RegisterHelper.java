/*
 * Collects the sign-up form into a User and offers separate checks for required inputs, a real
 * birth date, a minimum age of 18, matching passwords, password strength and accepted terms. The
 * birth date is not read from the label but from the year, month and day values kept by the
 * activity, where the month is zero-based as in Calendar. setDate only updates the visible text.
 */
package com.meldelin.beautylab.android.helper;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.activity.RegisterActivity;
import com.meldelin.beautylab.android.entity.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RegisterHelper extends BaseHelper {

    private User user;
    private RegisterActivity activity;
    private EditText etName;
    private TextView tvBirthday;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private CheckBox cbTermsConditions;

    public RegisterHelper(RegisterActivity activity) {
        this.activity = activity;

        etName = (EditText) activity.findViewById(R.id.et_register_name);
        tvBirthday = (TextView) activity.findViewById(R.id.tv_register_birthday);
        etEmail = (EditText) activity.findViewById(R.id.et_register_email);
        etPassword = (EditText) activity.findViewById(R.id.et_register_password);
        etConfirmPassword = (EditText) activity.findViewById(R.id.et_register_password_confirm);
        cbTermsConditions = (CheckBox) activity.findViewById(R.id.cb_register_terms_conditions);
    }

    /**
     * Name, email and both password inputs must be non-empty; the birthday and the terms box are
     * checked by their own methods.
     */
    public boolean verifyFields() {
        boolean valid = true;
        if (TextUtils.isEmpty(etName.getText().toString())) {
            valid = false;
        }
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            valid = false;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            valid = false;
        }
        if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
            valid = false;
        }
        return valid;
    }

    public boolean verifyBirthDate() {
        return validateDate(getBirthDate(), "yyyy-MM-dd");
    }

    public boolean verifyAge() {
        return calculateAge() >= 18;
    }

    public boolean verifyPassword() {
        boolean valid = false;
        String password = etPassword.getText().toString();
        String passwordConf = etConfirmPassword.getText().toString();
        if (password.equals(passwordConf)) {
            valid = true;
        }
        return valid;
    }

    public String validatePassword() {
        return validatePassword(activity, etPassword.getText().toString());
    }

    public boolean verifyAcceptTermsConditions() {
        boolean valid = true;
        if (!cbTermsConditions.isChecked()) {
            valid = false;
        }
        return valid;
    }

    public User getUserEntity() {
        user = new User();
        user.setFullName(etName.getText().toString());
        user.setEmail(etEmail.getText().toString());
        user.setBirthDate(getBirthDate());
        user.setPassword(etPassword.getText().toString());
        // Address is sent as an empty string, since this form has no address input.
        user.setAddress("");
        return user;
    }

    /**
     * The month gets +1 to turn the zero-based value into a calendar month, and the parts are not
     * zero-padded, so year 2000, month 2, day 5 gives "2000-3-5".
     */
    private String getBirthDate() {
        return activity.getYear() + "-" + (activity.getMonth() + 1) + "-" + activity.getDay();
    }

    private boolean validateDate(String dateToValidate, String dateFormat) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(dateToValidate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // Non-lenient parsing rejects impossible dates such as "2001-2-30" instead of
                // rolling them into the next month.
                sdf.setLenient(false);
                // A parse error skips the next line, so isValid stays false.
                sdf.parse(dateToValidate);
                isValid = true;
            } catch (Exception e) {
            }
        }
        return isValid;
    }

    /**
     * Age in whole years is the year difference, minus one if this year's birthday has not come
     * yet. For example, a year difference of 18 in the same month, with birth day 11 and today 10,
     * gives 17.
     */
    private int calculateAge() {
        Calendar today = Calendar.getInstance();

        int age = today.get(Calendar.YEAR) - activity.getYear();
        if (activity.getMonth() > (today.get(Calendar.MONTH))) {
            age--;
        } else if (activity.getMonth() == today.get(Calendar.MONTH)) {
            int todayDay = today.get(Calendar.DAY_OF_MONTH);
            if (activity.getDay() > todayDay) {
                age--;
            }
        }
        return age;
    }

    /**
     * Display only; the strings are shown as given, for example "5 / 3 / 2000".
     */
    public void setDate(String day, String month, String year) {
        tvBirthday.setText(day + " / " + month + " / " + year);
    }

}
