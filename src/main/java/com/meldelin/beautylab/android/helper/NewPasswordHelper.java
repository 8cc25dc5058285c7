/*
 * Backs the change-password screen by reading the current, new and confirmation inputs. It checks
 * that they are filled, that the new password and the confirmation match, and runs the shared
 * strength rules from BaseHelper on the new password. Each check returns its result to the caller,
 * and nothing here sends data.
 */
package com.meldelin.beautylab.android.helper;

import android.text.TextUtils;
import android.widget.EditText;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.activity.NewPasswordActivity;

public class NewPasswordHelper extends BaseHelper {

    private NewPasswordActivity activity;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    public NewPasswordHelper(NewPasswordActivity activity) {
        this.activity = activity;

        currentPassword = (EditText) activity.findViewById(R.id.et_new_password_current);
        newPassword = (EditText) activity.findViewById(R.id.et_new_password_password);
        confirmPassword = (EditText) activity.findViewById(R.id.et_new_password_confirm);
    }

    /**
     * False if any of the three inputs is empty; all three are always checked, with no early exit.
     */
    public boolean verifyFields() {
        boolean valid = true;
        if (TextUtils.isEmpty(currentPassword.getText().toString())) {
            valid = false;
        }
        if (TextUtils.isEmpty(newPassword.getText().toString())) {
            valid = false;
        }
        if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
            valid = false;
        }
        return valid;
    }

    /**
     * An exact, case-sensitive comparison of the new and confirmation text, so "Abc123" and
     * "abc123" do not match.
     */
    public boolean verifyPassword() {
        boolean valid = false;
        String password = newPassword.getText().toString();
        String passwordConf = confirmPassword.getText().toString();
        if (password.equals(passwordConf)) {
            valid = true;
        }
        return valid;
    }

    /**
     * Returns null when the new password passes, otherwise the error string, using the activity as
     * the Context for resources.
     */
    public String validatePassword() {
        return validatePassword(activity, newPassword.getText().toString());
    }

    public String getNewPassword() {
        return newPassword.getText().toString();
    }

    public String getCurrentPassword() {
        return currentPassword.getText().toString();
    }

}
