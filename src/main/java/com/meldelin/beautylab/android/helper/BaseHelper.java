/*
 * Checks a password against length and character-variety rules. It returns a localized error
 * message, or null when the password passes, and subclasses call it with their own screen as the
 * Context for string lookup.
 */
package com.meldelin.beautylab.android.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meldelin.beautylab.android.R;

public class BaseHelper {

    protected String validatePassword(final Context context, String password) {
        String err = null;
        if (TextUtils.isEmpty(password)) {
            // Empty input and input shorter than 6 characters both get the same length message.
            err = context.getString(R.string.password_length_error);
        } else if (password.length() < 6) {
            err = context.getString(R.string.password_length_error);
        } else {
            // Count character classes: digits, uppercase, lowercase and other symbols
            int passwordTypes = 0;
            if (password.matches(".*\\d+.*")) {
                passwordTypes++;
            }
            if (!password.equals(password.toLowerCase())) {
                passwordTypes++;
            }
            if (!password.equals(password.toUpperCase())) {
                passwordTypes++;
            }
            // A space matches this pattern, so spaces alone never count as the symbol class.
            if (!password.matches("[A-Za-z0-9 ]*")) {
                passwordTypes++;
            }
            // At least three of the four classes are needed. For example, "abc123" scores a digit
            // and a lowercase letter, so 2 and the content error, while "Abc123" scores 3 and
            // passes with null.
            if (passwordTypes < 3) {
                err = context.getString(R.string.password_content_error);
            }
        }
        return err;
    }

}
