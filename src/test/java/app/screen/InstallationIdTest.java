package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.sync3.SyncManager;

/** The per-install id, made when the first sync after sign-in asks for it. */
@RunWith(RobolectricTestRunner.class)
public class InstallationIdTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void theSyncGetsTheIdKeptInTheInstallationFile() throws Exception {
        BridgeTests.signIn();

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "INSTALLATION");
        String id = new String(Files.readAllBytes(file.toPath()));
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, new SyncManager().installId);
        assertTrue(Long.parseLong(AppContext.getInstance().getPreferences().getString("KEY_INSTALL_DATE")) > 0);
    }
}
