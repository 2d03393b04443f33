package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elvonia.core.webshell.IJavascript;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.config.AppConfig;
import app.config.AppConstants;
import app.core.AppContext;
import server.ContentServer;

/** Platform.sharePdf: the PDF from the content server, stamped with the user name, to the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class PdfShareTaskTest {

    String server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.asPhone();
        server = "http://localhost:" + ContentServer.start(0);
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        AppConfig.getInstance().put("PORTALDOMAIN", server);
        AppConfig.getInstance().put("APIDOMAIN", server);
        AppConstants.refresh();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
        TestApp.reset();
    }

    @Test
    public void sharesACopyWithTheUserNameOnEveryPage() throws Exception {
        // As on a phone, Downloads lies in the shared storage that FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IJavascript platform = (IJavascript) shadowOf(activity.getWebview()).getJavascriptInterface("Platform");
        platform.sharePdf("{\"url\":\"" + server + "/files/handout.pdf\",\"username\":\"asha@example.com\"}");

        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 30000; chooser == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser = next;
            }
            Thread.sleep(50);
        }
        assertNotNull(chooser);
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
