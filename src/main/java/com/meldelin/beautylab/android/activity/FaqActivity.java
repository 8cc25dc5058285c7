/*
 * Shows the FAQ list fetched by GetFaqTask and sends the text typed below it through
 * SendFaqMessageTask. Each request opens a progress dialog. Its finish callback dismisses the
 * dialog and nulls the task field, so a non-null field means that request is still running.
 * onDestroy detaches both tasks and dismisses any dialog still open.
 */
package com.meldelin.beautylab.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.FaqListAdapter;
import com.meldelin.beautylab.android.entity.Faq;
import com.meldelin.beautylab.android.entity.Message;
import com.meldelin.beautylab.android.task.GetFaqTask;
import com.meldelin.beautylab.android.task.SendFaqMessageTask;
import com.meldelin.beautylab.android.util.InformationUtil;

import java.util.List;

/**
 * Frequently asked questions, with a form below them to send a message to the team.
 */
public class FaqActivity extends BaseActivity implements GetFaqTask.OnGetFaqListener,
        SendFaqMessageTask.OnSendFaqMessageListener {

    private FaqListAdapter adapter;
    private EditText etMessage;
    private GetFaqTask getFaqTask;
    private SendFaqMessageTask sendFaqMessageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.faq);
        addToolbarPaddingRight();

        adapter = new FaqListAdapter(this);
        ((ListView) findViewById(R.id.list_view_faq)).setAdapter(adapter);
        etMessage = (EditText) findViewById(R.id.et_faq_message);

        getFaqTask = new GetFaqTask(this, this);
        getFaqTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the fetch is cancelled. A send still in progress only loses its listener.
        if (getFaqTask != null) {
            getFaqTask.setListener(null);
            getFaqTask.cancel(true);
        }
        if (sendFaqMessageTask != null) {
            sendFaqMessageTask.setListener(null);
        }
        // Dismisses a dialog left by an unfinished request before the window goes away.
        cancelProgressDialog();
    }

    /**
     * Takes a View so it can be bound as a click handler. It hides the keyboard, then rejects
     * empty text with an alert. Text made only of spaces is not empty and is sent.
     */
    public void onSendMessageClick(View v) {
        hideKeyboard(etMessage);
        String text = etMessage.getText().toString();
        if (TextUtils.isEmpty(text)) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.fill_fields));
        } else {
            sendFaqMessageTask = new SendFaqMessageTask(this, this);
            // The typed text, wrapped in a Message, is the task's only parameter.
            sendFaqMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Message(text));
            showProgressDialog(getString(R.string.wait));
        }
    }

    @Override
    public void finishGetFaq(List<Faq> listFaq) {
        cancelProgressDialog();
        getFaqTask = null;
        // If the fetch fails, a toast shows but the screen stays open, so the message form can
        // still be used without the list.
        if (listFaq != null) {
            adapter.setItems(listFaq);
        } else {
            InformationUtil.showToast(this, getString(R.string.get_faq_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void finishSendFaqMessage(boolean success) {
        cancelProgressDialog();
        sendFaqMessageTask = null;
        if (success) {
            // The field is cleared only on success, so after a failed send the text is still there
            // to try again.
            etMessage.setText("");
            InformationUtil.showToast(this, getString(R.string.send_message_success), Toast.LENGTH_SHORT);
        } else {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.send_message_fail));
        }
    }
}
