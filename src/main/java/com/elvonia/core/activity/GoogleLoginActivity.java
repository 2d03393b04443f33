/*
 * Runs Google Sign-In requesting the user's e-mail and reports the outcome to the page in the
 * browser shell's WebView, calling onSocialLoginSuccess with the e-mail or onSocialLoginFailed
 * with a message, then finishes. Sign-in starts by itself in onStart and again when the sign-in
 * button is clicked. signInPending keeps onStart from launching a second flow while a result is
 * still outstanding. The API client is auto-managed against this activity, and a connection
 * failure also reports failure and finishes.
 */
package com.elvonia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;

import org.json.JSONObject;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

public class GoogleLoginActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Matched in onActivityResult to tell the sign-in result from any other result.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleApiClient googleApiClient;
    /**
     * True from startSignIn until the RC_SIGN_IN result arrives; when the sign-in screen closes,
     * onStart runs before onActivityResult delivers the result, so without this flag that onStart
     * would launch a second sign-in.
     */
    private boolean signInPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.google_login_activity);
        LocaleManager.applySavedLocale(this);
        // Button listeners
        findViewById(ResourceIds.sign_in_button).setOnClickListener(this);
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build the API client with Google Sign In
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Customizing G+ button
        SignInButton signInButton = (SignInButton) findViewById(ResourceIds.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // The button is given the same scopes the sign-in options request.
        signInButton.setScopes(gso.getScopeArray());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sign-in still waiting for its result is not started a second time.
        if (!signInPending)
            startSignIn();
    }

    private void startSignIn() {
        // Set before launching so the onStart that follows the sign-in screen sees the flow as
        // pending.
        signInPending = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        "handleSignInResult:".concat(String.valueOf(result.isSuccess()));
        "handleSignInResult:".concat(String.valueOf(result.isSuccess()));
        // A cancelled sign-in and a failed one both land in the else branch and get the same
        // "Login cancelled" message.
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            "acct.getEmail():".concat(String.valueOf(acct.getEmail()));
            // The page in the shell's WebView must define onSocialLoginSuccess and
            // onSocialLoginFailed for the result to reach it.
            BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
            WebView webView = browserShell.getWebview();
            // The e-mail is quoted as a JS string literal so that quotes in it cannot break the script
            webView.loadUrl("javascript:onSocialLoginSuccess(" + JSONObject.quote(String.valueOf(acct.getEmail())) + ")");
        } else {
            String signincanclled = "Login cancelled";
            BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
            WebView webView = browserShell.getWebview();
            webView.loadUrl("javascript:onSocialLoginFailed('" + signincanclled + "')");
        }
        // Each path through this method finishes the activity, so one sign-in attempt yields one
        // callback to the page.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resCode, Intent data) {
        super.onActivityResult(requestCode, resCode, data);
        "onActivityResult.  ".concat(String.valueOf(requestCode)).concat(" resCode ".concat(String.valueOf(resCode)));
        // A result with any other request code is reported to the page as "Login Failed" and also
        // ends the activity.
        if (requestCode == RC_SIGN_IN) {
            signInPending = false;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
            WebView webView = browserShell.getWebview();
            webView.loadUrl("javascript:onSocialLoginFailed('Login Failed')");
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
        WebView webView = browserShell.getWebview();
        webView.loadUrl("javascript:onSocialLoginFailed('Login Failed')");
        finish();
        "onConnectionFailed:".concat(String.valueOf(connectionResult));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the sign-in button is handled; clicking it starts a new flow even while one is
        // pending.
        if (i == ResourceIds.sign_in_button) {
            startSignIn();
        }
    }
}
