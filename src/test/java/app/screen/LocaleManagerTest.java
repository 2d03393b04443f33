package app.screen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.elvonia.core.CoreApplication;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.webview.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    @Rule
    public final TestApp phone = new TestApp();

    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        CoreApplication.setConfig(null);
        Locale.setDefault(locale);
    }

    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void savedLanguageChangesTheScreensLocale() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's languages by tag, as AppController.saveUserObject loads them; the page saves its choice.
        CoreApplication.setConfig(new JSONObject().put("844", "hi"));
        new JsBridge(main).setPreference("lang", "844");

        assertEquals("hi", language(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals("hi", Locale.getDefault().getLanguage());

        new JsBridge(main).setPreference("lang", "999");
        assertEquals("en", language(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
