package com.meldelin.beautylab.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.builder.CustomDialogBuilder;
import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.util.PreferencesUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.List;

/**
 * Base of every screen: toolbar helpers, progress and explanation dialogs, the news badge and the
 * session check. It sets up the Facebook SDK and Mixpanel before the screen builds its views.
 */
public class BaseActivity extends AppCompatActivity {

    protected MixpanelAPI mixPanel;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before any ShareDialog or LoginManager is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mixPanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an image in the centre of the toolbar in place of the title.
     */
    protected void setToolbarImage(int resId) {
        ImageView image = (ImageView) findViewById(R.id.iv_toolbar);
        image.setImageResource(resId);
        image.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_toolbar).setVisibility(View.GONE);
        hideDefaultTitle();
    }

    protected void setToolbarText(int resId) {
        setToolbarText(getString(resId));
    }

    /**
     * Shows a text in the centre of the toolbar in place of the image.
     */
    protected void setToolbarText(String text) {
        TextView title = (TextView) findViewById(R.id.tv_toolbar);
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_toolbar).setVisibility(View.GONE);
        hideDefaultTitle();
    }

    /**
     * Balances the up arrow on the left with the same space on the right, so the centre stays
     * centred.
     */
    protected void addToolbarPaddingRight() {
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.abc_action_button_min_width_material), toolbar.getPaddingBottom());
    }

    protected void removeToolbarPaddingRight() {
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), 0, toolbar.getPaddingBottom());
    }

    protected Drawable getHomeIndicatorIcon() {
        return getHomeIndicatorIcon(R.color.pink);
    }

    /**
     * The up arrow tinted with the given colour resource.
     */
    protected Drawable getHomeIndicatorIcon(int color) {
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        icon.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    protected void showProgressDialog(String message) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * An informative dialog with a single OK button.
     */
    protected void showExplanationDialog(Context context, String title, String message, boolean cancelable) {
        Dialog dialog = new CustomDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .build();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Shows on the badge how many feeds are unread, and hides it when none is.
     */
    protected void showNewsBadge(TextView badge, List<FeedData> feeds) {
        int unread = 0;
        if (feeds != null) {
            for (FeedData feed : feeds) {
                if (!feed.isRead()) {
                    unread++;
                }
            }
        }
        badge.setText(String.valueOf(unread));
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    protected void showTermsAndConditions() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A user whose token is stored goes straight to the main menu, which becomes the only screen.
     */
    protected void verifyIfUserIsLogged() {
        if (!TextUtils.isEmpty(PreferencesUtil.getInstance(this).getToken())) {
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    private void hideDefaultTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
