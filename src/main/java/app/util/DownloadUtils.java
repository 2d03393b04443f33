package app.util;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.config.AppConfig;
import app.config.StringUtils;
import app.core.FileUtils;
import app.db.DatabaseHelper2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers over the download queue table (filedownload) and the downloaded files. */
public class DownloadUtils {

    /** {"a":{..},"b":{..}} as [{..},{..}], in key order. */
    public static String toJsonArrayString(String jsonObject) throws JSONException {
        JSONObject object = new JSONObject(jsonObject);
        JSONArray array = new JSONArray();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            array.put(object.get(keys.next()));
        }
        return array.toString();
    }

    /** The local paths of the queued files that lie in the object's folder (".../<objectId>/..."). */
    public static ArrayList<String> getFilePaths(String objectId) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = DatabaseHelper2.query("filedownload", new String[]{"local_url"}, "local_url like ?",
                new String[]{"%/" + objectId + "/%"}, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return paths;
    }

    /** The path the file is stored under: on the SD card when sdcarddocumentroot is set. */
    public static String getFilePath(String url) {
        return AppConfig.getInstance().getString2("sdcarddocumentroot").isEmpty() ? StringUtils.toLocalPath(url) : StringUtils.toSdCardPath(url);
    }

    /** Removes the file's rows from the given queue table. */
    public static int removeFromTable(String filePath, String table) {
        return DatabaseHelper2.delete(table, "local_url = ?", new String[]{filePath});
    }

    public static boolean deleteFolder(String path) {
        return FileUtils.deleteRecursively(new File(path));
    }
}
