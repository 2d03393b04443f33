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

import e6.f_2;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

public class GoogleLoginActivity extends AppCompatActivity implements
        f_2.c_2, View.OnClickListener {

    private static final int RC_SIGN_IN = 9001;

    private f_2 googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.google_login_activity);
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
        // Button listeners
        findViewById(ResourceIds.sign_in_button).setOnClickListener(this);
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.w)
                .b()
                .a();
        // Build the API client with Google Sign In
        googleApiClient = new f_2.a_2(this)
                .d(this, this)
                .a(t5.a_2.c, gso)
                .b();
        // Customizing G+ button
        SignInButton signInButton = (SignInButton) findViewById(ResourceIds.sign_in_button);
        signInButton.setSize(0);
        signInButton.setScopes(gso.R0());
    }

    @Override
    public void onStart() {
        super.onStart();
        startSignIn();
    }

    private void startSignIn() {
        Intent signInIntent = t5.a_2.f.b(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(y5.c_2 result) {
        "handleSignInResult:".concat(String.valueOf(result.b()));
        "handleSignInResult:".concat(String.valueOf(result.b()));
        if (result.b()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.a();
            "acct.getEmail():".concat(String.valueOf(acct.Q0()));
            BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
            WebView webView = browserShell.getWebview();
            // The e-mail is quoted as a JS string literal so that quotes in it cannot break the script
            webView.loadUrl("javascript:onSocialLoginSuccess(" + JSONObject.quote(String.valueOf(acct.Q0())) + ")");
        } else {
            String signincanclled = "Login cancelled";
            BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
            WebView webView = browserShell.getWebview();
            webView.loadUrl("javascript:onSocialLoginFailed('" + signincanclled + "')");
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resCode, Intent data) {
        super.onActivityResult(requestCode, resCode, data);
        "onActivityResult.  ".concat(String.valueOf(requestCode)).concat(" resCode ".concat(String.valueOf(resCode)));
        if (requestCode == RC_SIGN_IN) {
            y5.c_2 result = t5.a_2.f.a(data);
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
        if (i == ResourceIds.sign_in_button) {
            startSignIn();
        }
    }
}
