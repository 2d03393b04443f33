package com.tordetec.ophthalmology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void startShowsSplashAndLoadsStartPageFromLocalServer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // onResume then calls the page's onAppResume(); the start page is the load before it.
        String url = shadowOf(activity.getWebview()).getLastLoadedUrl();
        controller.start().resume().visible();

        TextView splashText = activity.findViewById(ResourceIds.ui_text);
        assertNotNull(splashText);
        assertEquals(activity.getString(R.string.splash_message), splashText.getText().toString());

        assertTrue(url, url.startsWith("http://localhost:") && url.contains("/index.html"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<title>Ophthalmology</title>"));
        }
    }
}
