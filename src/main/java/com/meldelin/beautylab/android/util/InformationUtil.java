package com.meldelin.beautylab.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.builder.CustomDialogBuilder;

/**
 * Clase que contie métodos que automatisan la creación de alertas y mensajes al usuario
 *
 */
public class InformationUtil {

	/**
	 * Presenta una alerta
	 * @param context
	 * @param title Título de la alerta
	 * @param message Mensaje de la alerta
	 */
	public static void showAlert(Context context, String title, String message) {
		// A null listener on the OK button attaches no extra action to it.
		new CustomDialogBuilder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.build()
			.show();
	}
	
	/**
	 * Presenta un mensaje informativo al usuario
	 * @param context
	 * @param message Mensaje a presentar
	 * @param displayLength Tiempo a mostrar
	 */
	public static void showToast(Context context, String message, int displayLength) {
		TextView toastTextView = new TextView(context);
		toastTextView.setBackgroundResource(R.drawable.background_toast);
		toastTextView.setTextColor(Color.WHITE);
		// These values are raw pixels, not dp. The text size of 20 is in sp.
		toastTextView.setPadding(40, 30, 40, 30);
		toastTextView.setTextSize(20);
		// The font file is loaded from assets again on every call.
		Typeface font = Typeface.createFromAsset(context.getAssets(), FontsUtil.FONT_REGULAR);
		toastTextView.setTypeface(font);
		toastTextView.setText(message);
		
		Toast toast = new Toast(context);
		// Expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(displayLength);
		// Centred vertically with zero offsets.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(toastTextView);
		toast.show();
	}
}
