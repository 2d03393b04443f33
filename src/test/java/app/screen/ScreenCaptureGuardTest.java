package app.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.elvonia.core.activity.WebViewActivity;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.config.AppConstants;
import app.core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureGuardTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Whether a web window opened with the page's togglescreencapture gets FLAG_SECURE. */
    private static boolean secureWindow(boolean toggle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://localhost:9999/html/quiz.html").putExtra("togglescreencapture", toggle);
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static void user(String json) {
        AppContext.getInstance().getPreferences().put("userDetailsJson", json);
    }

    @Test
    public void captureIsBlockedUnlessTheSettingsOrTheUserAllowIt() {
        assertEquals(true, secureWindow(true));
        assertEquals(false, secureWindow(false));

        AppConfig.getInstance().put("allow_screen_capture", "true");
        assertEquals(false, secureWindow(true));
        AppConfig.getInstance().put("allow_screen_capture", "false");

        // Users of a listed e-mail domain may capture; with the trainer rule, only trainers among them.
        AppConfig.getInstance().put("excluded_email_domains", "@tordetec.com");
        AppConstants.refresh();
        user("{\"email\":\"asha@tordetec.com\",\"roles\":{\"10\":\"learner\"}}");
        assertEquals(false, secureWindow(true));
        user("{\"email\":\"ravi@example.com\"}");
        assertEquals(true, secureWindow(true));
        AppConfig.getInstance().put("allow_trainer_to_screen_capture", "true");
        user("{\"email\":\"asha@tordetec.com\",\"roles\":{\"10\":\"learner\"}}");
        assertEquals(true, secureWindow(true));
        user("{\"email\":\"asha@tordetec.com\",\"roles\":{\"10\":\"trainer\"}}");
        assertEquals(false, secureWindow(true));
    }
}
