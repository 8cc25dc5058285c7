/*
 * Reads the login screen's email and password inputs and packs them into a Login entity. The views
 * are looked up once in the constructor, so the activity's layout must already hold them by then.
 */
package com.meldelin.beautylab.android.helper;

import android.text.TextUtils;
import android.widget.EditText;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.activity.LoginActivity;
import com.meldelin.beautylab.android.entity.Login;

public class LoginHelper {

    private Login login;
    private LoginActivity activity;
    private EditText etEmail;
    private EditText etPassword;

    public LoginHelper(LoginActivity activity) {
        this.activity = activity;

        etEmail = (EditText) activity.findViewById(R.id.et_login_email);
        etPassword = (EditText) activity.findViewById(R.id.et_login_password);
    }

    /**
     * True only when both inputs hold at least one character; nothing is trimmed, so a single
     * space counts as filled.
     */
    public boolean verifyFields() {
        return !TextUtils.isEmpty(etEmail.getText().toString())
                && !TextUtils.isEmpty(etPassword.getText().toString());
    }

    /**
     * Builds a fresh Login from the current text on each call and also keeps it in the login
     * field.
     */
    public Login getLoginEntity() {
        login = new Login();
        login.setEmail(etEmail.getText().toString());
        login.setPassword(etPassword.getText().toString());
        return login;
    }

    /**
     * Only checks that the email is non-empty; its format is not checked.
     */
    public boolean validateEmail() {
        boolean valid = false;
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            valid = true;
        }
        return valid;
    }

}
