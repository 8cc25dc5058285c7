/*
 * Exercises sign-up through RegisterActivity, opened from HomeActivity's register click. fill,
 * pick and tick set the text fields, the birthday dialog and the terms box, and create submits and
 * checks the alert that follows. The tests cover a full sign-up whose account can then log in, and
 * the welcome still arriving when the screen leaves and returns mid-send. They also cover the
 * order in which the form's checks report.
 */
package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.http.UserService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    private ActivityController<RegisterActivity> screen;
    private RegisterActivity reg;

    @Before
    public void open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onRegisterClick(null);
        screen = Robolectric.buildActivity(RegisterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        reg = screen.get();
    }

    private void set(int id, String text) {
        ((TextView) reg.findViewById(id)).setText(text);
    }

    private void fill(String name, String email, String password, String confirm) {
        set(R.id.et_register_name, name);
        set(R.id.et_register_email, email);
        set(R.id.et_register_password, password);
        set(R.id.et_register_password_confirm, confirm);
    }

    /**
     * Months are counted from 0, so pick(15, 2, 1990) shows as 15 / Marzo / 1990. The three
     * pickers are set directly and confirmed with the dialog's OK button.
     */
    private void pick(int day, int month, int year) {
        reg.findViewById(R.id.tv_register_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.dp_register_day)).setValue(day);
        ((NumberPicker) dialog.findViewById(R.id.dp_register_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.dp_register_year)).setValue(year);
        dialog.findViewById(R.id.bt_alert_birthday_ok).performClick();
    }

    /**
     * Submits the form as it stands, lets settle run, and expects the given string resource as the
     * newest alert message.
     */
    private void create(int alert) {
        reg.onCreateAccountClick(null);
        settle();
        assertEquals(reg.getString(alert), latestAlertMessage());
    }

    private void tick() {
        ((CheckBox) reg.findViewById(R.id.cb_register_terms_conditions)).performClick();
    }

    @Test
    public void signUpCreatesUserAndWelcomeOpensHome() {
        fill("Eva Luna", "eva@beautylab.test", "Eva12345x", "Eva12345x");
        pick(15, 2, 1990);
        assertEquals("15 / Marzo / 1990", ((TextView) reg.findViewById(R.id.tv_register_birthday)).getText().toString());
        tick();
        create(R.string.sign_up_welcome);

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_confirm_positive).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(reg.isFinishing());
        // The account must exist on the server: a login with the new email and password must give
        // a non-empty answer.
        assertFalse(new UserService(reg).login("eva@beautylab.test", "Eva12345x").isEmpty());
    }

    @Test
    public void signUpAnswerShowsAfterLeavingWhileSending() {
        fill("Eva Luna", "eva@beautylab.test", "Eva12345x", "Eva12345x");
        pick(15, 2, 1990);
        tick();
        holdTasks();
        reg.onCreateAccountClick(null);
        leaveAndReturn(screen);
        settle();
        assertEquals(reg.getString(R.string.sign_up_welcome), latestAlertMessage());
    }

    /**
     * Each step fixes only the field the last alert named, so the alerts show the order of the
     * checks. The order is: empty fields, date, age, password match, length, content, terms, email
     * form, then email already in use.
     */
    @Test
    public void checksInOrderThenServerStatuses() {
        fill("", "eva@beautylab", "Ab1", "Ab2");
        // With months counted from 0, 30 / 1 / 1990 is 30 February, a date that does not exist.
        pick(30, 1, 1990);
        create(R.string.fill_fields);
        set(R.id.et_register_name, "Eva");
        create(R.string.invalid_date);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Someone born on 1 January of year - 17 is under 18 on every day of the current year, and
        // someone born on 1 January of year - 18 is at least 18. This pair therefore does not
        // depend on today's date.
        pick(1, 0, year - 17);
        create(R.string.not_enough_age);
        pick(1, 0, year - 18);
        create(R.string.password_fail);
        set(R.id.et_register_password_confirm, "Ab1");
        // Ab1 now matches the confirmation but is only three characters long.
        create(R.string.password_length_error);
        fill("Eva", "eva@beautylab", "abcdefgh", "abcdefgh");
        // Eight lowercase letters pass the length check but fail the content check, which Abcdefg1
        // passes.
        create(R.string.password_content_error);
        fill("Eva", "eva@beautylab", "Abcdefg1", "Abcdefg1");
        create(R.string.accept_terms_warn);
        tick();
        // eva@beautylab has no dot after the @ and must be refused as an email; DEMO_EMAIL is well
        // formed but already registered.
        create(R.string.invalid_email);
        set(R.id.et_register_email, DEMO_EMAIL);
        create(R.string.email_in_use);
    }
}
