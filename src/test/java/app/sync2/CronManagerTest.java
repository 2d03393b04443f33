package app.sync2;

import static com.tordetec.ophthalmology.BridgeTests.countRows;
import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static com.tordetec.ophthalmology.BridgeTests.syncPoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.tordetec.ophthalmology.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConstants;
import app.db.DatabaseHelper2;
import app.sync3.SyncService;
import server.ContentServer;

/**
 * The sync point (metasyncsettings) that each objects-modified request starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class CronManagerTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** A sync run on the test thread, which keeps its name (the run renames the thread it runs on). */
    static void sync() {
        String name = Thread.currentThread().getName();
        SyncService.getInstance().setSleepInterval(0);
        CronManager.executeSync(AppConstants.SyncType.AUTO);
        Thread.currentThread().setName(name);
    }

    static void addCron(String ts) {
        ContentValues row = new ContentValues();
        row.put("cron_id", "objectsmodified-101");
        row.put("url", AppConstants.ApiEndpoints.SYNC_URL + "&ts=" + ts);
        row.put("frequency", "0");
        DatabaseHelper2.insert("cron", null, row);
    }

    @Test
    public void syncPointIsSetOnceThenFollowsTheFeed() throws Exception {
        signIn();
        // The sign-in sets the first point two months back, in seconds; a set point is kept.
        String first = syncPoint();
        long days = (System.currentTimeMillis() / 1000 - Long.parseLong(first)) / 86400;
        assertTrue(days + " days", days >= 58 && days <= 62);
        CronManager.verifyTimestamp();
        assertEquals(first, syncPoint());

        // Without a point, the oldest stamp of the cron table is taken and the table emptied.
        CronManager.updateSyncTime("", "101", null);
        addCron("500");
        addCron("300");
        CronManager.verifyTimestamp();
        assertEquals("300", syncPoint());
        assertEquals(0, countRows("cron"));

        // A sync moves the point to the newest change received; the adaptive point shares the row.
        CronManager.updateAdaptiveSyncTime("700", "101", null);
        sync();
        assertEquals(ContentServer.get("course", "31").getString("changed"), syncPoint());
        assertEquals("700", CronManager.getAdaptiveLastSyncTime("101"));
        assertEquals(0, countRows("pending_event"));
    }

    @Test
    public void failedFeedsQueueNothingAndKeepThePoint() throws Exception {
        signIn();
        String point = syncPoint();
        // A user the server no longer holds: 404.
        ContentServer.delete("user", "101");
        sync();
        assertEquals(point, syncPoint());
        assertEquals(0, countRows("pending_event"));
        assertEquals(0, countRows("form"));

        // No answer at all.
        ContentServer.stop();
        sync();
        assertEquals(point, syncPoint());
        assertEquals(0, countRows("pending_event"));
    }
}
