/*
 * Extends the shared user form with a points label and an edit/save toggle. The constructor starts
 * in read-only mode, edit() unlocks the fields and opens the keyboard, and disableFields() locks
 * them again and swaps the toggle back.
 */
package com.meldelin.beautylab.android.helper;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.User;

public class ProfileHelper extends UserInfoHelper {

    private TextView tvAvailablePoints;
    private TextView edit;
    private TextView save;

    public ProfileHelper(View view) {
        super(view);
        tvAvailablePoints = (TextView) view.findViewById(R.id.tv_profile_available_points);
        tvAvailablePoints.setText("");
        edit = (TextView) view.findViewById(R.id.tv_profile_edit);
        save = (TextView) view.findViewById(R.id.tv_profile_save);
        // The edit and save views must be found before this call, since it sets their visibility.
        disableFields();
    }

    @Override
    public void fillFields(User user) {
        super.fillFields(user);
        // Formats the points with grouping separators, so 12345 shows as 12,345 in an English
        // locale.
        tvAvailablePoints.setText(String.format("%,d", user.getAvailablePoints()));
        if ("Facebook".equals(user.getAccount())) {
        }
    }

    public void edit() {
        edit.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        enableFields(true);
        etName.requestFocus();
        // Focus is requested first so that the soft keyboard opens on the name input.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
    }

    public void disableFields() {
        edit.setVisibility(View.VISIBLE);
        save.setVisibility(View.GONE);
        enableFields(false);
    }

}
