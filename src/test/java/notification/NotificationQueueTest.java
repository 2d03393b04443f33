package notification;

import static com.tordetec.ophthalmology.BridgeTests.shade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.content.ContentQueries;
import app.content.NotificationStore;
import server.ContentServer;

/** The notification work of each background cycle: the pull from the server and the PDF history upload. */
@RunWith(RobolectricTestRunner.class)
public class NotificationQueueTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void pullStoresAndShowsOnlyNewNotifications() throws Exception {
        BridgeTests.signIn();
        JSONObject exam = ContentServer.put("notification", new JSONObject().put("nid", "96").put("title", "Exam dates")
                .put("c_type", "general").put("users", new JSONArray().put("101")).put("description", "<p>See the <b>calendar</b>.</p>"));
        new NotificationQueue().process();

        assertTrue(ContentQueries.getUserNotification("101", "95").contains("Welcome"));
        assertTrue(ContentQueries.getUserNotification("101", "96").contains("Exam dates"));
        assertEquals(2, shade().size());
        assertEquals(exam.getString("changed"), NotificationStore.getLastNotificationTime("101"));
        assertEquals("101", ContentServer.get("notification", "96").getJSONArray("users").getString(0));  // not a command: kept

        new NotificationQueue().process();
        assertEquals(2, shade().size());
        ContentServer.put("notification", exam.put("title", "Exam dates moved"));
        new NotificationQueue().process();
        assertEquals(3, shade().size());
        assertTrue(shade().stream().anyMatch(n -> "Exam dates moved".equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void pdfViewsThePageRecordsAreUploadedThenCleared() throws Exception {
        IJavascript platform = BridgeTests.platform(BridgeTests.signIn().get().getWebview());
        // page 3 is read and closed; page 4 is still open when the reader reports its time on it
        for (String[] page : new String[][]{{"3", "100", "160"}, {"4", "160", "0"}}) {
            platform.addOrUpdatePdfViewHistory(new JSONObject().put("uid", "101").put("categoryid", "c1").put("doc_id", "d1")
                    .put("course_id", "k1").put("chapter_id", "h1").put("page_number", page[0]).put("action", "view")
                    .put("mode", "portrait").put("start_time", page[1]).put("end_time", page[2]).toString());
        }
        platform.updatePdfDuration("{\"uid\":\"101\",\"categoryid\":\"c1\",\"chapter_id\":\"h1\",\"doc_id\":\"d1\",\"duration\":\"45\"}");
        new NotificationQueue().process();

        JSONObject sent = new JSONObject(ContentServer.received("pdfviewhistory").get(0));
        assertEquals("d1", sent.getString("doc_id"));
        assertEquals("160", sent.getJSONArray("pages").getJSONObject(0).getString("end_time"));
        assertEquals("205", sent.getJSONArray("pages").getJSONObject(1).getString("end_time"));
        assertEquals(0, ContentQueries.getPdfViewHistory("").length());
    }
}
