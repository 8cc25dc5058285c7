/*
 * Robolectric tests of the FAQ screen, opened from a logged-in main screen that each test builds
 * and later destroys. They check that the list has all its entries, that the list and a sent
 * message still complete when the screen is left mid-task, that a refused token shows the failure
 * toast, and that sending refuses an empty message and stores a filled one on the server.
 */
package com.meldelin.beautylab.android.activity;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class FaqActivityTest extends AppTestBase {

    private ActivityController<MainActivity> main;

    /**
     * Main must have settled before any test clicks FAQ, so its own loads are not counted as FAQ
     * work.
     */
    @Before
    public void start() {
        logIn(DEMO_EMAIL);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /**
     * Passes a null view to the click handler, since the handler is called directly rather than
     * from a real tap.
     */
    private FaqActivity openFaq() {
        main.get().onFaqClick(null);
        return ProfileActivityTest.next(main.get(), FaqActivity.class);
    }

    /**
     * Inflates a fresh row for position i with no recycled view or parent and reads only its
     * question text.
     */
    private static String question(ListAdapter a, int i) {
        return ((TextView) a.getView(i, null, null).findViewById(R.id.tv_faq_question)).getText().toString();
    }

    @Test
    public void listHoldsBothPages() {
        ListAdapter a = ((ListView) openFaq().findViewById(R.id.list_view_faq)).getAdapter();
        // Checks the count and both ends of the list, index 0 and the last index 11.
        assertEquals(12, a.getCount());
        assertEquals("How do I earn points?", question(a, 0));
        assertEquals("How do I contact you?", question(a, 11));
    }

    @Test
    public void listAndSendFinishAfterLeavingWhileLoading() {
        main.get().onFaqClick(null);
        // Holding is turned on after the click but before the screen is built, so only the FAQ
        // screen's own tasks are held.
        holdTasks();
        ActivityController<FaqActivity> c = ProfileActivityTest.nextScreen(main.get(), FaqActivity.class);
        leaveAndReturn(c);
        settle();
        FaqActivity faq = c.get();
        assertEquals(12, ((ListView) faq.findViewById(R.id.list_view_faq)).getAdapter().getCount());
        ((EditText) faq.findViewById(R.id.et_faq_message)).setText("Hola");
        // Holds the send task too, so the message goes out only after a second leave and return.
        holdTasks();
        faq.onSendMessageClick(null);
        leaveAndReturn(c);
        settle();
        assertEquals(faq.getString(R.string.send_message_success), latestToastText());
    }

    @Test
    public void listFailureToasts() {
        // Replaces the stored token with one that tokenFor did not issue, so the FAQ load fails
        // and its toast appears.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setToken("nobody");
        FaqActivity faq = openFaq();
        assertEquals(faq.getString(R.string.get_faq_fail), latestToastText());
    }

    @Test
    public void emptyMessageRefusedFilledOneStored() {
        FaqActivity faq = openFaq();
        EditText message = (EditText) faq.findViewById(R.id.et_faq_message);
        faq.onSendMessageClick(null);
        // With an empty field, the screen shows the fill_fields alert and does not send.
        assertEquals(faq.getString(R.string.fill_fields), latestAlertMessage());
        message.setText("Hola, ¿cuándo llegan mis puntos?");
        faq.onSendMessageClick(null);
        settle();
        // The server holds exactly one message, equal to the text typed, with its accents kept.
        assertEquals(Collections.singletonList("Hola, ¿cuándo llegan mis puntos?"), server().contactMessages());
        assertEquals(faq.getString(R.string.send_message_success), latestToastText());
        assertEquals("", message.getText().toString());
    }
}
