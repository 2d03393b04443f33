/*
 * Resolves the group ids belonging to a content database so that
 * DatabaseManager.buildDownloadUrl() can put them in the download request. Names are reduced to
 * their "_<version>" form with stripVersionSuffix(). That form is matched against the keys of the
 * "group-db" preference, which maps database names to JSON arrays of group ids, and
 * swapDatabases() re-keys that preference whenever a new version is moved into place.
 */
package app.db;

import app.core.AppContext;

import java.util.Iterator;

import app.config.AppConfig;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ListUtils;

public class GroupDbUtils {

    /**
     * Cuts everything after the configured version suffix. Example: with database_version "3",
     * "content_3_extra.db" becomes "content_3_extra", then "content_3". A name without "_3" is
     * returned without its ".db". A non-numeric version throws NumberFormatException.
     */
    public static String stripVersionSuffix(String db) {
        if (db.endsWith(".db")) {
            db = db.substring(0, db.length() - ".db".length());
        }

        String dbversion = AppConfig.getInstance().getString2("database_version");
        String suffix = "_" + Integer.parseInt(dbversion);
        if (db.endsWith(suffix)) {
            return db;
        }

        int end = db.indexOf(suffix);
        if (end > -1) {
            return db.substring(0, end + suffix.length());
        } else {
            return db;
        }
    }

    public static String getGroupIdsFor(String database) {
        database = stripVersionSuffix(database);
        String jsonDb = AppContext.getInstance().getPreferences().getValue("group-db");

        // Only three configured client names, compared case-insensitively, look up groups. Every
        // other client gets an empty string.
        if(AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("iTutor") ||
                AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("diginerve") ||
                AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("expert"))
        {
            if(ListUtils.isNullOrEmpty(jsonDb))
                return "";

            try{
                JSONObject dbObject = new JSONObject(jsonDb);
                Iterator<String> keys = dbObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    // The first key whose stripped form matches wins. The value is converted to
                    // text first, so a JSON array stored as a string or as an array both parse.
                    // JSON errors are printed and lead to an empty string.
                    if(database.equals(stripVersionSuffix(key))){
                        JSONArray dataArray = new JSONArray(dbObject.get(key)+"");
                        String groupIds = StringUtils.joinJsonArray(dataArray);
                        return groupIds;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return "";
    }
}
