package app.download;

import static com.tordetec.ophthalmology.BridgeTests.await;
import static com.tordetec.ophthalmology.BridgeTests.awaitCycle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elvonia.core.DownloadForegroundService;
import com.elvonia.core.services.InternetStateService;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.bootstrap.AppController;
import app.config.AppConstants;

/**
 * Offline downloads as the page asks for them through its "Platform" object in the started app:
 * the background service fetches the queued files from the content server (its stand-in here).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    @Rule
    public final TestApp phone = new TestApp();

    IJavascript platform;
    ServiceController<ServiceClass> service;

    @Before
    public void setUp() throws Exception {
        platform = BridgeTests.platform(BridgeTests.signIn().get().getWebview());
        // the phone's InternetStateService finds the content server reachable
        InternetStateService.checkConnectivity();
        service = BridgeTests.startService();
        awaitCycle(service.get(), 0);
    }

    @After
    public void tearDown() throws Exception {
        BridgeTests.stop(service);
    }

    /** The page asked for the downloads (startSession): Android hands the service the new start. */
    void wake() {
        service.withIntent(BridgeTests.serviceIntent()).startCommand(0, 2);
    }

    String status(String nid, String version) {
        return platform.getDownloadStatusCode(nid, "content", "21", version);
    }

    static File downloaded(String path) {
        return new File(AppConstants.BaseUrls.getBasePath() + path);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static boolean isDownloadService(Intent intent) {
        return intent != null && intent.getComponent() != null
                && DownloadForegroundService.class.getName().equals(intent.getComponent().getClassName());
    }

    static String titles() {
        StringBuilder titles = new StringBuilder();
        for (Notification n : BridgeTests.shade()) {
            titles.append(n.extras.getString(Notification.EXTRA_TITLE)).append(';');
        }
        return titles.toString();
    }

    @Test
    public void aCourseIsDownloadedFromTheServerIntoTheDocumentRootAndReportedComplete() throws Exception {
        platform.downloadCourseDetails("21", "11", "0", "");
        JSONObject course = new JSONArray(platform.getAllDownloadStatusByCourse()).getJSONObject(0);
        assertEquals("31", course.getString("courseid"));
        assertEquals("1", course.getString("status"));
        assertEquals("2", status("51", "cornea-1"));

        wake();
        await(() -> status("51", "cornea-1").equals("1"));
        // the download notification was shown and updated
        assertTrue(shadowOf(app()).getAllStartedServices().stream().anyMatch(OfflineDownloadTest::isDownloadService));
        assertTrue(titles().contains("checking for other downloads;"));
        // the pdf is kept encrypted (encryptedfilelist) and the local server serves it decrypted
        byte[] original = Files.readAllBytes(new File("stubs/server/data/files/cornea.pdf").toPath());
        File pdf = downloaded("/video/51/cornea-1.pdf");
        assertFalse(Arrays.equals(original, Files.readAllBytes(pdf.toPath())));
        try (InputStream in = new URL("http://localhost:" + AppController.getInstance().getServerPort() + "/video/51/cornea-1.pdf").openStream()) {
            assertArrayEquals(original, in.readAllBytes());
        }

        // the next cycle finds the course complete
        service.startCommand(0, 3);
        awaitCycle(service.get(), 1);
        assertEquals("2", new JSONArray(platform.getAllDownloadStatusByCourse()).getJSONObject(0).getString("status"));
        assertTrue(titles().contains("Eye Anatomy I downloaded successfully;"));

        // asked again with its html: the pdf is not fetched again, and the last download stops the
        // notification service, which Android lists as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), DownloadForegroundService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        platform.downloadCourseDetails("21", "11", "0", "html");
        assertEquals("1", status("51", "cornea-1"));
        assertEquals("2", status("52", "lens-1"));
        wake();
        await(() -> status("52", "lens-1").equals("1"));
        await(() -> isDownloadService(shadowOf(app()).getNextStoppedService()));
        service.startCommand(0, 4);
        awaitCycle(service.get(), 2);
        assertTrue(titles().contains("Anatomy of the Eye downloaded successfully;"));
    }

    @Test
    public void statusCallsReportAPartlyDownloadedCategory() throws Exception {
        platform.downloadCategory("21", "31", "11", "0", "html");
        // the page holds one file back
        platform.setFilePaused("/video/52/content.zip", "true");
        wake();
        await(() -> status("51", "cornea-1").equals("1"));

        JSONObject category = new JSONArray(platform.getAllDownloadStatusByCategory("html")).getJSONObject(0);
        assertEquals("21", category.getString("categoryid"));
        assertEquals("1", category.getString("status"));
        assertEquals("1", category.getString("totalfiledownloaded"));
        assertEquals("2", category.getString("totalfileAdded"));
        JSONArray groups = new JSONArray(platform.getDownloadStatusByGroup("11", "Document,html", "html"));
        assertEquals(1, groups.length());
        assertEquals(1, groups.getJSONObject(0).getInt("totalfiledownloaded"));
        assertEquals(2, groups.getJSONObject(0).getInt("totalfileAdded"));
        assertEquals("true", platform.isCategoryDownloaded("21"));
        assertEquals("false", platform.isCategoryDownloaded("22"));
        assertEquals("2", status("52", "lens-1"));
        assertEquals("In Progress", new JSONObject(platform.getFileStatus("52", "lens-1", "", "", "")).getString("filestatus"));
    }

    @Test
    public void pausedDownloadsWaitUntilThePageResumesThem() throws Exception {
        platform.downloadCourseDetails("21", "11", "0", "");
        platform.setAllPaused("true");
        // the service's download pass (on a task thread of its own, which it renames) finds nothing to start
        boolean[] started = {true};
        Thread pass = new Thread(() -> started[0] = new DownloadManager2().startPendingDownloads());
        pass.start();
        pass.join();
        assertFalse(started[0]);
        assertFalse(downloaded("/video/51/cornea-1.pdf").exists());
        assertEquals("2", status("51", "cornea-1"));

        platform.setAllPaused("false");
        wake();
        await(() -> status("51", "cornea-1").equals("1"));
        assertTrue(downloaded("/video/51/cornea-1.pdf").isFile());
    }

    @Test
    public void cancelDeletesTheDownloadedFilesAndDropsQueuedOnes() throws Exception {
        platform.downloadCourseDetails("21", "11", "0", "");
        wake();
        await(() -> status("51", "cornea-1").equals("1"));
        assertTrue(downloaded("/video/51/cornea-1.pdf").isFile());

        platform.cancelDownloads("51");
        assertFalse(downloaded("/video/51").exists());
        assertEquals("0", status("51", "cornea-1"));

        platform.downloadCourseDetails("21", "11", "0", "html");
        assertEquals("2", status("52", "lens-1"));
        platform.cancelDownloads("52");
        assertEquals("0", status("52", "lens-1"));
        assertEquals("2", status("51", "cornea-1"));
    }
}
