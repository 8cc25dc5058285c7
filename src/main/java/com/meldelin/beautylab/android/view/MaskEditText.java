package com.meldelin.beautylab.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits of an EditText into a mask where '#' takes the next digit. Other mask
 * characters are inserted only when a digit follows them: with "###-###-####", "7875" shows as
 * "787-5" and "787" stays "787". Digits beyond the mask are dropped.
 */
public class MaskEditText implements TextWatcher {

    private String mask;
    private EditText editText;
    // True while this watcher sets the text, so its own change is not formatted again
    private boolean updating;

    public MaskEditText(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        String text = s == null ? "" : s.toString();
        String formatted = format(text);
        if (!formatted.equals(text)) {
            updating = true;
            editText.setText(formatted);
            // Cursor to the end of the formatted text
            editText.setSelection(editText.getText().length());
            updating = false;
        }
    }

    private String format(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder sb = new StringBuilder();
        int d = 0;
        // Stops once the digits run out, so a mask character is only added before a digit
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                sb.append(digits.charAt(d++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
