package com.meldelin.beautylab.android.activity;

/**
 * Base of the screens reached from the main menu's bottom options (catalogue and profile).
 */
public class BottomMenuActivity extends BaseActivity {
}
