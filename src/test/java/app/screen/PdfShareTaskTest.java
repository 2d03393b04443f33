package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.elvonia.core.webshell.IJavascript;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.core.AppContext;
import server.ContentServer;

/** Platform.sharePdf: the PDF from the content server, stamped with the user name, to the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class PdfShareTaskTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void sharesACopyWithTheUserNameOnEveryPage() throws Exception {
        // As on a phone, Downloads lies in the shared storage that FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        int port = ContentServer.start(0);
        MainActivity activity = BridgeTests.start(port);
        IJavascript platform = BridgeTests.platform(activity.getWebview());
        platform.sharePdf("{\"url\":\"http://localhost:" + port + "/files/handout.pdf\",\"username\":\"asha@example.com\"}");

        Intent chooser = BridgeTests.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        });
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tordetec.ophthalmology/external/Download/" + uri.getLastPathSegment(), uri.toString());
        PdfReader reader = new PdfReader(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                uri.getLastPathSegment()).getPath());
        assertEquals(2, reader.getNumberOfPages());
        for (int page = 1; page <= 2; page++) {
            assertTrue(new PdfTextExtractor(reader).getTextFromPage(page).contains("asha@example.com"));
        }

        // The download itself is what gets recorded.
        JSONArray paths = new JSONArray(AppContext.getInstance().getPreferences().getString("pdf_paths"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/handout.pdf").toPath()),
                Files.readAllBytes(new File(paths.getString(0)).toPath()));
    }
}
