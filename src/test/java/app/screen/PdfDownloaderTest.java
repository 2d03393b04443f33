package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Platform.savePdfWithSafeName: the page's PDF saved to Downloads, with a notification that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PdfDownloaderTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void savesThePdfToDownloadsAndNotifies() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // As on a phone, Downloads lies in the shared storage that FileProvider's external-path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IJavascript platform = BridgeTests.platform(activity.getWebview());

        // The page hands the PDF over as a string of one character a byte, binary bytes included.
        byte[] pdf = Files.readAllBytes(new File("stubs/server/data/files/handout.pdf").toPath());
        platform.savePdfWithSafeName(new String(pdf, StandardCharsets.ISO_8859_1), "Eye exam: v1.2");

        File[] saved = downloads.listFiles((dir, name) -> name.startsWith("Eye_exam_v12") && name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertArrayEquals(pdf, Files.readAllBytes(saved[0].toPath()));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> shadowOf(n).getContentTitle().toString().startsWith("Eye_exam_v12 ")).findFirst().get();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://com.tordetec.ophthalmology/external/Download/" + saved[0].getName(), open.getData().toString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
