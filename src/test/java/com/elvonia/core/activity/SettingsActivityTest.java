package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.content.ContentQueries;
import app.core.AppContext;
import app.ids.LogStore;
import app.ids.ResourceIds;
import app.prefs.Preferences;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(ContentServer.start(0));
    }

    /** The page's Client.showSystemSettings(), then the screen it starts. */
    private SettingsActivity openSettings() {
        BridgeTests.client(main.getWebview()).showSystemSettings();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String pref(String key) {
        return AppContext.getInstance().getPreferences().get(key);
    }

    @Test
    public void syncLogThreadsAndSdcardRowsDoTheirJobs() {
        SettingsActivity settings = openSettings();
        assertEquals(View.GONE, settings.setSdcardPathText.getVisibility());

        shadowOf(app).clearStartedServices();
        settings.forceSyncText.performClick();
        assertEquals("Starting force sync", ShadowToast.getTextOfLatestToast());
        assertEquals("true", pref("user_force_sync"));
        assertTrue(AppController.getInstance().isUpdateRequired());
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());

        // The log switch decides whether the app's log lines are kept for the log viewer.
        settings.enableLogText.performClick();
        assertTrue(settings.enableLogSwitch.isChecked());
        assertEquals("true", pref("enablelog"));
        AppContext.getInstance().getLogger().log("kept line");
        settings.enableLogText.performClick();
        assertEquals("false", pref("enablelog"));
        AppContext.getInstance().getLogger().log("dropped line");
        String logs = LogStore.read(LogStore.ACTIVITY).toString();
        assertTrue(logs, logs.contains("kept line"));
        assertFalse(logs, logs.contains("dropped line"));

        // Only 1 to 5 can be entered; the count is saved and the background work restarted.
        settings.maxThreadsText.performClick();
        AlertDialog threads = ShadowAlertDialog.getLatestAlertDialog();
        EditText count = (EditText) shadowOf(threads).getView();
        count.setText("7");
        assertEquals("", count.getText().toString());
        count.setText("4");
        shadowOf(app).clearStartedServices();
        threads.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BridgeTests.idle();
        assertEquals("4", AppConfig.getInstance().getString2("downloadmaxthread"));
        assertEquals("4", AppConfig.getInstance().getString2("downloadminthread"));
        assertEquals("4", pref("downloadmaxthread"));
        assertNotNull(shadowOf(app).getNextStartedService());

        // The SD-card row is shown for that one client.
        AppConfig.getInstance().put("client_name", "ExampleClient");
        settings = openSettings();
        assertEquals(View.VISIBLE, settings.setSdcardPathText.getVisibility());
        settings.setSdcardPathText.performClick();
        Dialog path = ShadowDialog.getLatestDialog();
        ((EditText) path.findViewById(ResourceIds.settingsView_password_input)).setText("/mnt/sdcard1/");
        path.findViewById(ResourceIds.setting_dialog_accept).performClick();
        assertEquals("/mnt/sdcard1", pref("sdcarddocumentroot"));
        assertFalse(path.isShowing());
    }

    @Test
    public void clearCacheReloadsAndMailDatabaseSendsIt() throws Exception {
        // The cache lives in the user's database: a user is signed in first, as the page does.
        BridgeTests.bootstrap(BridgeTests.platform(main.getWebview()), "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        ContentQueries.addOrUpdateCache("{\"cacheid\":\"courses\",\"cachedata\":\"[]\"}");
        assertTrue(ContentQueries.isCacheEntryPresent("courses"));
        SettingsActivity settings = openSettings();
        main.getWebview().loadUrl("about:blank");

        settings.clearCacheText.performClick();
        BridgeTests.idle();
        assertFalse(ContentQueries.isCacheEntryPresent("courses"));
        String start = main.getDefaultURL("");
        assertTrue(start, start.endsWith("/index.html"));
        assertEquals(start, AppContext.getInstance().getPreferences().getDefaultUrl());
        assertEquals(start, shadowOf(main.getWebview()).getLastLoadedUrl());
        assertTrue(settings.isFinishing());

        // The mailed database carries the preferences and the device details.
        settings = openSettings();
        shadowOf(app).clearNextStartedActivities();
        settings.mailDatabaseText.performClick();
        Intent chooser = BridgeTests.until(() -> shadowOf(app).getNextStartedActivity());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device details"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Package: " + app.getPackageName()));
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(attached.toString(), attached.get(0).toString().endsWith("database.zip"));
        try (ZipFile zip = new ZipFile(new File(app.getCacheDir(), attached.get(0).getLastPathSegment()))) {
            ZipEntry entry = zip.getEntry("preferences.txt");
            JSONObject preferences = new JSONObject(new Scanner(zip.getInputStream(entry)).useDelimiter("\\A").next());
            assertEquals("completed", preferences.getString(Preferences.SETUP_STATUS));
        }
    }
}
