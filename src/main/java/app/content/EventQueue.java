package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.sync3.SyncUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The queue of downloaded sync answers waiting to be processed, kept in the table pending_event.
 * Each row names a file holding the answer body; an event is handed out as
 * {"id","name","type","event_url","event_data"} with the body parsed as JSON. Frequency "1" marks
 * the adaptive (offline mode) queue, any other value the regular one. Rows stay until
 * removePendingEvent; an acknowledged row is no longer handed out.
 */
public class EventQueue {

    public static final String TABLE = "pending_event";

    public static void enqueue(String url, String name, String type, String filePath, String freq) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("type", type);
        values.put("file_path", filePath);
        values.put("frequency", freq);
        values.put("object_type", SyncUtil.getObjectTypeFromEventName(name));
        values.put("status", "0");
        DatabaseHelper2.insert(TABLE, null, values);
    }

    /**
     * The oldest event of the regular queue, or "" when it is empty.
     */
    public static String nextEvent() {
        return next("frequency IS NULL OR frequency != '1'");
    }

    /**
     * The oldest event of the adaptive queue, or "" when it is empty.
     */
    public static String nextOfflineEvent() {
        return next("frequency = '1'");
    }

    /**
     * An event whose file is gone or does not hold JSON is removed and the next one is tried.
     */
    static synchronized String next(String queue) {
        while (true) {
            String id = null;
            Cursor c = DatabaseHelper2.query(TABLE, new String[]{"id", "name", "type", "url", "file_path"},
                    "status = ? AND (" + queue + ")", new String[]{"0"}, null, null, "id");
            try {
                if (c == null || !c.moveToFirst()) return "";
                id = c.getString(0);
                String body = new String(Files.readAllBytes(new File(c.getString(4)).toPath()), StandardCharsets.UTF_8);
                return new JSONObject().put("id", id).put("name", c.getString(1)).put("type", c.getString(2))
                        .put("event_url", c.getString(3)).put("event_data", new JSONTokener(body.trim()).nextValue()).toString();
            } catch (Exception e) {
                AppContext.getInstance().getLogger().error("EventQueue dropping unreadable event " + id + " " + e.getMessage());
                if (id == null) return "";
                removePendingEvent(id);
            } finally {
                if (c != null) c.close();
            }
        }
    }

    /**
     * The event is no longer handed out; it stays counted until it is removed.
     */
    public static void acknowledge(String id) {
        ContentValues values = new ContentValues();
        values.put("status", "1");
        DatabaseHelper2.update(TABLE, values, "id = ?", new String[]{id});
    }

    /**
     * Deletes the event and its file.
     */
    public static void removePendingEvent(String id) {
        if (id == null) return;
        Cursor c = DatabaseHelper2.query(TABLE, new String[]{"file_path"}, "id = ?", new String[]{id}, null, null, null);
        try {
            if (c != null && c.moveToFirst() && c.getString(0) != null) new File(c.getString(0)).delete();
        } finally {
            if (c != null) c.close();
        }
        DatabaseHelper2.delete(TABLE, "id = ?", new String[]{id});
    }
}
