/*
 * Checks that the terms screen, opened from RegisterActivity's terms link, shows the terms text
 * after settle with its HTML tags rendered into styled text. It also checks that the text still
 * arrives when the screen leaves and returns while loading.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.widget.TextView;

import com.meldelin.beautylab.android.AppTestBase;
import com.meldelin.beautylab.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermsActivityTest extends AppTestBase {

    @Test
    public void termsLinkShowsServerTermsRenderedFromHtml() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.onTermsConditionsClick(null);

        Intent started = shadowOf(register).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), started.getComponent().getClassName());
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, started).setup().get();
        settle();

        String shown = ((TextView) terms.findViewById(R.id.tv_terms_content)).getText().toString();
        assertTrue(shown, shown.contains("Terms and Conditions"));
        assertTrue(shown, shown.contains("Earn points by sending receipts"));
        // getText().toString() keeps only the characters of a rendered Spanned, so a literal <b>
        // would mean the markup was shown raw.
        assertTrue("HTML tags are rendered, not shown", !shown.contains("<b>"));
    }

    @Test
    public void termsArriveAfterLeavingWhileLoading() {
        holdTasks();
        ActivityController<TermsActivity> c = Robolectric.buildActivity(TermsActivity.class).setup();
        leaveAndReturn(c);
        settle();
        String shown = ((TextView) c.get().findViewById(R.id.tv_terms_content)).getText().toString();
        assertTrue(shown, shown.contains("Terms and Conditions"));
    }
}
