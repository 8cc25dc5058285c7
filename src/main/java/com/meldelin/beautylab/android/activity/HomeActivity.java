/*
 * Start screen for users with no stored session. Email log-in and sign-up open their own screens.
 * Facebook log-in runs as a chain: onFacebookLoginClick asks LoginManager for the profile and
 * email permissions, and the result returns through onActivityResult and the CallbackManager to
 * onSuccess. A Graph "me" request then delivers the email to onCompleted. Last,
 * SendFacebookLoginTask sends the Facebook token and the email, and its result arrives in
 * finishSendFacebookLogin. facebookToken carries the token from onSuccess to onCompleted.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.ResponseStatus;
import com.meldelin.beautylab.android.task.SendFacebookLoginTask;
import com.meldelin.beautylab.android.util.InformationUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Logged-out start screen: log in, sign up, or log in with Facebook. A user with a stored session
 * goes straight to the main menu.
 */
public class HomeActivity extends BaseActivity implements FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback, SendFacebookLoginTask.OnSendFacebookLoginListener {

    private CallbackManager callbackManager;            // Hands Facebook's log-in result to this screen.
    private SendFacebookLoginTask facebookLoginTask;
    private String facebookToken;                       // Facebook token kept until the email arrives.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarImage(R.drawable.logo_horizontal);

        callbackManager = CallbackManager.Factory.create();
        // Makes this screen the callback, so the log-in result reaches onSuccess, onCancel or
        // onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a session stored while another screen was in front also skips
        // this screen.
        verifyIfUserIsLogged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running Facebook log-in loses its listener and its dialog. The field stays set, and
        // the task is not cancelled.
        if (facebookLoginTask != null) {
            facebookLoginTask.setListener(null);
            cancelProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook log-in result never reaches the callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /*--------------------------------------------------* Listeners. *---------------------------------------------------*/
    public void onLoginClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void onRegisterClick(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onFacebookLoginClick(View v) {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }
    /*-------------------------------------------------* Fin listeners. *------------------------------------------------*/

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The email comes from the user's Facebook profile.
        facebookToken = loginResult.getAccessToken().getToken();
        // Asks only for the email field of the user's profile. This screen receives the answer in
        // onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
        // This dialog is dismissed in onCompleted.
        showProgressDialog(getString(R.string.wait));
    }

    /**
     * A cancelled log-in leaves the screen as it was and shows no message.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException e) {
        InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.facebook_login_fail));
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        cancelProgressDialog();
        // The object is null when the Graph request fails, and optString returns an empty string
        // when the profile has no email. Both cases lead to the alert below.
        String email = object != null ? object.optString("email") : null;
        if (TextUtils.isEmpty(email)) {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.facebook_login_fail));
        } else {
            facebookLoginTask = new SendFacebookLoginTask(this, this);
            // The parameters go in this order: the Facebook token first, then the email.
            facebookLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, facebookToken, email);
            showProgressDialog(getString(R.string.wait));
        }
    }

    @Override
    public void finishSendFacebookLogin(ResponseStatus status) {
        cancelProgressDialog();
        facebookLoginTask = null;
        // Every status other than SUCCESS shows the same Facebook failure alert.
        if (status == ResponseStatus.SUCCESS) {
            // These two flags clear the back stack, so pressing back on the main menu does not
            // return here.
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            InformationUtil.showAlert(this, getString(R.string.attention), getString(R.string.facebook_login_fail));
        }
    }
}
