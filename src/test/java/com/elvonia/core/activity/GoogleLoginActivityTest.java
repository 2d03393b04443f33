package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.ids.ResourceIds;

/** Google sign-in asked for by the page (Platform's getGoogleAccount request): the e-mail or the failure back to the page. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void signInHandsTheEmailOrTheFailureToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainActivity main = BridgeTests.start(0);
        IJavascript platform = BridgeTests.platform(main.getWebview());
        platform.execute("{\"url\":\"getGoogleAccount\",\"data\":\"[]\",\"method\":\"internalapi\",\"callback\":\"\",\"classname\":\"Platform\"}");
        Intent started = BridgeTests.until(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(GoogleLoginActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<GoogleLoginActivity> controller = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup();
        GoogleLoginActivity login = controller.get();
        assertTrue(login.findViewById(ResourceIds.sign_in_button) != null);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Intent account = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("ravi@example.org", "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        assertEquals("javascript:onSocialLoginSuccess(\"ravi@example.org\")", shadowOf(main.getWebview()).getLastLoadedUrl());
        assertTrue(login.isFinishing());
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup();
        login = controller.get();
        signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertEquals("javascript:onSocialLoginFailed('Login cancelled')", shadowOf(main.getWebview()).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
