package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/** DownloadHelper as the page reaches it through its "Platform" object. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** Waits for the app's request to reach the system download manager and returns its id. */
    static long awaitRequestId(DownloadManager system) throws InterruptedException {
        BridgeTests.await(() -> shadowOf(system).getRequestCount() > 0);
        long id = 0;
        while (shadowOf(system).getRequest(id) == null) {
            id++;
        }
        return id;
    }

    @Test
    public void aFileIsHandedToTheSystemDownloadAtItsRedirectTargetAndAuthUrlsAreSigned() throws Exception {
        int port = ContentServer.start(0);
        String server = "http://localhost:" + port;
        IJavascript platform = BridgeTests.platform(BridgeTests.start(port).getWebview());
        File dest = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "offline/lens.html");
        String[] result = new String[1];
        Thread page = new Thread(() -> result[0] = platform.downloadFile(server + "/api/downloadcourse?nid=52&redirect=true", dest.getPath()));
        page.start();

        DownloadManager system = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(system).getRequest(awaitRequestId(system));
        // the server's redirect is resolved before the system download starts
        assertEquals(server + "/files/lens.html", shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(dest), shadowOf(request).getDestination());
        assertTrue(dest.getParentFile().isDirectory());
        // it reports back once the system download has finished
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        page.join(10000);
        assertEquals("true", result[0]);

        String signed = platform.buildAuthUrl("api/getcourse?nid=31", "", "");
        assertTrue(signed, signed.matches(server.replace(".", "\\.") + "/api/getcourse\\?nid=31&requestfrom=app&ts=\\d+&mac=.+"));
    }

    @Test
    public void aDownloadRemovedFromTheSystemEndsTheWait() throws Exception {
        int port = ContentServer.start(0);
        IJavascript platform = BridgeTests.platform(BridgeTests.start(port).getWebview());
        File dest = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "offline/lens.html");
        String[] result = new String[1];
        Thread page = new Thread(() -> result[0] = platform.downloadFile("http://localhost:" + port + "/files/lens.html", dest.getPath()));
        page.start();

        DownloadManager system = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        system.remove(awaitRequestId(system));
        page.join(10000);
        assertEquals("false", result[0]);
    }
}
