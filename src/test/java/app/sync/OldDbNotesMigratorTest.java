package app.sync;

import static com.tordetec.ophthalmology.BridgeTests.DB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContext;
import app.db.ArchiveUtils;
import app.db.DatabaseManager;
import server.ContentServer;

/** The notes an older install kept unsent, uploaded before its databases go (AppController starts this for such a client). */
@RunWith(RobolectricTestRunner.class)
public class OldDbNotesMigratorTest {

    @Rule
    public final TestApp phone = new TestApp();

    static void migrate() throws InterruptedException {
        OldDbNotesMigrator migrator = new OldDbNotesMigrator();
        migrator.startMigration();
        migrator.taskExecutor.shutdown();
        assertTrue(migrator.taskExecutor.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void oldNotesReachTheServerBeforeTheDatabasesAreDeleted() throws Exception {
        // an older install: its content database holds a note not yet sent, and its user is signed in
        File old = new File(DatabaseManager.databaseDir, DB + ".db");
        assertTrue(ArchiveUtils.copyAssetDatabase(DB, old.getPath()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(old.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("insert into objectstore (object_id, object_type, object_name, object_value) values ('temp_n1', 'notes', 'content', ?)",
                new Object[]{"{\"nid\":\"temp_n1\",\"resourceid\":\"51\",\"duration\":\"5\",\"notes_text\":\"cup to disc\"}"});
        db.close();
        int port = ContentServer.start(0);
        assertEquals("true", BridgeTests.platform(BridgeTests.start(port).getWebview()).saveUserObject(BridgeTests.USER));

        ContentServer.stop();
        migrate();
        // not sent: the database stays for the next start
        assertTrue(old.isFile());
        assertEquals("", AppContext.getInstance().getPreferences().getValue("db_upgrade"));

        ContentServer.start(port);
        migrate();
        assertEquals("cup to disc", new JSONArray(ContentServer.received("uploadnotes").get(0)).getJSONObject(0).getString("note"));
        assertFalse(old.isFile());
        assertEquals("true", AppContext.getInstance().getPreferences().getValue("db_upgrade"));
    }
}
