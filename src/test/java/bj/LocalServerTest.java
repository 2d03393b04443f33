package bj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.config.StringUtils;
import cj.AssetHandler;
import crypto.CryptoFactory;
import server.ContentServer;

/** The app's local server as the start runs it: downloads decrypted, the web UI from assets. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void servesEncryptedDownloadsDecryptedAndTheStartPageFromAssets() throws Exception {
        ActivityController<MainActivity> controller = BridgeTests.startController(ContentServer.start(0));
        IJavascript platform = BridgeTests.platform(controller.get().getWebview());
        // The page bootstraps the user on each start: the first stores a content key, the next installs it.
        platform.bootstrapUser("{\"uid\":\"101\",\"groups\":[\"12\"]}");
        platform.bootstrapUser("{\"uid\":\"101\",\"groups\":[\"12\"]}");
        assertTrue(CryptoFactory.hasPassword());

        byte[] video = place("/content/101/lecture.mp4", 100000);
        byte[] pdf = place("/content/101/notes.pdf", 5000);
        String local = AppConfig.getInstance().getString2("LOCALDOMAIN");
        assertArrayEquals(video, get(local + "/content/101/lecture.mp4", null, 200));
        // From inside the encrypted 64 KiB header to past it.
        assertArrayEquals(Arrays.copyOfRange(video, 100, 70001), get(local + "/content/101/lecture.mp4", "bytes=100-70000", 206));
        assertArrayEquals(pdf, get(local + "/content/101/notes.pdf", null, 200));
        assertArrayEquals(Arrays.copyOfRange(pdf, 1000, 2000), get(local + "/content/101/notes.pdf", "bytes=1000-1999", 206));

        byte[] index = AssetHandler.read(RuntimeEnvironment.getApplication().getAssets(), "index.html");
        assertArrayEquals(index, get(local + "/index.html", null, 200));
        assertEquals("Not Found", new String(get(local + "/no/such/page.html", null, 404)));

        // The destroyed activity stops the server; the next one gets it running again.
        controller.pause().stop().destroy();
        try {
            get(local + "/index.html", null, 200);
            throw new AssertionError("server still running");
        } catch (IOException expected) {
            // connection refused
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertArrayEquals(index, get(AppConfig.getInstance().getString2("LOCALDOMAIN") + "/index.html", null, 200));
    }

    /** Random bytes written where a download of that page path lands, through the app's own encryption. */
    static byte[] place(String path, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        String local = StringUtils.toLocalPath(path);
        new File(local).getParentFile().mkdirs();
        try (OutputStream out = CryptoFactory.openEncryptStream(local)) {
            out.write(data);
        }
        assertFalse(Arrays.equals(Arrays.copyOf(data, 64), Arrays.copyOf(Files.readAllBytes(new File(local).toPath()), 64)));
        return data;
    }

    static byte[] get(String url, String range, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        assertEquals(status, connection.getResponseCode());
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in.readAllBytes();
        }
    }
}
