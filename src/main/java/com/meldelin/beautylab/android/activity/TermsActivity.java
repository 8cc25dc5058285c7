/*
 * Loads the terms text with GetTermsTask as soon as the screen is created, showing a progress
 * dialog until the result arrives. A non-empty result is rendered as HTML in a TextView that
 * scrolls itself. A null or empty result shows a toast and closes the screen.
 */
package com.meldelin.beautylab.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.task.GetTermsTask;
import com.meldelin.beautylab.android.util.InformationUtil;

public class TermsActivity extends BaseActivity implements GetTermsTask.OnGetTermsListener {

    private TextView content;
    private GetTermsTask getTermsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarImage(R.drawable.logo_horizontal);
        addToolbarPaddingRight();

        content = (TextView) findViewById(R.id.tv_terms_content);
        // Lets the TextView scroll its own text, without being wrapped in a ScrollView.
        content.setMovementMethod(new ScrollingMovementMethod());

        getTermsTask = new GetTermsTask(this, this);
        // The task takes no input, so it is given an empty parameter array.
        getTermsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before cancelling so finishGetTerms never runs after destroy.
        if (getTermsTask != null) {
            getTermsTask.setListener(null);
            getTermsTask.cancel(true);
        }
    }

    @Override
    public void finishGetTerms(String value) {
        cancelProgressDialog();
        // Cleared so onDestroy does not try to cancel a finished task.
        getTermsTask = null;
        // TextUtils.isEmpty treats null and "" alike, so both count as a failed load.
        if (!TextUtils.isEmpty(value)) {
            content.setText(Html.fromHtml(value));
        } else {
            InformationUtil.showToast(this, getString(R.string.get_terms_fail), Toast.LENGTH_SHORT);
            finish();
        }
    }
}
