package app.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** The page sends a text message through its "Platform" object. */
@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void thePageSendsATextMessage() throws Exception {
        IJavascript platform = BridgeTests.platform(BridgeTests.start(0).getWebview());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);

        platform.sendSms("+15550100", "Your clinic code is 4711");

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sent.getDestinationAddress());
        assertEquals("Your clinic code is 4711", sent.getText());
    }
}
