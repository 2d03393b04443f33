package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.asPhone();
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void rateAppPushPromptsOnResumeUntilAnswered() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // What a RATEAPP push leaves for the next resume.
        AppContext.getInstance().getPreferences().put("notification_data", "RATEAPP");
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
        shadowOf(main.get()).clearNextStartedActivities();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.tordetec.ophthalmology",
                shadowOf(main.get()).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
