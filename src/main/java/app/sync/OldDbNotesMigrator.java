/*
 * Moves notes out of leftover database files through a chain run on one background task.
 * startMigration returns at once if db_upgrade is set; otherwise it creates the executor and calls
 * scanDatabases, which gathers matching file names into dbFileNames and queues
 * performDatabaseOperations. That method opens each file read-only into the shared database field,
 * calls uploadNotes, which reads the rows through readUserNotes and posts them, and closes the
 * file before moving to the next. The getInstance singleton keeps dbFileNames and database between
 * calls.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvonia.core.CoreApplication;

import app.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads notes from old database files whose names start with the client name. Once every file's
 * notes reached the server it deletes all databases and sets db_upgrade. startMigration must be
 * the entry point, because it creates the taskExecutor that scanDatabases uses.
 */
public class OldDbNotesMigrator {
    public static final String tag = "k";
    /**
     * Built once from the application's data directory; with a dataDir of /data/x this is
     * "/data/x/databases/".
     */
    public static final String databaseDir;

    public static OldDbNotesMigrator instance;
    public String clientName;
    public List<String> dbFileNames;
    /**
     * Static and overwritten for each match, so after a scan it names the last matching file in
     * list order.
     */
    public static String currentDbName="";
    /**
     * Opened and closed per file by performDatabaseOperations; readUserNotes queries whichever
     * file is open, so it is meaningful only between those two calls.
     */
    public SQLiteDatabase database;
    public TaskExecutor taskExecutor;

    static {
        databaseDir = CoreApplication.getAppContext()
                .getApplicationInfo().dataDir + "/databases/";
    }

    public OldDbNotesMigrator() {
        // Read once here; a null client name makes toLowerCase throw in scanDatabases, where the
        // exception is printed.
        clientName = AppConfig.getInstance().getString2("client_name");
        dbFileNames = new ArrayList<>();
    }

    public static OldDbNotesMigrator getInstance() {
        if (instance == null)
            instance = new OldDbNotesMigrator();
        return instance;
    }

    public void scanDatabases() {
        try {
            String[] fileNames = new File(databaseDir).list();
            // list returns null when the directory is missing or unreadable, and then nothing is
            // queued.
            if (fileNames == null)
                return;
            for (String filename : fileNames) {
                // Example with client name "abc": "ABC_notes.db" is kept, while
                // "abc_notes.db-journal" and "abc.DB" are not, because the prefix test ignores
                // case but the ".db" test does not.
                if (!filename.endsWith(".db"))
                    continue;
                if(filename.toLowerCase().startsWith(clientName.toLowerCase())) {
                    currentDbName = filename;
                    // The list is never cleared, so repeated scans on the same instance add the
                    // same names again.
                    this.dbFileNames.add(filename);
                }
            }
            // The uploads and file deletion happen on the executor's thread, not the caller's.
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    performDatabaseOperations();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each "notes" row whose object_id starts with "temp" to an object with uid, nid,
     * resourceid, duration and note (taken from notes_text), and returns the array as a JSON
     * string. A row that fails to parse ends the scan with the earlier rows still in the array.
     */
    public String readUserNotes() {
        JSONArray jsonArray = null;
        Cursor q = null;
        try {
            q = database.rawQuery(
                    "select object_value from objectstore where object_id like 'temp%' and object_type='notes'", null);
            jsonArray = new JSONArray();
            String uid = AppContext.getInstance().getPreferences().getUserId();
            if (q.getCount() > 0) {
                if (q.moveToFirst()) {
                    do {
                        JSONObject json = new JSONObject(q.getString(0));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("nid", json.getString("nid"));
                        jsonObject.put("resourceid", json.getString("resourceid"));
                        jsonObject.put("duration", json.getString("duration"));
                        jsonObject.put("note", json.getString("notes_text"));
                        jsonArray.put(jsonObject);
                    } while (q.moveToNext());
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(tag + " getUserNotesfromOldDb. " + e.getMessage());
        } finally {
            if (q != null)
                q.close();
        }
        return jsonArray.toString();
    }

    public void startMigration() {
        try {
            // Any case of "true" counts as already migrated.
            if ("true".equalsIgnoreCase(AppContext.getInstance().getPreferences().getValue("db_upgrade")))
                return;
            taskExecutor = new TaskExecutor(1, 1, 10);
            scanDatabases();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void performDatabaseOperations() {
        try {
            // With no matching files nothing is uploaded and no flag is set, so the scan repeats
            // on the next start.
            if (dbFileNames.size() > 0) {
                boolean uploaded = true;
                // The &= still calls uploadNotes for every file after a failure; uploaded ends
                // true only if all calls returned true.
                for (int i = 0; i < dbFileNames.size(); i++) {
                    // Flag 1 is SQLiteDatabase.OPEN_READONLY; an open failure abandons the loop
                    // and, through the catch, leaves the flags unset.
                    database = SQLiteDatabase.openDatabase(databaseDir + dbFileNames.get(i), null, 1);
                    //upload notes from this db to server
                    uploaded &= uploadNotes();
                    database.close();
                }
                // A failed upload keeps the databases and leaves the flags unset, so the next
                // start tries again.
                if (uploaded) {
                    // Reached only when every file's upload returned true.
                    DatabaseManager.getInstance().deleteAllDatabases();
                    AppContext.getInstance().getPreferences()
                            .putValue("db_upgrade", "true");
                    AppContext.getInstance().getPreferences().setFlag(AppConstants.Keys.MIGRATION_FLAG);
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(tag + " performDatabaseOperation. " + e.getMessage());
        }
    }

    /**
     * Returns true when there is nothing to send (empty or "[]") or the server answers 200, and
     * false for any other status or exception.
     */
    public boolean uploadNotes() {
        try {
            String notesdata = readUserNotes();
            if (StringUtils.isEmpty(notesdata) || notesdata.equalsIgnoreCase("[]"))
                return true;

            String uid = AppContext.getInstance().getPreferences().getUserId();
            // Example: with user id 42 this posts to NOTES_UPLOAD_URL +
            // "&uid=42&requestfrom=syncservice".
            String url = AppConstants.Urls.NOTES_UPLOAD_URL + "&uid=" + uid + "&requestfrom=syncservice";
            HttpClient client = new HttpClient();
            HttpResponse response = client.post(url, notesdata);
            boolean sent = response.getStatusCode() == 200;

            // When the app is flagged as stopped, the result is returned without logging.
            if (AppConstants.AppState.isStopped)
                return sent;

            // Both branches log the status code at error level.
            if (response.getStatusCode() == 200)
                AppContext.getInstance().getLogger().error(tag + " uploadUserNotesfromOldDbtoServer. " + response.getStatusCode());
            else
                AppContext.getInstance().getLogger().error(tag + " uploadUserNotesfromOldDbtoServer. " + response.getStatusCode());
            return sent;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(tag + " uploadUserNotesfromOldDbtoServer. " + e.getMessage());
        }
        return false;
    }
}
