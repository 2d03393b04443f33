package app.db;

import static com.tordetec.ophthalmology.BridgeTests.awaitCycle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.content.ContentQueries;
import server.ContentServer;

/** Content database updates: found by the background service, put in place at the next start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {

    @Rule
    public final TestApp phone = new TestApp();

    ServiceController<ServiceClass> service;

    @After
    public void tearDown() throws Exception {
        BridgeTests.stop(service);
    }

    @Test
    public void aNewerDatabaseOnTheServerIsFoundDownloadedAndUsedAfterTheNextStart() throws Exception {
        BridgeTests.signIn();
        service = BridgeTests.startService();
        awaitCycle(service.get(), 0);
        String db = DatabaseManager.getInstance().getCurrentDbName();
        // a row that only the copy on the phone holds
        ContentQueries.saveObject("course", "39", "content", "{\"nid\":\"39\",\"title\":\"Local only\"}", false, "");

        // the server publishes a newer build of group 11's database; the next cycle fetches it
        ContentServer.put("database", new JSONObject().put("nid", "11"));
        service.startCommand(0, 2);
        awaitCycle(service.get(), 1);
        File update = new File(DatabaseManager.databaseDir + "update/" + db + ".db");
        assertTrue(update.isFile());
        BridgeTests.stop(service);
        service = null;

        // the next start puts it in place of the old one
        BridgeTests.restart();

        assertEquals(db, DatabaseManager.getInstance().getCurrentDbName());
        assertFalse(update.exists());
        assertEquals("", ContentQueries.getObjectProperty("course", "39", "content"));
        assertEquals("Eye Anatomy I", new JSONObject(ContentQueries.getObjectProperty("course", "31", "content")).getString("title"));

        // a forced update (the SYNCDB command) fetches the current database again for the next start
        DatabaseManager.getInstance().forceUpdateDatabase();
        assertTrue(update.isFile());
    }
}
