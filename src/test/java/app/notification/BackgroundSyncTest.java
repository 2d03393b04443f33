package app.notification;

import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static com.tordetec.ophthalmology.BridgeTests.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordetec.ophthalmology.TestApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.content.ContentQueries;
import app.core.AppContext;
import server.ContentServer;

/**
 * Group sync: each background cycle (SyncFlags.update) compares the user's groups on the server
 * with the stored ones and fetches the content of the groups that are new.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void groupSyncAddsTheContentOfAGroupTheUserJoins() throws Exception {
        signIn();
        assertEquals(null, stored("category", "23"));
        ContentServer.put("user", new JSONObject("{\"uid\":\"101\",\"name\":\"asha\",\"groups\":[\"11\",\"12\",\"13\"]}"));

        SyncFlags.update();

        assertEquals("true", stored("group", "13").getString("sync_status"));
        assertEquals("Adaptive Drills", stored("category", "23").getString("title"));
        assertEquals("Adaptive Drill 1", stored("chapter", "44").getString("title"));
        assertEquals("Drill sheet", stored("content", "54").getString("title"));
        assertTrue(ContentQueries.getObjectFromRelations("category", "23", "group").contains("\"13\""));
        assertTrue(stored("currentuser", "1").getJSONArray("groups").toString().contains("13"));
        assertEquals("", AppContext.getInstance().getPreferences().getString(SyncFlags.PENDING));
    }
}
