package app.content;

import android.database.Cursor;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.FileStatusChecker;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries {

    public static String logTag = "c";

    public static void deleteFileDetailsFromCache(String objectId) {
        try {
            JSONObject details = FileStatusChecker.getFileDetails(objectId);
            // The result is ignored. getString throws when "objectid" is absent, which skips the
            // delete.
            details.getString("objectid");
            deleteCacheEntry("isContentAvailable-" + objectId + "-" + details.getString("youtubeid") + "-" + details.getString("format"));
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + "\n deleteFileDetailsFromCache " + e.getLocalizedMessage());
        }
    }

    public static void deleteLanguagesForObject(String objectId, String objectType) {
        try {
            DatabaseHelper2.delete("objectlanguage", "object_id=? and object_type=?", new String[]{objectId, objectType});
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " deleteLanguagesForObject object_id: " + objectId + " Error: " + e.getMessage());
        }
    }

    /**
     * @param filter  time in secs
     * @param keyword search text; when empty only the downloaded list is returned
     * @return JSON array of downloaded contents
     */
    public static String getDownloadedContentDetails(String filter, String keyword) {
        Cursor cursor = null;
        JSONArray downloadContent = new JSONArray();
        JSONArray downloaded = null;
        try {
            String keys = "";
            // time_stamp is in epoch seconds from strftime('%s'). Rows are returned newest first.
            String q = "select objectid , strftime('%s',download_timestamp) as time_stamp from fileexpirytable where time_stamp >= ?  order by time_stamp desc";
            cursor = DatabaseHelper2.rawQuery(q, new String[]{String.valueOf(StringUtils.toFilterTimestamp(filter))});
            if (cursor.moveToFirst()) {
                do {
                    // Ids are joined with commas and no trailing comma, so a, b, c becomes
                    // "a,b,c".
                    keys += cursor.getString(0);
                    if (!cursor.isLast())
                        keys += ",";
                } while (cursor.moveToNext());
                // downloaded is filled only when at least one row matched. Otherwise it stays null
                // when the keyword search runs.
                downloaded = new JSONArray(getDownloadedContentMeta(keys));
                // With a keyword, the result holds only the "search" entry. Without one, it holds
                // only the "download" entry.
                if (StringUtils.isBlank(keyword))
                    downloadContent.put(new JSONObject().put("download", downloaded));
            }
            if (!StringUtils.isEmpty(keyword)) {
                downloadContent.put(new JSONObject().put("search", new JSONArray(searchTextInContents(keyword, downloaded))));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getDownloadedContentDetails " + e.getMessage());
            return "";
        } finally {
            if (!cursor.isClosed())
                cursor.close();
        }
        return downloadContent.toString();
    }

    public static String getDownloadedContentByCategory(String category, String filter) {
        Cursor cursor = null;
        JSONArray downloaded = new JSONArray();
        try {
            String keys = "";
            String allPlaylistQuery = "select container_id, strftime('%s',download_timestamp) as time_stamp from fileexpirytable where status = '2' and categoryid = ?  order by time_stamp desc";

            cursor = DatabaseHelper2.rawQuery(allPlaylistQuery, new String[]{category});
            if (cursor.moveToFirst()) {
                do {
                    keys += cursor.getString(0);
                    if (!cursor.isLast())
                        keys += ",";
                } while (cursor.moveToNext());
            }
            // With no matching rows, keys is "" and split yields one empty id, so the lookup still
            // runs with a single blank key.
            downloaded = getObjectById2(StringUtils.join("','", keys.split(",")), filter);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getDownloadedContentDetails " + e.getMessage());
            return "";
        } finally {
            if (!cursor.isClosed())
                cursor.close();
        }
        return downloaded.toString();
    }

    /**
     * The cursor must already be on a row, because the first row is read before any moveToNext.
     * This method always closes the cursor it is given, so callers must not reuse it. A null
     * status in column 4 throws, is logged and gives false.
     */
    public static boolean isPrevCompleted(Cursor cursor) {
        try {
            if (cursor != null) {
                do {
                    if (cursor.getString(4).equals("completed"))
                        return true;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + "\n isPrevCompleted " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }

    public static String getRelatedObjects(String object_type, String object_id, String relation) {
        String query = "select ost.object_type,ost.object_id,ost.object_value from objectstore ost INNER JOIN objectrelation orn on(ost.object_id = orn.relation_object_id and ost.object_type = orn.relation_object_type ) where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ?";
        query += " Order by orn.id  ";
        // The JSON is built as text. relation becomes the key unescaped, and each object_value is
        // appended raw, so stored values must already be valid JSON.
        StringBuilder response = new StringBuilder("{\"" + relation + "\":[");
        Cursor cursor = DatabaseHelper2.rawQuery(query, new String[]{object_type, relation, object_id});
        // A null cursor gives "" rather than an empty JSON object, so callers must handle both.
        if (cursor == null)
            return "";
        if (cursor.moveToFirst()) {
            do {
                try {
                    response.append(cursor.getString(2));
                    if (!cursor.isLast())
                        response.append(",");
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().logError(logTag + "\n getRelatedObjects " + e.getLocalizedMessage());
                    // After a failing row the loop stops, and the rows read so far are still
                    // closed off with "]}".
                    break;
                }
            } while (cursor.moveToNext());
        }
        response.append("]}");
        if (!cursor.isClosed())
            cursor.close();
        return response.toString();
    }

    public static String getRelatedObjectsSingleObj(String object_type, String object_id, String relation) {
        AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForPair(object_type, relation);

        String query = "select distinct  ost.object_type,ost.object_id,ost.object_value from " + (dataStore == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore") + " ost INNER JOIN " + (dataStore == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation") + " orn on(ost.object_id = orn.relation_object_id and ost.object_type = orn.relation_object_type ) ";
        String addToQuery = "";
        String lang = AppContext.getInstance().getPreferences().getString("lang");

        // The language join is used only for META_DB, a real lang value, a client-constant type
        // and any relation except quiz_result. Its lang argument is appended last to match the
        // placeholder that follows the three where-clause ones.
        if (dataStore == AppConstants.DataStore.META_DB &&
                (lang != null) && (!lang.equals("null")) && (lang.length() > 0) && (!lang.equalsIgnoreCase("undefined")) && isClientConstant(object_type) &&
                (!lang.equalsIgnoreCase("undefined")) && !relation.equalsIgnoreCase("quiz_result")) {
            query += " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id ) ";
            addToQuery = " and ol.lang = ?";
        }

        List<String> args = new ArrayList<>();
        query += "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ?";
        args.add(object_type);
        args.add(relation);
        args.add(object_id);
        // lang is bound only when the join was added, so the argument count always matches the
        // placeholders.
        if (addToQuery.length() > 0)
            args.add(lang);
        query += addToQuery + " Order by orn.id  ";
        StringBuilder response = new StringBuilder("{\"" + relation + "\":[");
        Cursor cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[0]));
        if (cursor == null)
            return "";
        if (cursor.moveToFirst()) {
            do {
                try {
                    response.append(StringUtils.getLocalizedValue(cursor.getString(2), lang));
                    if (!cursor.isLast())
                        response.append(",");
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().logError(logTag + " getRelatedObjectsSingleObj " + e.getLocalizedMessage());
                    break;
                }
            } while (cursor.moveToNext());
        }
        response.append("]}");
        if (!cursor.isClosed())
            cursor.close();
        return response.toString();
    }

    public static boolean deleteNotes(String paramString) {
        Boolean deleted = false;
        try {
            // Returns true only when at least one row was removed. Errors give false.
            deleted = (DatabaseHelper2.delete("usernotes", " nid = ? ", new String[]{paramString}) > 0);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(" ObjectHandler deleteNotes function error -" + e.getMessage());
        }

        return deleted;
    }

    public static boolean isNotesAdded(String paramString1, String paramString2) {
        Cursor cursor = null;
        boolean isAdded = false;

        try {
            cursor = DatabaseHelper2.query("usernotes", new String[]{"uid", "nid", "resource_id", "duration", "note"}, " uid = ? AND nid = ?", new String[]{paramString1, paramString2}, null, null, null);
            // Only whether a matching row exists matters. The fetched columns are not read.
            isAdded = cursor.moveToFirst();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(" ObjectHandler isNotesAdded function error -" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return isAdded;
    }

    public static JSONArray getCourseStatusToBeUploaded() {
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        try {
            // The selection includes both empty and NULL servertimestamp values.
            cursor = DatabaseHelper2.query("coursestatus", new String[]{"uid", "nid", "status", "servertimestamp", "faculty_id", "updated_time"}, "servertimestamp = '' or servertimestamp is NULL", new String[]{}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject o = new JSONObject();
                    o.put("uid", cursor.getString(0));
                    o.put("nid", cursor.getString(1));
                    o.put("status", cursor.getString(2));
                    o.put("faculty_id", cursor.getString(4));
                    String upd_time = cursor.getString(5);
                    // millisecond timestamps are sent in seconds
                    if (upd_time != null && upd_time.length() == 13)
                        upd_time = String.valueOf(Long.parseLong(upd_time) / 1000);
                    o.put("timestamp", upd_time);
                    jsonArray.put(o);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getCourseStatusToBeUploaded " + e.getMessage());
            e.printStackTrace();
            // Any failure discards rows already built and returns an empty array instead.
            return new JSONArray();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return jsonArray;
    }

    /**
     * Following function returns that particular quizObject's course title.
     */
    public static String getCourseNameFromQuizId(String quizObjectId) {

        String courseName = "";

        Cursor cursor;
        try {
            // The category type is read from config and concatenated into the SQL. Only the quiz
            // id is bound.
            String Query = " select ofts.object_id,ofts.object_value from objectrelation orn INNER JOIN objectrelation coursemod on (orn.object_id=coursemod.relation_object_id and coursemod.object_type = '" + AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_CATEGORY") + "') " +
                    "INNER JOIN objectstorefts ofts on (coursemod.object_id = ofts.object_id) where orn.relation_object_id = ?";
            cursor = DatabaseHelper2.rawQuery(Query, new String[]{quizObjectId});
            // Only the first matching row is used. No row or any error leaves the name as "".
            if (cursor.moveToFirst()) {
                JSONObject coursedata = new JSONObject(cursor.getString(1));
                courseName = coursedata.getString("title");
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getCourseNameFromQuiZId " + e.getMessage());
            return courseName;
        }

        return courseName;
    }

    /**
     * Following function is generic function which can be used to know which objects are found in particular relation,
     * optionally limited to the members of a group.
     */
    public static String getRelatedObjectsForGroup(String group_id, String object_type, String object_id, String relation) {
        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray objectDetails = new JSONArray();
            // The array is stored in the result before it is filled, so every later put or remove
            // on objectDetails shows up in the returned JSON, including in the partial result
            // returned from the catch block.
            jsonObject.put(relation, objectDetails);
            List<String> objectIds = new ArrayList<>();
            AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForPair(object_type, relation);

            String mainObjectStore = dataStore == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore";
            String groupRelation = dataStore == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";
            String query = "select distinct ost.object_type,ost.object_id,ost.object_value from " + mainObjectStore +
                    " ost INNER JOIN " + groupRelation + " orn on(ost.object_id = orn.relation_object_id and ost.object_type = orn.relation_object_type ) ";

            String addToQuery = "";
            String lang = AppContext.getInstance().getPreferences().getString("lang");

            if (dataStore == AppConstants.DataStore.META_DB &&
                    (lang != null) && (!lang.equals("null")) && (lang.length() > 0) && (!lang.equalsIgnoreCase("undefined")) && isClientConstant(object_type) &&
                    (!lang.equalsIgnoreCase("undefined")) && !relation.equalsIgnoreCase("quiz_result")) {
                query += " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id ) ";
                addToQuery = " and ol.lang = ?";
            }

            List<String> args = new ArrayList<>();
            query += "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ?";
            args.add(object_type);
            args.add(relation);
            args.add(object_id);
            // group_id must not be null. An empty string skips the group restriction; otherwise
            // its two arguments are added before lang because their placeholders come earlier in
            // the SQL.
            if (group_id.length() > 0) {
                query += " and orn.relation_object_id in (select distinct relation_object_id from " + groupRelation + " where object_id = ? and object_type = 'group' and relation_object_type = ? ) ";
                args.add(group_id);
                args.add(relation);
            }
            if (addToQuery.length() > 0)
                args.add(lang);
            query += addToQuery + " Order by orn.id";


            cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[0]));
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // Ids come from ost.object_id, but the pruning below matches them against
                        // each value's "nid" field, so an entry survives only when the two agree.
                        objectIds.add(cursor.getString(1));
                        String value = StringUtils.getLocalizedValue(cursor.getString(2), lang);
                        JSONObject jsonObject1 = new JSONObject(value);
                        objectDetails.put(jsonObject1);
                    } catch (Exception e) {
                        AppContext.getInstance().getLogger().logError(logTag + " getRelatedObjectsSingleObj " + e.getLocalizedMessage());
                        break;
                    }
                } while (cursor.moveToNext());
            }

            // This second language pass runs regardless of data store or relation, so it can
            // narrow the results even when the SQL join above was skipped.
            if ((lang != null) && (!lang.equals("null")) && (lang.length() > 0) && (!lang.equalsIgnoreCase("undefined")) && isClientConstant(object_type)) {
                objectIds = filterObjectIdsByLanguage(objectIds, lang);
            }

            // indexes are collected from the end so removing them keeps the remaining ones valid
            List<Integer> indexes = new ArrayList<>();
            for (int i = objectDetails.length() - 1; i >= 0; i--) {
                JSONObject jsonObject1 = new JSONObject(objectDetails.get(i).toString());

                // Every kept value must carry a "nid" key; one without it throws, and the catch
                // returns whatever the array holds at that point.
                if(!objectIds.contains(jsonObject1.getString("nid")))
                    indexes.add(i);
            }

            for (Integer index : indexes) {
                objectDetails.remove(index);
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getRelatedObjectsSingleObj " + e.getMessage());
            return jsonObject.toString();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return jsonObject.toString();
    }

    public static String getRelationObjects(String object_type, String object_id, String relation) {
        Cursor cursor = null;
        JSONArray relationArray = new JSONArray();
        try {
            AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForObject(object_type);
            String tableName = dataStore == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";

            // This is a reverse lookup. object_id is matched against relation_object_id, so it
            // returns the objects that point to the given one. The table choice depends on
            // object_type alone, not on the pair.
            cursor = DatabaseHelper2.query(tableName, new String[]{"object_id", "object_type", "relation_object_id", "relation_object_type", "offset"}, "object_type = ? AND relation_object_id=? AND relation_object_type=?", new String[]{object_type, object_id, relation}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject o = new JSONObject();
                    o.put("object_id", cursor.getString(0));
                    o.put("object_type", cursor.getString(1));
                    o.put("relation_object_id", cursor.getString(2));
                    o.put("relation_object_type", cursor.getString(3));
                    o.put("offset", cursor.getString(4));
                    relationArray.put(o);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getRelationObject " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return relationArray.toString();
    }

    /**
     * Times are compared in milliseconds. A null or non-numeric expiry counts as expired, and an
     * expiry equal to now does not.
     */
    public static Boolean isNotificationExpired(String expiry_time) {
        try {
            Long currentInMs = StringUtils.getCurrentTimeMillis();
            Long expInMs = Long.parseLong(expiry_time);
            if (currentInMs > expInMs) {
                return true;
            }
            return false;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " isNotificationExpired " + e.getMessage());
            return true;
        }
    }

    public static String isNotificationShown(String uid, String nid) {
        String isshown = "0";
        try {
            String key = getUserNotification(uid, nid);
            // Only the first notification entry is read. A missing or malformed record yields "0".
            isshown = new JSONObject(key).getJSONArray("notification").getJSONObject(0).getString("isshown");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " isNotificationShown " + e.getMessage());
        }
        return isshown;
    }

    /**
     * Following function deletes a user subscription identified by uid and nid, the primary keys of table
     * usersubscription, unless the stored server time is newer than the given "changed" time.
     *
     * @param jsonArray object holding uid, nid and changed
     * @return number of deleted rows
     */
    public static int deleteUserSubscription(JSONObject jsonArray) {

        // The delete happens only when the stored server_time is not newer than "changed". For
        // example, stored 100 and changed 90 keeps the row. If either value is empty or "null",
        // the row is deleted unconditionally. No matching row returns 0.
        int returnValue = 0;
        Cursor cursor = null;
        try {
            String[] whereArgs = new String[]{jsonArray.getString("uid"), jsonArray.getString("nid")};
            String query = "select server_time from usersubscription where uid = ? and nid = ?";
            cursor = DatabaseHelper2.rawQuery(query, whereArgs);
            if (cursor.moveToFirst()) {
                String server_time = cursor.getString(0);
                String changed = jsonArray.getString("changed");
                if (changed.length() > 0 && !changed.equalsIgnoreCase("null") && server_time.length() > 0 && !server_time.equalsIgnoreCase("null")) {
                    if (Long.parseLong(server_time) <= Long.parseLong(changed))
                        returnValue = DatabaseHelper2.delete("usersubscription", "uid = ? and nid = ?", whereArgs);
                } else {
                    returnValue = DatabaseHelper2.delete("usersubscription", "uid = ? and nid = ?", whereArgs);
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + "\n deleteUserSubscription " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return returnValue;
    }

    public static void deletePdfHistoryRecord(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String uid = jsonObject.getString("uid");
            String id = jsonObject.getString("doc_id");
            String cat_id = jsonObject.getString("cat_id");
            String course_id = jsonObject.getString("course_id");
            String chapter_id = jsonObject.getString("chapter_id");
            // All five keys are required. If any is missing, getString throws and nothing is
            // deleted.
            DatabaseHelper2.delete("pdfviewhistory", "doc_id = ? AND uid = ? AND cat_id = ? AND course_id = ? AND chapter_id = ? ", new String[]{id, uid, cat_id, course_id, chapter_id});
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " deletePdfHistoryRecord " + e.getMessage());
        }
    }

    public static String getDownloadedContentMeta(String keys) {
        try {
            String quizType = AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_QUIZ");
            Map<String, String> objects = getObjectById(StringUtils.join("','", keys.split(",")), quizType);
            JSONArray meta = new JSONArray();
            // Iterating the keys rather than the map keeps the output in download-time order. Ids
            // missing from the map are skipped, and a repeated id yields a repeated entry.
            for (String key : keys.split(",")) {
                if (objects.containsKey(key)) {
                    meta.put(new JSONObject(objects.get(key)));
                }
            }
            return meta.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getDownloadedContentMeta " + e.getMessage());
            // An error returns "". The caller's new JSONArray("") then throws, so
            // getDownloadedContentDetails returns "" as well.
            return "";
        }
    }

}
