package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void rateAppPushPromptsOnResumeUntilAnswered() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // What a RATEAPP push leaves for the next resume.
        AppContext.getInstance().getPreferences().put("notification_data", "RATEAPP");
        main.pause().resume();
        BridgeTests.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
        shadowOf(main.get()).clearNextStartedActivities();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BridgeTests.idle();
        assertEquals("market://details?id=com.tordetec.ophthalmology",
                shadowOf(main.get()).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        main.pause().resume();
        BridgeTests.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
