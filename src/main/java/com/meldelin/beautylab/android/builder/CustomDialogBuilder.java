/*
 * Builds a confirmation Dialog from the alert_confirm layout: chained setters record a title, a
 * message and up to two buttons with click listeners, and build inflates the layout, fills or
 * hides each view and returns the dialog without showing it. Each setter that takes an int
 * resolves it as a string resource through the stored Context at once, so that context must be
 * usable when the setter is called. Both button handlers close the dialog before they pass the
 * click on.
 */
package com.meldelin.beautylab.android.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;

public class CustomDialogBuilder {

    private Context context;
    /**
     * Set in build and read by the button click handlers when they dismiss the dialog.
     */
    private Dialog dialog;
    private String title;
    private String message;
    private String positiveButtonText;
    private View.OnClickListener positiveButtonListener;
    private String negativeButtonText;
    private View.OnClickListener negativeButtonListener;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialogBuilder setTitle(int title) {
        return setTitle(context.getString(title));
    }

    public CustomDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialogBuilder setMessage(int message) {
        return setMessage(context.getString(message));
    }

    public CustomDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveButtonText = text;
        this.positiveButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(int text, View.OnClickListener listener) {
        return setPositiveButton(context.getString(text), listener);
    }

    public CustomDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeButtonText = text;
        this.negativeButtonListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(int text, View.OnClickListener listener) {
        return setNegativeButton(context.getString(text), listener);
    }

    /**
     * Title, message and button texts are copied into the views now, but the listeners are read
     * from the builder's fields only when a button is clicked, so a later setter call can change
     * which listener runs.
     */
    public Dialog build() {
        dialog = new Dialog(context);
        // Passing a null root and false leaves the view unattached here; setContentView below
        // attaches it as the dialog's content.
        View alertView = LayoutInflater.from(context).inflate(R.layout.alert_confirm, null, false);
        // TextUtils.isEmpty is true for both null and "", so an unset or blank title hides the
        // title view completely instead of leaving an empty line.
        if (TextUtils.isEmpty(title)) {
            alertView.findViewById(R.id.tv_alert_confirm_title).setVisibility(View.GONE);
        } else {
            ((TextView) alertView.findViewById(R.id.tv_alert_confirm_title)).setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            alertView.findViewById(R.id.tv_alert_confirm_message).setVisibility(View.GONE);
        } else {
            ((TextView) alertView.findViewById(R.id.tv_alert_confirm_message)).setText(message);
        }

        // A button appears only when it has text; a listener given with empty text is never
        // attached.
        if (TextUtils.isEmpty(positiveButtonText)) {
            alertView.findViewById(R.id.bt_alert_confirm_positive).setVisibility(View.GONE);
        } else {
            Button btPositive = (Button) alertView.findViewById(R.id.bt_alert_confirm_positive);
            btPositive.setText(positiveButtonText);
            btPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the dialog on every click, even when the listener is
                    // null or throws.
                    dialog.dismiss();
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(v);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(negativeButtonText)) {
            alertView.findViewById(R.id.bt_alert_confirm_negative).setVisibility(View.GONE);
        } else {
            Button btNegative = (Button) alertView.findViewById(R.id.bt_alert_confirm_negative);
            btNegative.setText(negativeButtonText);
            btNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeButtonListener != null) {
                        negativeButtonListener.onClick(v);
                    }
                }
            });
        }
        dialog.setContentView(alertView);
        // A transparent window background removes the default dialog frame, so only what the
        // inflated layout draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
