package com.elvonia.core.webshell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

/** The page's "Platform" object: blob downloads. (Calls behind a permission: PermissionManagerTest.) */
@RunWith(RobolectricTestRunner.class)
public class IJavascriptTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(0);
        platform = BridgeTests.platform(main.getWebview());
    }

    @Test
    public void blobDownloadsAreSavedThroughThePage() throws Exception {
        shadowOf(main.getWebview()).getDownloadListener().onDownloadStart("blob:http://localhost/5f2c", "", "", "application/pdf", 5);
        String script = shadowOf(main.getWebview()).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("'blob:http://localhost/5f2c'"));
        assertTrue(script.contains("Platform.saveBase64File(reader.result, '"));

        String path = platform.saveBase64File("data:application/pdf;base64,JVBERi0=", "report.pdf");
        assertEquals("report.pdf", new File(path).getName());
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(new File(path).toPath()));
    }
}
