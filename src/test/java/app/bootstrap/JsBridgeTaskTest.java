package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.elvonia.core.activity.CoreActivity;
import com.elvonia.core.activity.WebViewActivity;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.StringUtils;
import app.db.DatabaseHelper2;
import app.webview.WebViewFragment;
import server.ContentServer;

/** The page's requests (Platform.execute, run by JsBridgeTask) and their answers to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTaskTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    IJavascript platform;
    String api;

    @Before
    public void setUp() throws Exception {
        int port = ContentServer.start(0);
        api = "http://localhost:" + port;
        main = BridgeTests.start(port);
        platform = BridgeTests.platform(main.getWebview());
    }

    static String request(String method, String url, String data, String callback) throws Exception {
        return new JSONObject().put("method", method).put("url", url).put("data", data).put("callback", callback).toString();
    }

    /** What the page's callback was given in the WebView. */
    static String answer(WebView view, String callback) throws Exception {
        String script = BridgeTests.until(() -> {
            String last = shadowOf(view).getLastEvaluatedJavascript();
            return last != null && last.startsWith("javascript:" + callback + "(") ? last : null;
        });
        return script.substring(script.indexOf('(') + 1, script.length() - 1);
    }

    @Test
    public void getAndPostReachTheContentServerAndCallThePageBack() throws Exception {
        platform.execute(request("GET", api + "/getcourse", "nid=31", "onCourse"));
        JSONObject answer = new JSONObject(answer(main.getWebview(), "onCourse"));
        assertEquals(200, answer.getInt("status"));
        assertEquals("Eye Anatomy I", new JSONArray(answer.getString("data")).getJSONObject(0).getString("title"));

        // a note the page writes, then reads back to upload
        BridgeTests.bootstrap(platform, BridgeTests.USER);
        platform.addOrUpdateNotes("{\"nid\":\"temp_note_1\",\"uid\":\"101\",\"resourceid\":\"51\",\"note\":\"drusen\",\"duration\":\"5\",\"delete\":\"0\"}");
        String notes = platform.getAllNotesToCreate("101");
        platform.execute(request("POST", api + "/uploadnotes", notes, "onSaved"));
        answer = new JSONObject(answer(main.getWebview(), "onSaved"));
        assertEquals("success", new JSONObject(answer.getString("data")).getString("status"));
        assertEquals("drusen", new JSONArray(ContentServer.received("uploadnotes").get(0)).getJSONObject(0).getString("note"));
    }

    @Test
    public void filesAreUploadedQueuedOrDirect() throws Exception {
        File file = new File(main.getFilesDir(), "fundus.txt");
        Files.write(file.toPath(), "fundus notes".getBytes(StandardCharsets.UTF_8));
        JSONObject queued = new JSONObject(request("POST", api + "/uploadnotes", "file:" + file.getPath(), "onQueued"));
        platform.execute(queued.toString());
        assertEquals(200, new JSONObject(answer(main.getWebview(), "onQueued")).getInt("status"));
        platform.execute(queued.put("isdirectupload", "yes").put("callback", "onSent").toString());
        assertEquals(200, new JSONObject(answer(main.getWebview(), "onSent")).getInt("status"));
        List<String> bodies = ContentServer.received("uploadnotes");
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(0).contains("fundus notes") && bodies.get(1).contains("filename=\"fundus.txt\""));
    }

    @Test
    public void downloadSavesTheFileAndItsLink() throws Exception {
        // the page downloads after its user is bootstrapped, with the user's database open
        assertTrue(platform.bootstrapUser("{\"uid\":\"101\",\"groups\":\"11,12\"}").contains("success"));
        JSONObject link = new JSONObject().put("sync", false).put("objectid", "51").put("localurl", "saved/lens.html");
        platform.execute(new JSONObject(request("DOWNLOAD", api + "/files/lens.html", link.toString(), "onSaved"))
                .put("localurl", "saved/lens.html").toString());
        assertEquals(200, new JSONObject(answer(main.getWebview(), "onSaved")).getInt("status"));
        File local = new File(StringUtils.toLocalPath("saved/lens.html"));
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("<html"));
        try (Cursor row = DatabaseHelper2.rawQuery("select local_url from fileexpirytable where objectid = ?", new String[]{"51"})) {
            assertTrue(row.moveToFirst());
            assertEquals(local.getPath(), row.getString(0));
        }
    }

    @Test
    public void internalApiCallsPlatformByName() throws Exception {
        JSONObject call = new JSONObject(request("internalapi", "getServerPort", "[]", "onPort")).put("classname", "Platform");
        platform.execute(call.toString());
        assertEquals(String.valueOf(AppController.getInstance().getServerPort()), answer(main.getWebview(), "onPort"));
        platform.execute(call.put("url", "isUserInDb").put("data", "[\"{\\\"uid\\\":\\\"7\\\"}\"]").put("callback", "onUser").toString());
        assertEquals("false", answer(main.getWebview(), "onUser"));
    }

    @Test
    public void deviceRequestStartsTheBackgroundSync() throws Exception {
        shadowOf(main.getApplication()).clearStartedServices(); // services the start itself began
        platform.execute(request("Device", "", "", ""));
        Intent service = BridgeTests.until(() -> shadowOf(main.getApplication()).getNextStartedService());
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", service.getAction());
    }

    @Test
    public void theAnswerGoesToTheWebViewThatAsked() throws Exception {
        CoreActivity.WebBridge client = BridgeTests.client(main.getWebview());
        client.openDash("{\"url\":\"" + api + "/files/drill.html\"}");
        BridgeTests.idle();
        WebView dash = WebViewFragment.getInstance().webView;
        BridgeTests.platform(dash).execute(request("GET", api + "/getcourse", "nid=32", "onDash"));
        assertTrue(answer(dash, "onDash").contains("Clinical Refraction"));

        client.openUrlInWebview(api + "/files/lens.html");
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WebView window = WebViewActivity.getWebView();
        BridgeTests.platform(window).execute(request("GET", api + "/getcourse", "nid=33", "onWindow"));
        assertTrue(answer(window, "onWindow").contains("Adaptive Set"));
        assertNotEquals("javascript:onWindow", String.valueOf(shadowOf(main.getWebview()).getLastEvaluatedJavascript()).split("\\(")[0]);
    }
}
