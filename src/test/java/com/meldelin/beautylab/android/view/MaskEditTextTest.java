/*
 * Checks MaskEditText on the ###-###-#### mask. A dash is inserted only when a digit follows it,
 * letters are dropped, and digits past the tenth are cut. The cursor ends at 12, after the last
 * digit.
 */
package com.meldelin.beautylab.android.view;

import android.widget.EditText;

import com.meldelin.beautylab.android.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MaskEditTextTest extends AppTestBase {

    @Test
    public void dashesOnlyBeforeDigitsAndExtraDigitsDropped() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.addTextChangedListener(new MaskEditText("###-###-####", et));
        et.setText("787");
        assertEquals("787", et.getText().toString());
        et.getText().append('5');
        assertEquals("787-5", et.getText().toString());
        et.setText("787a555b01019999");
        assertEquals("787-555-0101", et.getText().toString());
        assertEquals(12, et.getSelectionStart());
    }
}
