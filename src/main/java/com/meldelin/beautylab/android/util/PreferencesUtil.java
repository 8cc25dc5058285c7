package com.meldelin.beautylab.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values and "info dialog already shown" flags, kept in one private preferences file.
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "beautylab_preferences";
	private static final String EMAIL = "email";
	private static final String TOKEN = "token";
	private static final String ACCOUNT = "account";
	private static final String SHARE = "share";
	private static final String SHOW_APP_INFO = "show_app_info";
	private static final String SHOW_PRIZE_INFO = "show_prize_info";
	private static final String SHOW_RECEIPT_INFO = "show_receipt_info";

	private static PreferencesUtil instance;
	private Context context;
	private SharedPreferences preferences;

	private PreferencesUtil(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Bound to the application context. A new instance is made when that context changes, so no
	 * stale application is kept.
	 */
	public static synchronized PreferencesUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		if (instance == null || instance.context != appContext) {
			instance = new PreferencesUtil(appContext);
		}
		return instance;
	}

	public String getEmail() {
		return preferences.getString(EMAIL, null);
	}

	public void setEmail(String email) {
		preferences.edit().putString(EMAIL, email).apply();
	}

	public String getToken() {
		return preferences.getString(TOKEN, null);
	}

	public void setToken(String token) {
		preferences.edit().putString(TOKEN, token).apply();
	}

	/**
	 * "Facebook" after a Facebook login, null otherwise.
	 */
	public String getAccount() {
		return preferences.getString(ACCOUNT, null);
	}

	public void setAccount(String account) {
		preferences.edit().putString(ACCOUNT, account).apply();
	}

	public void setShare(boolean share) {
		preferences.edit().putBoolean(SHARE, share).apply();
	}

	/**
	 * True while the app info dialog still has to be shown.
	 */
	public boolean showAppInfo() {
		return preferences.getBoolean(SHOW_APP_INFO, true);
	}

	public void showAppInfo(boolean show) {
		preferences.edit().putBoolean(SHOW_APP_INFO, show).apply();
	}

	public boolean showPrizeInfo() {
		return preferences.getBoolean(SHOW_PRIZE_INFO, true);
	}

	public void showPrizeInfo(boolean show) {
		preferences.edit().putBoolean(SHOW_PRIZE_INFO, show).apply();
	}

	public boolean showReceiptInfo() {
		return preferences.getBoolean(SHOW_RECEIPT_INFO, true);
	}

	public void showReceiptInfo(boolean show) {
		preferences.edit().putBoolean(SHOW_RECEIPT_INFO, show).apply();
	}

	/**
	 * Removes every value, the info dialog flags included.
	 */
	public void clearPreferences() {
		preferences.edit().clear().apply();
	}
}
