package app.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Binder;
import android.telephony.SmsManager;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The page sends a text message through its "Platform" object. */
@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

    @Rule
    public final TestApp phone = new TestApp();

    IJavascript platform;

    /**
     * The app starts on a phone with a SIM, whose system SMS service names the SIM that sends (the
     * first), and may send texts.
     */
    @Before
    public void startOnAPhoneWithSms() throws Exception {
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        platform = BridgeTests.platform(BridgeTests.start(0).getWebview());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    @Test
    public void thePageSendsATextMessage() throws Exception {
        platform.sendSms("+15550100", "Your clinic code is 4711");

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sent.getDestinationAddress());
        assertEquals("Your clinic code is 4711", sent.getText());
    }

    @Test
    public void aLongTextGoesInParts() throws Exception {
        String text = "Your appointment is confirmed. ".repeat(8);

        platform.sendSms("+15550100", text);

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(2, sent.getParts().size());
        assertEquals(text, String.join("", sent.getParts()));
    }
}
