package app.sync3;

import static com.tordetec.ophthalmology.BridgeTests.countRows;
import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static com.tordetec.ophthalmology.BridgeTests.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConstants;
import app.content.EventQueue;
import app.content.FormSync;
import server.ContentServer;

/**
 * How the sync service routes queued download events: by the name's prefix, and by queue (the
 * adaptive queue is read only in offline mode).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** A downloaded body queued as CronManager and FormSync queue theirs. */
    static void enqueue(String name, String body, String freq) throws Exception {
        File file = new File(AppConstants.BaseUrls.getFormDir(), name + ".txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        EventQueue.enqueue("test", name, "FORMDOWNLOAD", file.getPath(), freq);
    }

    static void runSync(boolean offline) {
        SyncService.setOfflineMode(offline);
        SyncService.getInstance().setSleepInterval(0);
        SyncService.getInstance().init();
    }

    @Test
    public void eventsAreRoutedByNameAndQueue() throws Exception {
        signIn();
        enqueue("sync-1", "[{\"tag_tid\":\"63\"}]", "0");           // "sync" events are dropped
        enqueue("tag63", "[{\"tag_tid\":\"63\"}]", "0");            // no "-": dropped
        enqueue("lecture-63", "[{\"tag_tid\":\"63\"}]", "0");       // no handler: dropped
        enqueue("tag-64", "{\"tag_tid\":\"64\"}", "0");             // not an array: dropped
        enqueue("tag-61", "[{\"tag_tid\":\"61\",\"title\":\"Basics, revised\"}]", "0");
        enqueue("quiz-81", "[{\"nid\":\"81\",\"title\":\"Cornea check, adaptive\",\"groups\":[\"13\"]}]", "1");

        runSync(false);
        assertEquals(null, stored("tag", "63"));
        assertEquals(null, stored("tag", "64"));
        assertEquals("Basics, revised", stored("tag", "61").getString("title"));
        assertEquals("Cornea check", stored("quiz", "81").getString("title"));
        assertEquals(1, countRows("pending_event"));

        runSync(true);
        assertEquals("Cornea check, adaptive", stored("quiz", "81").getString("title"));
        assertEquals(0, countRows("pending_event"));
    }

    /** The plain pass fetches the waiting forms (status 0 or 1) that were not queued as adaptive. */
    @Test
    public void thePlainPassSkipsAdaptiveAndFinishedForms() throws Exception {
        signIn();
        FormSync.downloadFormWithAdaptive("http://localhost/a", "quiz-82", true);
        FormSync.downloadForm("http://localhost/b", "tag-65");
        FormSync.downloadForm("http://localhost/c", "tag-66");
        new FormSync("tag-66", AppConstants.kinds.downloadKind).setDownloadStatus("3");

        assertTrue(FormSync.queryFormIdsToDownload().contains("tag-65"));
        assertFalse(FormSync.queryFormIdsToDownload().contains("tag-66"));
        assertFalse(FormSync.queryFormIdsToDownload().contains("quiz-82"));
    }

    /** A form queued for upload without files is posted and leaves the queue. */
    @Test
    public void aQueuedFormWithoutFilesIsPosted() throws Exception {
        signIn();
        FormSync.uploadForm(AppConstants.Urls.NOTES_UPLOAD_URL, "feedback-7", "{\"rating\":\"5\"}");
        assertTrue(FormSync.uploadPendingForms());
        assertTrue(ContentServer.received("uploadnotes").contains("{\"rating\":\"5\"}"));
        assertTrue(FormSync.queryFormIdsToUpload().isEmpty());
    }
}
