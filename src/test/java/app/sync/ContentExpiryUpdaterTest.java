package app.sync;

import static com.tordetec.ophthalmology.BridgeTests.USER;
import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.config.FileStatusChecker;
import app.db.DatabaseHelper2;

/**
 * The one-time update that saveUserObject runs for the client named iibedu: downloaded files then
 * keep for a year. (UpdateManager's other updaters are for other clients and app versions.)
 */
@RunWith(RobolectricTestRunner.class)
public class ContentExpiryUpdaterTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** A file downloaded two days ago that was to be kept for an hour. */
    static void downloaded(String nid) throws Exception {
        File file = File.createTempFile("content", ".pdf");
        file.deleteOnExit();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues row = new ContentValues();
        row.put("objectid", nid);
        row.put("status", "2");
        row.put("local_url", file.getPath());
        row.put("expiry_hours", "1");
        row.put("download_timestamp", format.format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        DatabaseHelper2.insert("fileexpirytable", null, row);
    }

    @Test
    public void iibeduSignInKeepsDownloadedFilesForAYearOnce() throws Exception {
        IJavascript platform = BridgeTests.platform(signIn().get().getWebview());
        downloaded("51");
        platform.saveUserObject(USER);
        assertFalse(FileStatusChecker.isDownloaded("51"));

        AppConfig.getInstance().put("client_name", "iibedu");
        platform.saveUserObject(USER);
        assertTrue(FileStatusChecker.isDownloaded("51"));

        downloaded("52");
        platform.saveUserObject(USER);
        assertFalse(FileStatusChecker.isDownloaded("52"));
    }
}
