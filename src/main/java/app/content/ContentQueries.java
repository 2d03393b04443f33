package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.FileStatusChecker;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.sync2.CronManager;
import app.sync2.SyncRequest;
import app.util.DownloadUtils;
import app.util.ListUtils;
import crypto.CryptoUtils;
import data.ObjectRepository;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count queries over the objectrelation graph, plus video view history and e-book lookups; every
 * method logs its errors and returns a default instead of throwing.
 * <p>
 * Creates and Returns the DB queries to fetch the data
 * <p>
 * Static query helpers. Each method catches its own exceptions and returns an empty string, empty
 * JSON or zero instead of throwing.
 * <p>
 * Static queries over the local content and user stores. Errors are logged and swallowed, so every
 * method returns an empty or default result instead of throwing.
 * <p>
 * Read and write helpers over the object store, user subscription, user relation, notification and
 * settings tables. Failures are logged and turned into an empty or false result, so callers never
 * see an exception from here.
 * <p>
 * Static queries over the local content tables. Each method logs and swallows its exceptions
 * instead of throwing.
 * <p>
 * Database queries for content objects
 * <p>
 * Static lookups over the local tables. The query methods catch their failures and return an empty
 * default ("", false or empty JSON) instead of throwing.
 */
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
        JSONArray downloaded = new JSONArray();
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
                // downloaded is filled only when at least one row matched. Otherwise it stays empty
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
            if (cursor != null && !cursor.isClosed())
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
            downloaded = getObjectById2(keys, filter);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(logTag + " getDownloadedContentDetails " + e.getMessage());
            return "";
        } finally {
            if (cursor != null && !cursor.isClosed())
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
            String Query = " select ofts.object_id,ofts.object_value from objectrelation orn INNER JOIN objectrelation coursemod on (orn.object_id=coursemod.relation_object_id and coursemod.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY") + "') " +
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
            String quizType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");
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

    /**
     * Counts related objects that pass a chain of filters, given as a JSON array of {object_type,
     * object_id?}. Malformed JSON gives 0. An empty array also gives 0, because the first filter
     * is read unconditionally and the outer catch returns the count.
     */
    public static int getRelationObjectCountByFilter(String groupIds,  String relation_object_type,  String object_ids,  String filters,  String uid ) {

        Cursor cursor = null;
        Cursor cursor2 = null;
        int count = 0;

        JSONArray filterJsonArray = new JSONArray();

        try {
            if (filters.length() > 0) {
                String filter = filters;
                filterJsonArray = new JSONArray(filter);


            }
        } catch (JSONException e) {

            // A malformed filter string counts as no match, not as an error.
            AppContext.getInstance().getLogger().error("Exception in getRelatedObjectsFilter =" + e.getStackTrace());
            return count;
        }

        try {


            JSONObject filterobj = filterJsonArray.getJSONObject(0);


            String filterObejctType = filterobj.getString("object_type");

            String lang = AppContext.getInstance().getPreferences().getString("lang");

            String filterValues = "";

            if (filterobj.has("object_id")) {
                filterValues = String.valueOf(filterobj.get("object_id"));
            }

            String languageRelation = "";
            String languageCon = "";

            // The lang values "null" and "undefined" are treated as unset, so no language join is
            // added.
            if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(relation_object_type)) {
                languageRelation = " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.relation_object_id ) ";
                languageCon = " and ol.lang = ?";
            }

            ArrayList<String> args = new ArrayList<String>();

            // This aggregate without GROUP BY always returns one row. With no match the count is 0
            // and GROUP_CONCAT is null, which the check before the loop handles.
            String filter = "select count(distinct orn.relation_object_id),GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn " + languageRelation;

            filter += " where  orn.relation_object_type = ?";
            // Arguments must be added in the same order as their placeholders appear: type, then
            // the subquery type, then lang last, because languageCon is appended at the end.
            args.add(filterObejctType);

            if (groupIds.length() > 0) {
                filter += " and ( orn.object_id in (" + toSqlList(groupIds) + ") and orn.object_type ='group') ";
            }

            if (filterValues.length() > 0) {
                filter += " and orn.relation_object_id in (" + toSqlList(filterValues) + ") ";
            } else {
                filter += " and orn.relation_object_id in  (select distinct orns.relation_object_id from objectrelation orns where  orns.object_id in (" + toSqlList(object_ids) + ")  and orns.relation_object_type = ?)";
                args.add(filterObejctType);
            }

            filter += languageCon + " order by orn.id  ";
            if (languageCon.length() > 0) {
                args.add(lang);
            }

            cursor = DatabaseHelper2.rawQuery(filter, args.toArray(new String[0]));



            String orderByRelationIdsAll = "";

            if (cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                    orderByRelationIdsAll = cursor.getString(1);
                } catch (Exception e) {


                    AppContext.getInstance().getLogger().error(logTag + "\n getRelationObjectCount " + e.getLocalizedMessage());
                    // The cursor is closed early here, so the final close checks isClosed first.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    orderByRelationIdsAll = "";

                }
            }

            // The chain runs only if the first filter matched something. A null or empty id list
            // skips every later filter and keeps count as read.
            if(orderByRelationIdsAll != null && orderByRelationIdsAll.length()>0) {

                // each further filter narrows the ids found by the previous one
                for (int i = 1; i < filterJsonArray.length(); i++) {

                try {


                    JSONObject filterobj1 = filterJsonArray.getJSONObject(i);


                    filterObejctType = filterobj1.getString("object_type");
                    String filterValues1 = "";


                    if (filterobj1.has("object_id")) {
                        filterValues1 = String.valueOf(filterobj1.get("object_id"));
                    }

                    String languageRelation1 = "";
                    String languageCon1 = "";

                    if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(filterObejctType)) {
                        languageRelation1 = " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.relation_object_id ) ";
                        languageCon1 = " and ol.lang = ?";
                    }

                    ArrayList<String> args1 = new ArrayList<String>();

                    filter = "select count(distinct orn.relation_object_id) ,GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn " + languageRelation1;

                    // Each step looks for relations starting from the previous ids. For example,
                    // if step 0 gave "5,7", step 1 counts objects of its type related from 5 or 7.
                    filter += " where  orn.relation_object_type = ? and orn.object_id in (" + toSqlList(orderByRelationIdsAll) + ") ";
                    args1.add(filterObejctType);



                    if (filterValues1.length() > 0) {

                        filter += " and orn.relation_object_id in (" + toSqlList(filterValues1) + ") ";

                    }

                    filter += languageCon1 + " order by orn.id  ";
                    if (languageCon1.length() > 0) {
                        args1.add(lang);
                    }

                    // These are reset before the query so an empty step leaves count 0 and no ids,
                    // rather than the previous step's values.
                    orderByRelationIdsAll = "";
                    count = 0;

                    cursor2 = DatabaseHelper2.rawQuery(filter, args1.toArray(new String[0]));

                    if (cursor2.moveToFirst()) {

                        count = cursor2.getInt(0);
                        orderByRelationIdsAll = cursor2.getString(1);


                    }


                    if (!cursor2.isClosed()) {
                        cursor2.close();
                    }

                    if (groupIds.length() > 0 && orderByRelationIdsAll != null && orderByRelationIdsAll.length() > 0) {
                        // expected as [count, ids]
                        ArrayList<String> groupResult = getFilteredRelatedObjectIds("group", groupIds, filterObejctType, orderByRelationIdsAll);
                        // Any result that is not exactly [count, ids] empties the chain.
                        if (groupResult == null || groupResult.size() != 2) {
                            orderByRelationIdsAll = "";
                            count = 0;
                        } else {
                            // A non-numeric count throws NumberFormatException, which the outer
                            // catch turns into returning the count as it stood.
                            count = Integer.parseInt(groupResult.get(0));
                            orderByRelationIdsAll = groupResult.get(1);
                        }
                    }


                } catch (JSONException e) {
                    // A bad filter entry is skipped. Ids and count keep their values from the last
                    // good step.
                    AppContext.getInstance().getLogger().error(logTag + "json error" + e.getMessage());
                }
            }
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }


            // With a uid, the final count comes from getFilteredObjectCountByType over the last
            // ids and the last filter's type, replacing the SQL count.
            if (uid != null && uid.length() > 0) {


                count = getFilteredObjectCountByType(orderByRelationIdsAll, uid, filterObejctType);
            }


        } catch (Exception e) {

            AppContext.getInstance().getLogger().error(logTag + " \n getRelationObjectCount " + e.getMessage());
        }


        return count;
    }





    /**
     * True only when the newest matching history row has the same start_time as the JSON
     * "starttime". A missing key, no rows, or any error gives false.
     */
    public static boolean isSameStartTime(JSONObject jsonObject)
    {
        Cursor cursor=null;
        boolean st=false;
        String startTime1="";
        try {

           String CheckStartime = jsonObject.getString("starttime");

            // The CAST makes created_time sort as a number, so "10" ranks above "9". Column index
            // 5 below is start_time, the sixth name in this projection.
            cursor = DatabaseHelper2.query("videoviewhistory", new String[]{"duration,view_count,group_id,subject_id,status,start_time"},
                    "uid = ?  and resource_id = ? and course_id = ? and chapter_id= ?", new String[]{jsonObject.getString("uid"),
                            jsonObject.getString("resourceid"), String.valueOf(jsonObject.get("courseid")), String.valueOf(jsonObject.get("chapterid"))},
                    null, null, " CAST(created_time as integer) DESC ","1");


            if (cursor.moveToFirst()) {
                startTime1 = cursor.getString(5);
            }

            if((startTime1!=null && CheckStartime!=null) &&(startTime1.equals(CheckStartime)))
            {
                st=true;
            }

        }
        catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + "\n StartTime Check is failed " + e.getLocalizedMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return st;
    }

    /**
     * Deletes the matching view history and returns its latest created_time from before the
     * delete. Returns "" if nothing matched or an error occurred.
     */
    public static String deleteVideoViewHistory(JSONObject jsonObject){
        String deletedTime="";
        Cursor cursor = null;
        try{
            String resId=jsonObject.getString("resourceid");
            String uId=String.valueOf(jsonObject.get("uid"));
            String cpId=String.valueOf(jsonObject.get("chapterid"));
            String cId=String.valueOf(jsonObject.get("courseid"));
            String[] whereArgs = new String[]{uId,resId,cpId,cId};
            String deleteQry = " uid=?  and resource_id=? and chapter_id=? and course_id = ?";

            // The category narrows the delete only when it is present and not "", "null" or
            // "undefined".
            if(jsonObject.has("categoryid") && (jsonObject.get("categoryid") !=null && String.valueOf(jsonObject.get("categoryid")).length() >0 && !String.valueOf(jsonObject.get("categoryid")).equalsIgnoreCase("null") && !String.valueOf(jsonObject.get("categoryid")).equalsIgnoreCase("undefined") )){
                String categoryId=String.valueOf(jsonObject.get("categoryid"));
                // The order must match deleteQry: uid, resource_id, chapter_id, course_id, then
                // subject_id.
                whereArgs = new String[]{uId,resId,cpId,cId,categoryId};
                deleteQry +=   "  and subject_id = ?";
            }
            // GROUP BY means no matching rows returns no row at all, so deletedTime stays ""
            // instead of holding a null.
            String query = "SELECT MAX(created_time) from videoviewhistory where " + deleteQry + " group by resource_id ";
            cursor = DatabaseHelper2.rawQuery(query,whereArgs);
            if (cursor.moveToFirst()) {
                deletedTime = cursor.getString(0);
            }
            // The delete runs after the MAX read so the returned time reflects the rows being
            // removed.
            DatabaseHelper2.delete("videoviewhistory", deleteQry,
                    whereArgs);


        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("Error in deleteVideoViewHistory" + e.getMessage());
        }
        finally {
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return deletedTime;

    }

    /**
     * Returns the parsed object_value of each book related to the course. With a group, only books
     * tagged to that group are kept.
     */
    public static JSONArray getEBookDetails(String groupId,  String courseId) {

        Cursor cursor =null;

        JSONArray ebooksArrayJson = new JSONArray();

        String lang = AppContext.getInstance().getPreferences().getString("lang");

        try {

            String queryTable = "select distinct os.object_id, os.object_value , os.object_type from objectstore os inner join objectrelation orn on( orn.relation_object_id = os.object_id and orn.relation_object_type = os.object_type )";
            String queryWhere = " where orn.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "' " +
                    " and os.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK") + "' " +
                    " and orn.object_id = ? ";


            String languageRelation = "";
            String languageCon = "";

            if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
                languageRelation = " LEFT JOIN objectlanguage ol on ( ol.object_id = os.object_id )  ";
                languageCon = " and ol.lang = ?";
            }

            ArrayList<String> args = new ArrayList<String>();
            // courseId binds first because queryWhere comes before languageCon in the final SQL.
            args.add(String.valueOf(courseId));
            if (languageCon.length() > 0) {
                args.add(lang);
            }

            queryTable += languageRelation + queryWhere + languageCon;

            cursor = DatabaseHelper2.rawQuery(queryTable, args.toArray(new String[0]));


            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // without a group every book is taken, else only those tagged to the group
                    if (StringUtils.isEmpty(groupId) || isResourceTaggedToGroup(groupId, cursor.getString(0)) ){

                        // An object_value that is not a JSON object throws, and the catch ends the
                        // loop, keeping only the books added so far.
                        ebooksArrayJson.put(new JSONObject(cursor.getString(1)));
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getEBookDetails " + e.getMessage());
        }

        return ebooksArrayJson;


    }


    /**
     * Same chained filtering as getRelationObjectCountByFilter, but with a single object_id bound
     * as a parameter and no group or uid step. Each object_id must read as a long; otherwise
     * getLong throws, which gives 0 for the first filter and skips the entry for later ones.
     */
    public static int getRelationObjectCountByType(String relation_object_type,  String object_id,  String filters) {


        Cursor cursor = null;
        Cursor cursor2 = null;

        String orderByRelationIdsAll = "";
        String filterObejctType = "";
        int count = 0;

        JSONArray filterJsonArray = new JSONArray();
        String filter = "";
        String filterValues = "";

        try {
            if (filters.length() > 0)
                filterJsonArray = new JSONArray(filters);
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().error("Exception in getRelationObjectCountByType =" + e.getStackTrace());
            return count;
        }

        JSONObject filterobj = null;
        try {
            filterobj = filterJsonArray.getJSONObject(0);
            filterObejctType = filterobj.getString("object_type");


            String lang = AppContext.getInstance().getPreferences().getString("lang");

            String languageRelation = "";
            String languageCon = "";


            if (filterobj.has("object_id")) {
                filterValues = String.valueOf((filterobj.getLong("object_id")));
            }

            if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(relation_object_type)) {
                languageRelation = " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.relation_object_id ) ";
                languageCon = " and ol.lang = ?";
            }

            ArrayList<String> args = new ArrayList<String>();

            filter = "select count(distinct orn.relation_object_id),GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn " + languageRelation;




            // In the else branch, the subquery placeholders come before the relation type
            // placeholder added below, so the arguments follow that order.
            if (filterValues.length() > 0) {
                filter += " where orn.relation_object_id in (" + filterValues + ") ";
            } else {
                filter += " where orn.relation_object_id in  (select distinct orns.relation_object_id from objectrelation orns where orns.object_id = ?  and orns.relation_object_type = ?)";
                args.add(String.valueOf(object_id));
                args.add(filterObejctType);

            }


            filter += " and  orn.relation_object_type = ?";
            args.add(filterObejctType);

            filter += languageCon +  " order by orn.id  ";
            if (languageCon.length() > 0) {
                args.add(lang);
            }

            cursor = DatabaseHelper2.rawQuery(filter, args.toArray(new String[0]));


            if (cursor.moveToFirst()) {
                try {
                    count =cursor.getInt(0);
                    orderByRelationIdsAll = cursor.getString(1);

                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + "\n getRelationObjectCount " + e.getLocalizedMessage());
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    orderByRelationIdsAll ="";
                }
            }
            if (orderByRelationIdsAll != null && orderByRelationIdsAll.length() > 0) {
                // each further filter narrows the ids found by the previous one
                for (int i = 1; i < filterJsonArray.length(); i++) {
                    try {
                        filterobj = filterJsonArray.getJSONObject(i);

                        filterValues = "";
                        filterObejctType = filterobj.getString("object_type");

                        if (filterobj.has("object_id")) {
                            filterValues = String.valueOf(filterobj.getLong("object_id"));
                        }

                        String languageRelation1 = "";
                        String languageCon1 = "";

                        if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(filterObejctType)) {
                            languageRelation1 = " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.relation_object_id ) ";
                            languageCon1 = " and ol.lang = ?";
                        }

                        ArrayList<String> args1 = new ArrayList<String>();

                        filter = "select count(distinct orn.relation_object_id) ,GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn " + languageRelation1;

                        filter += " where  orn.relation_object_type = ? and orn.object_id in (" + toSqlList(orderByRelationIdsAll) + ") ";
                        args1.add(filterObejctType);


                        if (filterValues.length() > 0) {

                            filter += " and orn.relation_object_id in (" + filterValues + ") ";
                        }

                        filter += languageCon1  + " order by orn.id  ";
                        if (languageCon1.length() > 0) {
                            args1.add(lang);
                        }

                        orderByRelationIdsAll = "";
                        count = 0;

                        cursor2 = DatabaseHelper2.rawQuery(filter, args1.toArray(new String[0]));

                        if (cursor2.moveToFirst()) {
                            count = cursor2.getInt(0);
                            orderByRelationIdsAll = cursor2.getString(1);

                        }
                        if (!cursor2.isClosed()) {
                            cursor2.close();
                        }


                    } catch (JSONException e) {
                        AppContext.getInstance().getLogger().error(logTag + "json error" + e.getMessage());
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }






        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " \n getRelationObjectCount " + e.getMessage());
        }


        return count;

    }

    /**
     * Builds an SQL IN list from comma-separated ids. Each id is trimmed, loses one pair of
     * surrounding single quotes, is skipped if empty, and is escaped as a quoted literal. For
     * example, "12, '34',,x" becomes '12','34','x'. If no ids remain, it returns "".
     */
    private static String toSqlList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.length() == 0) {
                continue;
            }
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(DatabaseUtils.sqlEscapeString(value));
        }
        return list.toString();
    }

    public static boolean isResourceTaggedToGroup(String resource_id, String group_id) {
        Cursor cursor = null;
        // An empty resource_id returns true without querying. If any one of the comma-separated
        // ids is related to the group, the result is true. An exception gives false.
        if (resource_id.length() > 0) {
            try {
                String[] resourceIds = resource_id.split(",");
                ArrayList<String> args = new ArrayList<>();
                Collections.addAll(args, resourceIds);
                // group_id goes after all resource ids to match the final "relation_object_id =
                // ?".
                args.add(group_id);
                cursor = DatabaseHelper2.rawQuery("select object_id from objectrelation where object_id in (" +
                        placeholders(resourceIds.length) + ") and relation_object_id = ?", args.toArray(new String[0]));
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " isResourceTaggedToGroup " + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        } else
            return true;
        return false;
    }

    public static int deleteVideoViewHistoryByResource(String vid, String uid) {
        int nrows = 0;
        try {
            // The arguments are uid and then vid, in the order of the placeholders. Returns 0 when
            // nothing matched or the delete threw.
            nrows = DatabaseHelper2.delete("videoviewhistory",
                    " 1=1 " + " AND uid = ? AND resource_id = ? ", new String[]{
                    uid, vid});
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n deleteVideoViewHistoryByResourceID " + e.getLocalizedMessage());
        }
        return nrows;
    }

    public static String getEbookFromTopic(String course_id, String topic_id) {
        String lang = AppContext.getInstance().getPreferences().getString("lang");
        try {
            String[] courseIds = course_id.split(",");
            String[] topicIds = topic_id.split(",");
            ArrayList<String> args = new ArrayList<>();
            Collections.addAll(args, courseIds);
            // The arguments are course ids, the course type, topic ids and the book type, which
            // follows the order of the four placeholder groups in selectionFilter.
            args.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"));
            Collections.addAll(args, topicIds);
            args.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"));
            String selectionFilter = " where groupmod.object_id in (" +
                    placeholders(courseIds.length) + ") and " +
                    "groupmod.relation_object_type = ? " +
                    " and groupmod.relation_object_id in (" +
                    placeholders(topicIds.length) + ") " +
                    " and topsubtopic.relation_object_type = ?";

            String query = " select DISTINCT topsubtopic.object_id as topicid, topicstore.object_value as topicmeta, " +
                    " topsubtopic.relation_object_id as contentid, contentstore.object_value as contentmeta, groupmod.offset from objectrelation groupmod " +
                    " inner join objectrelation topsubtopic on topsubtopic.object_id = groupmod.relation_object_id " +
                    " inner join objectstore contentstore on contentstore.object_id = topsubtopic.relation_object_id " +
                    " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id ";
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
                // The language condition follows every filter, so its argument goes last.
                query += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = topicstore.object_id )  ";
                selectionFilter += " and ol.lang = ?";
                args.add(lang);
            }

            Cursor tablecursor = DatabaseHelper2.rawQuery(query + selectionFilter + " order by groupmod.offset", args.toArray(new String[0]));
            JSONArray topicList = new JSONArray();
            String current_topicid = "0";
            if (tablecursor != null && tablecursor.moveToFirst()) {
                do {
                    // Rows are ordered by offset, and a topic object is built only when the topic
                    // id differs from the previous row's. Rows of one topic must therefore come
                    // out adjacent, or the topic is listed again.
                    if (!current_topicid.equals(tablecursor.getString(0))) {
                        current_topicid = tablecursor.getString(0);
                        JSONObject topic = new JSONObject(tablecursor.getString(1));
                        topic.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"),
                                getAssessmentDetailsFromCursor(tablecursor, 0, current_topicid, topic));
                        topicList.put(topic);
                    }
                } while (tablecursor.moveToNext());
            }
            // Returns "[]" when nothing matched and "" on any error.
            return topicList.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getEbookFromTopic " + e.getMessage());
            return "";
        }
    }

    public static String getRelationObjectCount(String object_ids, String object_type, String object_id, String mpath, String count_type) {
        String count = "";
        String selectionFilter, query = "";
        Cursor tablecursor = null, tablecursor_parent = null;
        JSONArray mpathJsonArray = new JSONArray();
        try {
            // An empty mpath means no level walk. Malformed mpath JSON returns "" before any query
            // runs.
            if (mpath.length() > 0)
                mpathJsonArray = new JSONArray(mpath);
        } catch (JSONException ex) {
            AppContext.getInstance().getLogger().log("Exception in getRelationObjectID =" + ex.getStackTrace());
            return "";
        }
        try {
            String lang = AppContext.getInstance().getPreferences().getString("lang");
            // Column 1 holds the comma-joined distinct ids, and that, not the numeric count, is
            // what "count" carries from here on. An aggregate without GROUP BY always yields one
            // row, so with no match GROUP_CONCAT gives null and the method can return null.
            query = "select count(distinct orn.relation_object_id),GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn ";
            selectionFilter = "";
            ArrayList<String> args = new ArrayList<>();
            String langArg = null;
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(object_type)) {
                query += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = orn.relation_object_id ) ";
                selectionFilter += " and ol.lang = ?";
                langArg = lang;
            }
            query += " where  orn.relation_object_type = ?";
            args.add(object_type);
            ArrayList<String> objectIdList = idList(object_ids);
            if (object_ids.length() > 0) {
                query += " and ( " + "orn.object_id in (" + placeholders(objectIdList.size()) + ") and orn.object_type ='group') ";
                args.addAll(objectIdList);
            }
            if (object_id.length() > 0) {
                ArrayList<String> relationIdList = idList(object_id);
                query += " and orn.relation_object_id in (" + placeholders(relationIdList.size()) + ") ";
                args.addAll(relationIdList);
            } else {
                query += " and orn.relation_object_id in " +
                        " (select distinct orns.relation_object_id from objectrelation orns " +
                        "where  orns.object_id in (" + placeholders(objectIdList.size()) + ") " +
                        " and orns.relation_object_type = ?)";
                args.addAll(objectIdList);
                args.add(object_type);
            }
            // The language value is always added last because "and ol.lang = ?" is appended after
            // every other filter, so the bound arguments stay in the same order as the
            // placeholders.
            if (langArg != null)
                args.add(langArg);
            query += selectionFilter + " order by orn.id  ";
            tablecursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[0]));
            if (tablecursor.moveToFirst()) {
                try {
                    count = tablecursor.getString(1);
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().log(logTag + "\n getRelationObjectCount " + e.getLocalizedMessage());
                    count = "";
                } finally {
                    // The cursor is closed here as soon as the ids are read. The outer finally
                    // checks isClosed so it does not close it a second time.
                    if (!tablecursor.isClosed())
                        tablecursor.close();
                }
                // follow each mpath level, narrowing the collected ids level by level
                if (count != null && count.length() > 0) {
                    // Each mpath level uses the ids found so far as parent object ids and replaces
                    // them with the matching children of that level's type. The loop stops as soon
                    // as a level leaves no ids.
                    for (int i = 0; i < mpathJsonArray.length() && count != null && count.length() > 0; i++) {
                        try {
                            JSONObject mpathObject = mpathJsonArray.getJSONObject(i);
                            String mpath_type = mpathObject.getString("object_type");
                            String mpath_ids;
                            if (mpathObject.has("object_id"))
                                mpath_ids = String.valueOf(mpathObject.get("object_id"));
                            else
                                mpath_ids = "";
                            String parentQuery = "select count(distinct orn.relation_object_id) ,GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn ";
                            String parentFilter = "";
                            ArrayList<String> parentArgs = new ArrayList<>();
                            String parentLangArg = null;
                            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                                    !lang.equalsIgnoreCase("undefined") && isClientConstant(mpath_type)) {
                                parentQuery += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = orn.relation_object_id ) ";
                                parentFilter = " and ol.lang = ?";
                                parentLangArg = lang;
                            }
                            ArrayList<String> countIdList = idList(count);
                            parentQuery += " where  orn.relation_object_type = ? and orn.object_id in (" + placeholders(countIdList.size()) + ") ";
                            parentArgs.add(mpath_type);
                            parentArgs.addAll(countIdList);
                            if (mpath_ids.length() > 0) {
                                ArrayList<String> mpathIdList = idList(mpath_ids);
                                parentQuery += " and orn.relation_object_id in (" + placeholders(mpathIdList.size()) + ") ";
                                parentArgs.addAll(mpathIdList);
                            }
                            if (parentLangArg != null)
                                parentArgs.add(parentLangArg);
                            parentQuery += parentFilter + " order by orn.id  ";
                            // Cleared before the query, so an empty result or, with group ids, a
                            // failed relation lookup at this level ends the walk. A JSONException thrown before
                            // this point keeps the previous ids and moves on to the next level.
                            count = "";
                            tablecursor_parent = DatabaseHelper2.rawQuery(parentQuery, parentArgs.toArray(new String[0]));
                            if (tablecursor_parent.moveToFirst())
                                count = tablecursor_parent.getString(1);
                            if (!tablecursor_parent.isClosed())
                                tablecursor_parent.close();
                            ArrayList<String> relation;
                            if (object_ids.length() > 0 && count != null && count.length() > 0
                                    && (relation = getFilteredRelatedObjectIds("group", object_ids, mpath_type, count)) != null
                                    && relation.size() == 2)
                                count = relation.get(1);
                            else if (object_ids.length() > 0)
                                count = "";
                        } catch (JSONException e) {
                            AppContext.getInstance().getLogger().log(logTag + "json error" + e.getMessage());
                        }
                    }
                }
            }
            if (count_type != null && count_type.length() > 0 && count != null && count.length() > 0)
                count = filterByCountType(count, count_type);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " \n getRelationObjectCount " + e.getMessage());
        } finally {
            if (tablecursor != null && !tablecursor.isClosed())
                tablecursor.close();
            if (tablecursor_parent != null && !tablecursor_parent.isClosed())
                tablecursor_parent.close();
        }
        return count;
    }

    public static boolean isSyncComplete(String resource_id) {
        boolean result = false;
        JSONObject resourceJson;
        try {
            String resourcemeta = getObjectValue(resource_id);
            if (!StringUtils.isNullOrEmpty(resourcemeta)) {
                resourceJson = new JSONObject(resourcemeta);
                if (resourceJson.has("sync_status")) {
                    // parseBoolean gives true only for "true" in any case. Missing metadata, a
                    // missing key or an error all give false.
                    result = Boolean.parseBoolean(resourceJson.getString("sync_status"));
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " isSyncComplete " + e.getMessage());
        }
        return result;
    }

    public static int deleteVideoViewHistoryByType(String id, String type) {
        int nrows = 0;
        String where = " 1=1 ";
        String[] whereArgs = {};
        try {
            if (type.equalsIgnoreCase("subject")) {
                where = " 1=1 " + " AND subject_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("course")) {
                where = " 1=1 " + " AND course_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("chapter")) {
                where = " 1=1 " + " AND chapter_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("resource")) {
                where = " 1=1 " + " AND resource_id = ? ";
                whereArgs = new String[]{id};
            }
            // An unrecognised type leaves the where clause as " 1=1 " with no arguments, so every
            // row of videoviewhistory is deleted. The type names are matched case-insensitively.
            nrows = DatabaseHelper2.delete("videoviewhistory", where, whereArgs);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n deleteVideoViewHistoryByType" + e.getLocalizedMessage());
        }
        return nrows;
    }

    public static String getObjectsOfType(String type) {
        Cursor cursor = null;
        String query = "";
        String selectionFilter = "";
        JSONObject object = null;
        JSONArray objectarray = null;
        String result = "";
        try {
            String lang = AppContext.getInstance().getPreferences().getString("lang");
            query = "select object_type,object_id,object_name,object_value from userobjectstore ost";
            selectionFilter = "";
            ArrayList<String> args = new ArrayList<>();
            args.add(type);
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(type)) {
                query += " LEFT Join " + "objectlanguage" + " ol on ( ol.object_id = ost.object_id )";
                selectionFilter += (" and ol.lang = ?");
                // The language argument follows the type because its filter is appended after
                // "ost.object_type = ?".
                args.add(lang);
            }
            query += " where ost.object_type = ?" + selectionFilter;

            cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[0]));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    objectarray = new JSONArray();
                    do {
                        String object_value = cursor.getString(3);
                        String masterKey = CryptoUtils.getMasterKey();
                        // Every stored value is decrypted with the master key before parsing. A
                        // single row that fails to decrypt or parse sends the whole call to the
                        // catch block.
                        String decryptedString = CryptoUtils.decryptString(masterKey, 256, object_value);
                        objectarray.put(new JSONObject(decryptedString));
                    } while (cursor.moveToNext());
                    object = new JSONObject();
                    object.put(type, objectarray);
                }
                // With no matching rows, object stays null and the result is "", e.g. type "note"
                // with rows gives {"note":[{...},{...}]}.
                if (object != null)
                    result = object.toString();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getObjectsOfType " + e.getMessage());
            // On error the method returns this fixed string, which is not parseable JSON.
            result = "{[]}";
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }

    /**
     * Builds a comma-separated list of n placeholders, e.g. n=3 gives "?,?,?". For n=0 the result
     * is empty, so the caller's "in ()" has no placeholders.
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Splits on commas, trims each part, strips one surrounding pair of single quotes and drops
     * empties. For example, " 'a', b ,," gives [a, b], and "''" gives nothing. A lone "'" is kept
     * as is because its length is not above 1.
     */
    private static ArrayList<String> idList(String ids) {
        ArrayList<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            if (value.length() > 0)
                list.add(value);
        }
        return list;
    }

    /**
     * Keeps the ids whose stored object has the given type (objectstore.type), comma-joined; null
     * when none has it.
     */
    private static String filterByCountType(String ids, String countType) {
        ArrayList<String> args = idList(ids);
        String query = "select GROUP_CONCAT(distinct object_id) from objectstore where object_id in (" + placeholders(args.size()) + ") and type = ?";
        args.add(countType);
        Cursor cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[0]));
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

	/**
	 * Returns the relations of the given object as a JSON object
	 * mapping each relation object id to its relation object type.
	 */
	public static String getRelationsAsJson(String objectType, String objectID) {
		Cursor crObjectStore = null;
		JSONObject retval = null;
		try {
			String strSqlRowFetchQuery = " Select orn.relation_object_type, orn.relation_object_id from objectrelation orn ";
			String lang = AppContext.getInstance().getPreferences().getString("lang");

			List<String> queryArgs = new ArrayList<String>();
			queryArgs.add(objectType);
			queryArgs.add(objectID);

			String condition = "";
			// A language of null, "null", empty or any case of "undefined" means no language
			// filter.
			if (lang != null && !lang.equals("null") && lang.length() > 0
					&& !lang.equalsIgnoreCase("undefined")
					&& isClientConstant(objectType)) {
				strSqlRowFetchQuery += " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.object_id )";

				// The language test is in the where clause, so despite the left join, relations
				// with no matching objectlanguage row are left out.
				condition = " and ol.lang = ?";
				// This is added after the type and id, matching the order of the placeholders.
				queryArgs.add(lang);
			}

			crObjectStore = DatabaseHelper2.rawQuery(
					strSqlRowFetchQuery
							+ " where orn.object_type = ?"
							+ " and orn.object_id = ?"
							+ condition,
					queryArgs.toArray(new String[0]));

			if (crObjectStore != null) {
				if (crObjectStore.moveToFirst()) {
		            retval = new JSONObject();
					do {
                        String object_id = null;
                        try {
                            object_id = crObjectStore.getString(1);
                            // Keyed by relation object id, so a repeated id keeps the type from
                            // its last row.
                            retval.put(object_id, crObjectStore.getString(0));
                        } catch (JSONException e) {
                            AppContext.getInstance().getLogger().log(logTag + "\n" + e.getLocalizedMessage());
                        }
					} while (crObjectStore.moveToNext());
				}
			}
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(logTag + "getRelations" + ex.getMessage());
		} finally {
			if (crObjectStore != null && !crObjectStore.isClosed()) {
                crObjectStore.close();
            }
		}

		// An empty string, not "{}", is returned when there are no rows or the query fails.
		String relations = "";

		if(retval != null){
		    relations = retval.toString();
		}
		return relations;
	}

    /**
     * Checks if the system date is changed or not
     * If yes, returns true otherwise false
     * @return boolean
     */
    public static boolean isSystemDateChanged() {

        Cursor videoCursor = null;
        boolean isDateChanged = false;

        try {
            String strSql = " created_time > ?";

            String[] videoColumns = { "uid", "group_id" };

            long currentTimeMillis = StringUtils.getCurrentTimeMillis();
            String[] videoParams = { String.valueOf(currentTimeMillis)};

            videoCursor = DatabaseHelper2.query("videoviewhistory", videoColumns, strSql , videoParams, null, null,null);
            // Any history row created after the current time means the clock was set back. A
            // failure leaves the result false.
            if(videoCursor.moveToFirst()){
                isDateChanged = true;
            }else{
                isDateChanged = false;
            }

            if(!videoCursor.isClosed())
                videoCursor.close();

        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + "\n isSystemDateChanged " + ex.getLocalizedMessage());
        } finally {
            if (videoCursor != null && !videoCursor.isClosed()) {
                videoCursor.close();
            }
        }

        return isDateChanged;
    }

    public static  void deleteWebinarRecordsForVideo(String videoId){

        Cursor webinarRelationCursor = null;
        try {
            webinarRelationCursor = DatabaseHelper2.query("userobjectrelation",new String[]{"object_id"},
                    "object_type = ? AND relation_object_id = ? AND relation_object_type = ?",
                    new String[]{"webinar_record",videoId,AppConstants.ObjectTypes.VIDEO},
                    null,null,null);
            // Each linked webinar record loses both its stored object and all its relations. An
            // error stops the loop and leaves later records in place.
            if(webinarRelationCursor.moveToFirst()){
                do {
                    String webinarId = webinarRelationCursor.getString(0);
                    removeObject("webinar_record",webinarId);
                    removeAllRelation("webinar_record",webinarId);

                }while (webinarRelationCursor.moveToNext());
            }
        }catch (Exception e){
            AppContext.getInstance().getLogger().log(logTag + " deleteWebinarRecordsForVideo " + e.getMessage());
        }finally {
            if (webinarRelationCursor != null && !webinarRelationCursor.isClosed()) {
                webinarRelationCursor.close();
            }
        }
    }

    /**
     * Returns the decrypted value stored for the given object in the user object store.
     */
    public static String getEncryptedObjectProperty(String objectType,
                                                    String objectID) {
        // "{}" is returned when no row matches or an error occurs. "" is returned only when the
        // query gives no cursor.
        String retval = "{}";
        Cursor results = null;
        try {
            results = DatabaseHelper2.rawQuery(
                    "select object_type,object_id,object_name,object_value from userobjectstore"
                            + " ost where ost.object_type = ?"
                            + " and ost.object_id = ? ", new String[]{objectType, objectID});

            if (results == null) {
                return "";
            }

            // Only the first matching row is read. Column 3 is object_value.
            if (results.moveToFirst()) {
                retval = results.getString(3);
                retval = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, retval);
            }

            return retval;
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + " getEncryptedObjectProperty " + ex.getMessage());
        }finally {
            if (results != null && !results.isClosed()) {
                results.close();
            }
        }

        return "{}";
    }

	/**
	 * Get All the IDs from User Table
	 */
	public static JSONArray fetchObjectIdsByType(String objectType) {
		Cursor cursor = null;

		JSONArray objectIDsJSON = new JSONArray();

		try {

			String query = "select object_id from userobjectstore where object_type = ?";
			cursor = DatabaseHelper2.rawQuery(query, new String[]{objectType});

			// An error partway through returns the ids gathered so far. No rows gives an empty
			// array.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					objectIDsJSON.put(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(logTag + "\n fetchObjectIDsFromUserTableByType "
					+ ex.getLocalizedMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		
		return objectIDsJSON;
	}

    public static String getRelationsOfType(String objectType, String objectID, String relationType) {
        Cursor crObjectStore = null;

        String query_select = "select orn.relation_object_id from ";
        String query_where = " where orn.object_type = ?"
                + " and orn.object_id = ?"
                + " and orn.relation_object_type = ?";

        String condition = "";

        List<String> queryArgs = new ArrayList<String>();
        queryArgs.add(objectType);
        queryArgs.add(objectID);
        queryArgs.add(relationType);

        List<String> arr_RelationObjectsList = new ArrayList<String>();

        // This is read outside the try, so a failure reading the preference reaches the caller.
        String lang = AppContext.getInstance().getPreferences().getString("lang");

        try {

            // The pair of types decides the table: userobjectrelation for the user DB,
            // objectrelation otherwise.
            AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForPair(objectType, relationType);

            if(dataStore == AppConstants.DataStore.USER_DB){
                query_select += "userobjectrelation orn ";
            }else {
                query_select += "objectrelation orn ";

                // Language filter of the meta DB applies only to client constants
                if(dataStore == AppConstants.DataStore.META_DB &&
                        lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") &&
                        isClientConstant(objectType)){
                    query_select += " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";

                    condition += " and ol.lang = ?";
                    queryArgs.add(lang);
                }

            }

            crObjectStore = DatabaseHelper2.rawQuery(query_select + query_where + condition +
                    " order by orn.offset", queryArgs.toArray(new String[0]));

            if (crObjectStore == null) {
                return "";
            }

            if (crObjectStore.moveToFirst()) {
                do {
                    arr_RelationObjectsList.add(crObjectStore.getString(0));

                } while (crObjectStore.moveToNext());
            }

            // For the meta DB the language filter runs in SQL. For the user DB it runs on the
            // fetched ids instead.
            if(dataStore == AppConstants.DataStore.USER_DB){
                if(lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined"))
                    arr_RelationObjectsList = filterObjectIdsByLanguage(arr_RelationObjectsList, lang);
            }


        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + " getRelationsOfType " + ex.getMessage());
        } finally {
            if (crObjectStore != null && !crObjectStore.isClosed()) {
                crObjectStore.close();
            }
        }

        // The list prints as "[a, b]" and all spaces are then removed, giving "[a,b]". An empty
        // result gives "[]", and spaces inside ids are removed too.
        if(arr_RelationObjectsList.size()>=0){
            return arr_RelationObjectsList.toString().replace(" ", "");
        }

        return "";
    }

    public static void markQuizAttempted(String quizId){
        try {
            ContentValues quiz_values = new ContentValues();
            // Every row with this quiz id is updated. When none match, nothing changes and no
            // error is raised.
            quiz_values.put("attempt", Boolean.TRUE);
            DatabaseHelper2.update("testserieslog", quiz_values,
                    "quiz_id= ?", new String[]{quizId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives the quiz its testserieslog row (not attempted, not synced) unless it has one, so
     * markQuizAttempted and markTestSeriesSynced have a row to mark.
     */
    public static void saveQuizDetails(JSONObject quiz) {
        Cursor cursor = null;
        try {
            String quizId = quiz.getString("nid");
            cursor = DatabaseHelper2.query("testserieslog", new String[]{"quiz_id"}, "quiz_id = ?", new String[]{quizId}, null, null, null);
            if (cursor != null && !cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("quiz_id", quizId);
                values.put("attempt", Boolean.FALSE);
                values.put("is_synced", Boolean.FALSE);
                DatabaseHelper2.insert("testserieslog", null, values);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " saveQuizDetails " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public static int getFilteredObjectCountByType(String validObjectIDsString, String filters,String type) {
        Cursor filterCursor = null;

        JSONArray filterObjects = new JSONArray();
        try {
            // An empty filter string runs no query and returns 0. Malformed JSON also returns 0.
            if(filters.length()>0){
                filterObjects =  new JSONArray(filters);
            }
        }catch (JSONException e){
            AppContext.getInstance().getLogger().log("Exception in getFilteredObjectByType ="+e.getStackTrace());
            return 0;
        }
        String strSql = "";
        String[] sqlArgs = null;
        int count=0;
        try {
            // Each filter runs its own count query and count is overwritten each time, so the
            // result is the count from the last filter whose query returned a row.
            for(int i=0;i<filterObjects.length();i++) {
                JSONObject obj = filterObjects.getJSONObject(i);
                String fileType = "",type1 = "";
                try {
                    String condition = "";
                    List<String> conditionArgs = new ArrayList<String>();
                    if(obj.has("filetype") && !obj.isNull("filetype")) {
                        fileType = String.valueOf(obj.get("filetype"));
                    }
                    if(obj.has("type") && !obj.isNull("type")) {
                        type1 = String.valueOf(obj.get("type"));
                    }
                    if (fileType.length() > 0) {
                        // A filter value excludes matching rows. Rows whose file_type is null,
                        // empty or different from the value are counted.
                        condition += " AND (file_type IS NULL OR file_type!=? OR file_type='') ";
                        conditionArgs.add(fileType);
                    }
                    if (type1.length()>0) {
                        condition += " AND (type IS NULL OR type!=? OR type='') ";
                        conditionArgs.add(type1);
                    }
                    if(condition.length()>0){
                        List<String> idArgs = splitObjectIds(validObjectIDsString);
                        StringBuilder placeholders = new StringBuilder();
                        for (int p = 0; p < idArgs.size(); p++) {
                            if (p > 0) {
                                placeholders.append(",");
                            }
                            placeholders.append("?");
                        }
                        // The in list has one placeholder per id, for example "?,?" for two ids.
                        strSql = " Select count(object_id) from objectstore where 1=1 " + condition + " AND object_id in ("
                                + placeholders + ")  AND object_type = ? ";
                        // Argument order must follow the placeholders: condition values first,
                        // then the ids of the in list, then the object type.
                        conditionArgs.addAll(idArgs);
                        conditionArgs.add(type);
                        sqlArgs = conditionArgs.toArray(new String[0]);
                    }

                    filterCursor = DatabaseHelper2.rawQuery(strSql, sqlArgs);

                    if (filterCursor.moveToFirst()) {
                        count = filterCursor.getInt(0);
                    }

                } catch (Exception ex) {
                    AppContext.getInstance().getLogger().log("getFilteredObjectByType error filtering by filetype and type" + ex.getMessage());
                } finally {
                    if (filterCursor != null && !filterCursor.isClosed()) {
                        filterCursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log("getFilteredObjectByType error filtering by filetype and type" + ex.getMessage());
        }
        return count;
    }

    private static List<String> splitObjectIds(String ids) {
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        // For example "'a', \"b\",,c" gives [a, b, c]. Blank parts are skipped, and only one pair
        // of matching outer quotes is removed.
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() == 0) {
                continue;
            }
            // A lone quote character passes both the starts and ends tests. The length check keeps
            // it as it is instead of taking substring(1, 0), which would throw.
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            result.add(id);
        }
        return result;
    }


    public static void registerCronJob(String userId) {
        long date = 0;
        try {
            List<app.sync2.SyncRequest> requests = CronManager.getAllCronJobs();
            if (requests == null || requests.size() == 0)
                return;

            // the new job starts from the oldest timestamp of the registered ones
            for (app.sync2.SyncRequest syncRequest : requests) {
                try {
                    Long timeInSeconds = Long.valueOf(syncRequest.getTimestamp());
                    if (date == 0 || date > timeInSeconds) {
                        date = timeInSeconds;
                    }
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + " registerCronJOB " + e.getMessage());
                }
            }
            CronManager.removeAllCronJobs();
            String id = "objectsmodified-" + userId;
            String url = AppConstants.ApiUrls.OBJECTS_MODIFIED + "&timestamp=" + date;
            url = url + "&uid=" + userId + "&version=" + AppConfig.getInstance().getString2("API_VERSION");
            CronManager.addCron(new SyncRequest(url, id));
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("Exception in registerCronJOB = " + e.getMessage());
        }
    }

    public static JSONObject getRelationObjectCount(String gid, String type) {
        JSONObject count = new JSONObject();
        try {
            String objectType = AppConstants.RelationCount.OBJECT_TYPE;
            int videoCount = getRelationObjectCountByFilter(gid, objectType, type, "[{\"object_type\":chapter},{\"object_type\":topic},{\"object_type\":content}]", "");
            int bookCount = getRelationObjectCountByFilter(gid, objectType, type, "[{\"object_type\":chapter},{\"object_type\":book}]", "");
            int quizCount = getRelationObjectCountByFilter(gid, objectType, type, "[{\"object_type\":chapter},{\"object_type\":quiz}]", "");
            count.put(AppConstants.RelationCount.CONTENT, videoCount);
            count.put(AppConstants.RelationCount.BOOK, bookCount);
            count.put(AppConstants.RelationCount.QUIZ, quizCount);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("getRelationObjectCount =" + e.getMessage());
        }

        return count;
    }


    public static List<String> filterObjectIdsByLanguage(List<String> entityIds, String languageId) {
        List<String> idsAvailableInLanguage = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String query = String.format("select object_id from %s where object_id IN (%s) and lang = ?", "objectlanguage", placeholders(entityIds.size()));
            List<String> args = new ArrayList<String>(entityIds);
            args.add(languageId);
            cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[args.size()]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    idsAvailableInLanguage.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return idsAvailableInLanguage;
    }

    public static List<String> filterRelationIdsByGroup(List<String> relationIds, JSONArray groupIds) {
        List<String> idsAvailableInGroup = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String relationIdsStr = StringUtils.getContentIdsString(groupIds);
            String[] entityIdArray = new String[relationIds.size()];
            relationIds.toArray(entityIdArray);
            String query =
                    "SELECT relation_object_id from objectrelation " +
                            "where object_id in (" + relationIdsStr + ") " +
                            "and object_type = 'group' " +
                            "and relation_object_id in (" + placeholders(entityIdArray.length) + ")";
            cursor = DatabaseHelper2.rawQuery(query, entityIdArray);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    idsAvailableInGroup.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " filterNidByGroup " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return idsAvailableInGroup;
    }

    public static String getServerTime() {
        Cursor c = null;
        try {
            String sql_select = "select server_time from syncsettings";
            c = DatabaseHelper2.rawQuery(sql_select, null);
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            return "0";
        }
        return "";
    }

    /**
     * Returns the course/topic/subtopic/content path of the given content as a JSON array string,
     * or of the content after it when the mode is "completed".
     */
    public static String getContentJsonByGroup(String group, String entityId, String contentId, String mode) {
        String condition = "";
        JSONArray jsonArray = null;
        Cursor cursor = null;
        try {
            String categoryObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
            String courseObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
            String chapterObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");


            String query = "select  coursetopic.object_id, coursestore.object_value \n" +
                    ", topicsubtopic.object_id, topicstore.object_value\n" +
                    ",contentoffset.object_id,  subtopicstore.object_value\n" +
                    ",contentoffset.relation_object_id, contentstore.object_value\n" +
                    ",coursegroup.offset\n" +
                    ",topicgroup.offset\n" +
                    ",topicgroup.relation_object_id\n" +
                    ",subtopicgroup.offset\n" +
                    ", contentoffset.offset\n" +
                    "from objectstore contentscorm\n" +
                    "\n" +
                    "inner join objectrelation contentoffset on contentoffset.relation_object_id = contentscorm.object_id\n" +
                    "     and contentoffset.object_type = '" + chapterObjectType + "'\n" +
                    "inner join objectrelation subtopicgroup on subtopicgroup.relation_object_id = contentoffset.object_id \n" +
                    "    and subtopicgroup.object_type = 'group' and  subtopicgroup.object_id in (?)\n" +
                    "inner join objectrelation topicsubtopic on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id \n" +
                    "    and topicsubtopic.object_type = '" + courseObjectType + "'\n" +
                    "inner join objectrelation topicgroup on topicgroup.relation_object_id = topicsubtopic.object_id\n" +
                    "    and topicgroup.object_type = 'group' and  topicgroup.object_id in (?)\n" +
                    "inner join objectrelation coursetopic on coursetopic.relation_object_id = topicgroup.relation_object_id\n" +
                    "    and coursetopic.object_type = '" + categoryObjectType + "'\n" +
                    "inner join objectrelation coursegroup on coursegroup.relation_object_id = coursetopic.object_id\n" +
                    "    and coursegroup.object_type = 'group' and  coursegroup.object_id in (?)\n" +
                    "\n" +
                    "inner join objectstore coursestore on coursestore.object_id = coursegroup.relation_object_id\n" +
                    "inner join objectstore topicstore on topicstore.object_id = topicgroup.relation_object_id\n" +
                    "inner join objectstore subtopicstore on subtopicstore.object_id = subtopicgroup.relation_object_id\n" +
                    "inner join objectstore contentstore on contentstore.object_id = contentoffset.relation_object_id\n" +
                    "\n" +
                    "where coursegroup.relation_object_id in (?)\n" +
                    "          \n" +
                    "order by \n" +
                    "\tcoursegroup.offset\n" +
                    "\t,topicgroup.offset\n" +
                    "\t,topicgroup.relation_object_id\n" +
                    "\t,subtopicgroup.offset\n" +
                    "\t,contentoffset.offset";


            cursor = DatabaseHelper2.rawQuery(query, new String[]{group, group, group, entityId});
            if (cursor.moveToFirst()) {
                do {
                    long documentId = cursor.getLong(6);
                    if (documentId == Integer.parseInt(contentId)) {
                        // no content follows the last one
                        if (cursor.isLast() && mode.equalsIgnoreCase("completed")) {
                            return "";
                        }
                        if (mode.equalsIgnoreCase("completed"))
                            cursor.moveToNext();


                        jsonArray = new JSONArray();
                        JSONObject course = new JSONObject(cursor.getString(1));
                        JSONObject topic = new JSONObject(cursor.getString(3));
                        JSONObject subtopic = new JSONObject(cursor.getString(5));
                        JSONObject content = new JSONObject(cursor.getString(7));
                        JSONArray contentArray = new JSONArray();
                        contentArray.put(content);
                        subtopic.put("content", contentArray);
                        contentArray = new JSONArray();
                        contentArray.put(subtopic);
                        topic.put(chapterObjectType, contentArray);
                        contentArray = new JSONArray();
                        contentArray.put(topic);
                        course.put(courseObjectType, contentArray);
                        jsonArray.put(course);

                        return jsonArray.toString();
                    }
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getFirstContentFromGroup " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }


        return jsonArray != null && jsonArray.length() != 0 ? jsonArray.toString() : condition;
    }

    public static String getFirstContentFromGroup(String group, String entityId) {
        Cursor cursor = null;
        try {
            String categoryObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
            String courseObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
            String chapterObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");


            String query = "select  distinct coursetopic.object_id as course_id, coursestore.object_value as coursedetails\n" +
                    ", topicsubtopic.object_id as topic_id, topicstore.object_value as topicdetails\n" +
                    ",subtopiccontent.object_id as subtopic_id,  subtopicstore.object_value as subtopicdetails\n" +
                    ",subtopiccontent.relation_object_id as content_id, contentstore.object_value as contentdetails\n" +
                    ",coursegroup.offset\n" +
                    ",topicgroup.offset\n" +
                    ",topicgroup.relation_object_id\n" +
                    ",subtopicgroup.offset\n" +
                    ", contentoffset.offset\n" +
                    "from objectstore contentscorm\n" +
                    "\n" +
                    "inner join objectrelation contentoffset on contentoffset.relation_object_id = contentscorm.object_id\n" +
                    "     and contentoffset.object_type = '" + chapterObjectType + "'\n" +
                    "inner join objectrelation subtopiccontent on subtopiccontent.relation_object_id = contentscorm.object_id\n" +
                    "     and subtopiccontent.object_type = '" + chapterObjectType + "'\n" +
                    "inner join objectrelation subtopicgroup on subtopicgroup.relation_object_id = subtopiccontent.object_id \n" +
                    "    and subtopicgroup.object_type = 'group' and  subtopicgroup.object_id in (" + group + ")\n" +
                    "inner join objectrelation topicsubtopic on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id \n" +
                    "    and topicsubtopic.object_type = '" + courseObjectType + "'\n" +
                    "inner join objectrelation topicgroup on topicgroup.relation_object_id = topicsubtopic.object_id\n" +
                    "    and topicgroup.object_type = 'group' and  topicgroup.object_id in (" + group + ")\n" +
                    "inner join objectrelation coursetopic on coursetopic.relation_object_id = topicgroup.relation_object_id\n" +
                    "    and coursetopic.object_type = '" + categoryObjectType + "'\n" +
                    "inner join objectrelation coursegroup on coursegroup.relation_object_id = coursetopic.object_id\n" +
                    "    and coursegroup.object_type = 'group' and  coursegroup.object_id in (" + group + ")\n" +
                    "\n" +
                    "inner join objectstore coursestore on coursestore.object_id = coursegroup.relation_object_id\n" +
                    "inner join objectstore topicstore on topicstore.object_id = topicgroup.relation_object_id\n" +
                    "inner join objectstore subtopicstore on subtopicstore.object_id = subtopicgroup.relation_object_id\n" +
                    "inner join objectstore contentstore on contentstore.object_id = subtopiccontent.relation_object_id\n" +
                    "\n" +
                    "where coursegroup.relation_object_id in (?)\n" +
                    "          \n" +
                    "order by \n" +
                    "\tcoursegroup.offset\n" +
                    "\t,topicgroup.offset\n" +
                    "\t,topicgroup.relation_object_id\n" +
                    "\t,subtopicgroup.offset\n" +
                    "\t,contentoffset.offset\n" +
                    "\t\n" +
                    "LIMIT 1";

            cursor = DatabaseHelper2.rawQuery(query, new String[]{entityId});
            if (cursor.moveToFirst()) {
                JSONObject course = new JSONObject(cursor.getString(1));
                JSONObject topic = new JSONObject(cursor.getString(3));
                JSONObject subtopic = new JSONObject(cursor.getString(5));
                JSONObject content = new JSONObject(cursor.getString(7));
                JSONArray contentArray = new JSONArray();
                contentArray.put(content);
                subtopic.put("content", contentArray);
                contentArray = new JSONArray();
                contentArray.put(subtopic);
                topic.put(chapterObjectType, contentArray);
                contentArray = new JSONArray();
                contentArray.put(topic);
                course.put(courseObjectType, contentArray);

                return course.toString();
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getFirstContentFromGroup " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }


        return "";
    }

    public static JSONArray getSubTopicDetailsFromCursor(Cursor cursor, int contentIdCol, String contentId, JSONObject topic, HashMap<String, String> details, String group, String entityId, String courseId) {
        try {
            String previousContentId = "0";
            JSONArray subTopicArray = new JSONArray();
            String languageId = AppContext.getInstance().getPreferences().getString("lang");

            if (cursor != null) {
                do {
                    // the rows of this parent are done: step back so the caller continues from here
                    if (!contentId.equals(cursor.getString(contentIdCol))) {
                        cursor.moveToPrevious();
                        return subTopicArray;
                    }

                    int subTopicIdCol = contentIdCol + 2;
                    // several rows share one subtopic; add each subtopic once
                    if (!previousContentId.equals(cursor.getString(subTopicIdCol))) {
                        previousContentId = cursor.getString(subTopicIdCol);
                        String subTopicString = cursor.getString(contentIdCol + 3);
                        JSONObject subTopic = new JSONObject(StringUtils.getLocalizedValue(subTopicString, languageId));

                        subTopic.put("content", getContentDetailsFromCursor(cursor, subTopicIdCol, previousContentId, topic, details, group, entityId, courseId));
                        subTopicArray.put(subTopic);
                    }

                } while (cursor.moveToNext());
            }
            return subTopicArray;

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getSubTopicDetailsFromCursor " + e.getMessage());
            return new JSONArray();
        }
    }

    public static JSONObject getSavedLanguage() {
        JSONObject languages = new JSONObject();
        Cursor cursor = null;
        String query = "select distinct  object_value  from userobjectstore where object_type = 'lang'";
        try {
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor == null) return new JSONObject();
            if (cursor.moveToFirst()) {
                do {
                    JSONObject obj = new JSONObject(cursor.getString(0));
                    String code = getLanguageCode(obj.getString("name"));
                    String id = obj.getString("tid");
                    languages.put(id, code);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.getInstance().getLogger().error(logTag + " getSavedLanguage " + e.getMessage());
            return new JSONObject();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return languages;
    }

    public static void removeRelation(String objectType, String relationObjectId, String relationObjectType) {
        try {
            if (objectType != null && objectType.length() != 0 && relationObjectType != null && relationObjectType.length() != 0) {
                if (relationObjectId == null || relationObjectId.length() == 0) {
                    return;
                }
                DatabaseHelper2.delete("userobjectrelation", "object_type=? and relation_object_id=? and relation_object_type=?",
                        new String[]{objectType, relationObjectId, relationObjectType});
                DatabaseHelper2.delete("objectrelation", "object_type=? and relation_object_id=? and relation_object_type=?",
                        new String[]{objectType, relationObjectId, relationObjectType});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLanguageCode(String languageName) {
        boolean isEnglish = languageName.equalsIgnoreCase("English");
        String code = "en";
        if (!isEnglish) {
            if (languageName.equalsIgnoreCase("Hindi")) {
                code = "hi";
            } else if (languageName.equalsIgnoreCase("Kannada")) {
                code = "kn";
            } else if (languageName.equalsIgnoreCase("Orissa")) {
                code = "or";
            } else if (languageName.equalsIgnoreCase("Tamil")) {
                code = "ta";
            } else if (languageName.equalsIgnoreCase("Telugu")) {
                code = "te";
            } else if (languageName.equalsIgnoreCase("French")) {
                code = "fr";
            }
        }
        return code;
    }

    /** Returns true when the last of the deletes removed any row. */
    public static boolean removeAllRelation(String objectType, String objectId) {
        int deletedRows = 0;
        try {
            String table = DatabaseManager.getInstance().getDbTypeForObject(objectType) == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";
            String[] args = {objectType, objectId};
            deletedRows = DatabaseHelper2.delete(table, " object_type = ? and object_id = ?", args);
            deletedRows = DatabaseHelper2.delete("objectlanguage", " object_type = ? and object_id = ?", args);
            deletedRows = DatabaseHelper2.delete("userobjectrelation", " relation_object_type = ? and relation_object_id = ?", new String[]{objectType, objectId});
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " removeAllRelation " + e.getMessage());
        }
        return deletedRows != 0;
    }

    /** Builds the WHEN/THEN branches of a CASE expression that ranks the column by its position in the comma separated ids. */
    public static String buildOrderCaseClause(String ids, String column) {
        String[] idArray = ids.split(",");
        String clause = "";
        for (int i = 0; i < idArray.length; i++) {
            clause = clause + " WHEN " + column + " = '" + idArray[i] + "' THEN " + (i + 1);
        }
        return clause.length() > 0 ? clause + " END " : clause;
    }

    public static String getLastVideoViewedByType(String uid, String group, String type) {
        JSONObject result = new JSONObject();
        try {
            Cursor cursor = DatabaseHelper2.rawQuery(" select uid, resource_id from  videoviewhistory where uid =  ?"
                    + " order by CAST(updated_time as integer) DESC LIMIT 25 ", new String[]{uid});
            String resourceIds = "";
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToFirst()) {
                do {
                    resourceIds = resourceIds + "," + cursor.getString(1);
                } while (cursor.moveToNext());
            }
            if (resourceIds.length() > 0) {
                resourceIds = getContentFromGroup(group, type, resourceIds.substring(1));
                String resourceDetails = getObjectValue(resourceIds);
                result.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE"), resourceDetails);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            String condition = " vvh.resource_id in (?)";
            Cursor lastViewedCursor = DatabaseHelper2.rawQuery("select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id   from   videoviewhistory vvh  where "
                    + condition + " order by CAST(updated_time as integer) DESC LIMIT 1 ", new String[]{resourceIds});
            String categoryObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
            if (lastViewedCursor.moveToFirst()) {
                String subjectId = lastViewedCursor.getString(2);
                if (isCourseBelongsToGroup(group, subjectId, categoryObjectType)) {
                    result.put(categoryObjectType, getObjectValue(subjectId));
                    JSONObject videoViewed = new JSONObject();
                    videoViewed.put("group_id", lastViewedCursor.getString(1));
                    videoViewed.put("course_id", lastViewedCursor.getString(2));
                    videoViewed.put("resource_id", lastViewedCursor.getString(3));
                    videoViewed.put("topic_id", lastViewedCursor.getString(4));
                    videoViewed.put("subtopic_id", lastViewedCursor.getString(5));
                    result.put("videoviewed", videoViewed.toString());
                }
            }
            if (!lastViewedCursor.isClosed()) {
                lastViewedCursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + "\n getLastVideoViewedByType JSON object format wrong " + e.getMessage());
        }
        return result.toString();
    }


	/**
	 * Each entry needs objecttype and objectid. With no relobjecttype and no relobjectid, all of
	 * the object's relations are removed. With only a type, relations of that type are removed.
	 * With both, a single relation is removed. An id without a type removes nothing.
	 */
	public static boolean removeRelations(String objStrArr) {

		try {
			JSONArray jArray = new JSONArray(objStrArr);

			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String relObjType = "";
					String relObjId = "";
					if(obj.has("relobjecttype")) {
						relObjType = obj.getString("relobjecttype");
					}
					if(obj.has("relobjectid")) {
						relObjId = obj.getString("relobjectid");
					}

					// A failed removal is only logged and the loop goes on. Any exception stops
					// the remaining entries and returns false.
					if (relObjId.length() <= 0 && relObjType.length() <= 0) {
						if (!removeAllRelation(obj.getString("objecttype"),
								obj.getString("objectid"))) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}
					} else if (relObjId.length() <= 0 && relObjType.length() > 0) {
						if (!removeRelationOfType(obj.getString("objecttype"),
								obj.getString("objectid"), relObjType)) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}
					} else if (relObjId.length() > 0 && relObjType.length() > 0) {
						if (!removeRelation(obj.getString("objecttype"),
								obj.getString("objectid"), relObjType, relObjId)) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}

					}

				}

			}

		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " removeRelation relation failed");
			return false;
		}

		return true;
	}

	/**
	 * Returns the first of the user's comma-separated groups whose type is "Adaptive", ignoring
	 * case, and whose title is not "Adaptive All Content". It returns null when there is no such
	 * group or on any error.
	 */
	public static String getAdaptiveUserGroupId(String uid){
		try {
			String groupIds = getUserGroups(uid);
			String[] groupIdsArray = groupIds.split(",");
			for(String id : groupIdsArray){
				String groupStr = getObjectValue(id);
				if(!StringUtils.isEmpty(groupStr)){
					JSONObject groupObj = new JSONObject(groupStr);
					if(groupObj.has("type") && groupObj.getString("type").equalsIgnoreCase("Adaptive")){
						if(groupObj.has("title") && !groupObj.getString("title").equalsIgnoreCase("Adaptive All Content")){
                            return id;
						}
					}
				}
			}
		}catch (Exception e){
			AppContext.getInstance().getLogger()
					.error(logTag + " getAdaptiveUserGroupId " + e.getMessage());
		}
     return null;
	}

    /**
     * Returns "completed" when viewed progress reaches the threshold for the content type:
     * video_completion_percent for video, pdf_completion_percent for PDF documents, and 90
     * otherwise. It returns "inprogress" in every other case, including unparseable input.
     */
    public static String getLastViewedContentStatus(JSONObject content) {
		 String status = "inprogress";
		double page , totalPage;
		int completion = 90;
        int pdfCompletion = 0;
        int threshold;
		try {
		    page = Double.parseDouble(String.valueOf(content.get("duration")));
			totalPage = Double.parseDouble(content.isNull("totalduration")?"0":String.valueOf(content.get("totalduration")));
			String videoSettings = ContentQueries.getUserObjectValue("video_settings");
			if(!StringUtils.isEmpty(videoSettings)) {
				try {
					JSONObject settingsObj = new JSONObject(videoSettings);
					if(!settingsObj.getJSONObject("server_data").isNull("video_completion_percent"))
						completion = settingsObj.getJSONObject("server_data").getInt("video_completion_percent");

	                if(!settingsObj.getJSONObject("server_data").isNull("pdf_completion_percent"))
	                    pdfCompletion = settingsObj.getJSONObject("server_data").getInt("pdf_completion_percent");
				} catch (JSONException jsonException) {
					AppContext.getInstance().getLogger()
							.error(logTag + " getLastViewedContentStatus " + jsonException.getMessage());
				}
			}
		} catch (Exception e) {
		    // A missing or non-numeric duration ends here with "inprogress".
		    return status;
        }

        try {
                JSONObject contentFromDb = new JSONObject(getObjectValue(content.getString("resourceid")));
				if (contentFromDb.has("type") && contentFromDb.getString("type").equalsIgnoreCase("video")) {
					threshold = completion;
				} else if (contentFromDb.has("type")
						&& contentFromDb.getString("type").equalsIgnoreCase("Document")
						&& contentFromDb.getString("filetype").equalsIgnoreCase("pdf")) {
					threshold = pdfCompletion;
					JSONObject jsonObjectIfo = getPdfViewHistoryByUniquePage(content.toString());
					JSONArray pageList = (jsonObjectIfo.has(content.getString("resourceid"))) ?
                            jsonObjectIfo.getJSONObject(content.getString("resourceid")).getJSONArray("pages")
                            : new JSONArray();
					// For PDFs, progress counts unique viewed pages against the stored duration,
					// used as the page count. The raw duration is used only when no page history
					// exists.
					if (pageList.length() > 0) {
                        page = pageList.length();
                        totalPage = Double.parseDouble(contentFromDb.getString("duration"));
					}
				} else {
					threshold = 90;
				}
				// Example: duration 45 of totalduration 50 gives 90%, which meets the default
				// threshold of 90, so the status becomes completed. For a PDF with 9 unique pages
				// viewed out of a duration of 10, the result is also 90%.
				if ((page / totalPage) * 100 >= threshold) {
					status = "completed";
				}
        } catch (JSONException jsonException) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getLastViewedContentStatus " + jsonException.getMessage());
        } catch (Exception e) {
            return status;
        }
    return status;
	}

    /**
     * Counts pending events per object type. Rows a, a, b give {"a":2,"b":1}.
     */
    public static String getSyncItemCount() {
        JSONObject obj = new JSONObject();
        Cursor cursor = null;
        try {

            cursor = DatabaseHelper2
                    .query("pending_event", new String[]{"object_type"}, "object_type NOTNULL", new String[]{},null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = 1;
                do {
                    String obType = cursor.getString(0);
                    if (obj.has(obType))
                        count = obj.getInt(obType) + 1;
                    obj.put(obType, count);
                    // Reset so the next type not seen before starts at 1.
                    count = 1;
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getSyncItemCount "  + e.getMessage());
        }finally {
            if (cursor != null && !cursor.isClosed())  cursor.close();
        }

        return (obj.toString());
    }

	/**
	 * objId may hold several comma-separated ids. Each one is deleted from the store chosen by
	 * object type, together with all of its relations.
	 */
	public static boolean removeObject(String objType,String objId){
		boolean success = false;
		String tableName;
        AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
        if(dbType == AppConstants.DataStore.USER_DB) {
            tableName = "userobjectstore";
        } else {
            tableName = "objectstore";
        }
		int count = 0;
		try{
			String[] obArr = objId.split(",");
			for(int i = 0; i < obArr.length; i++){
				count = DatabaseHelper2.delete(
						tableName,
						" object_type = ? and object_id = ? ",
						new String[]{objType, obArr[i]});
				removeAllRelation(objType, obArr[i]);

			}

		} catch (Exception e) {
			AppContext.getInstance().getLogger().error(logTag + " removeObject " + e.getMessage());
		}
		if(count != 0){
			success = true;
		}
		return success;
	}


	/**
	 * With a parentId, returns the objects of objType related to that group. Without one, all
	 * objects of objType are selected. It returns "" when no cursor comes back and "[]" on an
	 * error.
	 */
	public static String getAllCategories(String objType , String parentId) {
		Cursor mCursor = null;
		String result;
		try {

			JSONArray resultJsonArray = new JSONArray();
			 String query =(parentId.length()>0)?
			   "select objst.object_id ,objst.object_value, objst.object_type from " +
					 "objectstore objst inner join objectrelation objrel on (objst.object_id = objrel.relation_object_id) where" +
					 " objrel.object_id = ? and objrel.object_type = 'group'" +
					 " and objrel.relation_object_type=? ":
			     "select object_id, object_value from objectstore where object_type=? ";
			String[] queryArgs = (parentId.length()>0)?
					new String[]{parentId, objType} :
					new String[]{objType};

			mCursor = DatabaseHelper2.rawQuery(query, queryArgs);
		    if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
							resultJsonArray.put(mCursor.getString(1));
					} while (mCursor.moveToNext());
				}
			   result=  resultJsonArray.toString();
            } else {
				return "";

			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(" ObjectHandler getAllCatagory function error -" + e.getMessage());
			return "[]";

		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return result;

	}

	/**
	 * The session user comes first, followed by every other distinct uid in usersubscription. When
	 * lookup is disabled, or on any error, the result is an empty array.
	 */
	public static String[] getLoggedInUserIds() {
        String[] retVal = new String[0];
        if(AppConstants.AppState.disableUserLookup) {
            return retVal;
        }
		Cursor mcursor = null;
		try {
			String loggedInUserId = AppContext.getInstance().getSession().getUserId();
			String sql = "select distinct uid from usersubscription";
			mcursor = DatabaseHelper2.rawQuery(sql, null);
			ArrayList<String> list = new ArrayList<>();
			
			if(loggedInUserId != null && !loggedInUserId.equals("")) {
				list.add(loggedInUserId);
			}
			if (mcursor.moveToFirst()) {
				do {
					String uid = mcursor.getString(0);
					// Skips the session user so it is not listed twice.
					if(loggedInUserId == null || loggedInUserId.equals("") || 
							!uid.equals(loggedInUserId)) {
						list.add(uid);
					}
				} while (mcursor.moveToNext());
			}
			
			retVal = list.toArray(new String[list.size()]);
		} catch (Exception e) {
			AppContext.getInstance().getLogger().error("Error getting logged in users " + e.getMessage());
		} finally {
			if(mcursor != null && !mcursor.isClosed())
				mcursor.close();
		}
		return retVal;
    }

	public static String getTopicDetails(String courseIds,String topicIds,String tagList,String tagTitles,String excludeIds) {
		Cursor cursor = null;
		JSONObject modDetail = new JSONObject();
		JSONArray topicDetailList = new JSONArray();
		String lang = AppContext.getInstance().getSession().getPreference("lang");


		try {
			String[] courseIdArr = courseIds.split(",");
			String courseIdList = placeholders(courseIdArr.length);
			ArrayList<String> args = new ArrayList<>();
			String where =
			    " select distinct groupmod.relation_object_id as topicid, topicstore.object_value as topicmeta  ," +
                    "groupsubtopic.relation_object_id as subtopicid, subtopicstore.object_value as subtopicmeta" +
                    " ,groupcontent.relation_object_id, contentstore.object_value " +
                    " ,groupmod.offset, topsubtopic.offset, subtopiccontent.offset " +
                    " from " +
                    "objectrelation " +
                    "groupmod " +
                    " inner join " +
                    "objectrelation topsubtopic " +
                    "on " +
                    "topsubtopic.object_id = groupmod.relation_object_id and"
                    + " topsubtopic.object_type = '"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "'" +
                    " inner join " +
                    "objectrelation groupsubtopic " +
                    "on " +
                    "groupsubtopic.relation_object_id = topsubtopic.relation_object_id and groupsubtopic.object_id in ("+courseIdList+") " +
                    " and groupsubtopic.relation_object_type ='"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "'" +
                    " inner join " +
					"objectrelation subtopiccontent " +
					"on subtopiccontent.object_id = groupsubtopic.relation_object_id" +
					" inner join "+
					"objectrelation groupcontent "+
					"on " +
                    "groupcontent.relation_object_id = subtopiccontent.relation_object_id and " +
                    "groupcontent.object_id in ("+courseIdList+")  and groupcontent.relation_object_type ='"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE") + "'";
			// Placeholder values must be added in the order their "?" marks appear in the final
			// SQL: two course-id lists in the joins, then the tag, then three language values,
			// then the course ids and topic ids of the where clause.
			Collections.addAll(args, courseIdArr);
			Collections.addAll(args, courseIdArr);


			if (!StringUtils.isEmpty(tagList)&& !tagList.equalsIgnoreCase("Free")) {
				// The whole tagList string is bound to the single "(?)" placeholder, so it is
				// matched as one tag title.
				args.add(tagList);
				where = where + 	" inner join objecttags otags on otags.tag_title in " +
						"(?) inner join objectrelation contenttag " +
						"on groupcontent.relation_object_id = contenttag.object_id  and" +
						" contenttag.relation_object_id = otags.tag_id and " +
						"contenttag.relation_object_type ='tag'";
			}

					if(lang != null && !lang.equals("null") &&  (lang.length() > 0 ) && !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
						args.add(lang);
						args.add(lang);
						args.add(lang);
						where = where + " LEFT JOIN objectlanguage "
								+ "oltopic"
								+ " on ( oltopic.object_id = groupmod.relation_object_id and oltopic.lang = ?"
								+ " ) LEFT JOIN objectlanguage "
								+ "olsubtopic"
								+ " on ( olsubtopic.object_id = groupsubtopic.relation_object_id "
								+ " and olsubtopic.lang = ?"
								+ " ) LEFT JOIN objectlanguage "
								+ "olcontent"
								+ " on ( olcontent.object_id = groupcontent.relation_object_id "
								+ " and  olcontent.lang = ? ) INNER JOIN objectstore topicstore " +
								"on topicstore.object_id = oltopic.object_id " +
								" INNER JOIN objectstore subtopicstore on subtopicstore.object_id = olsubtopic.object_id " +
								" INNER JOIN objectstore contentstore on contentstore.object_id = olcontent.object_id ";
					}else{
						where = where+ " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id and topicstore.object_type = '"+
                                AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE")+"' INNER JOIN objectstore subtopicstore on " +
								"subtopicstore.object_id = groupsubtopic.relation_object_id INNER JOIN objectstore contentstore on " +
								"contentstore.object_id = groupcontent.relation_object_id";
					}
			String[] topicIdArr = topicIds.split(",");
			// These fill the where-clause placeholders, which follow every join placeholder added
			// above.
			Collections.addAll(args, courseIdArr);
			Collections.addAll(args, topicIdArr);
			where = where +
					" where "+
					"groupmod.object_id in ("+courseIdList+")  and " +
					"groupmod.relation_object_id in ("+placeholders(topicIdArr.length)+") ";
			where = where +
					" order by groupmod.offset,groupmod.relation_object_id, topsubtopic.offset,subtopiccontent.offset ";
			cursor =  DatabaseHelper2.rawQuery(where, args.toArray(new String[0]));
				String topId = "0";
				// A new topic starts only when column 0 changes, so each topic's rows must be
				// consecutive; the order by on groupmod.offset and groupmod.relation_object_id
				// keeps them together. "0" is the sentinel before the first row.
				if (cursor != null && cursor.moveToFirst()) {
					do {
					if (!topId.equals(cursor.getString(0))) {
						topId = cursor.getString(0);
						String groupMeta = cursor.getString(1);
                        groupMeta = StringUtils.localize(groupMeta, lang);
                        JSONObject topMetaObj = new JSONObject(groupMeta);
						HashMap<String, String> resourceIdMap = new HashMap<String, String>();

						topMetaObj.put("all_"+AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE")+"_contents", new JSONArray());
						/* START - Code to pass ebook details */
						JSONArray ebookArr = getEBookDetails(courseIds, topId);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"), ebookArr);
						/* END - Code to pass ebook details */
						/* START - Code to pass quiz details */
						JSONArray quizArr = getQuizDetails(courseIds, topId);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), quizArr);
						/* END - Code to pass quiz details */
						JSONArray subTopicDetailList = getSubTopicDetailsFromCursor(cursor, 0, topId, topMetaObj, resourceIdMap, tagList, tagTitles, excludeIds);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER"), subTopicDetailList);

						topicDetailList.put(topMetaObj);
					}
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getTopicDetails "+ e.getMessage());
			return "";
		}
		return topicDetailList.toString();
	}

	/**
	 * Returns true only when at least one row was deleted. Unlike removeObject, relations are left
	 * untouched.
	 */
	public static boolean removeObjectByType(String objType) {
        boolean success = false;
			int count = 0;
		String tableName;
		AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
        if(dbType == AppConstants.DataStore.USER_DB) {
            tableName = "userobjectstore";
        } else {
            tableName = "objectstore";
        }
		try{
					count = DatabaseHelper2.delete(
                            tableName,
						" object_type = ? ",
						new String[] { objType });
			if (count != 0) {
				success = true;
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger().error(logTag + " removeObjectByType " + e.getMessage());
		}
		return success;
	}

    public static String getAllCourseStatus(String uid) {
        Cursor cursor = null;
        JSONArray retVal = new JSONArray();
        try {
            String where = "uid = ?";
            String[] whereArgs = {uid};
            // The same array names the selected columns and the JSON keys, so a key matches its
            // column index only while the order stays the same.
            String[] columns = new String[] { "uid", "nid", "status", "faculty_id" };
            cursor = DatabaseHelper2.
                    query("coursestatus", columns, where, whereArgs, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject courseSummaryObj = new JSONObject();
                    courseSummaryObj.put(columns[0], cursor.getString(0));
                    courseSummaryObj.put(columns[1], cursor.getString(1));
                    courseSummaryObj.put(columns[2], cursor.getString(2));
                    courseSummaryObj.put(columns[3], cursor.getString(3));
                    retVal.put(courseSummaryObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getAllCourseStatus " + e.getMessage());
            return new JSONArray().toString();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return retVal.toString();
    }

	/**
	 * Reads consecutive rows whose column modCountInIndex equals modId, starting at the cursor's
	 * current row. A new quiz is built only when the id at modCountInIndex + 2 changes, so rows
	 * for one quiz must be adjacent.
	 */
	public static JSONArray getModuleDetailsFromCursor(Cursor cursor,	int modCountInIndex,
                                                       String modId, JSONObject userDetailsObj) {
		JSONArray moduleDetails = new JSONArray();
		String quizId = "0";
		try {
			if (cursor != null) {
				do {
					if (modId.equals(cursor.getString(modCountInIndex))){
						if (!quizId.equals(cursor.getString(modCountInIndex + 2))) {
							quizId = cursor.getString(modCountInIndex + 2);
							JSONObject quizMetaObj = new JSONObject(cursor.getString(modCountInIndex+3));
							JSONArray assessmentDetails = getAssessmentDetails(cursor, modCountInIndex+2, quizId, userDetailsObj);
							quizMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), assessmentDetails);
							moduleDetails.put(quizMetaObj);
						}
					} else {
						// Step back onto the last matching row so the caller's moveToNext lands on
						// this first non-matching row instead of skipping it.
						cursor.moveToPrevious();
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getModuleDetailsFromCursor "	+ e.getMessage());
			return new JSONArray();
		}
		return moduleDetails;
	}

	/**
	 * Consumes the rows whose column 0 equals topId, grouping them by the subtopic id in column 2.
	 * It stops on the first row of another topic and leaves the cursor one row before it.
	 */
	public static JSONArray getTopicDetailsFromCursor(Cursor cursor,
	                                                   String courseId, String topId) {
		JSONArray topicDetailList = new JSONArray();
		String subTopId = "0";
		try {
			if(cursor != null) {
				do {
					if(topId.equals(cursor.getString(0))){
						if(!subTopId.equals(cursor.getString(2))) {
							subTopId = cursor.getString(2);
							JSONObject subTopMetaObj = new JSONObject(cursor.getString(3));
                            HashMap<String, String> resourceIdMap = new HashMap<String, String>();
							subTopMetaObj.put("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents", new JSONArray());
							/* START - Code to pass ebook details */
							JSONArray ebookArr = getEBookDetails(courseId, subTopId);
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"), ebookArr);
							/* END - Code to pass ebook details */

							/* START - Code to pass quiz details */
							JSONArray quizArr = getQuizDetails(courseId, subTopId);
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), quizArr);
							/* END - Code to pass quiz details */
							JSONArray subTopicDetailList = getSubTopicDetailsFromCursor(cursor, 2, subTopId, subTopMetaObj, resourceIdMap, "", "", "");
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER"), subTopicDetailList);

							topicDetailList.put(subTopMetaObj);
						}
					} else {
						// Step back so the caller's own moveToNext reaches this row of the next
						// topic.
						cursor.moveToPrevious();
						break;
					}
				} while(cursor.moveToNext());
			}

		}catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getTopicDetailsFromCursor " + e.getMessage());
			return new JSONArray();
		}
		return topicDetailList;
	}

    /**
     * Returns true only when a row matching all four values was deleted. The table is chosen by
     * the store that holds objType.
     */
    public static boolean removeRelation(String objType, String objId, String relObjType, String relObjId) {
        boolean success = false;
        int count = 0;
        try {
			AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
			String tableName;
	        if(dbType == AppConstants.DataStore.USER_DB) {
	            tableName = "userobjectrelation";
	        } else {
	            tableName = "objectrelation";
	        }
                count = DatabaseHelper2.delete(
                        tableName,
                        " object_type = ? " +
                                " and object_id = ? " +
                                "and relation_object_type = ? " +
                                "and relation_object_id = ?",
                        new String[] { objType, objId, relObjType, relObjId });
            if (count != 0) {
                success = true;
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " removeRelation " + e.getMessage());
        }

        return success;
    }

	public static String getCoursesByGroup(String groupId, String tagTitles, String excludeIds) {

		JSONArray courseArray  = new JSONArray();
		try {
			String whereClause = "select DISTINCT groupcourse.relation_object_id, coursestore.object_value from objectrelation groupcourse ";
			ArrayList<String> args = new ArrayList<>();

			if (!StringUtils.isEmpty(tagTitles)) {
				String[] tagTitleArr = tagTitles.split(",");
				Collections.addAll(args, tagTitleArr);
				// Tag placeholders are added to args before groupId because these joins come
				// before the where clause's "?".
				whereClause = whereClause + " INNER JOIN objectrelation coursetag on coursetag.object_id = groupcourse.relation_object_id  and coursetag.relation_object_type = 'tag' ";
				whereClause = whereClause + " INNER JOIN objecttags  otags on otags.tag_id = coursetag.relation_object_id and otags.tag_title in  (" + placeholders(tagTitleArr.length) + ") ";
			}
				whereClause = whereClause +
						" INNER JOIN objectstore  coursestore on coursestore.object_id = groupcourse.relation_object_id ";

			args.add(groupId);
			// Rows are returned only for groups linked to courses, and only those matching one of
			// the given tag titles when tags are supplied. Any failure returns "" rather than
			// "[]".
			String where =  whereClause + " where groupcourse.object_id = ? and groupcourse.relation_object_type = '"+ AppConstants.ObjectTypes.COURSE +"' ";
			Cursor cursor = DatabaseHelper2.rawQuery(where, args.toArray(new String[0]));
			if(cursor.moveToFirst()){
				do{
					JSONObject courseObj = new JSONObject(cursor.getString(1));
					courseArray.put(courseObj);
				}while(cursor.moveToNext());
			}
		}catch (Exception e){
			e.getLocalizedMessage();
			return "";
		}
		return courseArray.toString();
	}
    
	/**
	 * This is an upsert keyed on uid and nid: an existing row is updated, otherwise a new one is
	 * inserted. created_time is written only on insert and updated_time only on update, so the
	 * creation time survives later updates. Errors are printed and swallowed.
	 */
	public static void saveCourseStatus(String courseId, String learnerId, String status, String facultyId, String updatedTime) {
		String whereClause = "uid = ? and nid = ?";
		Cursor cursor = null;
		try {
			String columns[] = new String[] {"status","servertimestamp"};
			String selectionArgs[] = new String[] {learnerId,courseId};
			cursor = DatabaseHelper2.query("coursestatus", columns, whereClause, selectionArgs, null, null, null);

			ContentValues values = new ContentValues();
			values.put("uid", learnerId);
			values.put("nid", courseId);
			values.put("status", status);
			values.put("faculty_id", facultyId);
			
			// A null or empty updatedTime is stored as an empty string, never as SQL NULL.
			if(updatedTime == null || updatedTime.length() == 0)
				values.put("servertimestamp", "");
			else
				values.put("servertimestamp", updatedTime);
			// update the existing row, or insert a new one
			if (cursor != null && cursor.moveToFirst()) {
				values.put("updated_time", Long.valueOf(StringUtils.getCurrentTimeMillis()));
				DatabaseHelper2.update("coursestatus", values, whereClause, selectionArgs);
			} else {
				values.put("created_time", Long.valueOf(StringUtils.getCurrentTimeMillis()));
				DatabaseHelper2.insert("coursestatus", null, values);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
	}	
	
	
	public static String getNextContentToWatchFromCourse(String uid, String courseid, String groupid) {

		JSONObject cont = new JSONObject();
		String resourceID = "";
		Cursor cursor_top = null;
		try {
            cursor_top=DatabaseHelper2.rawQuery(" select uid, resource_id "+
            "from  videoviewhistory where uid = ? and  subject_id = ? "
                    + "order by CAST(updated_time as integer) DESC LIMIT 25 ",
                    new String[] {String.valueOf(uid), String.valueOf(groupid)});
			
			if (cursor_top.moveToFirst()) {
				do {
					// Rows 7 and 9 build ",7,9", and the substring below drops the leading comma
					// to give "7,9". Only the 25 most recent views in this subject are used.
					resourceID = resourceID + "," + cursor_top.getString(1);
				} while (cursor_top.moveToNext());
			}
			   if(resourceID.length()>0){
				   resourceID = resourceID.substring(1);
				   String resourceIDs=getContentFromGroup(courseid, "",resourceID);
            	
            	if(cursor_top!=null &&  !cursor_top.isClosed()){
            	    cursor_top.close();
            	}
            	
            	// An empty result from getContentFromGroup sends the caller to the group's first
            	// content.
            	if (StringUtils.isEmpty(resourceIDs))
                   return getFirstContentFromGroup(courseid, groupid);
            	else
            	{
                    Cursor cur = null;
                    String topicId = "";
                    String courseId = "";
                    String contentID = "";
                    String contentStatus = "";
            		String where = null;
                    List<String> whereArgs = new ArrayList<String>();
            	    where = " vvh.resource_id in ("+ idList("'"+ resourceIDs+"'", whereArgs)+") and vvh.subject_id = ?";
                    // groupid binds the subject_id placeholder, which follows the ones idList
                    // added, so it must be appended after that call.
                    whereArgs.add(groupid);
            	    
                    // most recently viewed of the resources found above
                    cur=DatabaseHelper2.rawQuery("select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,"+
                    "vvh.last_viewed_status from   videoviewhistory vvh  where "+where
                    		+ " order by CAST(updated_time as integer) DESC LIMIT 1 ",whereArgs.toArray(new String[whereArgs.size()]));
            		
                	 if (cur.moveToFirst()) {
     	       	    	contentID = cur.getString(3);
     	       	    	topicId = cur.getString(2);
     	       	    	courseId = cur.getString(4);
     	       	    	contentStatus = cur.getString(6);

     		       	    // The chapter is tried first, then the course, then the group. An empty
     		       	    // string from one step moves on to the next.
     		       	    String jsondata=getFirstContentFromGroupByChapter(courseid, topicId, courseId, cur.getString(5), contentID,contentStatus);
     		       	    if(!StringUtils.isEmpty(jsondata))
     		       	    	return jsondata;
     		       	    else
     		       	    {
         		       	    String jsondataCont=getFirstContentFromGroupByCourse(courseid, topicId, courseId, contentID, contentStatus,false);
         		       	    if(!StringUtils.isEmpty(jsondataCont))
         		       	    	return jsondataCont;
         		       	    else
         		       	    {
         		       	    	String jsondataGroup=getContentJsonByGroup(courseid, topicId, contentID,contentStatus);
         		       	    	if(!StringUtils.isEmpty(jsondataGroup))
         		       	    		return jsondataGroup;
         		       	    }
     		       	    }
                	 }
            	}
            }
			   else
				   return getFirstContentFromGroup(courseid, groupid);
            
		}
		catch(Exception e)
		{
			AppContext.getInstance().getLogger().log(logTag+"\n getNextContentToWatchFromCourse "+e.getLocalizedMessage());
		}
		
		// Reached when no step found content or anything threw. Callers get an empty string, never
		// an exception.
		return "";
	}
	
	
	public static String getAllNotesByUserID(String uid, String resourceids) {
		StringBuilder cont = new StringBuilder();	
		cont.append("{\"notes\":[");
		Cursor cursor = null;
		try {
			
		    String whereClause = null;
		    String arrWhereClause[] = null;
			// Only notes whose delete_note is '0' are returned, ordered by duration read as an
			// integer.
			whereClause = " uid = ? AND delete_note = '0' ";		
			// A null resourceids throws here. The exception is logged and the empty notes wrapper
			// is still returned.
			if (resourceids.length() > 0) {
				whereClause =  whereClause + " AND resource_id in (" + placeholders(resourceids.split(",").length) + ")";
				arrWhereClause = (uid + "," + resourceids).split(",");
			} 
			else
			{
                arrWhereClause = new String[] {uid};
			}
				
			String columns[] = { "uid","nid","resource_id","created_time","updated_time","server_time","duration","note","delete_note"};
			  
			cursor = DatabaseHelper2.query("usernotes", columns,
					whereClause, arrWhereClause, null, null, " CAST(duration as integer) ");
			if (cursor.moveToFirst()) {
				while(true) {
					JSONObject joNote = new JSONObject();
					joNote.put("uid", cursor.getString(0));
					joNote.put("nid", cursor.getString(1));
					joNote.put("resourceid", cursor.getString(2));
					joNote.put("createdtime", cursor.getString(3));
					joNote.put("updatedtime", cursor.getString(4));
					joNote.put("servertime", cursor.getString(5));
					joNote.put("duration", cursor.getString(6));
					joNote.put("note", cursor.getString(7));
					joNote.put("delete", cursor.getString(8));
					
					cont.append(joNote.toString());
					// A comma goes between objects but not after the last row, so the text stays a
					// valid array. With no rows the result is {"notes":[]}.
					if(!cursor.isLast()){
					  cont.append(",");
					  }
					if(!cursor.moveToNext())
						break;					
				}			
		
			} 
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(logTag+"\n getAllNotesByUserID "+e.getLocalizedMessage());
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}		
		cont.append("]}");		
		return cont.toString();	
	}
	
	
	public static String getAllDownloadedContentIDsByCourse(String courseId) {
		JSONArray cont = new JSONArray();		
		Cursor cursor = null;
		try {									
			// The container ids are returned as a JSON array string, which is "[]" when nothing
			// matches or the query fails.
			cursor = DatabaseHelper2.rawQuery("select container_id from fileexpirytable where courseid = ? and status = 2 ",new String[] {courseId});		
			
			if (cursor.moveToFirst()) {
				while(true) {
					cont.put(cursor.getString(0));
					if(!cursor.moveToNext())
						break;					
				}			
		
			} 
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(" getAllDownloadedContentIDsByCourse -"+e.getMessage());
		} finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		
		return cont.toString();	
	}
	
	
	   public static double getTotalDurationOfVideoWatched(String content_id){
		   
		   double duration = 0.0;
		   
		   try{
		        // content_id holds JSON text carrying uid and resourceid. Text that fails to parse
		        // gives 0.0.
		        JSONObject json_video = new JSONObject(content_id);
		        duration = getTotalDurationOfResource(json_video);
		   }
		   catch(Exception e)
		   {
				AppContext.getInstance().getLogger().log(" getTotalDuraionOfVideoWatched -"+e.getMessage());
		   }
		   return duration;
	   }
	
	public static double getTotalDurationOfResource(JSONObject json_video) {

		double duration = 0.0;

		try {
			String uid = "";
			String resourceid = "";

			if (json_video.has("uid"))
				uid = json_video.getString("uid");

			if (json_video.has("resourceid"))
				resourceid = json_video.getString("resourceid");

			// Without both uid and resourceid no query runs and 0.0 is returned.
			if (uid.isEmpty() ||resourceid.isEmpty())
				return duration;

			String whereClause = "uid=? and resource_id=?";
			String selectionArgs[] = {uid, resourceid};

			String[] columns = {"sum(server_duration)", "sum(duration)"};

			double duration_sv = 0.0;
			double duration_hl = 0.0;

			Cursor cursor = DatabaseHelper2.query("videoviewhistory", columns, whereClause, selectionArgs, null, null, null);

			if(cursor != null && cursor.moveToFirst()){	        
				duration_sv =  cursor.getDouble(0);
				duration_hl =  cursor.getDouble(1);
			}

			// The total adds both sums over all matching rows. For example, server_duration
			// summing to 30 and duration to 45 gives 75.0.
			duration = duration_sv + duration_hl;
			
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(" getTotalDurationOfResource -"+ex.getMessage());
		}
		
		return duration;

	}
	
	   public static double getTotalDurationExcludingStart(JSONObject json_video){
	       
	       Cursor cursor = null;
	       
	       double duration = 0.0;
	       
	       
	       try
	       {
	           String where = null;
	           String[] whereArgs = null;
	           String resourceid = "",uid = "",chapterid = "",starttime = "";
	           if (json_video.has("resourceid"))
	               resourceid = json_video.getString("resourceid");
	           if (json_video.has("uid"))
	               uid = json_video.getString("uid");
	           if (json_video.has("chapterid"))
	               chapterid = json_video.getString("chapterid");
	           if (json_video.has("starttime"))
	               starttime = json_video.getString("starttime");
	           // Without a starttime every view of this resource is summed. With one, the sum is
	           // limited to the chapter and leaves out rows whose start_time equals it.
	           if (StringUtils.isEmpty(starttime))
	           {
	               where = " where " +
	               "uid=? and resource_id=?";
	               whereArgs = new String[] {uid,resourceid};
	           }
	           else
	           {
	              
	               where = " where " +
	               "uid=? and resource_id=?" + " and chapter_id=?" +" and start_time NOT IN (?)" ;
	               whereArgs = new String[] {uid,resourceid,chapterid,starttime};                           
	           }
	           String query_total = "SELECT SUM(duration)"
	               + " from videoviewhistory"
	               + where;
	                cursor =DatabaseHelper2.rawQuery(query_total,whereArgs);
	               
	               if (cursor.moveToFirst())
	               duration = cursor.getDouble(0);
	       }
	       catch(Exception e)
	       {
	           AppContext.getInstance().getLogger().log("Error getting total duration "+e.getMessage());
	       }
	       finally
	       {
	           if(cursor!=null && !cursor.isClosed()){
	               cursor.close();
	           }
	           
	       }
	       return duration;
	       
	   }

	public static String getFirstContentFromGroupByChapter(String groupIds, String subjectId, String courseId, String chapterId, String contentId,String status) {

		Cursor cursor = null;
		
		JSONArray content = new JSONArray();
		try {

			  // A missing client-constants key throws JSONException, which is caught and ends in
			  // an empty string.
			  String ObjectCategory = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");			         
			  String ObjectCourse = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
			  String ObjectChapter = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");
			  List<String> args = new ArrayList<String>();
			  String	SQL = "select  distinct"
					  		+ " coursetopic.object_id as course_id, coursestore.object_value as coursedetails"
							+ "\n, topicsubtopic.object_id as topic_id, topicstore.object_value as topicdetails"
							+ "\n,subtopiccontent.object_id as subtopic_id,  subtopicstore.object_value as subtopicdetails"
							+ "\n,subtopiccontent.relation_object_id as content_id, contentstore.object_value as contentdetails"
							+ "\n,coursegroup.offset"
							+ "\n,topicgroup.offset"
							+ "\n,topicgroup.relation_object_id"
							+ "\n,subtopicgroup.offset"
							+ "\n, contentoffset.offset"
							+ "\nfrom objectstore contentscorm"
							+ "\n"
							+ "\ninner join objectrelation contentoffset on contentoffset.relation_object_id = contentscorm.object_id"
							+ "\n     and contentoffset.object_type = '"+ObjectChapter+"' and contentoffset.object_id in ("+idList(chapterId, args)+")"
							+ "\ninner join objectrelation subtopiccontent on subtopiccontent.relation_object_id = contentscorm.object_id"
							+ "\n     and subtopiccontent.object_type = '"+ObjectChapter+"'"
							+ "\ninner join objectrelation subtopicgroup on subtopicgroup.relation_object_id = subtopiccontent.object_id "
							+ "\n    and subtopicgroup.object_type = 'group' and  subtopicgroup.object_id in ("+idList(groupIds, args)+")"
							+ "\ninner join objectrelation topicsubtopic on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id "
							+ "\n    and topicsubtopic.object_type = '"+ObjectCourse+"'"
							+ "\ninner join objectrelation topicgroup on topicgroup.relation_object_id = topicsubtopic.object_id"
							+ "\n    and topicgroup.object_type = 'group' and  topicgroup.object_id in ("+idList(groupIds, args)+")"
							+ "\ninner join objectrelation coursetopic on coursetopic.relation_object_id = topicgroup.relation_object_id"
							+ "\n    and coursetopic.object_type = '"+ObjectCategory+"'"
							+ "\ninner join objectrelation coursegroup on coursegroup.relation_object_id = coursetopic.object_id"
							+ "\n    and coursegroup.object_type = 'group' and  coursegroup.object_id in ("+idList(groupIds, args)+")"
							+ "\n"
							+ "\ninner join objectstore coursestore on coursestore.object_id = coursegroup.relation_object_id"
							+ "\ninner join objectstore topicstore on topicstore.object_id = topicgroup.relation_object_id"
							+ "\ninner join objectstore subtopicstore on subtopicstore.object_id = subtopicgroup.relation_object_id"
							+ "\ninner join objectstore contentstore on contentstore.object_id = subtopiccontent.relation_object_id"
							+ "\n"
							+ "\nwhere coursegroup.relation_object_id in (?)"
					        + "\n          "
	                        + "\norder by "
	                        + "\n\tcoursegroup.offset"
	                        + "\n\t,topicgroup.offset"
	                        + "\n\t,topicgroup.relation_object_id"
	                        + "\n\t,subtopicgroup.offset"
	                        + "\n\t,contentoffset.offset"            
	                        + "\n\t\n"; 
			  // subjectId binds the placeholder in the final where clause, which comes after all
			  // the idList placeholders. It must therefore be added after every idList call above.
			  args.add(subjectId);
										    
			cursor= DatabaseHelper2.rawQuery(SQL, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {				
				
			while(true)
				{
				 // Rows are ordered by course, topic, subtopic and content offsets, so the row
				 // after the match is the next content to watch. A non-numeric contentId throws
				 // here, and the method then returns an empty string.
				 if (cursor.getLong(6) == Integer.parseInt(contentId))
				  {
					    // A completed content with no row after it yields an empty string, which
					    // makes the caller try the next level.
					    if (cursor.isLast())
				        {
							   if ( status.equalsIgnoreCase("completed"))
					              return "";
				        }
					   
					    // a completed content continues with the one after it
					    if ( status.equalsIgnoreCase("completed"))
					        cursor.moveToNext();
					   
					   // The result is a one-element array holding the course object. Its
					   // ObjectCourse key holds the topic, the topic's ObjectChapter key holds the
					   // subtopic, and the subtopic's "content" key holds the content. Key names
					   // come from the client-constants config.
					   JSONArray element = new JSONArray();
                      
					   JSONObject cont = new JSONObject(cursor.getString(1));
					   JSONObject topic = new JSONObject(cursor.getString(3));
					   JSONObject subTopic = new JSONObject(cursor.getString(5));
					   JSONObject content_text = new JSONObject(cursor.getString(7));
					   subTopic.put("content", new JSONArray().put(content_text));					
					   topic.put(ObjectChapter, new JSONArray().put(subTopic));
					   cont.put(ObjectCourse, new JSONArray().put(topic));
		               element.put(cont);	
						            					            
                	return element.toString();
				  }										
				 
				 if(!cursor.moveToNext())
					break;
				
				}				
			}
		}
		catch (Exception exe) {
		    AppContext.getInstance().getLogger().log(logTag+" getFirstContentFromGroup "+	exe.getMessage());
		}
		finally {            
			if(cursor != null)			
			cursor.close();
		}
		
		if(content.length() != 0)
			return content.toString();
		else
			return "";
	}	
	
	 /**
	  * When getLastContent is true and the matched content is both completed and last, that last
	  * content is returned instead of an empty string.
	  */
	 public static String getFirstContentFromGroupByCourse(String itemsId, String categoryId, String courseId, 
			 String contentId, String status, boolean getLastContent){
		 
		 
		 Cursor cursor = null;
		 JSONArray content = new JSONArray();
			try {

				  String ObjectCourse = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
				  String ObjectChapter = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");
				  List<String> args = new ArrayList<String>();
				  // courseId is added first because its placeholder on the coursemod join comes
				  // before all placeholders produced by idList.
				  args.add(courseId);
				  String	SQL = "select distinct coursemod.object_id as course_id, coursestore.object_value as coursedetails"
					  		+ "\n,coursemod.relation_object_id as topicid, topicstore.object_value as topicmeta "
					  		+ "\n,groupsubtopic.relation_object_id as subtopicid, subtopicstore.object_value as subtopicmeta "
					  		+ "\n,groupcontent.relation_object_id, contentstore.object_value "
					  		+ "\n, topsubtopic.offset, subtopiccontent.offset "
					  		+ "\nfrom objectrelation groupcourse "
					  		+ "\n"
					  		+ "\ninner join objectrelation coursemod on coursemod.object_id = groupcourse.relation_object_id "
					  		+ "\n\t\tAND coursemod.relation_object_id = (?)"
					  		+ "\ninner join objectrelation topsubtopic on topsubtopic.object_id = coursemod.relation_object_id"
					  		+ " \ninner join objectrelation groupsubtopic on groupsubtopic.relation_object_id = topsubtopic.relation_object_id"
					  		+ " \nand groupsubtopic.object_id in ("+idList(itemsId, args)+") and groupsubtopic.relation_object_type ='"+ObjectChapter+"' "
					  		+ "\ninner join objectrelation subtopiccontent on subtopiccontent.object_id = groupsubtopic.relation_object_id "
					  		+ "\ninner join objectrelation groupcontent on groupcontent.relation_object_id = subtopiccontent.relation_object_id "
					  		+ "\nand groupcontent.object_id in ("+idList(itemsId, args)+") and groupcontent.relation_object_type ='"+AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE")+"' "
					  		+ "\n"
					  		+ "\nINNER JOIN objectstore coursestore on coursestore.object_id = coursemod.object_id"
					  		+ "\nINNER JOIN objectstore topicstore on topicstore.object_id = topsubtopic.object_id "
					  		+ "\nINNER JOIN objectstore subtopicstore on subtopicstore.object_id = groupsubtopic.relation_object_id "
					  		+ "\nINNER JOIN objectstore contentstore on contentstore.object_id = groupcontent.relation_object_id "
					  		+ "\n"
					  		+ "\nwhere groupcourse.object_id in ("+idList(itemsId, args)+") and groupcourse.relation_object_id in ("+idList(categoryId, args)+") "
			                + "\norder by  topsubtopic.offset,subtopiccontent.offset"
			                + "\n";
			    

				cursor =DatabaseHelper2.rawQuery(SQL,args.toArray(new String[args.size()]));
				if (cursor.moveToFirst()) {

					while (true) {
						// As in the chapter lookup, a non-numeric contentId ends in an empty
						// string via the catch.
						if (cursor.getLong(6) == Integer.parseInt(contentId)) {

							if (cursor.isLast() && status.equalsIgnoreCase("completed")) {
								// without a next content, the last one itself is returned if asked for
								if (!getLastContent)
									return "";
							}
							else if (status.equalsIgnoreCase("completed"))
								cursor.moveToNext();
							// Same nesting as in getFirstContentFromGroupByChapter.
							JSONArray element = new JSONArray();
							JSONObject cont = new JSONObject(cursor.getString(1));
							JSONObject topic = new JSONObject(cursor.getString(3));
							JSONObject subTopic = new JSONObject(cursor.getString(5));
							JSONObject content_text = new JSONObject(cursor.getString(7));
							subTopic.put("content", new JSONArray().put(content_text));
							topic.put(ObjectChapter, new JSONArray().put(subTopic));
							cont.put(ObjectCourse, new JSONArray().put(topic));
							element.put(cont);

							return element.toString();
						}

						if (!cursor.moveToNext())
							break;
					}
				}
			} catch (Exception exe) {
				AppContext.getInstance().getLogger().log(logTag + " getFirstContentFromGroup " + exe.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
			}

			if (content.length() != 0)
				return content.toString();
			else
				return "";
	 }
	   
	   public static boolean removeRelationOfType(String objectType,String objectID,String relation_object_type) {
			boolean result = false;
			try {
				AppConstants.DataStore recorStore = DatabaseManager.getInstance().getDbTypeForObject(objectType);
				// Relations are kept in userobjectrelation when objectType maps to the user data
				// store, otherwise in objectrelation.
				String tableName = recorStore == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";		
				
				String whereClause = "object_type = ? and object_id = ?"+
				"and relation_object_type = ?";
				
				String whereArgs[] = new String[] {objectType,objectID,relation_object_type};
				int success = DatabaseHelper2.delete(tableName, whereClause, whereArgs);
				// The result is true only when at least one row was deleted. No match, or an
				// exception, gives false.
				if (success != 0)
					result = true;
				
			}

			catch (Exception e) {
				AppContext.getInstance().getLogger().log(logTag+" removeRelationOfType "+e.getMessage());
				return false;
			}
			
			return result;
	}
	   
	   public static void removeRelationByRelationType(String objectID, String relationType) {
			try {
			
				String whereClause = "relation_object_id = ? AND relation_object_type = ?";
				
				String[] whereArgs = new String[] { objectID, relationType };
				// This always deletes from objectrelation, whatever the data store. Failures are
				// only logged.
				DatabaseHelper2.delete("objectrelation", whereClause, whereArgs);

			} catch (Exception e) {
				AppContext.getInstance().getLogger().log(logTag + " removeRelationByRelationType " + e.getMessage());
			
			}
		}

	   // Turns a comma separated id list into SQL: quoted ids become bound arguments, numeric ids stay numbers.
	   private static String idList(String ids, List<String> args) {
			// An unquoted id that is not a long throws NumberFormatException, so only digits are
			// ever written into the SQL text. Arguments are appended in the order their
			// placeholders appear, so callers must call this in the same left-to-right order as
			// the SQL text. Example: "'a7', 12" gives "?,12" and adds "a7" to args.
			StringBuilder sb = new StringBuilder();
			for (String part : ids.split(",")) {
				String id = part.trim();
				if (id.isEmpty())
					continue;
				if (sb.length() > 0)
					sb.append(",");
				if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
					sb.append("?");
					args.add(id.substring(1, id.length() - 1));
				} else {
					sb.append(Long.parseLong(id));
				}
			}
			return sb.toString();
		}

	/**
	 * Limit -1 keeps trailing empty strings, so "a','b" gives ["a","b"] and "a','" gives ["a",""].
	 * An empty input gives [""], so the IN lists built from it always have at least one
	 * placeholder.
	 */
	private static String[] splitQuotedList(String joined) {
		return joined.split("','", -1);
	}
	
	/**
	 * get all all notes stored locally from database usernotes which are 
	 * nid like 'temp_note_%'. these note will be added to server in next sync
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToCreate(String userId){
		
		StringBuilder userToCreateList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userToCreateList.append("[");
    		String[] whereTerm = {userId};
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note" },
    				" uid = ? AND delete_note = '0' AND nid like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		// Builds the JSON array text by hand. A comma goes after every row but the last, so no
    		// rows gives "[]".
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userToCreate = new JSONObject();
    			  	 
    			  userToCreate.put("uid", cursor.getString(0));
    			  userToCreate.put("nid", cursor.getString(1));
    			  userToCreate.put("resourceid", cursor.getString(2));
    			  userToCreate.put("duration", cursor.getString(3));
    			  userToCreate.put("note", cursor.getString(4));
    			  
    			  userToCreateList.append(userToCreate.toString());
    			  if(! cursor.isLast()){
    				  userToCreateList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		if(!cursor.isClosed()){cursor.close();}
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToCreate "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userToCreateList.append("]");
    	return userToCreateList.toString();
	}
	
	
	/**
	 * get last watched video by type.
	 * @param uid
	 * @param groupName
	 * @param courseId
	 * @return
	 */
	public static String getNextContentAfterLastVideoViewed(String uid, String groupName ,String courseId){
		
		String lastVideo = "";
		JSONObject topicJson =new JSONObject();
					 
	     //1. query to execute
    	 Cursor cursor = null;
    	 // Takes the 25 most recent views, ordered by updated_time as a number rather than as
    	 // text.
    	 String query= " select uid, resource_id from  videoviewhistory "
						+ "where uid =  ? order by CAST(updated_time as integer) DESC LIMIT 25 ";
    	 
    	 try{
	    	 cursor = DatabaseHelper2.rawQuery(query,new String[] { uid });				 
	  	   	 //2. Iterate to get last viewed resource
	  	 	 
	  	   	String resourceids = "";
	  	 	if(cursor.moveToFirst()){
				do {
					// Every id gets a leading comma, e.g. ids 7 and 9 give ",7,9". The
					// substring(1) below strips the first comma to give "7,9".
					resourceids += ","+cursor.getString(1);
				}while(cursor.moveToNext());
			}
	  	 	if(resourceids.length() > 0){
	  	 		
	  	 		String additionalAttributes = getContentFromGroup(groupName,"",resourceids.substring(1));
				// The first cursor is closed before the variable is reused. Otherwise the finally
				// block would only close the second one.
				if(! cursor.isClosed()){cursor.close();}
				
				if(! StringUtils.isEmpty(additionalAttributes)){
					
					String[] attributeIds = splitQuotedList(additionalAttributes);
		  	 		query="select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,vvh.last_viewed_status "
	  	 				+ "from   videoviewhistory vvh  "
	  	 				+ "where "+" vvh.resource_id in ("+placeholders(attributeIds.length)+")"
	  	 				+ " order by CAST(updated_time as integer) DESC LIMIT 1 ";
	  	 			
					cursor = DatabaseHelper2.rawQuery(query,attributeIds);				 
		  	   	 
					if(cursor.moveToFirst()){
			    		String resourceId = cursor.getString(3);
			    		String subjectId = cursor.getString(2);
			    		String videoCourseId = cursor.getString(4);
			    		String chapterId = cursor.getString(5);
			    		String lastViewStatus = cursor.getString(6);
			    		
			    		 // Falls back from the chapter match, to the course match, then to the
			    		 // group match. The first non-empty result is returned. If all three are
			    		 // empty, the method returns "".
			    		 lastVideo = getFirstContentFromGroupByChapter(groupName, subjectId,videoCourseId,chapterId ,resourceId,lastViewStatus);
			    		 if(StringUtils.isEmpty(lastVideo)){ // if empty
			    		 	lastVideo = getFirstContentFromGroupByCourse(groupName,subjectId,videoCourseId,resourceId,lastViewStatus,false);
			    		 	if(StringUtils.isEmpty(lastVideo)){
			    		 		lastVideo = getContentJsonByGroup(groupName, subjectId,resourceId,lastViewStatus);
			    		 		if(! StringUtils.isEmpty(lastVideo)){
			    		 			return  lastVideo;
			    		 		}
			    		 	}else{
			    		 		return  lastVideo;
			    		 	}
			    		 }else{
			    			 return  lastVideo;
			    		 }
			    	}
		    	 }else{
		    		 // The default content for the group is used when no recent view survives the
		    		 // group filter, or when the user has no view history.
		    		 lastVideo = getFirstContentFromGroup(groupName,courseId);
		    		 return  lastVideo;
		    	 }
	  	 	 }else{
	  	 		lastVideo =  getFirstContentFromGroup(groupName,courseId);
	  	 		return  lastVideo;
  	 		}
    	 }catch(Exception je){
    		 AppContext.getInstance().getLogger().log(logTag+"\n getLastVideoViewedByType JSON object format wrong "+je.getMessage());
    	 }finally{
    		 if(cursor != null && ! cursor.isClosed()){cursor.close();}
    	 }
    	 
    	return "";
	}
	
	/**
	 * sum of server and local watched durations of the user's videos
	 * @param userId
	 * @return
	 */
	public static String getTotalVideoWatchedDuration(String userId) {

		Cursor cursor = null;
		int totalDuration = 0;
		
		// query to execute
		String[] whereTerm = { userId };
		// Every row is read first. Only ids that end up in resourceIds count toward the total.
		String query = " select vvh.server_duration, vvh.duration, vvh.resource_id from videoviewhistory vvh "+" Where vvh.uid = ?"; 

		try {
			String currentSelectedLang = AppContext.getInstance().getPreferences().getString("lang");
			cursor = DatabaseHelper2.rawQuery(query, whereTerm);
			List<String> resourceIds = new ArrayList<String>();
			JSONArray jArray = new JSONArray();  

			if (cursor != null && cursor.moveToFirst()) {

				do {
					String serverDurationStr, localdurationStr, resourceId;
					int serverDuration = 0, localDuration = 0;
					serverDurationStr = cursor.getString(0);
					localdurationStr = cursor.getString(1);
					resourceId = cursor.getString(2);

					// A null or empty duration counts as 0; stored durations such as "12.5" count
					// their whole seconds. A non-numeric value throws, and the error is logged.
					if (serverDurationStr != null && serverDurationStr.length() > 0)
						serverDuration = (int) Double.parseDouble(serverDurationStr);
					if (localdurationStr != null && localdurationStr.length() > 0)
						localDuration = (int) Double.parseDouble(localdurationStr);

					JSONObject object = new JSONObject();
					object.put("resourceId", resourceId);
					object.put("serverDuration", serverDuration);
					object.put("localduration", localDuration);
					jArray.put(object);
					resourceIds.add(resourceId);
				} while (cursor.moveToNext());

			}
			
			// Blank values and the literal strings "null" and "undefined" skip the language
			// filter.
			if (currentSelectedLang != null && !currentSelectedLang.equals("null")
					&& currentSelectedLang.length() > 0
					&& !currentSelectedLang.equalsIgnoreCase("undefined")) {

				resourceIds = filterObjectIdsByLanguage(resourceIds, currentSelectedLang);

			}  
			
			 List<String> idList  = new ArrayList<>();
			 for(int i=0;i<jArray.length();i++) {
				 // Each matching row adds server plus local time, e.g. 120 + 30 adds 150.
				 if ((resourceIds.contains(jArray.getJSONObject(i).getString("resourceId")))) 
					 totalDuration += (jArray.getJSONObject(i).getInt("serverDuration")+jArray.getJSONObject(i).getInt("localduration")); 
			 } 
			
			
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(logTag+ "\n getTotalVideoWatchedDuration "+ e.getLocalizedMessage());
		} finally {
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return String.valueOf(totalDuration);

	}
	
	
	public static void saveEncryptedObject(String objectType, String objectSubType, String objectKey, String objectValue) {
		
		try{
			// If encryption or saving throws, the error is logged and nothing is stored.
			objectValue = CryptoUtils.encryptString(CryptoUtils.getMasterKey(),256,objectValue);
			saveObject(objectType, objectSubType, objectKey,objectValue,false,"");
		}catch(Exception gse){
			AppContext.getInstance().getLogger().log(logTag+" saveEncryptedObject "+gse.getMessage());
		}
	}
	
	/**
	 * get resource ids to be deleted from server
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToDelete(String userId){
		
		StringBuilder userToDeleteList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userToDeleteList.append("[");
    		String[] whereTerm = {userId};
    		// Only notes already known to the server are listed. Notes with a temp_note_ id are
    		// never sent for deletion.
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note" },
    				" uid = ? AND delete_note = '1'  AND nid not like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userToDelete = new JSONObject();
    			  	 
    			  userToDelete.put("uid", cursor.getString(0));
    			  userToDelete.put("nid", cursor.getString(1));
    			  userToDelete.put("resourceid", cursor.getString(2));
    			  userToDelete.put("duration", cursor.getString(3));
    			  userToDelete.put("note", cursor.getString(4));
    			  
    			  userToDeleteList.append(userToDelete.toString());
    			  if(! cursor.isLast()){
    				  userToDeleteList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToDelete "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userToDeleteList.append("]");
    	return userToDeleteList.toString();
	}
	
	/**
	 * to get next learning material 
	 * @param uid
	 * @param series_id
	 * @param course_id
	 * @param subject_id
	 * @return
	 */
	public static String getNextLearningMaterial(String uid, String series_id, String course_id, String subject_id) {

		String lastVideo = "";
		JSONObject topicJson = new JSONObject();

		// 1. query to execute
		Cursor cursor = null;
		String query = " select uid, resource_id from  videoviewhistory "
				+ "where uid =  ? and  course_id = ? "+ "order by CAST(updated_time as integer) DESC LIMIT 25 ";
		try {
			// Binds subject_id to the course_id column. The order of the array must match the
			// order of the ? marks.
			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid, subject_id });

			// 2. Iterate to get last viewed resource

			String resourceids = "";
			if (cursor.moveToFirst()) {
				do {
					resourceids += "," + cursor.getString(1);
				} while (cursor.moveToNext());
			}
			if (resourceids.length() > 0) {
				// The group filter's result replaces the raw id list. Its items are split on "','"
				// below.
				resourceids = getContentFromGroup(series_id, "", resourceids.substring(1));
			}
			if (!cursor.isClosed()) {cursor.close();}

			

				String[] resourceIdArgs = splitQuotedList(resourceids);
				query = "select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,vvh.last_viewed_status "
						+ "from   videoviewhistory vvh  " + "where " + " vvh.resource_id in (" + placeholders(resourceIdArgs.length) + ")"
						+ " order by CAST(updated_time as integer) DESC LIMIT 1 ";

				cursor = DatabaseHelper2.rawQuery(query, resourceIdArgs);

				if (cursor.moveToFirst()) {
					String resourceId = cursor.getString(3);
					String lastViewStatus = cursor.getString(6);

					// The trailing true selects the next-item lookup. A null or empty result gives
					// "".
					lastVideo = getFirstContentFromGroupByCourse(series_id,course_id, subject_id, resourceId, lastViewStatus, true);
					if (StringUtils.isEmpty(lastVideo)){ // if empty
						return "";
					} else {
						return lastVideo;
					}
				}

			
		} catch (Exception je) {
			AppContext.getInstance().getLogger().log(logTag+"\n getNextLearningMaterial  "+je.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return "";	
	}
	

	/**
	 * get groups for user
	 * @param userId
	 * @return
	 */
	public static String getUserGroups(String userId){
		
		try{
			// The stored user object must hold a "groups" array. Any missing or unparsable value
			// gives "".
			String userObj = getObjectProperty("user", userId, "content");
			JSONObject user = new JSONObject(userObj);
			JSONArray groups = user.getJSONArray("groups");
			return StringUtils.joinArray(groups);
		}catch(Exception un){
			AppContext.getInstance().getLogger().log(logTag+" getUserGroups "+ un.getMessage());
		}
		
		return "";
	}
	
	
	/**
	 * {"title":"Arithmetic in Triangulation Surveying","nid":"1dbcb52a-ea24-471d-9bd9-a9ce5f2b92d4"}
	 * @param objectType
	 * @param objectKey
	 * @param objectSubType
	 * @param jsonObject
	 */
	public static boolean saveFTSObject(final String objectType,final String objectKey,final String objectSubType, final String jsonObject) {
		boolean status = false;
		Cursor cursor = null;		
		try {
			
			JSONObject data = new JSONObject(jsonObject) ;
			String titleTemp = data.getString("title") ;
			// Only title and nid are stored in the full-text table. All other fields of the input
			// are dropped.
			titleTemp = "{\"title\":\""+ titleTemp +"\",\"nid\" : \""+data.getString("nid")+"\"}" ;;			

			
			ContentValues values = new ContentValues();
			values.put("object_name", objectSubType);
			values.put("object_value", titleTemp);
			values.put("timestamp", Long.valueOf(StringUtils.currentTimestamp()));
			//check if object exists or not
			String[] whereTerm = new String[] { objectType,objectKey };
			cursor = DatabaseHelper2.query("objectstorefts",null,"object_type = ? and object_id =? ",whereTerm,null,null,null);

			// Checks whether a row with this type and id exists, to choose between update and
			// insert.
			if(cursor == null){return status;}
			try {
					if (cursor.moveToFirst()) {
							// The cursor is closed before writing so it is not held open during
							// the update or insert.
							cursor.close();						
							long update = DatabaseHelper2.update("objectstorefts", values, "object_type = ? and object_id =? ", whereTerm);
							// status is true only when at least one row was changed or a row id
							// was returned.
							if(update > 0){status = true;}else{status = false;};
					} else {
							cursor.close();						
							// The key columns are set only for an insert. An update finds its row
							// through the where clause.
							values.put("object_type",objectType);
							values.put("object_id", objectKey);
							
							long save  = DatabaseHelper2.insert("objectstorefts",null, values);
							if(save > 0){status = true;}else{status = false;};
					}
			} catch (Exception ex) {
				AppContext.getInstance().getLogger().log(logTag+ "\n saveFTSObject = "+ ex.getLocalizedMessage());
			} finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
			
				
				
		} catch (Exception esav) {
			AppContext.getInstance().getLogger().log(logTag+ "\n saveFTSObject = "+ esav.getLocalizedMessage());
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return  status ;
	}
	

	/**
	 * get resource ids to update on server side
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToUpdate(String userId){
		
		StringBuilder userNotesList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userNotesList.append("[");
    		String[] whereTerm = {userId};
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note", "delete_note" },
    				" uid = ? AND server_time == '' AND nid not like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userNotes = new JSONObject();
    			  
    			  userNotes.put("uid", cursor.getString(0));
    			  userNotes.put("nid", cursor.getString(1));
    			  userNotes.put("resourceid", cursor.getString(2));
    			  userNotes.put("duration", cursor.getString(3));
    			  userNotes.put("note", cursor.getString(4));
    			  userNotes.put("op", cursor.getString(5));
    			  
    			  userNotesList.append(userNotes.toString());
    			  if(! cursor.isLast()){
    				  userNotesList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToUpdate "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userNotesList.append("]");
    	return userNotesList.toString();
	}
	
	/**
	 * get Unread notification count for user
	 * @param userId
	 * @return
	 */
	public static String getNotificationUnReadCount(String userId){  
    	String unReadCount = "0";
    	Cursor cursor = null;
    	try{
    		String[] whereTerm = { userId };
    		// With GROUP BY, no matching rows means no result row at all. In that case the default
    		// "0" is returned.
    		cursor = DatabaseHelper2.query("usernotification", new String[] {"count(*)"},
    		" uid = ? and is_read = '0' and (object_id NOTNULL AND object_id != 'null')", whereTerm, "uid", null, null);
    		
    		if(cursor == null){return unReadCount;}
    		if (cursor.moveToFirst()) {
    			unReadCount =  cursor.getString(0);
    		}
    	}catch(Exception nsec){
    		AppContext.getInstance().getLogger().log(logTag+" getNotificationUnReadCount "+ nsec.getMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){cursor.close();}
    	}
    	
    	return unReadCount;
		
	}
	
	/**
	 * get user languages concatenated with ","
	 * @return
	 */
	public static   String getUserLanguages(){
		
		// Language lookup runs only when the config flag is "true". Otherwise "" is returned.
		String appendUserLangFlag = AppConfig.getInstance().getString2("append_user_lang");
		
		if(appendUserLangFlag != null && appendUserLangFlag.equalsIgnoreCase("true")){
			String userLanguages = AppContext.getInstance().getPreferences().getString("userLang");
			// A non-empty cached value in preferences is returned without querying.
			if(userLanguages != null && userLanguages.length() > 0) return userLanguages;
			StringBuilder languageConcatenated = new StringBuilder();
			Cursor cursor = null;
			try{
				cursor = DatabaseHelper2.query("objectstore", new String[] { "object_value" }, "object_type = ?", new String[] { "lang" }, null, null, null);
	
				if (cursor.moveToFirst()) {
					do {
						JSONObject data = new JSONObject(cursor.getString(0));
						// Each stored language object must have a "tid". If one is missing, the
						// loop stops and only the ids read so far are used.
						languageConcatenated.append(data.getString("tid"));
						languageConcatenated.append(",");
					} while (cursor.moveToNext());
				}
			}catch(Exception exg){
				AppContext.getInstance().getLogger().log("ObjectHandler getUserLanguages " + exg.getMessage());
				exg.printStackTrace();
			}finally{
				if(cursor != null && !cursor.isClosed()){cursor.close();}
			}
			
			userLanguages = languageConcatenated.toString();
			if(userLanguages.endsWith(",")){
				userLanguages = userLanguages.substring(0, userLanguages.length() -1);
			}
			// An empty result is not cached, so the next call queries again.
			if(userLanguages.length() > 0){
				AppContext.getInstance().getPreferences().putString("userLang", userLanguages);
			} 
			
			return userLanguages;
		}else{
			return "";
		}
	
	
	}

    //save Object Languages
    public static void saveObjectLanguage(String objectId,String objectType,String objectValue){
        Cursor cursor = null;

        try{
            deleteLanguagesForObject(objectId,objectType);

            String tmpLanguage = getValueFromObject(objectValue, "language");

            if(tmpLanguage.length() > 0){
                tmpLanguage  = tmpLanguage.replace("[", "").replace("]", "").replace("\"","");
                String [] languageArray = tmpLanguage.split(",");
                for(int i = 0; i < languageArray.length; i++){
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("object_id", objectId);
                        contentValues.put("object_type", objectType);
                        contentValues.put("lang", languageArray[i]);
                        contentValues.put("timestamp", StringUtils.getTimestamp());



                        cursor = DatabaseHelper2.query("objectlanguage", null,"object_type = ? and object_id =? and lang = ? ", new String[]{objectType,objectId,languageArray[i]},null,null,null);
                        if (cursor == null)
                            return;

                        if (cursor.moveToFirst()) {
                            cursor.close();
                            DatabaseHelper2.update("objectlanguage",contentValues, "object_type = ? and object_id =? and lang = ?", new String[]{objectType,objectId,languageArray[i]});
                        } else {
                            cursor.close();



                            DatabaseHelper2.insert("objectlanguage",null,contentValues);

                        }
                    }catch (Exception e) {
                        AppContext.getInstance().getLogger().log("saveLang: " + e.getMessage());
                    }
                }
            }
        }catch(Exception e){
            AppContext.getInstance().getLogger().log(logTag + "\n save OBJECT_LANGUAGE = " + e.getLocalizedMessage());
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static JSONArray getObjectsByIds(String objectIds,String objectType){

            JSONArray jsonArray= new JSONArray();
            Cursor cursor =null;

            try {
                String query = "select distinct object_value from objectstore where object_id in (" + objectIds + ")";

                if(!StringUtils.isEmpty(objectType))
                    query = query + " and object_type NOT IN (" + objectType + ")";

               String selectedLang = AppContext.getInstance().getPreferences()
                        .getString("lang");

                cursor = DatabaseHelper2.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    jsonArray = new JSONArray();
                    do {

                        try {
                            String objectValue = StringUtils.localize(cursor.getString(0),selectedLang) ;
                             jsonArray.put(new JSONObject(objectValue));

                        } catch (Exception e) {
                            AppContext.getInstance().getLogger().log( logTag + "\n" + e.getLocalizedMessage());
                            continue;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
                jsonArray = null;
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return jsonArray;
        }

    public static String getObjectValue (String objectId){

            String objectValue = "";
            Cursor cursor = null;

            try {

                    String [] args = {objectId};
                    cursor = DatabaseHelper2.query("objectstore",new String[]{"object_value"}," object_id = ? ",args,null, null, null);

                    if (cursor.moveToFirst()) {
                        objectValue = cursor.getString(0);
                    }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return objectValue;
        }
    public static String getUserLearningPath(String uid){
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            cursor = DatabaseHelper2.query("learningpathtable", new String[]{"lp_id", "chapter_nid", "title", "program"}, "uid = ?", new String[]{uid}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String lp_id = cursor.getString(0);
                        String chapter_nid = cursor.getString(1);
                        String title = cursor.getString(2);
                        String program = cursor.getString(3);

                        if (!jsonObject.has(lp_id)) {
                            JSONObject tmpObj = new JSONObject();
                            tmpObj.put("chapter_nid", new JSONArray());
                            jsonObject.put(lp_id, tmpObj);
                        }


                        JSONArray tmpArr = jsonObject.getJSONObject(lp_id).getJSONArray("chapter_nid");
                        tmpArr.put(chapter_nid);
                        jsonObject.getJSONObject(lp_id).put("chapter_nid", tmpArr);
                        jsonObject.getJSONObject(lp_id).put("lp_id", lp_id);
                        jsonObject.getJSONObject(lp_id).put("lp_title", title);
                        jsonObject.getJSONObject(lp_id).put("uid", uid);
                        jsonObject.getJSONObject(lp_id).put("program", program);

                    } while (cursor.moveToNext());
                    jsonArray = new JSONArray(DownloadUtils.toJsonArrayString(jsonObject.toString()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppContext.getInstance().getLogger().log(logTag + " getUserLearningPath " + e.getMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return jsonArray.toString();
    }
        public static boolean saveObject (String objectType, String objectId, String objectName, String objectValue,boolean isAdaptive, String objectTimestamp){
            if (StringUtils.isNullOrBlank(objectId))
                return false;

            String userDbObjects = "userobjectstore";
            String commonDbObjects = "objectstore";
            String table = "";

            if (DatabaseManager.getInstance().getDbTypeForObject(objectType) == AppConstants.DataStore.USER_DB) {
                table = userDbObjects;
            } else {
                table = commonDbObjects;
            }

            boolean status = false;
            long queryStatus = 0;

            Cursor cursor = null;
            try {
                String fileType = "";
                String type="";

                if (objectType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO")) ||
                        objectType.equals(AppConfig.getInstance().getString2("CONTENT_SUBTITLE")) ||
                        objectType.equals(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"))) {
                    JSONObject obj = new JSONObject(objectValue);
                    boolean flag = obj.has("filetype");
                    if (flag && !obj.isNull("filetype")) {
                        fileType = obj.getString("filetype");
                    }
                    boolean flag1 = obj.has("type");
                    if (flag1 && !obj.isNull("type")) {
                        type = obj.getString("type");
                    }
                }

                if(objectType.equalsIgnoreCase("user_roleplay")){
                    status = saveUserRolePlay(objectType, objectId, objectName, objectValue);
                    return status;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("object_name", objectName);
                contentValues.put("object_value", objectValue);
                contentValues.put("timestamp", StringUtils.getTimestamp());
                contentValues.put("server_time", objectTimestamp);
                contentValues.put("file_type", fileType);
                contentValues.put("type", type);
                if(isAdaptive)
                    contentValues.put("isAdaptive","1");



                cursor = DatabaseHelper2.query(table, null, "object_type = ? and object_id =? ", new String[]{objectType, objectId}, null, null, null);
                if (cursor == null)
                    return false;

                if (cursor.moveToFirst()) {
                    if (objectType.equalsIgnoreCase("enc_key")) {
                        // an existing key is left as it is
                        return true;
                    } else {
                        cursor.close();
                        queryStatus = DatabaseHelper2.update(table, contentValues, "object_type = ? and object_id =? ", new String[]{objectType, objectId});
                    }
                } else {
                    cursor.close();

                    contentValues.put("object_type", objectType);
                    contentValues.put("object_id", objectId);
                    queryStatus = DatabaseHelper2.insert(table,null, contentValues);
                }
                saveObjectLanguage(objectId,objectType,objectValue);
                if (getValueFromObject(objectValue, "title").length() > 0)
                    saveFTSObject(objectType, objectId, objectName, objectValue);
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + "\n saveObject = " + e.getLocalizedMessage());
            } finally {

                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return (queryStatus > 0);
        }
    public static JSONArray getObjectsWithRelationOfType(String searchInObjectType,String searchByIds,String resultObjectType){
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        String objectValue;
        try {
            String queryString = "select distinct ost.object_value from objectstore ost " +
                                      " inner JOIN objectrelation orn on (orn.object_id = ost.object_id) " +
                                      " where orn.object_type = ? and orn.relation_object_type = ? and orn. relation_object_id in (" + searchByIds + ")";
            cursor = DatabaseHelper2.rawQuery(queryString, new String[]{searchInObjectType, resultObjectType});

            String selectedLang = AppContext.getInstance().getPreferences()
                    .getString("lang");

            if (cursor != null) {

                if ( cursor.moveToFirst()) {
                    do {

                        objectValue = StringUtils.localize(cursor.getString(0),selectedLang);
                        jsonArray.put(new JSONObject(objectValue));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getObjectsWithRelationOfType " + e.getMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return jsonArray;
    }

        public static String getUserObjectValue (String objectId){
            String objectValue = "";
            Cursor cursor = null;

            try {

                    String [] args = {objectId};
                    cursor = DatabaseHelper2.query("userobjectstore",new String[]{"object_value"}," object_id = ? ",args,null, null, null);

                    if (cursor.moveToFirst()) {
                        objectValue = cursor.getString(0);
                    }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return objectValue;
        }

        public static String getUserNotes(String objectIds,String objectType,String relObjectType){
            Cursor cursor = null;
            JSONObject feedObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            String objectValue = "";
            try {

                String  query=" select os.object_value from userobjectstore os "
                        + "inner join userobjectrelation orn on (orn.relation_object_id = os.object_id and orn.relation_object_type = os.object_type)"

                        + " where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id in (" + objectIds+ ")" ;
                cursor = DatabaseHelper2.rawQuery(query, new String[]{objectType, relObjectType});
                if (cursor.moveToFirst()) {
                    do {

                        objectValue = cursor.getString(0);
                        jsonArray.put(new JSONObject(objectValue));
                    } while (cursor.moveToNext());
                }
                feedObject.put("notes", jsonArray);


            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getUserNotes " + e.getMessage());
                return "";
            }

            return feedObject.toString();
        }

        public static boolean saveObjectForUser (String objectType, String objectId, String objectName, String objectValue,String timeStamp,String uid){

            String table = "userobjectstore";

            long queryStatus = 0;

            Cursor cursor = null;
            try {


                String fileType = "";
                String type = "";
                if (objectType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO")) ||
                        objectType.equals(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"))) {
                    JSONObject obj = new JSONObject(objectValue);
                    boolean flag = obj.has("filetype");
                    if (flag && !obj.isNull("filetype")) {
                        fileType = obj.getString("filetype");
                    }
                    boolean flag1 = obj.has("type");
                    if (flag1 && !obj.isNull("type")) {
                        type = obj.getString("type");
                    }
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("object_name", objectName);
                contentValues.put("object_value", objectValue);
                contentValues.put("timestamp", timeStamp);
                contentValues.put("uid", uid);
                contentValues.put("file_type", fileType);
                contentValues.put("type", type);



                cursor = DatabaseHelper2.query(table, null, "object_type = ? and object_id =? and " +
                        "timestamp = ? and uid = ?", new String[]{objectType, objectId,timeStamp,uid}, null, null, null);
                if (cursor == null)
                    return false;
                getValueFromObject(objectValue, "title");
                if (cursor.moveToFirst()) {
                    cursor.close();
                    queryStatus = DatabaseHelper2.update(table, contentValues, "object_type = ? " +
                                    "and object_id =? and timestamp = ? and uid = ? ",
                            new String[]{objectType, objectId, timeStamp, uid});
                } else {
                    cursor.close();
                    contentValues.put("object_type", objectType);
                    contentValues.put("object_id", objectId);
                    contentValues.put("timestamp", timeStamp);
                    contentValues.put("uid", uid);

                    queryStatus = DatabaseHelper2.insert(table,null, contentValues);
                }
                JSONObject objjson = new JSONObject(objectValue);
                boolean title_status = objjson.has("title");
                if (title_status)
                    saveFTSObject(objectType, objectId, objectName, objectValue);
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + "\n saveObjectforuser = " + e.getLocalizedMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return (queryStatus > 0);
        }

        public static boolean addRelationsFromJson(String jsonArrayString) {
            try {

                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String offset = "";
                        boolean isAdaptive = jsonObject.has("isAdaptive") && jsonObject.getString("isAdaptive").equals("1");
                        if (jsonObject.has("offset"))
                            offset = String.valueOf(jsonObject.get("offset"));

                        if(!addRelations(jsonObject.getString("objecttype"),jsonObject.getString("objectid"),jsonObject.getString(
                                "relobjecttype"),jsonObject.getString("relobjectid"),offset,isAdaptive))
						{
							AppContext.getInstance().getLogger().log(logTag + " Add relation failed" +
									jsonObject.getString("objecttype") +
									jsonObject.getString("objectid") + jsonObject
									.getString("relobjecttype") + jsonObject.getString("relobjectid") + offset
									);
						}
                    }
                }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " Add relation failed " + e.getMessage());
                return false;
            }
            return true;
        }

    private static String bindList(String list, List<String> args) {
        StringBuilder placeholders = new StringBuilder();
        for (String part : list.split(",")) {
            String value = part.trim();
            if (value.startsWith("'")) value = value.substring(1);
            if (value.endsWith("'")) value = value.substring(0, value.length() - 1);
            if (placeholders.length() > 0) placeholders.append(",");
            placeholders.append("?");
            args.add(value);
        }
        return placeholders.toString();
    }


    public static String getRelatedObjects2(String objectType, String relationObjectIds, String objectRelation) {
        AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objectType);
        String tableName = dbType == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore";
        String relateTableName = dbType == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";

        String selectQuery = "select distinct ost.object_type,ost.object_id,ost.object_value from "+tableName+" ost" +
                " INNER JOIN "+relateTableName+" orn on(ost.object_id = orn.relation_object_id and ost.object_type = orn.relation_object_type ) ";

        String langID = AppContext.getInstance().getSession().getValue("lang");

        String language = "";
        if(dbType == AppConstants.DataStore.META_DB && langID!=null && !langID.equals("null") && langID.length()>0 && !langID.equalsIgnoreCase("undefined")) {

            if (isClientConstant(objectRelation) && !langID.equalsIgnoreCase("undefined")
                    && !objectRelation.equalsIgnoreCase("quiz_result")) {
                selectQuery = selectQuery + " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id ) ";
                language = " and ol.lang = ?";
            }
        }

        List<String> args = new ArrayList<>();
        args.add(objectType);
        args.add(objectRelation);
        String idPlaceholders = bindList(relationObjectIds == null ? "" : relationObjectIds, args);
        if (language.length() > 0) {
            args.add(langID);
        }

        selectQuery = selectQuery+"where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id IN ( " + idPlaceholders + " )"+language;

        selectQuery += " Order by orn.id  ";
        StringBuilder relatedObjects = new StringBuilder("{\"" + objectRelation + "\":[");
        Cursor cursor = DatabaseHelper2.rawQuery(selectQuery, args.toArray(new String[0]));
        if (cursor == null)
            return "";
        if (cursor.moveToFirst()) {
            String jsonStr ="";
            boolean hasNext;
            do {
                try {
                    // a comma goes before every entry but the first kept one
                    boolean haveSomething = relatedObjects.charAt(relatedObjects.length() - 1) != '[';
                    jsonStr = cursor.getString(2);
                    if (StringUtils.isAvailableInLanguage(jsonStr, langID)) {
                        String finalString = app.config.StringUtils.localizeJson(jsonStr, langID);
                        relatedObjects.append(haveSomething ? "," : "").append(finalString);
                    }
                    hasNext = cursor.moveToNext();
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + "\n getRelatedObjects " + e.getLocalizedMessage());
                    if (!cursor.isClosed())
                        cursor.close();
                    break;
                }
            } while (hasNext);
        }
        relatedObjects.append("]}");

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return relatedObjects.toString();
    }

    // Returns collection of Objects with their IDs as key and value's as object_value
    public static Map<String,String> getObjectById(String ids,String excludeType) {

        Map<String,String> response = new HashMap<>();
        try {
            List<String> args = new ArrayList<>();
            String idPlaceholders = bindList(ids == null ? "" : ids, args);
            String typePlaceholders = bindList(excludeType == null ? "" : excludeType, args);
            Cursor cursor =
                    DatabaseHelper2.rawQuery("select distinct object_id , object_value from objectstore where object_id in ("+idPlaceholders+")" +
                            "and object_type NOT IN ("+typePlaceholders+")", args.toArray(new String[0]));
            if (cursor == null)
                return new HashMap<>();
            if (cursor.moveToFirst()) {
                do {
                    response.put(cursor.getString(0),cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            AppContext.getInstance().getLogger().error(logTag + " getObjectById " + e.getMessage());
        }
        return response;
    }

    public static String getUserNotification(String loggedInUserId) {
        String selection;
        JSONArray notifications = new JSONArray();
        JSONObject notification = new JSONObject();
        Cursor cursor = null;
        try {
            selection = "uid = ? and (object_id NOTNULL AND object_id != 'null')";
            cursor = DatabaseHelper2.query("usernotification", new String[]{"object_value", "is_read", "server_time"}, selection, new String[]{loggedInUserId}, null, null, "server_time desc");
            notification.put("notification", notifications);
            if (cursor == null)
                return notification.toString();
            if (cursor.moveToFirst()) {
                do {
                    JSONObject userNotification = new JSONObject(cursor.getString(0));
                    if (userNotification.has("valid_upto")) {
                        if (isNotificationExpired(userNotification.getString("valid_upto"))) {
                            continue;
                        }
                    }
                    userNotification.put("isread", cursor.getString(1));
                    userNotification.put("servertime", cursor.getString(2));
                    notifications.put(userNotification);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + "\n getUserNotification " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return notification.toString();
    }

    public static String searchObject(String key, String objectType, String limitCount, String offset,
                                      String uid, String objectIds, String objectRelation,
                                      String objectRelationString, String userIds, String userCourseRole) {
        String searchString = "";
        if(key.length()>0) {

            String relatedObjectIds = "";
            if (userIds.length() > 0) {
                relatedObjectIds = getRelationObjectCount(objectIds, objectRelation, objectRelationString, userIds, userCourseRole);
            }

            JSONObject jsonObjectType;
            String courseType = "", chapterType = "", quizType ="", resourceType = "";
            Cursor cursor = null;
            StringBuilder relatedObjectStr = null;
            try {

                JSONObject clientConstant = AppConfig.getInstance().getJsonObject("client-constants");
                courseType = clientConstant.getString("OBJECT_COURSE");
                chapterType = clientConstant.getString("OBJECT_CHAPTER");
                resourceType = clientConstant.getString("OBJECT_RESOURCE");
                quizType = clientConstant.getString("OBJECT_QUIZ");
                String selectQuery = "",whereClause = "";
                relatedObjectStr = new StringBuilder("{\"search\":[");
                 selectQuery = "select ost.object_type, ost.object_id, ost.object_name, ost.object_value, ost.timestamp from objectstorefts ost " +
                        "INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";

                whereClause = " where ost.object_value MATCH '" + StringUtils.escapeQuery(key) + "'";
                List<String> args = new ArrayList<>();

                if (objectType.length() > 0) {
                    whereClause += "  AND ost.object_type = ? ";
                    args.add(objectType);
                } else {
                    whereClause += "  AND ost.object_type in (?, ?, ?, ?) ";
                    args.add(courseType);
                    args.add(chapterType);
                    args.add(resourceType);
                    args.add(quizType);
                }

                if (relatedObjectIds != null && relatedObjectIds.length() > 0) {
                    String finalString = bindList(relatedObjectIds, args);

                    whereClause += "  AND ost.object_id in ( " + finalString + ")";
                }

                if (objectIds != null && objectIds.length() > 0) {
                    String finalString = bindList(objectIds, args);

                    whereClause += "  AND orn.object_id in ( " + finalString + ")";
                }
                String groupBy = " group by ost.object_id";
                String orderBy = " order by ost.object_id ";
                String langID = AppContext.getInstance().getSession().getValue("lang");

                String language = "";
                if (langID != null && !langID.equals("null") && langID.length() > 0
                        && !langID.equalsIgnoreCase("undefined") && isClientConstant(objectType)) {
                    selectQuery = "select ost.object_type, ost.object_id, ost.object_name, ost.object_value, ost.timestamp from objectstorefts ost " +
                            "INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";


                    selectQuery = selectQuery+ " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id )";
                    language = " and ol.lang = ?";
                    args.add(langID);
                }

                if (offset.length() > 0) {
                    orderBy = " order by ost.object_id  "+"limit " + Integer.parseInt(limitCount) + " OFFSET " + (Integer.parseInt(limitCount) * Integer.parseInt(offset));
                } else if(limitCount.length() > 0) {
                    orderBy = " order by ost.object_id  "+"limit "+Integer.parseInt(limitCount);
                }

                selectQuery +=  whereClause + language + groupBy + orderBy;

                cursor = DatabaseHelper2.rawQuery(selectQuery, args.toArray(new String[0]));
                if (cursor == null) {
                    relatedObjectStr.append("]}");
                    searchString = relatedObjectStr.toString();
                    return searchString;
                }
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            String jsonStr = app.config.StringUtils.localizeJson(cursor.getString(3),langID);
                            jsonObjectType = new JSONObject(jsonStr);

                            String type = cursor.getString(0);
                            jsonObjectType.put("type", type);
                            if (type.equalsIgnoreCase(resourceType)) {
                                String contentType = getContentTypeFromId(cursor.getString(1));
                                jsonObjectType.put(resourceType + "_type", contentType);
                            }

                            String objectName = "", objectKey = "";
                            if (!type.equalsIgnoreCase(quizType)) {
                                objectName = getCourseNameFromId(cursor.getString(1));
                                objectKey = objectRelation + "_name";
                            } else {
                                objectName = getCourseNameFromQuizId(cursor.getString(1));
                                objectKey = objectRelation + "_name";
                            }
                            jsonObjectType.put(objectKey, objectName);

                            relatedObjectStr.append(jsonObjectType.toString());

                            if (!cursor.isLast()) {
                                relatedObjectStr.append(",");
                            }
                        } catch (Exception e) {
                            AppContext.getInstance().getLogger().error(logTag + "\n searchObject = " + e.getLocalizedMessage());
                        }

                    } while (cursor.moveToNext());
                }

                relatedObjectStr.append("]}");
                searchString = relatedObjectStr.toString();
            } catch (Exception e) {
                AppContext.getInstance().getLogger().error(logTag + "\n searchObject = " + e.getLocalizedMessage());
                searchString = "{\"search\":[]}";
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                try {
                    if (uid == null || uid.length() == 0) {
                        AppContext.getInstance().getSession().getUserId();
                    }
                    String key_id = "searchObject";
                    String table_name = "search";
                    String user_id = "content";
                    String searchJson = getObjectProperty(table_name, key_id, user_id);
                    JSONArray searchArray = new JSONArray();
                    if (searchJson != null && searchJson.length() > 0)
                        searchArray = new JSONArray(searchJson);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("text", key);
                    jsonObject.put("uid", AppContext.getInstance().getSession().getUserId());
                    jsonObject.put("time", StringUtils.getCurrentTime());
                    jsonObject.put("type", objectType);

                    int mCount = 0;

                    if (relatedObjectStr != null && relatedObjectStr.length() > 0) {
                        try {
                            String currentString = relatedObjectStr.toString().replace("\n", "");
                            mCount = new JSONObject(currentString).getJSONArray("search").length();
                        }catch (Exception jsonException){
                            // count stays 0 when the result is not valid JSON
                        }
                    }
                    jsonObject.put("count", mCount);
                    searchArray.put(jsonObject);

                    saveObject(table_name, key_id, user_id, searchArray.toString(), false, "");
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + " searchobject " + e.getMessage());
                }
            }
            return searchString;
        }else
            return searchString;
    }

    public static void addOrUpdateCategoryDownloadStatus(String groupId, String categoryId, String status){
        Cursor cursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("groupid",groupId);
            contentValues.put("categoryid",categoryId);
            contentValues.put("status",status);
            cursor = DatabaseHelper2.query("categorydownload", new String[]{"categoryid"}," categoryid = ? and groupid = ? ", new String[]{categoryId, groupId}, null, null, null);
            if(!cursor.moveToFirst()){
                cursor.close();
                DatabaseHelper2.insert("categorydownload", null, contentValues);
            }else{
                cursor.close();
                DatabaseHelper2.update("categorydownload",contentValues," categoryid = ? and groupid = ? ", new String[]{categoryId, groupId});
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + "\n addOrUpdateCategoryDownloadStatus = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Wraps a value in single quotes and doubles embedded quotes so it can be spliced into an SQL
     * IN list. A null value becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Builds {"objectType":[...]} from the stored values of related objects, each with its
     * "offset" added. filters must be a non-null JSON array string. An empty string means no
     * filters, and malformed JSON returns "".
     */
    public static String getRelatedObjectsFilterForOneId(String relationObjectType, String relationObjectId, String objectType, String filters) {
        JSONArray filterarray = new JSONArray();
        try {
            if (filters.length() > 0) {
                filterarray = new JSONArray(filters);
            }
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().log("Exception in getRelatedObjectsFilter =" + e.getStackTrace());
            return "";
        }

        String query = "select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
        StringBuilder concatenatedresponses = new StringBuilder("{\"" + objectType + "\":[");
        StringBuilder concatenatedresponsestemp = new StringBuilder();
        String lang = AppContext.getInstance().getPreferences().getString("lang");
        String langqueryaddon = "";
        // Argument order must follow the placeholders added below: relationObjectType binds
        // orn.object_type, objectType binds orn.relation_object_type and relationObjectId binds
        // orn.object_id. The language value, when used, is appended last because its placeholder
        // comes last.
        List<String> queryArgs = new ArrayList<>();
        queryArgs.add(relationObjectType);
        queryArgs.add(objectType);
        queryArgs.add(relationObjectId);
        /** add language *
         */
        if ((!(lang == null || lang.equals("null")
                || lang.length() <= 0
                || lang
                .equalsIgnoreCase("undefined"))) && (isClientConstant(relationObjectType))) {
            query = query + " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id ) ";
            langqueryaddon = " and ol.lang = ?";
            queryArgs.add(lang);
        }
        /** end language *
         */
        query = query + " where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ?" + langqueryaddon + " Order by orn.id  ";
        Cursor c = DatabaseHelper2.rawQuery(query, queryArgs.toArray(new String[0]));
        if (c == null) {
            return "";
        }
        if (c.moveToFirst()) {
            String objList = "";
            boolean hasNext;
            do {
                try {
                    // Collects the quoted ids of this level as a comma-separated list for the IN
                    // clauses of the filter levels.
                    objList += quoteLiteral(c.getString(1));
                    String responses = c.getString(2);
                    String offset = c.getString(4);
                    // Cuts the stored JSON object just before its final '}' so "offset" can be
                    // added as one more member. For example, {"a":1} with offset 3 becomes
                    // {"a":1,"offset":"3"}. A value without '}' makes substring throw; the handler
                    // below then closes the cursor and stops the loop, keeping the entries built
                    // so far.
                    responses = responses.substring(0, responses.lastIndexOf('}'));
                    responses += ",\"offset\":\"" + offset + "\"}";
                    concatenatedresponses.append(responses);
                    // A comma goes between entries but not after the last, in both the JSON text
                    // and the id list.
                    if (!c.isLast()) {
                        concatenatedresponses.append(",");
                        objList += ",";
                    }
                    hasNext = c.moveToNext();
                } catch (Exception exep) {
                    AppContext.getInstance().getLogger().log(logTag + "\n getRelatedObjectsFilter " + exep.getLocalizedMessage());
                    if (!c.isClosed()) {
                        c.close();
                    }
                    break;
                }
            } while (hasNext);
            if (objList.length() > 0) {
                String responseType = objectType;
                // each filter level is restricted to the object ids found by the previous level;
                // only the results of the last level are kept
                for (int i = 0; i < filterarray.length(); i++) {
                    // Reset per level, so a level that throws below still discards the rows
                    // collected by the level before it.
                    concatenatedresponsestemp = new StringBuilder();
                    try {
                        JSONObject jsonObject = filterarray.getJSONObject(i);
                        String fobjecttype = jsonObject.getString("object_type").toString();
                        String fobjectid = "";
                        if (jsonObject.has("object_id")) {
                            // getLong requires a numeric object_id. A non-numeric value, or a
                            // missing object_type or relation_object_type, throws before objList
                            // is cleared, so the next level reuses the same parent ids.
                            fobjectid = String.valueOf(jsonObject.getLong("object_id"));
                        }
                        String frelationobjecttype = jsonObject.getString("relation_object_type").toString();
                        String parentObjList = objList;
                        objList = "";
                        String langqaddon = "";
                        List<String> query1Args = new ArrayList<>();
                        query1Args.add(fobjecttype);
                        query1Args.add(frelationobjecttype);
                        String query1 = "select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
                        if ((!(lang == null || lang.equals("null")
                                || lang.length() <= 0
                                || lang
                                .equalsIgnoreCase("undefined"))) && (isClientConstant(frelationobjecttype))) {
                            query1 = query1 + " LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id ) ";
                            langqaddon = " and ol.lang = ?";
                        }
                        query1 = query1 + "where  orn.object_type = ? and orn.relation_object_type = ?";
                        // parentObjList is spliced in directly, so it must hold only values
                        // already wrapped by quoteLiteral. It is empty when the previous level
                        // matched nothing.
                        String filterCondition = " and orn.relation_object_id in (" + parentObjList + ")";
                        // Parents for the next level are narrowed in one of three ways. An
                        // explicit object_id matches that id among relations of the parents. Type
                        // "main" treats the parent ids as the objects themselves. Type "relation"
                        // treats them as relation ids. Any other type adds no parent restriction.
                        if (fobjectid.length() > 0) {
                            query1 += " and orn.object_id = ?";
                            query1Args.add(fobjectid);
                            query1 += filterCondition;
                        } else if (jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("main")) {
                            query1 += " and orn.object_id in (";
                            query1 += parentObjList;
                            query1 += ")";
                        } else if (jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("relation")) {
                            query1 += filterCondition;
                        }
                        // Added after the object_id argument because the language placeholder
                        // follows every filter placeholder.
                        if (langqaddon.length() > 0) {
                            query1Args.add(lang);
                        }
                        query1 += langqaddon + " Order by orn.id ";
                        Cursor subc = DatabaseHelper2.rawQuery(query1, query1Args.toArray(new String[0]));
                        if (subc.moveToFirst()) {
                            objList = "";
                            do {
                                objList += quoteLiteral(subc.getString(1));
                                String fresponse = subc.getString(2);
                                String foffset = subc.getString(4);
                                fresponse = fresponse.substring(0, fresponse.lastIndexOf('}'));
                                fresponse += ", \"offset\":\"" + foffset + "\"}";
                                concatenatedresponsestemp.append(fresponse);
                                if (!subc.isLast()) {
                                    concatenatedresponsestemp.append(",");
                                    objList += ",";
                                }
                            } while (subc.moveToNext());
                        } else {
                            objList = "";
                        }
                        if (!subc.isClosed()) {
                            subc.close();
                        }
                        // Set even when this level matched no rows, so the output key always names
                        // the last processed level.
                        responseType = frelationobjecttype;
                    } catch (JSONException e) {
                        AppContext.getInstance().getLogger().log(logTag + "json error" + e.getMessage());
                    }
                }
                // Only the last filter level's rows survive, under the key of its
                // relation_object_type. If that level found nothing, filtering still empties the
                // result. With no filters the first-level rows are kept under objectType.
                if (concatenatedresponsestemp.length() > 0) {
                    concatenatedresponses.delete(0,
                            concatenatedresponses.length());
                    concatenatedresponses
                            = new StringBuilder("{\"" + responseType + "\":[");
                    concatenatedresponses
                            .append(concatenatedresponsestemp.toString());
                } else {
                    if (filterarray.length() != 0) {
                        concatenatedresponses.delete(0,
                                concatenatedresponses.length());
                        concatenatedresponses
                                = new StringBuilder("{\"" + responseType + "\":[");
                    }
                }
            }
        }
        // With no rows this still yields a valid {"objectType":[]}.
        concatenatedresponses.append("]}");
        if (!c.isClosed()) {
            c.close();
        }
        return concatenatedresponses.toString();
    }

    /**
     * Returns {"objectType":[{"objecttype":..,"objectid":..},...]} for every relation of the given
     * parent. Returns "" when there are no rows or on any error.
     */
    public static String getObjectFromRelations(String relationObjectType, String relationObjectId, String objectType) {
        String workingquery = "";
        String query;
        List<String> selectionArguments = new ArrayList<>();
        selectionArguments.add(relationObjectType);
        selectionArguments.add(relationObjectId);
        JSONArray objectarray = new JSONArray();
        String langqueryaddon = "";
        String lang = AppContext.getInstance().getPreferences().getString("lang");
        Cursor cursor = null;
        try {
            query = "select orn.object_type,orn.object_id from objectrelation orn ";
            if ((!(lang == null || lang.equals("null")
                    || lang.length() <= 0
                    || lang
                    .equalsIgnoreCase("undefined")))
                    && (isClientConstant(relationObjectType))) {
                query = query + " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";
                langqueryaddon = " and ol.lang = ?";
            }
            query = query + " where orn.relation_object_type = ? and orn.relation_object_id = ? ";
            query = query + langqueryaddon;
            if (langqueryaddon.length() > 0) {
                selectionArguments.add(lang);
            }
            // The comparison yields 1 for matching rows, so rows of objectType sort first.
            // objectType does not filter rows here. Its argument is added last to match this final
            // placeholder.
            query = query + " order by ( orn.object_type = ?) DESC,orn.object_id";
            selectionArguments.add(objectType);
            cursor = DatabaseHelper2.rawQuery(query, selectionArguments.toArray(new String[0]));
            if (cursor != null) {
                if (cursor
                        .moveToFirst()) {
                    do {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("objecttype",
                                    cursor.getString(0));
                            jsonObject.put("objectid",
                                    cursor.getString(1));
                            objectarray.put(jsonObject);
                        } catch (JSONException exp) {
                            AppContext
                                    .getInstance()
                                    .getLogger()
                                    .log(logTag
                                            + "\n"
                                            + exp.getLocalizedMessage());
                        }
                    } while (cursor.moveToNext());
                    workingquery = "{\"" + objectType
                            + "\":" + objectarray.toString()
                            + "}";
                }
            }
        } catch (Exception exep) {
            AppContext
                    .getInstance()
                    .getLogger()
                    .log(logTag
                            + " getObjectFromRelations " + exep.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return workingquery;
    }

    /**
     * Returns the notifications for uid and objectId, newest first. Each stored object_value gets
     * isread, servertime and isshown added as strings. Any failure, such as a malformed
     * object_value, returns an empty list instead of a partial one.
     */
    public static String getUserNotification(String uid, String objectId) {
        String query = "{\"notification\":[";
        Cursor cursor = null;
        try {
            String whereClause = "uid = ? and object_id = ? ";
            String[] whereArgs = {uid, objectId};

            cursor = DatabaseHelper2.query("usernotification",
                    new String[]{"object_value", "is_read", "server_time", "is_shown"}, whereClause, whereArgs,
                    null, null, "server_time desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject(
                                cursor.getString(0));
                        jsonObject
                                .put("isread",
                                        cursor.getString(1));
                        jsonObject
                                .put("servertime",
                                        cursor.getString(2));
                        jsonObject
                                .put("isshown",
                                        cursor.getString(3));
                        query += jsonObject.toString();

                        if (!cursor.isLast())
                            query += ",";
                    } while (cursor.moveToNext());
                }
            }
            query += "]}";
        } catch (Exception exep) {
            AppContext.getInstance().getLogger().log(logTag + "\n getUserNotification " + exep.getLocalizedMessage());
            return "{\"notification\":[]}";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return query;
    }


    /**
     * Keeps the entries of jsarray whose "nid" appears in the search results, in jsarray's order.
     * Any failure, including a response without a "search" array, returns "" rather than an empty
     * array.
     */
    public static String searchTextInContents(String searchStr, JSONArray jsarray) {
        JSONArray updatedarray = new JSONArray();
        try {

            String workresponse = searchObject(searchStr, "", "", "", "", "", "", "", "", "");

            JSONObject jObj = new JSONObject(workresponse);

            JSONArray searchedarray = jObj.optJSONArray("search");

            for (int filtersearch = 0; filtersearch < jsarray.length(); filtersearch++) {

                for (int tempcount = 0; tempcount < searchedarray.length(); tempcount++) {

                    // equals compares the stored JSON values by type as well as value, so a string
                    // "5" and a number 5 do not match. An entry matching several search results is
                    // added once per match.
                    if (searchedarray.getJSONObject(tempcount).get("nid")
                            .equals(jsarray.getJSONObject(filtersearch).get("nid"))) {
                        JSONObject jsobj = jsarray.getJSONObject(filtersearch);
                        updatedarray.put(jsobj);
                    }
                }
            }
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + " searchTextInContents " + exp.getMessage());
            return "";
        }
        return updatedarray.toString();
    }



    /**
     * Updates the row for entityId when one exists; otherwise inserts a new one.
     */
    public static void addOrUpdateCourseDownloadStatus(String entityId, String downloadStatus) {
        Cursor cursor = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("courseid", entityId);
            cv.put("status",
                    downloadStatus);

            String column[] = {"courseid"};
            String where = " courseid = ?";
            String whereArgs[] = {entityId};
            cursor = DatabaseHelper2.query("coursedownload", column, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                // The lookup cursor is closed before the write, so no read cursor stays open
                // during the update or insert.
                cursor.close();
                DatabaseHelper2.update("coursedownload", cv, where, whereArgs);
            } else {
                cursor.close();
                DatabaseHelper2.insert("coursedownload", null, cv);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n addOrUpdateCourseDownloadStatus = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static JSONArray getAllUnsubmittedQuestions() {
        JSONArray tempArray = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("userobjectstore", new String[]{"object_id", "object_value"}, "object_id like 'temp_%' and object_type = ?", new String[]{"forum_topic"}, null, null, null);
            // moveToNext from the initial position visits every row. An error partway returns the
            // entries collected so far.
            while (cursor != null && cursor.moveToNext()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("object_id", cursor.getString(0));
                jsonObj.put("object_value", cursor.getString(1));
                tempArray.put(jsonObj);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getAllUnsubmittedQuestions " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tempArray;
    }


    /**
     * Like getObjectFromRelations, but only relations of objectType are returned. Returns "" when
     * nothing matches or on error.
     */
    public static String getObjectFromRelationsByType(String relationObjectType, String relationObjectId, String objectType) {
        String workingquery = "";
        String query;
        List<String> selectionArguments = new ArrayList<>();
        selectionArguments.add(relationObjectType);
        selectionArguments.add(relationObjectId);
        selectionArguments.add(objectType);
        JSONArray objectarray = new JSONArray();
        String langqueryaddon = "";
        String lang = AppContext.getInstance().getPreferences().getString("lang");
        Cursor cursor = null;
        try {
            query = "select orn.object_type,orn.object_id from objectrelation orn ";
            if ((!(lang == null || lang.equals("null")
                    || lang.length() <= 0
                    || lang
                    .equalsIgnoreCase("undefined")))
                    && (isClientConstant(relationObjectType))) {
                query = query + " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";
                langqueryaddon = " and ol.lang = ?";
            }
            query = query + " where orn.relation_object_type = ? and orn.relation_object_id = ? and orn.object_type = ? ";
            query = query + langqueryaddon;
            if (langqueryaddon.length() > 0) {
                selectionArguments.add(lang);
            }
            // objectType is bound twice, once for the where clause and once here. The language
            // argument sits between them, matching the placeholder order.
            query = query + " order by ( orn.object_type = ?) DESC,orn.object_id";
            selectionArguments.add(objectType);
            cursor = DatabaseHelper2.rawQuery(query, selectionArguments.toArray(new String[0]));
            if (cursor != null) {
                if (cursor
                        .moveToFirst()) {
                    do {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("objecttype",
                                    cursor.getString(0));
                            jsonObject.put("objectid",
                                    cursor.getString(1));
                            objectarray.put(jsonObject);
                        } catch (JSONException exp) {
                            AppContext
                                    .getInstance()
                                    .getLogger()
                                    .log(logTag
                                            + "\n"
                                            + exp.getLocalizedMessage());
                        }
                    } while (cursor.moveToNext());
                    workingquery = "{\"" + objectType
                            + "\":" + objectarray.toString()
                            + "}";
                }
            }
        } catch (Exception exep) {
            AppContext
                    .getInstance()
                    .getLogger()
                    .log(logTag
                            + " getObjectFromRelations " + exep.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return workingquery;
    }

    /**
     * Returns an empty JSONObject when no row matches or on error. Rows whose object_id is the
     * text 'null' are excluded.
     */
    public static JSONObject getLatestUserNotification(String entity) {
        JSONObject jsonobjectValue = new JSONObject();
        Cursor cursor = null;
        try {

            cursor = DatabaseHelper2.query("usernotification",
                    new String[]{"object_value", "is_read", "server_time"}, "(object_id NOTNULL AND object_id != 'null' AND object_id = ? )", new String[]{entity},
                    null, null, "server_time");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        jsonobjectValue = new JSONObject(
                                cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exep) {
            AppContext.getInstance().getLogger().log(logTag + "\n getUserNotification " + exep.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return jsonobjectValue;
    }

    public static void blockUser(String blockedUserId) {
        try {
            String blockedUsersList =getUserObjectValue("blocked_users");
            JSONObject workArray = new JSONObject();
            // The stored value is a JSON object keyed by user id. A missing or empty value starts
            // from {}.
            if(blockedUsersList!=null && blockedUsersList.length()>0)
                workArray =  new JSONObject(blockedUsersList);

            workArray.remove(blockedUserId);

            // The data store is reset before the new list is saved.
            AppContext.getInstance().getDataStore().reset("");
            saveObject("blocked_users", "blocked_users", "content", workArray.toString(), false, "");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " blockUser " + e.getMessage());
        }
    }

    public static void addOrUpdateLastSyncTime(long currentTime) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("last_sync", currentTime);
            DatabaseHelper2.update("settings", cv, null, null);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler addOrUpdateLastSyncTime function error -" + e.getMessage());
        }
    }

    public static JSONArray getAllUserGroups(){
        JSONArray allGroups = new JSONArray();

        try{
            String allUsers= getObjectsByType("user");
            JSONObject usersObject = new JSONObject(allUsers);
            JSONArray usersArray = usersObject.getJSONArray("user");
            // A user without a "groups" array throws and ends the loop. The groups merged up to
            // that point are returned.
            for(int ii=0;ii<usersArray.length();ii++){
                JSONObject userObject = usersArray.getJSONObject(ii);
                allGroups = StringUtils.mergeGroups(userObject.getJSONArray("groups"),allGroups);
            }
        }catch(Exception exception){
            AppContext.getInstance().getLogger().log(logTag + " getAllUserGroups " + exception.getMessage());
        }
        return allGroups;
    }

    public static JSONObject getObjectOfTypeContaining(String type, String containing) {
        Cursor cursor = null;
        JSONObject returnObject = null;
        try {
            // The search text is wrapped in % for a substring match, so % or _ inside it also act
            // as wildcards. Only the first matching row is used, and no ORDER BY fixes which one.
            String selectQuery = "SELECT object_value FROM objectstore where object_value LIKE ? and object_type=?";
            cursor = DatabaseHelper2.rawQuery(selectQuery, new String[]{"%" + containing + "%", type});
            if (cursor != null && cursor.moveToFirst()) {
                returnObject = new JSONObject(cursor.getString(0));
            }
        } catch (Exception err) {
            AppContext.getInstance().getLogger().log(logTag + " getObjectOfTypeContaining type: " + type + " containing: " + containing + " err: " + err.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Callers always get a JSONObject, empty when nothing matched or the query failed.
        if (returnObject == null) {
            returnObject = new JSONObject();
        }
        return returnObject;
    }

    public static String getUserSubscriptions(JSONObject queryCondition) {

        JSONArray returnObject = new JSONArray();
        Cursor cursor = null;
        try {
            returnObject = new JSONArray();
            // Column order here fixes the indexes 0 to 10 read in the loop below. Adding or moving
            // a column means renumbering those reads.
            String[] select = new String[]{"uid", "nid", "category_id", "collection_id", "sku_id", "expiry", "created_time", "server_time", "group_id", "type", "status"};
            String where = "uid = ? ";
            ArrayList<String> args = new ArrayList<>();
            // uid is mandatory. Without it getString throws, and the method returns "[]".
            args.add(queryCondition.getString("uid"));

            // Each optional key appends its clause and its argument together, keeping placeholders
            // and args in the same order.
            if (queryCondition.has("collection_id")) {
                where += " and collection_id = ? ";
                args.add(queryCondition.getString("collection_id"));
            }
            if (queryCondition.has("category_id")) {
                where += " and category_id = ? ";
                args.add(queryCondition.getString("category_id"));
            }
            if (queryCondition.has("group_id")) {
                where += " and group_id = ? ";
                args.add(queryCondition.getString("group_id"));
            }
            if (queryCondition.has("type")) {
                where += " and type = ? ";
                args.add(queryCondition.getString("type"));
            }
            if (queryCondition.has("status")) {
                where += " and status = ? ";
                args.add(queryCondition.getString("status"));
            }
            cursor = DatabaseHelper2.query("usersubscription", select, where, args.toArray(new String[args.size()]), null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    JSONObject row = new JSONObject();
                    row.put("uid", cursor.getString(0));
                    row.put("nid", cursor.getString(1));
                    row.put("category_id", cursor.getString(2));
                    row.put("collection_id", cursor.getString(3));
                    row.put("sku_id", cursor.getString(4));
                    row.put("expiry", cursor.getString(5));
                    row.put("created_time", cursor.getString(6));
                    row.put("server_time", cursor.getString(7));
                    row.put("group_id", cursor.getString(8));
                    row.put("type", cursor.getString(9));
                    row.put("status", cursor.getString(10));
                    returnObject.put(row);
                } while (cursor.moveToNext());
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getUserSubscription " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return returnObject.toString();
    }

    public static void updateVideoViewStatus(JSONObject videoResource, String status) {

        try {

            String videoId = videoResource.getString("resourceid");
            String[] parameters = new String[]{videoResource.getString("uid"), videoId, videoResource.getString("chapterid")};
            String whereClause = "uid=? and resource_id=? and chapter_id=?";

            ContentValues contents = new ContentValues();
            contents.put("status", status);
            DatabaseHelper2.update("videoviewhistory", contents, whereClause, parameters);

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("Error updating database " + e.getMessage());
        }
    }

    public static void addOrUpdateLearningPath(String jsonString, String loggedInUID) {

        try {
            JSONArray jsonLP = new JSONArray(jsonString);

            // The JSON is parsed before this delete, so malformed input leaves the stored paths
            // untouched. A failure later in the loop leaves the user with only the rows inserted
            // so far.
            deleteAllLearningPathsForUser(loggedInUID);
            for (int lp = 0; lp < jsonLP.length(); lp++) {

                JSONObject learningPath = jsonLP.getJSONObject(lp);
                ContentValues values = new ContentValues();

                String user_uid = learningPath.getString("uid");
                String lp_id = learningPath.getString("lp_id");
                String lp_title = learningPath.getString("lp_title");
                String program = learningPath.getString("program");
                JSONArray chapters = learningPath.getJSONArray("chapter_nid");

                values.put("uid", user_uid);
                values.put("lp_id", lp_id);
                values.put("title", lp_title);
                values.put("program", program);

                // One row is written per chapter, reusing the same values and overwriting only
                // chapter_nid. A path with an empty chapter_nid array writes no row at all.
                for (int chap = 0; chap < chapters.length(); chap++) {
                    values.put("chapter_nid", chapters.getString(chap));
                    DatabaseHelper2.insert("learningpathtable", null, values);
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " addOrUpdateLearningPath " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static String getAllUserSubscribedCategory(String type, String id, String uid) {
        String query = null;
        JSONArray concatResult = new JSONArray();
        JSONArray result = new JSONArray();
        Cursor cursor = null;
        try {
            // Each GROUP_CONCAT(QUOTE(DISTINCT ...)) yields one comma-separated list of quoted
            // values per type, for example 'a','b'. Column 1 holds collections, 2 groups and 3
            // categories.
            query = "select type," +
                    "GROUP_CONCAT(QUOTE(DISTINCT collection_id))," +
                    "GROUP_CONCAT(QUOTE(DISTINCT group_id))," +
                    "GROUP_CONCAT(QUOTE(DISTINCT category_nid)) from usersubscription";

            // "1 = 1" lets every optional condition start with AND. It also keeps where non-empty,
            // so the where clause is always appended.
            String where = " 1 = 1 ";
            ArrayList<String> args = new ArrayList<>();

            if (!StringUtils.isEmpty(uid)) {
                where += " AND uid = ?";
                args.add(uid);
            }
            // type and id must be non-null. A null one throws here, the exception is caught, and
            // the method returns "[]".
            if (type.length() > 0) {
                where += " AND type = ?";
                args.add(type);
            }
            if (id.length() > 0 && type.length() > 0 && type.equalsIgnoreCase("group")) {
                // The id list is spliced into the SQL text, not bound, so args keeps one entry per
                // "?". From here on id holds the converted list, and that converted form is what
                // reaches filterCategoriesByGroup below.
                id = StringUtils.toSqlInList(id);
                where += " AND group_id in (" + id + ")";
            }
            if (where.length() > 0) {
                query += " where " + where;
            }
            query = query + " group by type";
            cursor = DatabaseHelper2.rawQuery(query, args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {

                JSONArray categories;

                do {
                    // Grouping by type gives at most one row per type. Each known type expands its
                    // ids differently, and unknown types are ignored.
                    if (cursor.getString(0).equalsIgnoreCase("group")) {

                        String groupId = cursor.getString(2);

                        String categories2RawStr = getRelatedObjects2("group", groupId, AppConstants.ObjectTypes.GROUP);
                        JSONObject categories2Raw = new JSONObject(categories2RawStr);
                        categories = categories2Raw.getJSONArray(AppConstants.ObjectTypes.GROUP);

                        for (int i = 0; i < categories.length(); i++) {
                            concatResult.put(categories.getJSONObject(i));
                        }

                    } else if (cursor.getString(0).equalsIgnoreCase("collection")) {

                        categories = getObjectsWithRelationOfType(AppConstants.ObjectTypes.GROUP, cursor.getString(1), AppConstants.ObjectTypes.COLLECTION);

                        for (int i = 0; i < categories.length(); i++) {
                            concatResult.put(categories.getJSONObject(i));
                        }

                    } else if (cursor.getString(0).equalsIgnoreCase("category")) {

                        categories = getObjectsByIds(cursor.getString(3), "");

                        if (categories != null) {
                            for (int i = 0; i < categories.length(); i++) {
                                concatResult.put(categories.getJSONObject(i));
                            }
                        }
                    }
                } while (cursor.moveToNext());
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Categories from all types are filtered by the requested ids and then de-duplicated,
            // so overlaps across subscription types appear once.
            concatResult = filterCategoriesByGroup(concatResult, id);
            result = StringUtils.distinctArray(concatResult);

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getAllUserSubscribedCategory " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result.toString();
    }

    /**
     * Keeps the categories that are among the given (plain or quoted) ids or related from one of
     * them; no ids keeps them all.
     */
    private static JSONArray filterCategoriesByGroup(JSONArray categories, String ids) throws JSONException {
        if (StringUtils.isEmpty(ids)) {
            return categories;
        }
        List<String> idList = splitIdListUnquoted(ids);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            String nid = categories.getJSONObject(i).optString("nid");
            if (idList.contains(nid) || hasObjectRelation(nid, AppConstants.ObjectTypes.GROUP, StringUtils.join(",", idList.toArray(new String[0])))) {
                kept.put(categories.getJSONObject(i));
            }
        }
        return kept;
    }

    public static String getObjectProperty(String objectType, String objectName, String propertyName) {

        String returnString = "";
        // User-scoped object types are read from userobjectstore, all others from objectstore.
        String dbTable = DatabaseManager.getInstance().getDbTypeForObject(objectType) == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore";
        Cursor cursor = null;
        try {
            // objectName is matched against object_id and propertyName against object_name.
            String query = " select ost.object_value from " + dbTable + " ost  Where ost.object_type = ? and ost.object_id = ? and ost.object_name = ?";

            cursor = DatabaseHelper2.rawQuery(query, new String[]{objectType, objectName, propertyName});
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToFirst()) {
                String objectString = cursor.getString(0);
                // The stored value is localized using the "lang" preference before it is returned.
                String language = AppContext.getInstance().getPreferences().getString("lang");

                returnString = StringUtils.getLocalizedString(objectString, language);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getObjectProperty = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return returnString;
    }


    public static String getUserSubscriptionByGroup(JSONObject queryCondition, JSONArray relatedGroup) {
        JSONArray uSubscribed = new JSONArray();

        try {
            JSONArray userSubscription = new JSONArray(getUserSubscriptions(queryCondition));
            List<String> subscription = new ArrayList<>();

            for (int i = 0; i < userSubscription.length(); i++) {
                subscription.add(userSubscription.getJSONObject(i).getString("collection_id"));
            }
            List<String> subscribedCollection = filterRelationIdsByGroup(subscription, relatedGroup);

            // Original rows are kept in their stored order, keeping only those whose collection_id
            // survived the group filter.
            for (int i = 0; i < userSubscription.length(); i++) {
                JSONObject jsonObject = userSubscription.getJSONObject(i);
                if (subscribedCollection.contains(jsonObject.getString("collection_id"))) {
                    uSubscribed.put(jsonObject);
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getUserSubscriptionByGroup " + e.getMessage());
        }
        return uSubscribed.toString();
    }

    /**
     * Parameter names do not follow columns: objectIdDb goes to object_type, objectNameDb to
     * object_id and objectValueDb to object_name.
     */
    public static boolean updateContest(String objectIdDb, String objectNameDb, String objectValueDb, String activityObject, String logUserUid) {
        Cursor cursor = null;
        long rowAffected = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("object_type", objectIdDb);
            cv.put("object_id", objectNameDb);
            cv.put("object_name", objectValueDb);
            cv.put("object_value", activityObject);
            cv.put("timestamp", Calendar.getInstance().getTimeInMillis());

            // The row is looked up with logUserUid as object_id, but the values written set
            // object_id to objectNameDb. A matching row is therefore re-keyed on update. No row is
            // ever inserted, so this returns false when none exists.
            cursor = DatabaseHelper2.query("userobjectstore", null, "object_type = ? and object_id =? ", new String[]{objectIdDb, logUserUid}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                rowAffected = DatabaseHelper2.update("userobjectstore", cv, "object_type = ? and object_id =? ", new String[]{objectIdDb, logUserUid});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updateContest = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rowAffected > 0);
    }

    public static boolean addOrUpdateNotes(String noteObject) {

        Cursor cursor = null;
        long rowId = 0;

        try {
            ContentValues values;
            String query = "";
            String[] whereArgs;
            // An empty string returns false without touching the database. A null one throws, is
            // logged and also returns false.
            if (noteObject.length() > 0) {
                JSONObject noteJs = new JSONObject(noteObject);
                try {
                    values = new ContentValues();
                    values.put("nid", noteJs.getString("nid"));
                    values.put("uid", noteJs.getString("uid"));
                    values.put("resource_id", String.valueOf(noteJs.get("resourceid")));
                    values.put("note", noteJs.getString("note"));
                    values.put("duration", noteJs.getString("duration"));

                    if (noteJs.has("delete")) {
                        values.put("delete_note", noteJs.getString("delete"));
                    }

                    // server_time is stored as an empty string when the note carries no "changed"
                    // value.
                    values.put("server_time", noteJs.has("changed") ? noteJs.getString("changed") : "");
                    query = "select uid,nid,resource_id,duration from usernotes where uid = ? and nid = ? and resource_id = ? and duration = ?";
                    whereArgs = new String[]{noteJs.getString("uid"), noteJs.getString("nid"), noteJs.getString("resourceid"), noteJs.getString("duration")};
                    cursor = DatabaseHelper2.rawQuery(query, whereArgs);
                    // Notes are keyed by uid, nid, resource_id and duration. A new note gets both
                    // timestamps, while an existing one only has updated_time refreshed.
                    if (!cursor.moveToFirst()) {
                        values.put("created_time", StringUtils.now());
                        values.put("updated_time", StringUtils.now());
                        rowId = DatabaseHelper2.insert("usernotes", null, values);
                    } else {
                        values.put("updated_time", StringUtils.now());

                        // A note saved locally under a "temp_note_" id takes its server id here.
                        // The where arguments still hold the old id, so the existing row is found
                        // by its temporary nid and then renamed.
                        if (cursor.getString(1).startsWith("temp_note_") && noteJs.has("server_nid")) {
                            values.put("nid", noteJs.getString("server_nid"));
                        }
                        rowId = DatabaseHelper2.update("usernotes", values, " uid = ? and nid = ? and resource_id = ? and duration = ? ", whereArgs);
                    }
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().log(logTag + "\n addOrUpdateNotes = " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler addOrUpdateNotes function error -" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (rowId > 0);
    }

    /**
     * Sources are tried in order: course subscription, then group, then the collection mapped to
     * the program. The first non-empty result wins.
     */
    public static String getUserSubscribedItems(String userId, String allLearningGroup, String programId) {

        try {
            JSONArray courses = ContentQueries.getAllUserSubscribedTopicFromCourse(userId, programId);
            if (courses.length() > 0) {
                return courses.toString();
            }

            JSONArray subscription = ContentQueries.getSubscribedTopicsByGroup(userId, allLearningGroup, programId);
            if (subscription.length() > 0) {
                return subscription.toString();
            }

            ArrayList<String> married2Collections = getFilteredRelatedObjectIds("", programId, AppConstants.ObjectTypes.COLLECTION, "");
            String mappedCollection = "";
            // The mapped collection is taken only when exactly two ids come back, using the
            // second. Any other count searches with an empty collection id.
            if(married2Collections != null && married2Collections.size()== 2) {
                mappedCollection = married2Collections.get(1);
            }

            JSONArray married = ContentQueries.getSubscribedTopicsByCollection(userId, mappedCollection);
            if (married.length() > 0) {
                return married.toString();
            }
        } catch (Exception e) {
            //Going on to return empty array
        }
        return new JSONArray().toString();
    }

    public static String getObjectType(String nodeId) {

        String type = "";
        String selectQuery = "select object_type from objectstore where object_id = ?";

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery(selectQuery, new String[]{nodeId});
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToFirst()) {
                type = cursor.getString(0);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getObjectType = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return type;
    }

    public static String getValueFromObject(String jsonString, String key) {

        String value = "";
        try {
            // Empty input, "[]" and any input starting with "[" all yield "". Only an object
            // containing the key gives a value.
            if (jsonString != null && jsonString.length() > 0 && !jsonString.equalsIgnoreCase("[]")) {
                if (jsonString.trim().length() >= 0) {
                    // A whitespace-only string throws on charAt(0). The exception is caught, and
                    // the method returns "".
                    String firstChar = String.valueOf(jsonString.trim().charAt(0));
                    if (!firstChar.equalsIgnoreCase("[")) {
                        if (firstChar.equalsIgnoreCase("{")) {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            if (jsonObject.has(key)) {
                                try {
                                    value = jsonObject.getString(key);
                                } catch (Exception e) {
                                    JSONArray becomeArray = jsonObject.getJSONArray(key);
                                    value = String.valueOf(becomeArray);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getValueFromObject function error -" + e.getMessage());
        }
        return value;
    }


    public static String updateContestLastSyncTime(String userId, String contestLastSyncTime) {

        int affectedRows = 0;
        if (userId == null || userId.length() == 0) {
            return "";
        }

        try {
            // Returns "" when skipped, either while the app is paused or for an empty user id, and
            // otherwise the count of updated rows as text. This lets callers tell "skipped" from
            // "0".
            if (AppConstants.AppState.paused) {
                return "";
            }
            String[] whereArgs = new String[]{userId};
            ContentValues uscContent = new ContentValues();
            uscContent.put("contest_last_sync_time", contestLastSyncTime);
            affectedRows = DatabaseHelper2.update("syncsettings", uscContent, "uid=? ", whereArgs);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updatecontestLastSyncTime = " + e.getMessage());
        }
        return String.valueOf(affectedRows);
    }

    public static void addOrUpdatePdfViewHistory(String jsonString) {

        try {
            JSONObject viewHistoryObj = new JSONObject(jsonString);

            String uid = viewHistoryObj.getString("uid");
            String categoryId = viewHistoryObj.getString("categoryid");
            String docId = viewHistoryObj.getString("doc_id");
            String pageNumber = viewHistoryObj.getString("page_number");
            String action = viewHistoryObj.getString("action");
            String mode = viewHistoryObj.getString("mode");
            String startTime = viewHistoryObj.getString("start_time");
            String courseId = viewHistoryObj.getString("course_id");
            String chapterId = viewHistoryObj.getString("chapter_id");
            // end_time is optional and stored as an empty string when absent. Every other field is
            // required, and a missing one aborts the whole call.
            String endTime = viewHistoryObj.has("end_time") ? viewHistoryObj.getString("end_time") : "";

            // created_time and updated_time get the same epoch-millisecond value. On update both
            // are overwritten, so created_time tracks the latest write.
            String createdTime = String.valueOf(System.currentTimeMillis());

            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("cat_id", categoryId);
            values.put("doc_id", docId);
            values.put("course_id", courseId);
            values.put("page_number", pageNumber);
            values.put("action", action);
            values.put("mode", mode);
            values.put("start_time", startTime);
            values.put("end_time", endTime);
            values.put("chapter_id", chapterId);
            values.put("created_time", createdTime);
            values.put("updated_time", createdTime);

            String selection = "uid = ? AND cat_id =? AND doc_id = ? AND course_id = ? AND chapter_id = ? AND page_number = ? AND start_time = ?";
            String[] selectionArgs = new String[]{uid, categoryId, docId, courseId, chapterId, pageNumber, startTime};

            // On a "windows" system type the update is never attempted, so every call inserts a
            // new row; elsewhere an existing row matching all seven key fields is updated, and a
            // row is inserted only when the update matched none.
            if (AppConfig.getInstance().getString2("systemtype").equalsIgnoreCase("windows")
                    || DatabaseHelper2.update("pdfviewhistory", values, selection, selectionArgs) == 0) {
                DatabaseHelper2.insert("pdfviewhistory", null, values);
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " addOrUpdatePdfViewHistory " + e.getMessage());
        }
    }

    public static JSONArray getAllUserSubscribedTopicFromCourse(String uid, String programId) {
        JSONArray allTopicsFromCourse = new JSONArray();
        Cursor cursor = null;
        try {
            String query = "select type, category_nid from usersubscription";
            // Arguments must follow placeholder order: uid first when present, then programId,
            // which is matched against category_nid.
            String where = !StringUtils.isEmpty(uid) ? " where 1 = 1  AND uid = ?" : " where 1 = 1 ";
            where = where + " and category_nid = ?";
            query = query + where;
            String[] args = !StringUtils.isEmpty(uid) ? new String[]{uid, programId} : new String[]{programId};
            cursor = DatabaseHelper2.rawQuery(query, args);
            // Only the first matching row is read, and only a GROUP subscription expands to its
            // related collections. Any other type returns an empty array.
            if (cursor.moveToFirst()) {

                if (cursor.getString(0).equalsIgnoreCase(AppConstants.ObjectTypes.GROUP)) {

                    String groupId = cursor.getString(1);

                    String categories2RawStr = getRelatedObjects2(AppConstants.ObjectTypes.GROUP, groupId, AppConstants.ObjectTypes.COLLECTION);
                    JSONObject categories2Raw = new JSONObject(categories2RawStr);
                    JSONArray topics = categories2Raw.getJSONArray(AppConstants.ObjectTypes.COLLECTION);
                    for (int i = 0; i < topics.length(); i++) {
                        allTopicsFromCourse.put(topics.getJSONObject(i));
                    }
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getAllUserSubscribedTopicFromCourse " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allTopicsFromCourse;
    }

    public static String TAG = "c";

    // Returns the objects of the given type and name whose ids are in the list, as {"<type>":[...]}
    public static String getObjectsByIds(String key, String ids, String type) {
        Cursor cursor = null;
        try {
            // Turns a list like "[a, b]" into "'a','b'" for the IN clause. Brackets and spaces are
            // dropped and single quotes are doubled, so an id may not itself hold a comma or a
            // space.
            ids = "'" + ids.replace("'", "''").replace("[", "").replace("]", "").replace(" ", "").replace(",", "','") + "'";
            String query = "select ost.object_type,ost.object_id,ost.object_value from objectstore ost";
            String condition = "";
            // key is matched against object_type and type against object_name. The JSON wrapper
            // below is keyed by key.
            condition += " where ost.object_type = '" + String.valueOf(key).replace("'", "''") + "' and  ost.object_name = '" + String.valueOf(type).replace("'", "''") + "' and ost.object_id in (" + ids + ")";
            String language = AppContext.getApp().getTinyDb().getString("lang");
            // The language filter applies only when a stored language is set to something other
            // than "null" or "undefined" and the type passes isClientConstant.
            if (language != null && !language.equals("null") && language.length() > 0 && !language.equalsIgnoreCase("undefined") && isClientConstant(key)) {
                query = "select ost.object_type,ost.object_id,ost.object_value from objectstore ost";
                query += " LEFT Join " + "objectlanguage" + " ol on ( ol.object_id = ost.object_id )";
                condition += " and ol.lang = '" + language.replace("'", "''") + "'";
            }
            String order = " order by ost.object_id ";
            String objects = "{\"" + key + "\":[";
            cursor = DatabaseHelper2.rawQuery(query + condition + order, null);
            // A null cursor gives "", while an exception gives "{[]}". Callers see two different
            // empty results.
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                boolean hasNext;
                do {
                    try {
                        objects += cursor.getString(2);
                        if (!cursor.isLast()) {
                            objects += ",";
                        }
                        hasNext = cursor.moveToNext();
                    } catch (Exception e) {
                        // A row that fails to read stops the loop. The rows already appended are
                        // still returned, closed with "]}" below.
                        AppContext.getApp().getLogger().error(TAG + "\n getObjects = " + e.getLocalizedMessage());
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        break;
                    }
                } while (hasNext);
            }
            objects += "]}";
            return objects;
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + " getObjects " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "{[]}";
    }

    /**
     * Returns "completed" when (duration + viewed) / total * 100 reaches the threshold, and
     * "inprogress" otherwise or on any failure. For example, 30 + 60 of 100 is 90%, which meets
     * the default video threshold of 90.
     */
    public static String getCompletionStatus(JSONObject relationshipObj) {
        double durationDoubleVal = 0;
        double totalDurationDoubleVal = 0;
        double viewHisDoubleVal = 0;
        int percentCopletion = 90, pdfCompletion = 0;
        try {
            durationDoubleVal = Double.parseDouble(String.valueOf(relationshipObj.get("duration")));
            totalDurationDoubleVal = Double.parseDouble(relationshipObj.isNull("totalduration") ? "0" : String.valueOf(relationshipObj.get("totalduration")));
            // A missing or unparsable duration, or a failing history lookup, makes the result
            // "inprogress" before any settings are read.
            viewHisDoubleVal = getTotalDurationExcludingStart(relationshipObj);
        } catch (Exception e) {
            return "inprogress";
        }

        try {
            String videoSetting = getUserObjectValue("video_settings");
            if (!StringUtils.isEmpty(videoSetting))
                try {
                    JSONObject jsonValue = new JSONObject(videoSetting);
                    // A malformed settings value leaves the defaults in place: 90 for video and 0
                    // for PDF. If video_completion_percent parses but the PDF read then fails,
                    // only the video value changes.
                    percentCopletion = (jsonValue.getJSONObject("server_data").isNull("video_completion_percent")) ? 90 : jsonValue.getJSONObject("server_data").getInt("video_completion_percent");
                    pdfCompletion = (jsonValue.getJSONObject("server_data").isNull("pdf_completion_percent")) ? 0 : jsonValue.getJSONObject("server_data").getInt("pdf_completion_percent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            return "inprogress";
        }

        try {
            JSONObject resourceObj = new JSONObject(getObjectValue(relationshipObj.getString("resourceid")));
            if (resourceObj.has("type") && resourceObj.getString("type").equalsIgnoreCase("video")) {
                // videos are measured against the video completion percentage
            } else if (resourceObj.has("type") && resourceObj.getString("type").equalsIgnoreCase("Document") && resourceObj.getString("filetype").equalsIgnoreCase("pdf")) {
                // PDFs use the PDF threshold, which defaults to 0. A PDF then counts as completed
                // as soon as any progress is recorded.
                percentCopletion = pdfCompletion;
                JSONObject pdfObj = getPdfViewHistoryByUniquePage(relationshipObj.toString());
                JSONArray pageArray = pdfObj.has(relationshipObj.getString("resourceid")) ? pdfObj.getJSONObject(relationshipObj.getString("resourceid")).getJSONArray("pages") : new JSONArray();
                if (pageArray.length() > 0) {
                    durationDoubleVal = 0;
                    // When pages were viewed, progress is the number of unique pages viewed out of
                    // the resource's duration. For example, 3 of 4 pages gives 75%.
                    viewHisDoubleVal = pageArray.length();
                    totalDurationDoubleVal = Double.parseDouble(resourceObj.getString("duration"));
                }
            } else {
                // Types other than video and PDF always use 90, whatever the settings say.
                percentCopletion = 90;
            }

            // With a total of 0, a positive numerator gives Infinity and so "completed". A zero
            // numerator gives NaN, and the comparison fails, so "inprogress".
            return ((durationDoubleVal + viewHisDoubleVal) / (totalDurationDoubleVal * 1.0) * 100.00) >= percentCopletion ? "completed" : "inprogress";
        } catch (JSONException e) {
            e.printStackTrace();
            return "inprogress";
        } catch (Exception e) {
            return "inprogress";
        }
    }

    public static boolean updateContestObjectId(String newObjectId, String oldObjectId) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues updateUsrGrpVals = new ContentValues();
            updateUsrGrpVals.put("object_id", newObjectId);
            cursor = DatabaseHelper2.query(
                    "userobjectrelation",
                    null,
                    "object_id = ? ",
                    new String[]{oldObjectId}, null, null, null);

            // The update runs only when a row with the old id exists. The result is true only if
            // at least one row changed.
            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper2.update(
                        "userobjectrelation", updateUsrGrpVals,
                        "object_id = ?  ",
                        new String[]{oldObjectId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n updateContestObjectID = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static boolean addOrUpdateProductExpiry(String productExpiry) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues values = new ContentValues();
            // An empty expiry is stored as an empty string without encryption.
            if (productExpiry.length() > 0) {
                productExpiry = CryptoUtils.encryptString(CryptoUtils.getMasterKey(), 256, productExpiry);
            }

            values.put("product_expiry", productExpiry);
            cursor = DatabaseHelper2.query("settings", new String[]{"product_expiry"}, null, null, null, null, null);
            // The settings table is treated as a single row. The update has no where clause, so it
            // rewrites product_expiry on every existing row.
            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper2.update("settings", values, null, null);
            } else {
                values.put("product_expiry", productExpiry);
                cursor.close();
                success = DatabaseHelper2.insert("settings", null, values);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n addOrUpdateProductExpiry = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static JSONArray getSubscribedTopicsByGroup(String uid, String subIds, String member) {
        JSONArray allTopics = new JSONArray();
        Cursor cursor = null;
        try {
            String usrGrpQuery = "";
            if (!StringUtils.isEmpty(uid)) {
                // "where 1 = 1" lets each filter be appended with AND whether or not uid is given.
                // An empty uid matches subscriptions of all users.
                usrGrpQuery += " where 1 = 1 ";
                usrGrpQuery += " AND uid = '" + String.valueOf(uid).replace("'", "''") + "'";
            } else {
                usrGrpQuery += " where 1 = 1 ";
            }
            // Ids such as "g1,g2" become ('g1','g2'). Grouping by type gives one comma-joined id
            // list per type.
            usrGrpQuery += " AND group_id in ('" + StringUtils.join("','", subIds.replace("'", "''").split(",")) + "')" + " group by type";
            cursor = DatabaseHelper2.rawQuery("select type, GROUP_CONCAT(DISTINCT group_id) from " + "usersubscription" + usrGrpQuery, null);
            // Only the first type group is used. The topics of any further groups are not
            // returned.
            if (cursor.moveToFirst()) {
                String def = getRelatedObjectsForIds(cursor.getString(1), AppConstants.ObjectTypes.CATALOG, member, AppConstants.ObjectTypes.TOPIC);
                JSONObject obj = new JSONObject(def);
                JSONArray tpcArr = obj.getJSONArray(AppConstants.ObjectTypes.TOPIC);
                for (int i = 0; i < tpcArr.length(); i++) {
                    allTopics.put(tpcArr.getJSONObject(i));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getAllUserSubscribedTopicFromGroup " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allTopics;
    }

    public static String getObjectsByIdContaining(String ids) {
        StringBuilder objects = new StringBuilder();
        Cursor cursor = null;
        try {
            if (AppConstants.AppState.isCancelled) {
                return "";
            }
            // In LIKE, "_" matches any single character, so this finds ids that start with ids and
            // have at least one more character. Any % or _ inside ids also acts as a wildcard.
            String selection = "object_id like '" + String.valueOf(ids).replace("'", "''") + "_%'";
            String[] selectionargs = new String[]{};
            cursor = DatabaseHelper2.query(
                    "objectstore",
                    new String[]{"object_type", "object_id", "object_name",
                            "object_value", "uid"}, selection, selectionargs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Cancelling returns "" and discards rows already collected.
                    if (AppConstants.AppState.isCancelled) {
                        return "";
                    }
                    // The values are joined with commas and have no enclosing brackets.
                    objects.append(cursor.getString(3));
                    if (!cursor.isLast()) {
                        objects.append(",");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getObjectsByIDContaining = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return objects.toString();
    }

    // Returns the video feedback objects whose id starts with the given prefix, each with its id added
    public static String getVideoFeedback(String ids) {
        StringBuilder objects = new StringBuilder();
        objects.append("{\"videofeedback\":[");
        Cursor cursor = null;
        try {
            if (AppConstants.AppState.isCancelled) {
                return "";
            }
            String selection = "object_id like '" + String.valueOf(ids).replace("'", "''") + "_%'";
            String[] selectionargs = new String[]{};
            cursor = DatabaseHelper2.query("objectstore", new String[]{"object_type", "object_id", "object_name", "object_value", "uid"}, selection, selectionargs, null, null, null);

            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                do {
                    try {
                        if (AppConstants.AppState.isCancelled) {
                            // Cancelling returns a bare "" rather than the wrapped empty list.
                            return "";
                        }
                        // Stored values are URL-encoded JSON. A row that fails to decode or parse
                        // is logged and skipped.
                        String object = URLDecoder.decode(cursor.getString(3), "UTF-8");
                        JSONObject objectTmp = new JSONObject(object);
                        objectTmp.put("id", cursor.getString(1));
                        objects.append(objectTmp.toString());
                        if (!cursor.isLast()) {
                            objects.append(",");
                        }
                    } catch (Exception e) {
                        AppContext.getApp().getLogger().error(TAG + "\n getVideoFeedback = " + e.getLocalizedMessage());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getVideoFeedback = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        objects.append("]}");
        return objects.toString();
    }

    public static boolean updateContestRelation(String newObjectId, String oldObjectId) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues updateUsrGrpVals = new ContentValues();
            updateUsrGrpVals.put("relation_object_id", newObjectId);
            cursor = DatabaseHelper2.query("userobjectrelation", null, "relation_object_id = ? ", new String[]{oldObjectId}, null, null, null);

            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper2.update("userobjectrelation", updateUsrGrpVals, "relation_object_id = ?  ", new String[]{oldObjectId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n updateContestRelation = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static boolean addOrUpdateUserNotification(String uid, String objectId, String objectValue,
                                                      String serverTime, String showTime) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("object_id", objectId);
            values.put("object_value", objectValue);
            values.put("server_time", serverTime);
            values.put("updated_time", StringUtils.currentTime());
            values.put("is_shown", showTime);
            String query = "select uid,object_id,object_value from usernotification " +
                    "where uid = '" + String.valueOf(uid).replace("'", "''") + "' and object_id = '" + String.valueOf(objectId).replace("'", "''") + "'";
            String[] args = new String[]{uid, objectId};
            // A null cursor falls through to the update branch, not the insert branch.
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor != null && !cursor.moveToFirst()) {
                // created_time and is_read are set only on insert, so an update keeps the row's
                // creation time and read state.
                values.put("created_time", StringUtils.currentTime());
                values.put("is_read", "0");
                success = DatabaseHelper2.insert("usernotification", null, values);
            } else {
                success = DatabaseHelper2.update("usernotification", values,
                        " uid = ? and object_id = ?", args);
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n ADD Or Update User Notification " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static JSONArray getSubscribedTopicsByCollection(String uid, String subIds) {
        JSONArray allTopics = new JSONArray();
        Cursor cursor = null;
        try {
            String usrGrpQuery = "";
            if (!StringUtils.isEmpty(uid)) {
                usrGrpQuery += " where 1 = 1 ";
                usrGrpQuery += " AND uid = '" + String.valueOf(uid).replace("'", "''") + "'";
            } else {
                usrGrpQuery += " where 1 = 1 ";
            }
            usrGrpQuery += " AND collection_id in ('" + StringUtils.join("','", subIds.replace("'", "''").split(",")) + "')" + " group by type";
            cursor = DatabaseHelper2.rawQuery("select type, GROUP_CONCAT(DISTINCT collection_id) from " + "usersubscription" + usrGrpQuery, null);
            if (cursor.moveToFirst()) {
                allTopics = getCollectionTopics(cursor.getString(1), "");
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getAllUserSubscribedTopicFromGroup " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allTopics;
    }

    /**
     * The topics related to the given comma-separated collections; member, when given, narrows
     * them to the ones of that member as getSubscribedTopicsByGroup does for groups.
     */
    private static JSONArray getCollectionTopics(String collectionIds, String member) throws JSONException {
        String topics = StringUtils.isEmpty(member)
                ? getRelatedObjects2(AppConstants.ObjectTypes.COLLECTION, collectionIds, AppConstants.ObjectTypes.TOPIC)
                : getRelatedObjectsForIds(collectionIds, AppConstants.ObjectTypes.COLLECTION, member, AppConstants.ObjectTypes.TOPIC);
        return new JSONObject(topics).getJSONArray(AppConstants.ObjectTypes.TOPIC);
    }

    // Returns all objects of the given type, as {"<type>":[...]}
    public static String getObjectsByType(String objectType) {
        // Types kept in the user store are read from userobjectstore, and all others from
        // objectstore.
        String db = (DatabaseManager.getInstance().getDbTypeForObject(objectType) == AppConstants.DataStore.USER_DB) ? "userobjectstore" : "objectstore";
        Cursor cursor = null;
        try {
            JSONArray array = new JSONArray();
            JSONObject objectsObj = new JSONObject();
            cursor = DatabaseHelper2.query(db, new String[]{"object_value"}, "object_type = ?", new String[]{objectType}, null, null, null);
            // A null cursor or any failure, including a row that is not valid JSON, gives "". No
            // rows gives {"<type>":[]}.
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                do {
                    JSONObject innerobj = new JSONObject(cursor.getString(0));
                    array.put(innerobj);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            objectsObj.put(objectType, array);
            return objectsObj.toString();
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + " getObjectsByType " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

  public static String getVideoViewHistory(JSONObject vvh) {
    String lang = AppContext.getInstance().getPreferences().getString("lang");
    Cursor cursor = null;
    try {
      String resourceId = "";
      String selectQuery = " Select vvh.uid,vvh.group_id,vvh.subject_id,vvh.resource_id,vvh.start_time,vvh.end_time," +
        "vvh.agent,vvh.course_id,vvh.chapter_id,vvh.created_time,vvh.updated_time,vvh.server_time,vvh.view_count," +
        "vvh.duration,vvh.status,vvh.view_mode ,vvh.last_seen_time,vvh.is_user_marked from videoviewhistory vvh " +
        " Where vvh.uid = ?  and vvh.subject_id = ?" +
        " and vvh.resource_id = ? and vvh.course_id = ?" +
        " and vvh.chapter_id= ?";
      String[] selectionArgs = {
        vvh.getString("uid"),
        vvh.getString("categoryid"),
        vvh.getString("resourceid"),
        vvh.getString("courseid"),
        vvh.getString("chapterid")
      };

      // CAST makes the ordering numeric: as text, "9" would sort above "10" in descending order.
      // With limit 1 the loop below runs at most once, for the newest row.
      selectQuery += " ORDER BY CAST(vvh.updated_time as integer)   desc limit 1";

      cursor = DatabaseHelper2.rawQuery(selectQuery, selectionArgs);

      List<String> resourceids = new ArrayList<>();
      if (cursor.moveToFirst()) {
        do {
          // Overwrites the caller's object in place with the stored row, and group_id is read but
          // not copied. With no matching row the input comes back unchanged.
          vvh.put("uid", cursor.getString(0));
          vvh.put("categoryid", cursor.getString(2));
          vvh.put("resourceid", cursor.getString(3));
          vvh.put("starttime", cursor.getString(4));
          vvh.put("endtime", cursor.getString(5));
          vvh.put("agent", cursor.getString(6));
          vvh.put("courseid", cursor.getString(7));
          vvh.put("chapterid", cursor.getString(8));
          vvh.put("createdtime", cursor.getString(9));
          vvh.put("updatedtime", cursor.getString(10));
          vvh.put("servertime", cursor.getString(11));
          vvh.put("viewcount", cursor.getString(12));
          vvh.put("duration", cursor.getString(13));
          vvh.put("status", cursor.getString(14));
          vvh.put("viewmode", cursor.getString(15));
          vvh.put("lastseenduration", cursor.getString(16));
          String action = cursor.getString(17);
          if (!StringUtils.isEmpty(action)) {
            vvh.put("action", action);
          }
          resourceId = cursor.getString(3);
          resourceids.add(resourceId);
        } while (cursor.moveToNext());
      }

      // The language filter applies only when lang is set and is neither the literal text "null"
      // nor "undefined". If the filter drops the resource, the result becomes "{}".
      if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined")) {
        if (vvh.has("object_type") && isClientConstant(vvh.getString("object_type"))) {
          List<String> result = filterObjectIdsByLanguage(resourceids, lang);
          if (!result.contains(vvh.getString("resourceid"))) {
            vvh = new JSONObject();
          }
        }
      }
    } catch (Exception e) {
      // On failure, including a missing input key, whatever vvh holds at that moment is returned.
      AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistory " + e.getLocalizedMessage());
    } finally {
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return vvh.toString();
  }

  /**
   * status is stored in is_read and updated_time is refreshed. Failures are only logged.
   */
  public static void updateUserNotification(String uid, String objectId, String status) {
    try {
      String whereClause = "uid = ? and object_id = ?";
      String[] whereArgs = {uid, objectId};
      ContentValues values = new ContentValues();
      values.put("is_read", status);
      values.put("updated_time", StringUtils.getCurrentTime());
      DatabaseHelper2.update("usernotification", values, whereClause, whereArgs);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + "\n updateUserNotification " + e.getLocalizedMessage());
    }
  }

  public static boolean addOrUpdateUserSubscription(JSONObject jsonObject) {
    Cursor cursor = null;
    boolean iscompleted;
    try {
      String sqlQuery;
      // isNull is also true for absent keys, so each optional field becomes "" and later getString
      // calls do not throw. uid, nid and changed get no default, and if one is absent the method
      // returns false.
      if (jsonObject.isNull("collection_id")) {
        jsonObject.put("collection_id", "");
      }
      if (jsonObject.isNull("category_id")) {
        jsonObject.put("category_id", "");
      }

      if (jsonObject.isNull("category_nid")) {
        jsonObject.put("category_nid", "");
      }

      if (jsonObject.isNull("sku_id")) {
        jsonObject.put("sku_id", "");
      }

      if (jsonObject.isNull("expiry")) {
        jsonObject.put("expiry", "");
      }

      if (jsonObject.isNull("group_id")) {
        jsonObject.put("group_id", "");
      }

      if (jsonObject.isNull("type")) {
        jsonObject.put("type", "");
      }

      if (jsonObject.isNull("status")) {
        jsonObject.put("status", "");
      }

      ContentValues values = new ContentValues();
      values.put("uid", jsonObject.getString("uid"));
      values.put("nid", jsonObject.getString("nid"));
      values.put("category_id", String.valueOf(jsonObject.get("category_id")));
      values.put("category_nid", String.valueOf(jsonObject.get("category_nid")));
      values.put("collection_id", String.valueOf(jsonObject.get("collection_id")));
      values.put("sku_id", jsonObject.getString("sku_id"));
      values.put("expiry", String.valueOf(jsonObject.get("expiry")));
      values.put("created_time", StringUtils.getCurrentTime());
      values.put("server_time", jsonObject.getString("changed"));
      values.put("group_id", String.valueOf(jsonObject.getString("group_id")));
      values.put("type", jsonObject.getString("type"));
      values.put("status", jsonObject.getString("status"));

      // Check whether record is already in the database or not
      sqlQuery = "select uid,nid,category_id,collection_id,sku_id from usersubscription where uid = ? and nid = ? and collection_id = ?";
      String[] selectionArgs = {
        jsonObject.getString("uid"),
        jsonObject.getString("nid"),
        jsonObject.getString("collection_id")
      };
      String whereQuery = " uid = ? and nid = ? and collection_id = ? ";
      // For types other than category and group, the update also matches on sku_id.
      if (jsonObject.has("type") && !jsonObject.getString("type").equalsIgnoreCase("category") &&
        !jsonObject.getString("type").equalsIgnoreCase("group")) {
        whereQuery += " and sku_id = ? ";
      }
      String whereArgs[] = {
        jsonObject.getString("uid"),
        jsonObject.getString("nid"),
        jsonObject.getString("collection_id"),
        jsonObject.getString("sku_id")
      };
      if (!whereQuery.contains("sku_id")) {
        // category and group rows match on three values, so sku_id is not bound
        whereArgs = Arrays.copyOf(whereArgs, 3);
      }
      long count;
      cursor = DatabaseHelper2.rawQuery(sqlQuery, selectionArgs);
      if (!cursor.moveToFirst()) {
        count = DatabaseHelper2.insert("usersubscription", null, values);
      } else {
        count = DatabaseHelper2.update("usersubscription", values, whereQuery, whereArgs);
      }
      // True only when the helper returns a positive value for the insert or the update.
      iscompleted = count > 0;
    } catch (Exception e) {
      iscompleted = false;
      AppContext.getInstance().getLogger().error(logTag + "\n addOrUpdate User Subscription = " + e.getLocalizedMessage());
    } finally {
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return iscompleted;
  }

  /**
   * Reads consecutive rows sharing parentId from a cursor the caller has already positioned.
   * Column columnIndex holds the parent id, columnIndex + 2 the assessment id and columnIndex + 3
   * its JSON text. The caller keeps the cursor and closes it.
   */
  public static JSONArray getAssessmentDetailsFromCursor(
    Cursor cursor, int columnIndex, String parentId, JSONObject assessment) {

    try {
      JSONObject assessmentDetail;
      JSONArray assessments = new JSONArray();
      String assessmentTaken = "0";
      if (cursor != null) {
        do {
          if (parentId.equals(cursor.getString(columnIndex))) {
            String assessmentId = cursor.getString(columnIndex + 2);
            // Only adjacent repeats are dropped, since assessmentTaken holds just the previous id.
            // The starting "0" also drops a first row whose id is "0". A continue here still runs
            // moveToNext in the while condition.
            if (assessmentTaken.equals(assessmentId)) continue;
            assessmentId = cursor.getString(columnIndex + 2);
            assessmentDetail = new JSONObject(cursor.getString(columnIndex + 3));
            assessmentTaken = assessmentId;
            assessments.put(assessmentDetail);
          } else {
            // Step back onto the last matching row so the caller's next moveToNext lands on the
            // first row of the following parent instead of skipping it.
            cursor.moveToPrevious();
            break;
          }
        } while (cursor.moveToNext());
      }
      return assessments;
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + " getAssesmentDetailsFromCursor " + e.getMessage());
    }

    // Reached only after an exception, so any rows collected before the failure are discarded.
    return new JSONArray();
  }

  public static JSONArray getObjectById2(String object_id, String content_type) {
    JSONArray result = new JSONArray();
    try {
      List<String> queryArgs = new ArrayList<>();
      // object_id is a comma-separated list; each id is bound as one value.
      Collections.addAll(queryArgs, object_id.split(","));
      String objectQuery = "select distinct " + "object_id , object_value from objectstore where object_id in (" + placeholders(queryArgs.size()) + ")";

      // Comma-separated types become an IN list, so "a,b" gives "type IN (?,?)", and the parts are
      // not trimmed. A type starting with scorm in any letter case is matched as a LIKE prefix
      // instead. An empty content_type adds no type filter.
      if (content_type.length() > 0 && !content_type.toLowerCase().startsWith("scorm")) {
        String[] types = content_type.split(",");
        objectQuery += " and type IN (" + placeholders(types.length) + ")";
        Collections.addAll(queryArgs, types);
      } else if (content_type.length() > 0 && content_type.toLowerCase().startsWith("scorm")) {
        objectQuery += " and type LIKE ?";
        queryArgs.add(content_type.trim() + "%");
      }

      Cursor cursor = DatabaseHelper2.rawQuery(objectQuery, queryArgs.toArray(new String[0]));

      if (cursor == null) {
        return result;
      }

      if (cursor.moveToFirst()) {
        do {
          String object = cursor.getString(1);
          result.put(object);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + " getObjectById " + e.getMessage());
    }
    return result;
  }

  public static String getVideoViewHistoryByType(
    String uid, String sourcekey, String sourcevalue, String sourcetype, String contentType) {
    JSONObject result = new JSONObject();
    Cursor vinnerCursor = null;
    Cursor cursor = null;
    String lang = AppContext.getInstance().getPreferences().getString("lang");
    try {
      // Seeded first so that an early return or an exception still yields {"videoviewed":[]}.
      result.put("videoviewed", new JSONArray());
      List<String> resourceId = new ArrayList<>();
      List<String> selectionArgs = new ArrayList<>();
      selectionArgs.add(uid);
      String selectQuery = " uid = ?";
      // sourcevalue is split on commas, with one bound argument per value. Any other sourcetype
      // filters by uid alone.
      if (sourcetype.equalsIgnoreCase("subject")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND subject_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      } else if (sourcetype.equalsIgnoreCase("course")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND course_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      } else if (sourcetype.equalsIgnoreCase("chapter")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND chapter_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      }

      vinnerCursor = DatabaseHelper2.query("videoviewhistory", new String[]{
        "uid", "group_id", "subject_id", "resource_id", "start_time", "end_time",
        "agent", "course_id", "chapter_id", "created_time", "updated_time", "server_time",
        "view_count", "duration", "status", "view_mode"
      }, selectQuery, selectionArgs.toArray(new String[0]), " resource_id ", null, " MAX(CAST(updated_time AS integer)) ", null);
      JSONObject vvh;
      JSONArray videoviewlist = new JSONArray();
      JSONArray vvhids = new JSONArray();

      List<String> ids = new ArrayList<>();
      if (vinnerCursor.moveToFirst()) {
        do {
          // Rows with an empty resource_id are skipped, so they never reach the objectstore
          // lookup.
          if (!StringUtils.isEmpty(vinnerCursor.getString(3))) {
            vvh = new JSONObject();
            vvh.put("uid", vinnerCursor.getString(0));
            vvh.put("categoryid", vinnerCursor.getString(2));
            vvh.put("resourceid", vinnerCursor.getString(3));
            vvh.put("starttime", vinnerCursor.getString(4));
            vvh.put("endtime", vinnerCursor.getString(5));
            vvh.put("agent", vinnerCursor.getString(6));
            vvh.put("courseid", vinnerCursor.getString(7));
            vvh.put("chapterid", vinnerCursor.getString(8));
            vvh.put("createdtime", vinnerCursor.getString(9));
            vvh.put("updatedtime", vinnerCursor.getString(10));
            vvh.put("servertime", vinnerCursor.getString(11));
            vvh.put("viewcount", vinnerCursor.getString(12));
            vvh.put("duration", vinnerCursor.getString(13));
            vvh.put("status", vinnerCursor.getString(14));
            vvh.put("viewmode", vinnerCursor.getString(15));
            ids.add(vinnerCursor.getString(3));
            videoviewlist.put(vvh);
          }
        } while (vinnerCursor.moveToNext());
      }

      // Returning here also keeps placeholders(0) from producing an empty "in ()" list.
      if (videoviewlist.length() == 0) {
        return result.toString();
      }
      List<String> videoArgs = new ArrayList<>(ids);
      String condition = "";
      if (contentType.length() > 0) {
        condition = "and object_type = ? ";
        videoArgs.add(contentType);
      }
      // Keeps only resources that exist in objectstore and, when contentType is given, have that
      // object_type.
      String videosql = String.format("select object_id from %s where object_id in (%s) %s", "objectstore", placeholders(ids.size()), condition);

      cursor = DatabaseHelper2.rawQuery(videosql, videoArgs.toArray(new String[0]));

      List<String> id2 = new ArrayList<>();

      if (cursor != null && cursor.moveToFirst()) {
        do {
          String oid = cursor.getString(0);
          id2.add(oid);
        } while (cursor.moveToNext());
      }

      if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined")) {
        // Here the language filter depends on sourcetype, not on an object_type.
        if (isClientConstant(sourcetype)) id2 = filterObjectIdsByLanguage(id2, lang);
      }

      List<Integer> videoviewlistremove = new ArrayList<>();
      for (int i = 0; i < videoviewlist.length(); i++) {
        vvh = videoviewlist.getJSONObject(i);
        String id1 = vvh.getString("resourceid");
        if (!id2.contains(id1)) videoviewlistremove.add(i);
      }
      // Remove from the end so earlier removals do not shift the remaining indices
      for (int j = videoviewlistremove.size() - 1; j >= 0; j--) {
        videoviewlist.remove(videoviewlistremove.get(j));
      }

      result.put("videoviewed", videoviewlist);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistoryByType " + e.getLocalizedMessage());
    } finally {
      if (vinnerCursor != null && !vinnerCursor.isClosed()) vinnerCursor.close();
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return result.toString();
  }

  /**
   * Writes to userobjectstore and returns the helper's result, or 0 when an exception is thrown.
   */
  public static int updateObjectById(String id, String object) {
    int result = 0;
    try {
      String whereClause = "object_id = ? ";
      String[] whereClauseArgs = {id};
      ContentValues cv = new ContentValues();
      cv.put("object_value", object);
      result = DatabaseHelper2.update("userobjectstore", cv, whereClause, whereClauseArgs);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(("Error updateObjectByID " + e.getMessage()));
    }
    return result;
  }

    /**
     * This records one viewing session of a resource. Rows are matched on uid, resourceid,
     * courseid and chapterid, plus categoryid when usable. It returns false for null input and
     * whenever nothing was written.
     */
    public static boolean addOrUpdateVideoViewHistory(JSONObject objValuesJson) {
        long updcnt = 0;
        List<String> lngClientConstantprops = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (objValuesJson != null) {

                JSONObject valueObject = null;
                // The resource's stored object value is parsed as JSON only to read its "type". An
                // empty value leaves courseType as "".
                if (!StringUtils.isNullOrEmpty(ContentQueries.getObjectValue(objValuesJson.getString("resourceid")))) {
                    String valueResult = ContentQueries.getObjectValue(objValuesJson.getString("resourceid"));
                    valueObject = new JSONObject(valueResult);
                }
                String courseType = "";
                if (valueObject != null && valueObject.has("type")) {
                    courseType = valueObject.getString("type");
                }
                if (AppConfig.getInstance().getJsonObject("client-constants") != null) {
                    JSONObject objClientConstants = AppConfig.getInstance().getJsonObject("client-constants");
                    try {

                        if (objClientConstants.has("OBJECT_QUIZ"))
                            lngClientConstantprops.add(objClientConstants.getString("OBJECT_QUIZ"));
                        if (objClientConstants.has("OBJECT_TEST_COLLECTION"))
                            lngClientConstantprops.add(objClientConstants.getString("OBJECT_TEST_COLLECTION"));

                    } catch (Exception ex) {
                        AppContext.getInstance().getLogger().log(logTag + " " + ex.getMessage());
                    }
                }

                String[] selectionArgs = {objValuesJson.getString("uid"),
                        objValuesJson.getString("resourceid"),
                        String.valueOf(objValuesJson.get("courseid")),
                        String.valueOf(objValuesJson.get("chapterid"))};
                String strWhereClause = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ?";
                // The subject_id filter is added only for a real categoryid. JSON null becomes
                // "null" through String.valueOf, so it is excluded along with "", "null" and
                // "undefined" in any case.
                if (objValuesJson.has("categoryid") && objValuesJson.get("categoryid") != null && String.valueOf(objValuesJson.get("categoryid")).length() > 0 && !String.valueOf(objValuesJson.get("categoryid")).equalsIgnoreCase("null") && !String.valueOf(objValuesJson.get("categoryid")).equalsIgnoreCase("undefined")) {
                    strWhereClause = strWhereClause + "  and subject_id = ?";
                    selectionArgs = new String[]{objValuesJson.getString("uid"),
                            objValuesJson.getString("resourceid"),
                            String.valueOf(objValuesJson.get("courseid")),
                            String.valueOf(objValuesJson.get("chapterid")),
                            String.valueOf(objValuesJson.get("categoryid"))};
                }
                // This returns at most one row, the newest by created_time. The CAST makes
                // ordering numeric, so "10" sorts above "9". Column indexes used below are: 0
                // duration, 1 view_count, 3 subject_id and 4 status.
                cursor = DatabaseHelper2.query("videoviewhistory", new String[]{"duration,view_count,group_id,subject_id,status,start_time"}, strWhereClause, selectionArgs, null, null, " CAST(created_time as integer) DESC ", "1");
                // created_time prefers the server's latest timestamp when serverduration is sent
                // and the helper returns something. Otherwise it falls back to the device's
                // current time in milliseconds.
                String assessMentLatestTimestampFromServer = objValuesJson.has("serverduration") ? getLatestTimestampFromServer(objValuesJson) : "";
                if (assessMentLatestTimestampFromServer != null && assessMentLatestTimestampFromServer.length() > 0) {
                } else {
                    assessMentLatestTimestampFromServer = String.valueOf(StringUtils.currentTimeMillis());
                }
                ContentValues values = new ContentValues();
                try {
                    double endTime = Double.parseDouble(String.valueOf(objValuesJson.get("endtime")));
                } catch (Exception ex) {
                    AppContext.getInstance().getLogger().log(logTag + "\n addOrUpdateVideoViewHistory " + ex.getLocalizedMessage());
                }

                boolean sameStartTime = isSameStartTime(objValuesJson);
                // An existing row is updated only when one matched and isSameStartTime holds for
                // the input. Every other case inserts a new row, so each distinct start time gets
                // its own history row.
                if (cursor.moveToFirst() && sameStartTime) {
                    int viewCount = cursor.getInt(1);

                    String action = "";
                    if (objValuesJson.has("action") && !objValuesJson.isNull("action") && objValuesJson.has("action"))
                        action = objValuesJson.getString("action");

                    // An existing subject_id is never overwritten; only a missing one is filled.
                    // If categoryid is absent here, getString throws and the whole call returns
                    // false.
                    if (cursor.getString(3) == null || cursor.getString(3).equals("null") || cursor.getString(3).length() == 0) {
                        values.put("subject_id", objValuesJson.getString("categoryid"));
                    }

                    values.put("updated_time", StringUtils.currentTimeMillis());
                    if (objValuesJson.has("action") && !objValuesJson.isNull("action"))
                        values.put("is_user_marked", objValuesJson.getString("action"));

                    // A local duration and the status logic apply only when serverduration is
                    // absent. With serverduration present, duration is stored as 0.0 and the value
                    // goes to server_duration instead.
                    if (!objValuesJson.has("duration")) {
                        values.put("duration", "0.0");
                    } else if (String.valueOf(objValuesJson.get("duration")).length() > 0 && !objValuesJson.has("serverduration")) {
                        values.put("duration", Double.parseDouble(String.valueOf(objValuesJson.get("duration"))));
                        String recentstatus = cursor.getString(4);
                        // Roleplay keeps the incoming status as it is. A missing "status" then
                        // throws, and the call returns false.
                        if (courseType.equalsIgnoreCase("roleplay")) {
                            objValuesJson.put("status", objValuesJson.getString("status"));
                        } else if (isPrevCompleted(cursor) && StringUtils.isNullOrEmpty(action)) {
                            objValuesJson.put("status", "completed");
                        } else {
                            if (objValuesJson.has("type") && objValuesJson.getString("type").equals("scorm")) {
                                if (objValuesJson.has("status") && objValuesJson.getString("status").equals("completed")) {
                                    objValuesJson.put("status", "completed");
                                    ContentQueries.updateVideoViewStatus(objValuesJson, "completed");
                                }
                            } else if (objValuesJson.has("totalduration") && !objValuesJson.has("status")) {
                                // An automatic status is applied only over an empty, "null",
                                // "viewed" or "inprogress" stored status. Other stored states are
                                // left alone. An endtime of "0" always yields "inprogress".
                                if (recentstatus == null || recentstatus.length() <= 0 || (recentstatus.equalsIgnoreCase("null")) || (recentstatus.equalsIgnoreCase("viewed")) || (recentstatus.equalsIgnoreCase("inprogress"))) {
                                    String status = objValuesJson.getString("endtime").equals("0") ? "inprogress" : getCompletionStatus(objValuesJson);
                                    // A completed status is also propagated through
                                    // updateVideoViewStatus. Any other status goes only into this
                                    // row.
                                    if (status.equalsIgnoreCase("completed")) {
                                        objValuesJson.put("status", status);
                                        ContentQueries.updateVideoViewStatus(objValuesJson, "completed");
                                    } else {
                                        values.put("status", status);
                                    }
                                }
                            }
                        }
                    } else {
                        values.put("duration", "0.0");
                    }
                    values.put("start_time", objValuesJson.getString("starttime"));
                    values.put("end_time", String.valueOf(objValuesJson.get("endtime")));
                    values.put("server_time", objValuesJson.getString("timestamp"));
                    // The stored view_count is written back unchanged on update.
                    values.put("view_count", String.valueOf(viewCount));
                    values.put("last_viewed_status", getLastViewedContentStatus(objValuesJson));

                    if (!objValuesJson.has("viewmode")) {
                        values.put("view_mode", "");
                    } else {
                        values.put("view_mode", String.valueOf(objValuesJson.get("viewmode")));
                    }
                    if (!objValuesJson.has("lastseentime")) {
                        values.put("last_seen_time", "");
                    } else {
                        values.put("last_seen_time", String.valueOf(objValuesJson.get("lastseentime")));
                    }
                    // Statuses put into objValuesJson above (lines 103, 107 and 114) reach the row
                    // only through this copy. Because it runs after line 117, an explicit status
                    // always replaces the computed one. A status that reads "null" in any case is
                    // not written.
                    if (objValuesJson.has("status")) {
                        if (objValuesJson.getString("status") != null && !objValuesJson.getString("status").equalsIgnoreCase("null")) {
                            values.put("status", objValuesJson.getString("status"));
                        }
                    }
                    if (objValuesJson.has("serverduration")) {
                        values.put("server_duration", objValuesJson.isNull("serverduration") ? "0.0" : objValuesJson.getString("serverduration"));
                    }
                    // The update is keyed by start_time as well as the lookup columns. It only
                    // targets the session row whose server_time is still empty. It ignores
                    // categoryid, unlike the lookup at line 66.
                    String where = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ? and start_time= ? and (server_time = '' OR server_time IS NULL )";

                    String[] whereArgs = {objValuesJson.getString("uid"),
                            objValuesJson.getString("resourceid"),
                            String.valueOf(objValuesJson.get("courseid")),
                            String.valueOf(objValuesJson.get("chapterid")),
                            String.valueOf(objValuesJson.get("starttime"))};
                    updcnt = DatabaseHelper2.update("videoviewhistory", values, where, whereArgs);
                    // Roleplay content gets a second attempt without the server_time condition. A
                    // roleplay row that already holds a server_time is still updated.
                    if (updcnt == 0) {
                        if (courseType.equalsIgnoreCase("roleplay")) {
                            String wherecondition = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ? and start_time= ? ";
                            String[] selectionwhereArgs = {objValuesJson.getString("uid"),
                                    objValuesJson.getString("resourceid"),
                                    String.valueOf(objValuesJson.get("courseid")),
                                    String.valueOf(objValuesJson.get("chapterid")),
                                    String.valueOf(objValuesJson.get("starttime"))};
                            updcnt = DatabaseHelper2.update("videoviewhistory", values, wherecondition, selectionwhereArgs);
                        }
                    }

                } else {
                    values.put("uid", objValuesJson.getString("uid"));
                    values.put("subject_id", String.valueOf(objValuesJson.get("categoryid")));
                    values.put("resource_id", objValuesJson.getString("resourceid"));
                    values.put("start_time", objValuesJson.getString("starttime"));
                    values.put("end_time", String.valueOf(objValuesJson.get("endtime")));
                    values.put("agent", "");
                    values.put("course_id", String.valueOf(objValuesJson.get("courseid")));
                    values.put("chapter_id", String.valueOf(objValuesJson.get("chapterid")));
                    values.put("created_time", assessMentLatestTimestampFromServer);
                    values.put("updated_time", StringUtils.currentTimeMillis());
                    values.put("server_time", objValuesJson.getString("timestamp"));
                    values.put("view_count", objValuesJson.getString("count"));
                    if (objValuesJson.has("action") && !objValuesJson.isNull("action"))
                        values.put("is_user_marked", objValuesJson.getString("action"));

                    if (!objValuesJson.has("viewmode")) {
                        values.put("view_mode", "");
                    } else {
                        values.put("view_mode", String.valueOf(objValuesJson.get("viewmode")));
                    }
                    if (!objValuesJson.has("lastseentime")) {
                        values.put("last_seen_time", "");
                    } else {
                        values.put("last_seen_time", String.valueOf(objValuesJson.get("lastseentime")));
                    }
                    String status = "inprogress";
                    if (!courseType.equalsIgnoreCase("roleplay")) {
                        // On insert, completion carries over from the newest existing row for the
                        // same keys, even though that row has a different start time. Roleplay
                        // again takes the incoming status.
                        if (isPrevCompleted(cursor)) {
                            status = "completed";
                        } else if (!objValuesJson.has("status")) {
                            status = "inprogress";
                        } else {
                            status = objValuesJson.getString("status");
                        }
                    } else {
                        status = objValuesJson.getString("status");
                    }
                    values.put("status", status);
                    if (objValuesJson.has("duration")) {
                        String duration = String.valueOf(objValuesJson.get("duration"));
                        if (String.valueOf(objValuesJson.get("duration")).length() > 0) {
                            values.put("duration", Double.parseDouble(String.valueOf(objValuesJson.get("duration"))));
                        } else {
                            values.put("duration", "0.0");
                        }

                    } else {
                        values.put("duration", "0.0");
                    }

                    if (objValuesJson.has("serverduration")) {
                        if (!objValuesJson.isNull("serverduration"))
                            values.put("server_duration", objValuesJson.getString("serverduration"));
                        else {
                            values.put("server_duration", "0.0");

                        }
                    }

                    values.put("last_viewed_status", getLastViewedContentStatus(objValuesJson));
                    // isPrevCompleted has already read the cursor, so it can be released before
                    // the insert. The finally block skips a cursor that is null or already closed.
                    cursor.close();
                    cursor = null;
                    updcnt = DatabaseHelper2.insert("videoviewhistory", null, values);
                }
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + "\n addOrUpdateVideoViewHistory " + ex.getLocalizedMessage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;

            }
            // The result is true only when updcnt is positive, so a failure after a successful
            // write still reports true.
            return updcnt > 0 ? true : false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return updcnt > 0 ? true : false;
    }

    /**
     * The later of the server record's "updatedtime" and "createdtime", or "" when it has neither.
     */
    private static String getLatestTimestampFromServer(JSONObject serverRecord) {
        String created = serverRecord.optString("createdtime");
        String updated = serverRecord.optString("updatedtime");
        try {
            return Double.parseDouble(updated) >= Double.parseDouble(created) ? updated : created;
        } catch (NumberFormatException e) {
            return StringUtils.isEmpty(updated) ? created : updated;
        }
    }


    /**
     * ltValues and courseId are comma-separated id lists. For example, "t1,t2" and "c1" bind as
     * "?,?" and "?". It returns a JSON array string with one entry per topic, or "" on any
     * exception.
     */
    public static String getAssessmentFromTopic(String ltValues, String courseId) {
        JSONObject jsonObject = new JSONObject();
        String strOfflineLang = (AppContext.getInstance().getPreferences().getString("lang"));
        try {
            String strWhereConditionLanguage = "";
            String qry = "";
            JSONArray assessmentArrayJson = null;

            String[] topicIds = ltValues.split(",");
            String[] courseIds = courseId.split(",");
            String objectCourse = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
            String objectQuiz = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");
            String strWhereCon = " where groupmod.object_id in (" + placeholders(topicIds.length) + ") and groupmod.relation_object_type = ?  and groupmod.relation_object_id in (" + placeholders(courseIds.length) + ")  and topsubtopic.relation_object_type = ?";
            // The argument order must match the placeholder order in strWhereCon: topic ids,
            // course type, course ids, then quiz type.
            List<String> queryArgs = new ArrayList<>(Arrays.asList(topicIds));
            queryArgs.add(objectCourse);
            queryArgs.addAll(Arrays.asList(courseIds));
            queryArgs.add(objectQuiz);
            String strBaseQuery = " select DISTINCT topsubtopic.object_id as topicid, topicstore.object_value as topicmeta, " + " topsubtopic.relation_object_id as contentid, contentstore.object_value as contentmeta, groupmod.offset from objectrelation groupmod " + " inner join objectrelation topsubtopic on topsubtopic.object_id = groupmod.relation_object_id " + " inner join objectstore contentstore on contentstore.object_id = topsubtopic.relation_object_id " + " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id ";
            if (strOfflineLang != null && !strOfflineLang.equals("null") && strOfflineLang.length() > 0 && !strOfflineLang.equalsIgnoreCase("undefined") && ContentQueries.isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
                strBaseQuery = strBaseQuery + " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = topicstore.object_id )  ";
                strWhereConditionLanguage = " and ol.lang = ?";
                queryArgs.add(strOfflineLang);
            }
            // Ordering by groupmod.offset keeps topics in module order. The grouping by topic
            // below relies on this.
            qry = strBaseQuery + strWhereCon + strWhereConditionLanguage + " order by groupmod.offset";
            Cursor cur = DatabaseHelper2.rawQuery(qry, queryArgs.toArray(new String[0]));
            assessmentArrayJson = new JSONArray();
            String prevTopicId = "0";
            if (cur != null && cur.moveToFirst()) {
                do {
                    // one entry per topic; rows of the same topic follow each other
                    if (!prevTopicId.equals(cur.getString(0))) {
                        prevTopicId = cur.getString(0);
                        JSONObject topicJsonObj = new JSONObject(cur.getString(1));
                        Map<String, Object> assessmentHashMap = new HashMap<String, Object>();
                        JSONArray assessmentJsonArray = getAssessmentDetailsFromCursor(cur, 0, prevTopicId, topicJsonObj);
                        // The topic's assessments are attached to the topic object under the
                        // OBJECT_QUIZ constant as key.
                        topicJsonObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), assessmentJsonArray);
                        assessmentArrayJson.put(topicJsonObj);
                    }
                } while (cur.moveToNext());
            }
            return assessmentArrayJson.toString();
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + " getAssesmentFromTopic " + ex.getMessage());
            return "";
        }

    }

	public static String getObjectsOfType2 (final String objType)
	{
		List<String> objectIds = new ArrayList <String> ();
		JSONArray jsonarray = null;
		JSONObject json = null;
		Cursor cursor = null;
		try
		{
			AppConstants.DataStore dbName = DatabaseManager.getInstance().getDbTypeForObject(objType);

			String tableName = dbName == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore";

			jsonarray = new JSONArray();
			json = new JSONObject();

			String selectQuery = "select ost.object_type,ost.object_id,ost.object_name,ost.object_value from " + tableName + " ost" ;
			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String languageJoin = "";
			String langWhere = "";
			if (dbName == AppConstants.DataStore.META_DB && lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(objType)) {
				languageJoin = languageJoin + " LEFT Join objectlanguage ol on ( ol.object_id = ost.object_id )";
				langWhere = langWhere + " and ol.lang = ?";
			}
			selectQuery = selectQuery + languageJoin + " where ost.object_type = ?" + langWhere;

			List<String> selectArgs = new ArrayList <String> ();
			selectArgs.add(objType);
			if (langWhere.length() > 0)
			{
				selectArgs.add(lang);
			}

			cursor = DatabaseHelper2.rawQuery(selectQuery, selectArgs.toArray(new String[selectArgs.size()]));

			if (cursor == null)
			{
				return "";
			}

			if (cursor.moveToFirst())
			{
				json = new JSONObject();
				do
				{
					try
					{
						String id = cursor.getString(1);
						String jsonstring = cursor.getString(3);
						objectIds.add(id);
						jsonstring = StringUtils.localizeJson(jsonstring, lang);
						jsonarray.put(new JSONObject(jsonstring));
					}
					catch (Exception ex)
					{
						AppContext.getInstance().getLogger().error("getObjectsOfType error: " + ex.getMessage());
					}
				} while (cursor.moveToNext());
			}

			json.put(objType, jsonarray);
			return json.toString();
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + " getObjectsOfType " + e.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return "{[]}";

	}


	public static String getVideoViewHistory (String uid)
	{
		JSONObject videoViewedObject = new JSONObject();
		JSONArray res1 = new JSONArray();
		Cursor cursor = null;
		List<String> resourceIds = new ArrayList <String> ();
		int count = 0;

		try
		{

			videoViewedObject.put("videoviewed", new JSONArray());

			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String query = "select ";
			query += " vvh.uid, ";
			query += " vvh.group_id, ";
			query += " vvh.subject_id, ";
			query += " vvh.resource_id, ";
			query += " vvh.start_time, ";
			query += " vvh.end_time, ";
			query += " vvh.agent, ";
			query += " vvh.course_id, ";
			query += " vvh.chapter_id, ";
			query += " vvh.created_time, ";
			query += " vvh.updated_time, ";
			query += " vvh.server_time, ";
			query += " vvh.view_count, ";
			query += " vvh.duration, ";
			query += " vvh.status, ";
			query += " vvh.view_mode, ";
			query += " vvh.last_seen_time, ";
			query += " vvh.is_user_marked ";
			query += " from videoviewhistory vvh ";

			String where = "";
			where += " where  ";
			where += " vvh.server_time = '' ";
			where += " and vvh.duration != '0.0' "; //video should be greater than 0
			where += " and (vvh.end_time != '0.0' and vvh.end_time != '0' ) ";
			where += " and vvh.uid = ? ";

			where += "  order by CAST(";
			where += "vvh.updated_time";
			where += " as integer)";

			query += where;


			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid });

			if (cursor.moveToFirst())
			{
				while (true)
				{
					try
					{
						JSONObject json = new JSONObject();

						String resource_id = cursor.getString(3);
						if (!StringUtils.isBlank(resource_id))
						{
							json.put("uid", cursor.getString(0));
							json.put("categoryid", cursor.getString(2));
							json.put("resourceid", cursor.getString(3));
							json.put("starttime", cursor.getString(4));
							json.put("endtime", cursor.getString(5));
							json.put("agent", cursor.getString(6));
							json.put("courseid", cursor.getString(7));
							json.put("chapterid", cursor.getString(8));
							json.put("createdtime", cursor.getString(9));
							json.put("updatedtime", cursor.getString(10));
							json.put("servertime", cursor.getString(11));
							json.put("viewcount", cursor.getString(12));
							json.put("duration", cursor.getString(13));
							json.put("status", cursor.getString(14));
							json.put("viewmode", cursor.getString(15));
							json.put("lastseenduration", cursor.getString(16));

							resourceIds.add(cursor.getString(3));

							res1.put(json);
						}

					}
					catch (Exception exception)
					{
						AppContext.getInstance().getLogger().error(logTag + "\n reading one of the vvh failed " + exception.getLocalizedMessage());
					}

					if (!cursor.moveToNext())
					{
						break;
					}
				}
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}

			if((lang != null) && (!lang.equals("null")) && (lang.length()> 0 ) && (!lang.equalsIgnoreCase("undefined"))) {
				resourceIds = filterObjectIdsByLanguage(resourceIds, lang);
			}
			List<Integer> removeobj = new ArrayList <Integer> ();
			for (count = 0; count < res1.length(); count ++)
			{
				JSONObject temp = res1.getJSONObject(count);
				if (!resourceIds.contains(temp.getString("resourceid")))
				{
					removeobj.add(count);

				}
			}

			// remove from the highest index down so earlier removals do not shift later indices
			Collections.reverse(removeobj);
			for (Integer obj : removeobj)
			{
				res1.remove(obj);
			}

			videoViewedObject.put("videoviewed", res1);



			return videoViewedObject.toString();

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistory " + e.getLocalizedMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return videoViewedObject.toString();
	}


	public static boolean saveObject (String type, String id, String name, String value, String uniquekey)
	{
		ContentValues cv = new ContentValues();
		long res = 0;

		try
		{
			cv.put("object_type", type);
			cv.put("object_id", id);
			cv.put("object_name", name);
			cv.put("object_value", value);
			cv.put("timestamp", Calendar.getInstance().getTimeInMillis());
			Cursor cur = DatabaseHelper2.query("objectstore", null, "object_type = ? and object_id =? ", new String[] { type, uniquekey }, null, null, null);
			if (cur.moveToFirst())
			{
				cur.close();
				res = DatabaseHelper2.update("objectstore", cv, "object_type = ? and object_id =? ", new String[] { type, uniquekey });
			}
			else
			{
				cur.close();
				res = DatabaseHelper2.insert("objectstore", null, cv);
			}
			if (!cur.isClosed())
			{
				cur.close();
			}
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n updatequiz = " + e.getLocalizedMessage());
		}

		return res > 0 ? true : false;
	}

	public static void addOrUpdateLastWatchedStatus (final JSONObject data)
	{
		Cursor cur = null;
		String subjectId = "";
		String courseId = "";
		String chapterId = "";
		String resourceId = "";
		String last_viewed_status = "";

		try
		{
			if (data.has("course_id"))
			{
				subjectId = data.getString("course_id");
			}
			if (data.has("topic_id"))
			{
				courseId = data.getString("topic_id");
			}
			if (data.has("subtopic_id"))
			{
				chapterId = data.getString("subtopic_id");
			}
			if (data.has("resource_id"))
			{
				resourceId = data.getString("resource_id");
			}
			if (data.has("last_viewed_status"))
			{
				last_viewed_status = data.getString("last_viewed_status");
			}

			String columns[] = { "subject_id", "course_id", "chapter_id", "resource_id" };
			String whereClause = "subject_id = ? and course_id = ? and chapter_id = ? and resource_id= ? ";

			String whereArgs[] = { subjectId, courseId, chapterId, resourceId };

			cur = DatabaseHelper2.query("videoviewhistory", columns, whereClause, whereArgs, null, null, null);

			ContentValues contentValues = new ContentValues();
			contentValues.put("subject_id", subjectId);
			contentValues.put("course_id", courseId);
			contentValues.put("chapter_id", chapterId);
			contentValues.put("resource_id", resourceId);
			contentValues.put("last_viewed_status", last_viewed_status);
			if (cur.moveToFirst())
			{
				cur.close();
				DatabaseHelper2.update("videoviewhistory", contentValues, "subject_id = ? and course_id =? and chapter_id = ? and resource_id = ? ", new String[] { subjectId, courseId, chapterId, resourceId });
			}
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n addOrUpdatelastwatchedcontentstatus  " + e.getMessage());
		}
	}

	public static String getAssessmentFromTopic(String subjectCode, String categoryItemId, String contentType)
	{
		String allAssessmentForTopics = "";
		Cursor cursor = null;
		JSONObject allAssessments = new JSONObject();
		String lang = AppContext.getInstance().getPreferences().getString("lang");
		try {

			String columns = " select DISTINCT ";
			columns += " topsubtopic.object_id as topicid , topicstore.object_value as topicmeta, ";
			columns += " topsubtopic.relation_object_id as contentid , contentstore.object_value as contentmeta ," ;
			columns += " groupmod.offset from objectrelation groupmod ";
			columns += " inner join objectrelation topsubtopic on topsubtopic.object_id = groupmod.relation_object_id ";
			columns += " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id ";
			columns += " inner join objectstore contentstore on contentstore.object_id = topsubtopic.relation_object_id ";

			List<String> queryArgs = new ArrayList <String> ();
			if (!StringUtils.isBlank(contentType)) {
				columns += " and contentstore.type in (?)";
				queryArgs.add(contentType);
			}

			String[] subjectCodes = subjectCode.split(",");
			String[] categoryItemIds = categoryItemId.split(",");
			String whereCol = " where groupmod.object_id in (" + placeholders(subjectCodes.length) + ")";
			Collections.addAll(queryArgs, subjectCodes);
			whereCol += " and groupmod.relation_object_type = ? ";
			queryArgs.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"));
			whereCol += " and groupmod.relation_object_id in (" + placeholders(categoryItemIds.length) + ") ";
			Collections.addAll(queryArgs, categoryItemIds);
			whereCol += " and topsubtopic.relation_object_type = ?";
			queryArgs.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"));

			String languageJoin = "";
			String langWhere = "";
			if ((lang != null) && (!lang.equals("null")) && (lang.length() > 0) && (!lang.equalsIgnoreCase("undefined")) && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
				languageJoin = languageJoin + " LEFT JOIN objectlanguage ol on ( ol.object_id = topicstore.object_id ) ";
				langWhere = " and ol.lang = ?";
				queryArgs.add(lang);
			}
			columns = columns + languageJoin + whereCol + langWhere + " order by groupmod.offset";
			cursor = DatabaseHelper2.rawQuery(columns, queryArgs.toArray(new String[queryArgs.size()]));
			JSONArray toplevel = new JSONArray();
			String topicId = "0";
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (!topicId.equals(cursor.getString(0))) {
						topicId = cursor.getString(0);
						JSONObject topic = new JSONObject((cursor.getString(1)));
						HashMap<String, JSONObject> assessmentMap = new HashMap<String, JSONObject>();
						topic.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), getAssessmentDetailsFromCursor(cursor, 0, topicId, topic));
						toplevel.put(topic);
					}

				}

				while (cursor.moveToNext());
			}
			allAssessmentForTopics = toplevel.toString();
		} catch (Exception exception)
		{
			AppContext.getInstance().getLogger().error(logTag + " getAssesmentFromTopic " + exception.getMessage());
		}

		return allAssessmentForTopics;
	}

	public static JSONObject getPdfViewHistory (String json)
	{
		String uid, catid, resourceid, subjectid, courseid, chapterid;
		JSONObject jsonOut = new JSONObject();
		Cursor cursor = null;
		String whereCol = "";
		String[] whereArg = new String[0];

		try
		{
			if (!StringUtils.isBlank(json))
			{
				JSONObject obj = new JSONObject(json);
				uid = obj.getString("uid");
				catid = obj.getString("categoryid");
				resourceid = obj.getString("resourceid");
				subjectid = obj.getString("courseid");
				whereCol = "uid = ? AND cat_id =? AND doc_id = ? AND course_id = ?";
				if (obj.has("chapterid"))
				{
					chapterid = obj.getString("chapterid");
					whereCol += " AND chapter_id = ?";
					String t[] = { uid, catid, resourceid, subjectid, chapterid };
					whereArg = t;
				}
				else
				{
					String t[] = { uid, catid, resourceid, subjectid };
					whereArg = t;
				}
			}

			cursor = DatabaseHelper2.query("pdfviewhistory", new String[] { "uid", "cat_id", "doc_id", "course_id", "chapter_id", "page_number", "action", "mode", "start_time", "end_time", "group_id", "duration" }, whereCol, whereArg, null, null, null);
			JSONObject jsonItem;

			if (cursor != null)
			{

				if (cursor.moveToFirst())
				{
					while (true)
					{
						try
						{
							uid = cursor.getString(0);
							catid = cursor.getString(1);
							resourceid = cursor.getString(2);
							subjectid = cursor.getString(3);
							chapterid = cursor.getString(4);

							String pagenum = cursor.getString(5);
							String action = cursor.getString(6);
							String mode = cursor.getString(7);
							String start = cursor.getString(8);
							String end = cursor.getString(9);
							String duration = cursor.getString(11);

							if ((StringUtils.isEmpty(end)) || ("0".equals(end)))
							{
								end = String.valueOf(Integer.parseInt(start) + Integer.parseInt(duration));
							}

							if (!jsonOut.has(resourceid))
							{
								jsonItem = new JSONObject();
								jsonItem.put("doc_id", resourceid);
								jsonItem.put("cat_id", catid);
								jsonItem.put("uid", uid);
								jsonItem.put("course_id", subjectid);
								jsonItem.put("chapter_id", chapterid);
								jsonItem.put("pages", new JSONArray());
								jsonOut.put(resourceid, jsonItem);
							}

							JSONObject pageData = new JSONObject();
							pageData.put("page_number", pagenum);
							pageData.put("action", action);
							pageData.put("mode", mode);
							pageData.put("start_time", start);
							pageData.put("end_time", end);
							jsonOut.getJSONObject(resourceid).getJSONArray("pages").put(pageData);

						}
						catch (Exception e)
						{
							AppContext.getInstance().getLogger().error(logTag + " Reading pdf history failed for " + e.getMessage());
						}

						if (!cursor.moveToNext())
						{
							break;
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + " getPdfViewHistory " + e.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}



		return jsonOut;
	}

	public static int countCompletedVideoViews (String uid, String validResourceIds, String validResourceTypes)
	{
		Cursor cursor = null;
		List<String> resourceIds = new ArrayList <String> ();
		try
		{
			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String query = " select distinct vvh.uid, vvh.resource_id, vvh.view_count  from videoviewhistory vvh " +
					"INNER JOIN userobjectstore ost on (ost.object_id = vvh.resource_id) " +
					"where vvh.uid = ?" +
					" AND vvh.status = 'completed' AND vvh.resource_id in (" + validResourceIds + ") " +
					"and ost.type != '"+ AppConstants.ObjectTypes.UNCOUNTED_TYPE +"' and ost.object_type NOT IN (" + validResourceTypes + ")" ;

			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid });
			if (cursor.moveToFirst())
			{
				do
				{
					resourceIds.add(cursor.getString(1));
				}
				while (cursor.moveToNext());
			}
			if((lang != null) && (!lang.equals("null")) && (lang.length()> 0 ) && (!lang.equalsIgnoreCase("undefined"))) {
				resourceIds = filterObjectIdsByLanguage(resourceIds, lang);
			}

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistoryCompletedCountByResourceID " + e.getLocalizedMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return resourceIds.size();
	}

	public static void updatePdfDuration(JSONObject jsonobj) {
		Cursor cursor = null;
		try
		{
			if (jsonobj == null) {
				AppContext.getInstance().getLogger().error(logTag + "\n updatePDFDuration json object is null");
			}
			String uid = jsonobj.getString("uid");
			String categoryid = jsonobj.getString("categoryid");
			String courseId = String.valueOf(jsonobj.get("chapter_id"));
			String docId = String.valueOf(jsonobj.get("doc_id"));
			String selectClause = "uid = ?  and cat_id = ? and chapter_id= ? and doc_id = ? and ( end_time = 0 or end_time IS NULL or end_time = 'undefined' or end_time = 0.0) ";
			String[] selectArgs = new String[] { uid, categoryid, courseId, docId };
			String groupBy = null;
			String having = null;
			String orderBy = " CAST(created_time as integer) DESC ";
			String limit = "1";
			cursor = DatabaseHelper2.queryWithLimit("pdfviewhistory", new String[] { "id" },selectClause, selectArgs,groupBy, having, orderBy, limit);

			if (cursor.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("duration", jsonobj.getString("duration"));
				String selection = " id = " + cursor.getString(0);
				DatabaseHelper2.update("pdfviewhistory", cv, selection, null);
			}
		}
		catch (Exception exception)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n updatePDFDuration exception  " + exception.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
	}

    public static boolean addRelations(String objectType, String objectId, String relationObjectType, String relationObjectId, String offset, boolean isAdaptive) {
        ContentValues values = new ContentValues();
        Cursor data = null;
        long insertedId = 0L;
        try {
            String table;
            if (DatabaseManager.getInstance().getDbTypeForPair(objectType, relationObjectType) == AppConstants.DataStore.USER_DB) {
                table = "userobjectrelation";
            } else {
                table = "objectrelation";
            }
            // Role-play relations skip the duplicate check below and are stored without offset or
            // isAdaptive.
            if (relationObjectType.equalsIgnoreCase("user_roleplay")) {
                return addRolePlayRelation(objectType, objectId, relationObjectType, relationObjectId);
            }
            values.put("object_type", objectType);
            values.put("object_id", objectId);
            values.put("relation_object_type", relationObjectType);
            values.put("relation_object_id", relationObjectId);
            values.put("offset", offset);
            if (isAdaptive) {
                values.put("isAdaptive", "1");
            }
            // The duplicate check includes offset, so the same pair with a different offset is
            // stored as another row.
            data = DatabaseHelper2.query(table, null, "object_type = ? and object_id = ? and relation_object_type = ? and relation_object_id= ? and offset = ?", new String[]{objectType, objectId, relationObjectType, relationObjectId, offset}, null, null, null);
            if (data == null) {
                return false;
            }
            // insert only when the same relation is not stored yet
            if (!data.moveToFirst()) {
                insertedId = DatabaseHelper2.insert(table, null, values);
            }
            data.close();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + "\n addRelations = " + e.getLocalizedMessage());
        } finally {
            if (data != null && !data.isClosed()) {
                data.close();
            }
        }
        // True only when a new row was inserted. An existing identical relation, a null cursor or
        // an exception all give false.
        return insertedId > 0;
    }

    /**
     * The cursor must already sit on a row; this reads from the current position and never calls
     * moveToFirst. Column + 3 must hold a JSON object string. Any failure, including a null value,
     * returns an empty array and drops rows already collected.
     */
    public static JSONArray getAssessmentDetails(Cursor cursor, int column, String value, JSONObject details) {
        JSONArray array = new JSONArray();
        try {
            if (cursor != null) {
                do {
                    // stop at the first row of another group and step back onto the last matching row
                    if (!value.equals(cursor.getString(column))) {
                        // This leaves the cursor on the group's last row, so the caller's next
                        // moveToNext lands on the first row of the next group. When the rows run
                        // out, the cursor is left past the end.
                        cursor.moveToPrevious();
                        return array;
                    }
                    array.put(new JSONObject(cursor.getString(column + 3)));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " getAssessmentDetailsFromCursor " + e.getMessage());
            array = new JSONArray();
        }
        return array;
    }

    public static JSONObject getPdfViewHistoryByUniquePage(String filter) {
        Cursor cursor = null;
        JSONObject history = new JSONObject();
        try {
            String selection = "";
            String[] selectionArgs = new String[]{};
            // An empty filter leaves no selection, so every stored page view is read. A non-empty
            // filter must contain uid, categoryid, resourceid and courseid. If one is missing,
            // getString throws and an empty result is returned.
            if (!StringUtils.isNullOrEmpty(filter)) {
                JSONObject filterObject = new JSONObject(filter);
                String uid = filterObject.getString("uid");
                String categoryId = filterObject.getString("categoryid");
                String resourceId = filterObject.getString("resourceid");
                String courseId = filterObject.getString("courseid");
                if (filterObject.has("chapterid")) {
                    selectionArgs = new String[]{uid, categoryId, resourceId, courseId, filterObject.getString("chapterid")};
                    selection = "uid = ? AND cat_id =? AND doc_id = ? AND course_id = ? AND chapter_id = ?";
                } else {
                    selectionArgs = new String[]{uid, categoryId, resourceId, courseId};
                    selection = "uid = ? AND cat_id =? AND doc_id = ? AND course_id = ?";
                }
            }
            cursor = DatabaseHelper2.query("pdfviewhistory", new String[]{"uid", "cat_id", "doc_id", "course_id", "chapter_id", "page_number", "action", "mode", "start_time", "end_time", "group_id", "duration"}, selection, selectionArgs, "page_number", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        String uid = cursor.getString(0);
                        String categoryId = cursor.getString(1);
                        String docId = cursor.getString(2);
                        String courseId = cursor.getString(3);
                        String chapterId = cursor.getString(4);
                        String pageNumber = cursor.getString(5);
                        String action = cursor.getString(6);
                        String mode = cursor.getString(7);
                        String startTime = cursor.getString(8);
                        String endTime = cursor.getString(9);
                        String duration = cursor.getString(11);
                        // without an end time, derive it from the start time plus the duration
                        if (StringUtils.isEmpty(endTime) || "0".equals(endTime)) {
                            // For example, start 1000 and duration 30 give end 1030. Non-numeric
                            // values throw inside the per-row try, so only that row is skipped.
                            endTime = String.valueOf(Integer.parseInt(startTime) + Integer.parseInt(duration));
                        }

                        // Document-level fields come from the first row seen for a doc_id. Later
                        // rows only add pages.
                        if (!history.has(docId)) {
                            JSONObject document = new JSONObject();
                            document.put("doc_id", docId);
                            document.put("cat_id", categoryId);
                            document.put("uid", uid);
                            document.put("course_id", courseId);
                            document.put("chapter_id", chapterId);
                            document.put("pages", new JSONArray());
                            history.put(docId, document);
                        }
                        JSONObject page = new JSONObject();
                        page.put("page_number", pageNumber);
                        page.put("action", action);
                        page.put("mode", mode);
                        page.put("start_time", startTime);
                        page.put("end_time", endTime);
                        history.getJSONObject(docId).getJSONArray("pages").put(page);
                    }
                    catch (Exception e2) {
                        AppContext.getInstance().getLogger().log(TAG + " Reading pdf history failed for " + e2.getMessage());
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        catch (Exception e3) {
            AppContext.getInstance().getLogger().log(TAG + " getPdfViewHistoryByUniqueuePage " + e3.getMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return history;
    }

    /**
     * Works in two steps. First it finds the distinct resources this uid completed, filtered by
     * subject, course or chapter ids. Then it counts objectId's relations to those resources that
     * carry a content tag. Any other objectType applies no id filter.
     */
    public static int countCompletedVideoViewsByTag(String uid, String objectId, String ids, String objectType, String tagName) {
        Cursor countCursor = null;
        Cursor cursor = null;
        int count = 0;
        try {
            String whereClause = " uid = ? AND status = 'completed' ";
            List<String> whereClauseArgs = new ArrayList<>();
            whereClauseArgs.add(uid);
            if (objectType.equalsIgnoreCase("subject")) {
                List<String> idList = splitIds(ids);
                whereClause = whereClause + " AND subject_id in (" + placeholders(idList.size()) + ") ";
                whereClauseArgs.addAll(idList);
            } else if (objectType.equalsIgnoreCase("course")) {
                List<String> idList = splitIds(ids);
                whereClause = whereClause + " AND course_id in (" + placeholders(idList.size()) + ") ";
                whereClauseArgs.addAll(idList);
            } else if (objectType.equalsIgnoreCase("chapter")) {
                List<String> idList = splitIds(ids);
                whereClause = whereClause + " AND chapter_id in (" + placeholders(idList.size()) + ") ";
                whereClauseArgs.addAll(idList);
            }
            String language = AppContext.getInstance().getPreferences().getString("lang");
            cursor = DatabaseHelper2.queryDistinct(true, "videoviewhistory", new String[]{"resource_id"}, whereClause, whereClauseArgs.toArray(new String[0]), null, null, null, null);
            List<String> resourceIds = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    resourceIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            if (resourceIds.size() == 0) {

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return 0;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            String[] strings = new String[resourceIds.size()];
            resourceIds.toArray(strings);
            String languageFilter = "";
            String queryStr = " select count(orn.relation_object_id) from objectrelation orn ";

            // Counting rows of the join means a resource with several tag relations is counted
            // once per tag.
            queryStr = queryStr + " inner join objectrelation contenttag on orn.relation_object_id = contenttag.object_id " +
                    " and contenttag.object_type ='content' and contenttag.relation_object_type ='tag'";
            if (!StringUtils.isNullOrEmpty(tagName)) {
                queryStr = queryStr + " inner join objecttags otags on contenttag.relation_object_id = otags.tag_id and " +
                        "otags.tag_title like " + DatabaseUtils.sqlEscapeString(tagName);
            }
            String where = " where orn.relation_object_id" +
                    " in (" + placeholders(strings.length) + ") " +
                    " and orn.object_id = ?";
            // The bound args follow placeholder order: the resource ids first, then objectId for
            // the last "?". Tag and language are inlined as escaped literals, so they add no args.
            String[] whereArgs = new String[strings.length + 1];
            System.arraycopy(strings, 0, whereArgs, 0, strings.length);
            whereArgs[strings.length] = objectId;
            if (language != null && !language.equals("null") && language.length() > 0
                    && !language.equalsIgnoreCase("undefined")
                    && isClientConstant(objectType)) {
                // This join goes after the tag joins and before the where clause, because SQL
                // requires every JOIN to come before WHERE.
                queryStr = queryStr + " LEFT JOIN objectlanguage ol on ( ol.object_id = contenttag.object_id ) ";
                languageFilter = " and ol.lang = " + DatabaseUtils.sqlEscapeString(language);
            }
            countCursor = DatabaseHelper2.rawQuery(queryStr + where + languageFilter, whereArgs);


            if (countCursor != null && countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }

            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + "\n getVideoViewHistoryCompletedCountByTag " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
        }
        return count;
    }

    public static void updateQuizResultTimestamp() {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("server_time", Long.valueOf(StringUtils.getCurrentTime()));
            // Only quiz results that have no server_time yet are stamped.
            DatabaseHelper2.update("userobjectstore", contentValues, "object_type='quiz_result' and (server_time is  NULL or server_time = '') ", null);
            // The flag is reset only after the update returns. If the update throws, the flag
            // keeps its old value.
            AppContext.getInstance().getPreferences().putString("update_quiz_result_timestamp", "false");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " updateQuizResultTimestamp  " + e.getMessage());
        }
    }

    /**
     * Removes any link stored under the full id and under the part after the first "_" (for
     * "12_345" that is "345"), then always inserts, so only the newest link remains. With no "_"
     * in the id, indexOf gives -1 and substring(0) is the whole id, so the same link is removed
     * twice. Returns true only when the insert yields a positive row id; any exception gives
     * false.
     */
    public static boolean addRolePlayRelation(String objectType, String objectId, String relationObjectType, String relationObjectId) {
        long rowId;
        try {
            ContentValues values = new ContentValues();
            DatabaseManager dbMgr = DatabaseManager.getInstance();
            String dbTable;

            if (dbMgr.getDbTypeForPair(objectType, relationObjectType) == AppConstants.DataStore.USER_DB) {
                dbTable = "userobjectrelation";
            } else {
                dbTable = "objectrelation";
            }
            // drop older links, with and without the prefix before "_", before adding the new one
            removeRelation(objectType, objectId, relationObjectType, relationObjectId);
            removeRelation(objectType, objectId, relationObjectType, relationObjectId.substring(relationObjectId.indexOf("_") + 1));

            values.put("object_type", objectType);
            values.put("object_id", objectId);
            values.put("relation_object_type", relationObjectType);
            values.put("relation_object_id", relationObjectId);

            rowId = DatabaseHelper2.insert(dbTable, null, values);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + "\n addRolePlayRelation " + e.getLocalizedMessage());
            rowId = 0;
        }
        return rowId > 0;
    }

    public static String getCacheDetails(String cacheQuery) {

        Cursor cursor = null;
        String objectVal = "";
        try {
            StringUtils.getCurrentTime();
            // String.valueOf turns a null key into "null", which is then looked up as a literal
            // id.
            String query = "select cache_id, cache_value from objectcache where cache_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(cacheQuery));
            cursor = DatabaseHelper2.rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    // If several rows share a cache_id, the last row's value wins. No row gives
                    // "".
                    objectVal = cursor.getString(1);
                } while (cursor.moveToNext());

            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception e2) {
            AppContext.getInstance().getLogger().log(TAG + " getCachedetails " + e2.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return objectVal;
    }

    public static String getProductExpiry() {
        Cursor cursor = null;
        String productExpiry = "";
        try {
            // Only the first settings row is read. The stored value is encrypted and is decrypted
            // with the master key.
            cursor = DatabaseHelper2.query("settings", new String[]{"product_expiry"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                productExpiry = cursor.getString(0);
                // A null stored value is returned as null, and an empty one as "". A null cursor
                // or a decryption failure is caught and gives "".
                if (productExpiry != null && productExpiry.length() > 0) {
                    productExpiry = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, productExpiry);
                }
                cursor.close();
                return productExpiry;
            }

            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }

            return productExpiry;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("Get Product expiry failed " + e.getMessage());
            productExpiry = "";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return productExpiry;
    }

    /**
     * Completed videos are grouped by resource and ordered by numeric end time. For "course",
     * resources are kept through filterKeysByScheduleEndTime with the course ids. For "subject",
     * the same is done for each related course. Other types add no content ids before counting.
     */
    public static int countVideoViewHistory(String userId, String timestamp, String objectIds, String objectType, String timestamp2) {
        int count = 0;
        Cursor cursor = null;
        Cursor videoHistoryCursor = null;
        String selection = " uid = ? AND status = 'completed' ";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(userId);


        try {
            if (objectType.equalsIgnoreCase("subject")) {
                List<String> idList = splitIds(objectIds);
                selection = selection + " AND subject_id in (" + placeholders(idList.size()) + ") ";
                selectionArgs.addAll(idList);
            } else if (objectType.equalsIgnoreCase("course")) {
                List<String> idList = splitIds(objectIds);
                selection = selection + " AND course_id in (" + placeholders(idList.size()) + ") ";
                selectionArgs.addAll(idList);
            } else if (objectType.equalsIgnoreCase("chapter")) {
                List<String> idList = splitIds(objectIds);
                selection = selection + " AND chapter_id in (" + placeholders(idList.size()) + ") ";
                selectionArgs.addAll(idList);
            }

            String language = AppContext.getInstance().getPreferences().getString("lang");
            String orderBy = "cast (end_time as integer) asc";
            videoHistoryCursor = DatabaseHelper2.queryDistinct(true, "videoviewhistory", new String[]{"resource_id", "end_time"}, selection, selectionArgs.toArray(new String[0]), " resource_id ", null, orderBy, null);
            ArrayList<String> videoIds = new ArrayList<>();
            JSONObject videoEndTime = new JSONObject();

            if (videoHistoryCursor != null && videoHistoryCursor.moveToFirst()) {
                do {
                    String resourceId = videoHistoryCursor.getString(0);
                    // With grouping there is one row per resource_id. A repeated key would
                    // overwrite the earlier end time.
                    videoEndTime.put(resourceId, videoHistoryCursor.getString(1));
                    videoIds.add(resourceId);
                } while (videoHistoryCursor.moveToNext());
            }

            if (videoIds.size() == 0) {

                if (videoHistoryCursor != null && !videoHistoryCursor.isClosed()) {
                    videoHistoryCursor.close();
                }
                return 0;
            }
            if (videoHistoryCursor != null && !videoHistoryCursor.isClosed()) {
                videoHistoryCursor.close();
                videoHistoryCursor = null;
            }
            videoIds.toArray(new String[videoIds.size()]);

            List<String> localizeContentIds = new ArrayList<>();
            String relationCourseIds;
            if (objectType.equalsIgnoreCase("course")) {
                localizeContentIds = ObjectRepository.filterKeysByScheduleEndTime(videoEndTime, objectIds, videoIds);
                System.out.println(localizeContentIds);
            } else if (objectType.equalsIgnoreCase("subject")) {
                // The response must hold an array under the course type key, and each entry needs
                // an "nid".
                JSONObject courseResponse = new JSONObject(getRelatedObjectsJson(timestamp, AppConstants.ObjectTypes.SUBJECT, objectIds, relationCourseIds = AppConstants.ObjectTypes.COURSE));
                JSONArray jsonListCourseIds = courseResponse.getJSONArray(relationCourseIds);
                // collect the content ids of every course under the subject
                for (int i = 0; i < jsonListCourseIds.length(); i++) {
                    JSONObject jsoncourseObject = jsonListCourseIds.getJSONObject(i);
                    String courseId = jsoncourseObject.getString("nid");
                    List<String> courseResourceList = ObjectRepository.filterKeysByScheduleEndTime(videoEndTime, courseId, videoIds);
                    localizeContentIds.addAll(courseResourceList);
                }
            }

            String[] contentIds = new String[localizeContentIds.size()];
            contentIds = localizeContentIds.toArray(contentIds);

            String sql = "select count(ost.object_id) from objectstore ost";
            String sql1 = " where ost.object_id in (" + placeholders(contentIds.length) + ") AND ost.object_type = 'content' ";
            String sql2 = "";
            if (language != null && !language.equals("null") && language.length() > 0
                    && !language.equalsIgnoreCase("undefined")
                    && isClientConstant(objectType)) {
                sql = sql + " LEFT JOIN "
                       + "objectlanguage" + " ol on ( ol.object_id = ost.object_id ) ";
                sql2 = sql2 + " and ol.lang = " + DatabaseUtils.sqlEscapeString(language);
            }
            String sql3 = sql + sql1 + sql2;
            // Only the content ids are bound. The language value is inlined, escaped.
            cursor = DatabaseHelper2.rawQuery(sql3, contentIds);

            if (cursor == null || !cursor.moveToFirst()) {
                return count;
            }
            count = cursor.getInt(0);

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return count;

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + "\n getVideoViewHistoryCount " + e.getLocalizedMessage());
        } finally {
            if (videoHistoryCursor != null && !videoHistoryCursor.isClosed()) {
                videoHistoryCursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A null input gives an empty list. Entries are trimmed and blanks dropped, so " a, b,,c "
     * gives [a, b, c].
     */
    private static List<String> splitIds(String ids) {
        List<String> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) {
                    result.add(trimmed);
                }
            }
        }
        return result;
    }

    // update duration and last seen time of the latest open VVH entry
    public static void updateVideoViewHistoryDuration(JSONObject resourceReport) {

        Cursor cursor = null;
        try {
            ContentValues values = null;

            if (resourceReport == null) {
                AppContext.getInstance().getLogger().log(logTag + "\n updateVVHDuration json object is null");
            }

            // An entry counts as open while its end_time is still 0, 0.0 or the text 'undefined',
            // so only sessions that were never closed get their duration updated.
            String query = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ? and ( end_time = 0 or end_time IS NULL or end_time = 'undefined' or end_time = 0.0) ";
            String[] whereArgs = {resourceReport.getString("uid"), resourceReport.getString("resource_id"), "" + resourceReport.get("course_id"), "" + resourceReport.get("chapter_id")};

            // The subject filter is added only when category_id is present and is not empty,
            // "null" or "undefined". Otherwise the match covers every subject in the chapter. The
            // report's category_id is stored as subject_id.
            if (!(!resourceReport.has("category_id") || resourceReport.get("category_id") == null || String.valueOf(resourceReport.get("category_id")).length() <= 0 || String.valueOf(resourceReport.get("category_id")).equalsIgnoreCase("null") || String.valueOf(resourceReport.get("category_id")).equalsIgnoreCase("undefined"))) {
                query = query + "  and subject_id = ?";
                whereArgs = new String[]{resourceReport.getString("uid"), resourceReport.getString("resource_id"), "" + resourceReport.get("course_id"), "" + resourceReport.get("chapter_id"), "" + resourceReport.get("category_id")};

            }

            // created_time is cast to an integer so the ordering is numeric rather than textual
            // ("10" after "9"). The limit of 1 means only the newest open entry is touched.
            cursor = DatabaseHelper2.queryWithLimit("videoviewhistory", new String[]{"id"}, query, whereArgs, null, null, " CAST(created_time as integer) DESC ", "1");

            if (cursor.moveToFirst()) {

                try {
                    String vvhId = cursor.getString(0);
                    String id[] = new String[]{vvhId};

                    values = new ContentValues();
                    // Duration is always overwritten. last_seen_time is changed only when the
                    // report carries a non-empty value, so an existing value is never blanked.
                    values.put("duration", resourceReport.getString("duration"));

                    if (!StringUtils.isJsonValueEmpty(resourceReport, "lastseentime")) {
                        values.put("last_seen_time", resourceReport.getString("lastseentime"));
                    }

                    DatabaseHelper2.update("videoviewhistory", values, "id=?", id);
                } catch (Exception e1) {
                    AppContext.getInstance().getLogger().log(logTag + "\n updateVVHDuration exception  " + e1.getMessage());
                }

            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updateVVHDuration exception  " + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static void addTagsDetails(JSONArray jsonArray, String parentId, String parentType) {
        int n = jsonArray.length();
        for (int i = 0; i < n; ++i) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);

                // optString gives an empty string when nid is absent, so such tags are stored and
                // related under an empty tag_id.
                String nid = jsonObject.optString("nid");

                ContentValues values = new ContentValues();
                values.put("tag_id", nid);
                // A missing title throws here and skips only this tag, because the catch is inside
                // the loop.
                values.put("tag_title", jsonObject.getString("title"));
                values.put("tag_value", jsonObject.toString());
                values.put("created_time", System.currentTimeMillis());
                values.put("updated_time", System.currentTimeMillis());

                Cursor cursor = DatabaseHelper2.query("objecttags", null, " tag_id =? ", new String[]{nid}, null, null, null);
                // without a cursor the tag is neither stored nor related
                if (cursor == null) {
                    continue;
                }
                // Upsert keyed by tag_id. An existing row gets every column in values rewritten,
                // including created_time.
                boolean isTagAdded = cursor.moveToFirst();

                if (isTagAdded) {
                    DatabaseHelper2.update("objecttags", values, "tag_id =?", new String[]{nid});
                } else {
                    DatabaseHelper2.insert("objecttags", null, values);
                }

                // The relation is added whether the tag was inserted or updated.
                addRelations(parentType, parentId, AppConstants.ObjectTypes.TAG, nid, "", false);

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " addTagsDetails " + e.getMessage());
            }
        }

    }

    /**
     * Returns a JSON object that maps each content-break id to its stored value, related to the
     * given course. No rows gives "{}". A null cursor or any exception gives an empty string.
     */
    public static String getClippingBreaks(String courseId) {

        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {

            String typeQ = "where orn.relation_object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("CONTENT_BREAK") + "'";
            String query = typeQ + "and orn.object_id = ?";
            cursor = DatabaseHelper2.rawQuery("select os.object_id , os.object_value from objectstore os inner join objectrelation orn on (os.object_type = orn.relation_object_type and os.object_id = orn.relation_object_id)" + query, new String[]{courseId});

            if (cursor == null) {
                return "";
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        // object_value is put as a string, not parsed, so callers receive nested
                        // JSON text.
                        jsonObject.put(cursor.getString(0), cursor.getString(1));
                    }
                    while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppContext.getInstance().getLogger().log(logTag + " getClippingBreaks " + e.getMessage());
            return "";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return jsonObject.toString();
    }


    /**
     * Get the quiz details based on courses
     */
    public static JSONArray getQuizDetails(String userId, String courseIds) {
        JSONArray quizDetails = new JSONArray();

        Cursor cursor = null;
        String lang = AppContext.getInstance().getSettings().getString("lang");

        try {

            String quizType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");

            String columns = " os.object_id, os.object_value , os.object_type ";

            String table = " objectstore os";

            String joins = " inner join objectrelation orn on(orn.relation_object_id = os.object_id " +
                    "and orn.relation_object_type = '" +
                    quizType + "')";

            String courseType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
            String whereClause = " where orn.object_type = '" + courseType +
                    "' and orn.object_id = ? ";

            String langJoin = "";
            String langWhereClause = "";
            // courseIds is bound as one value against "orn.object_id = ?", so it must hold exactly
            // one course id.
            String[] queryArgs = new String[]{courseIds};


            // The language filter applies only when lang is set to a real value and
            // isClientConstant accepts the course type.
            if ((lang != null) && !(lang.equals("null")) && (lang.length() > 0) && !(lang.equalsIgnoreCase("undefined")) && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {

                langJoin = "LEFT JOIN objectlanguage ol on ( ol.object_id = os.object_id )  ";

                // With this condition on ol.lang, quizzes that have no language row for lang are
                // dropped even though the join is LEFT.
                langWhereClause = " and ol.lang = ?";

                queryArgs = new String[]{courseIds, lang};

            }

            String query = "select" + columns + "from" + table + joins + langJoin + whereClause + langWhereClause;
            cursor = DatabaseHelper2.rawQuery(query, queryArgs);

            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    // An empty userId returns every quiz for the course. Otherwise a quiz is kept
                    // only if it is tagged to one of the user's groups.
                    if (StringUtils.isEmpty(userId) || isResourceTaggedToGroup(userId, cursor.getString(0))) {
                        quizDetails.put(new JSONObject(cursor.getString(1)));
                    }
                }
                while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getQuizDetails " + e.getMessage());
        }
        return quizDetails;
    }

    // number of distinct resources the user has completed, filtered by the current language if set
    public static int getVideoViewHistoryCompletedCountByUserId(String userId) {
        List<String> resourceIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            String lang = AppContext.getInstance().getSettings().getString("lang");

            // distinct covers view_count as well as resource_id, so the list is not guaranteed to
            // hold each resource once.
            String query = " select distinct vvh.uid, vvh.resource_id, vvh.view_count from videoviewhistory vvh  where vvh.uid = ? AND vvh.status = 'completed' ";
            cursor = DatabaseHelper2.rawQuery(query, new String[]{userId});

            if (cursor.moveToFirst()) {
                do {
                    resourceIds.add(cursor.getString(1));
                }
                while (cursor.moveToNext());
            }

            if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined")) {
                // If the language filter throws, the count collected before the filter is
                // returned.
                resourceIds = filterObjectIdsByLanguage(resourceIds, lang);
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCompletedCountByUserID " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resourceIds.size();
    }

    // closes open VVH entries older than the latest one by setting end time to start time plus duration
    public static void updateVideoViewHistoryEndTime() {
        try {
            // The cutoff is the start_time of the entry with the greatest end_time. Only open
            // entries that started before it are closed.
            Cursor cursor = DatabaseHelper2.rawQuery("select start_time from videoviewhistory order by end_time desc limit 1 ", null);
            if (cursor.moveToFirst()) {
                Cursor openEntries = DatabaseHelper2.rawQuery("select id, start_time, duration  from videoviewhistory where ( end_time = 0.0 OR end_time = 0 OR end_time IS NULL) and start_time < "
                        + cursor.getString(0), null);
                if (openEntries.moveToFirst()) {
                    do {
                        try {
                            String[] id = {openEntries.getString(0)};
                            ContentValues values = new ContentValues();
                            // The closing time is start plus duration. For example, start_time
                            // 1000 and duration 30 give end_time 1030, in whatever unit both
                            // columns hold.
                            values.put("end_time", openEntries.getLong(1) + openEntries.getLong(2));
                            DatabaseHelper2.update("videoviewhistory", values, "id=?", id);
                        } catch (Exception e1) {
                            AppContext.getInstance().getLogger().log(logTag + "\n updateVVHEndtime exception " + e1.getMessage());
                        }
                    } while (openEntries.moveToNext());
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updateVVHEndtime exception " + e.getMessage());
        }
    }

    public static void addOrUpdateCache(String cacheData) {
        try {
            JSONObject jsonObject = new JSONObject(cacheData);
            String cacheId = jsonObject.getString("cacheid");
            String cachedata = jsonObject.getString("cachedata");
            // Without an expiry key the cache entry is stored with expire_at "0".
            String expiry = "0";
            if (jsonObject.has("expiry")) {
                expiry = jsonObject.getString("expiry");
            }
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String updatedTime = String.valueOf(System.currentTimeMillis());
            ContentValues contentValues = new ContentValues();
            contentValues.put("cache_id", cacheId);
            contentValues.put("cache_value", cachedata);
            contentValues.put("expire_at", expiry);
            contentValues.put("updated_time", updatedTime);
            long n = 0;
            // Update first and insert only when no row matched cache_id. This keeps a single row
            // per cache_id without reading first.
            n = DatabaseHelper2.update("objectcache", contentValues, "cache_id = ?", new String[]{cacheId});
            if (n == 0) {
                // The repeated puts set values that are already present. The only difference on
                // non-android system types is that created_time is also recorded on insert.
                if (!AppConfig.getInstance().getString2("systemtype").equals("android")) {
                    contentValues.put("cache_id", cacheId);
                    contentValues.put("cache_value", cachedata);
                    contentValues.put("expire_at", expiry);
                    contentValues.put("updated_time", updatedTime);
                    contentValues.put("created_time", timeStamp);
                }
                DatabaseHelper2.insert("objectcache", null, contentValues);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " addorUpdateCache " + e.getMessage());
        }

    }

    public static JSONArray getCompleteVideoViewHistoryOfUser(String userId) {
        JSONArray history = new JSONArray();
        // A null or empty userId returns an empty array without querying.
        if (userId == null) {
            return history;
        }
        Cursor cursor = null;
        try {
            if (userId.length() == 0) {
                return history;
            }
            cursor = DatabaseHelper2.query("videoviewhistory",
                    new String[]{"id", "uid", "group_id", "subject_id", "resource_id", "start_time",
                            "end_time", "agent", "course_id", "chapter_id", "created_time", "updated_time",
                            "view_count", "server_time", "duration", "server_duration", "status", "view_mode"},
                    "uid=?", new String[]{userId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject entry = new JSONObject();
                    // Column indexes follow the projection order above, so both must change
                    // together. id, group_id and server_duration are selected but not exported.
                    entry.put("uid", cursor.getString(1));
                    // subject_id is exported under the key categoryid, matching the category_id to
                    // subject_id mapping used on update.
                    entry.put("categoryid", cursor.getString(3));
                    entry.put("resourceid", cursor.getString(4));
                    entry.put("starttime", cursor.getString(5));
                    entry.put("endtime", cursor.getString(6));
                    entry.put("agent", cursor.getString(7));
                    entry.put("courseid", cursor.getString(8));
                    entry.put("chapterid", cursor.getString(9));
                    entry.put("createdtime", cursor.getString(10));
                    entry.put("updatedtime", cursor.getString(11));
                    entry.put("servertime", cursor.getString(13));
                    entry.put("viewcount", cursor.getString(12));
                    entry.put("duration", cursor.getString(14));
                    entry.put("status", cursor.getString(16));
                    entry.put("viewmode", cursor.getString(17));
                    history.put(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getCompleteVideoViewHistoryOfUser " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return history;
    }

    /**
     * Get quiz details for particular course
     */
    public static String getQuizDetailsForCourse(String userId, String courseIds) {
        Cursor cursor;
        String result;
        block3:
        {
            result = "";
            JSONObject courseObject = new JSONObject();
            cursor = null;
            try {
                String quizObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");
                String courseObjectType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");

                // Ids are split on commas without trimming, so "c1, c2" binds " c2". An empty
                // string yields one placeholder bound to "".
                String[] courseIdList = courseIds.split(",");
                String[] courseIdMarks = new String[courseIdList.length];
                // One "?" per course id. For example, "c1,c2" becomes "?,?".
                Arrays.fill(courseIdMarks, "?");
                String courseIdPlaceholders = StringUtils.join(",", courseIdMarks);

                List<String> queryArgs = new ArrayList<>();
                // The argument order must match the placeholders in the query text: userId for
                // groupmodule.object_id, then userId for groupcourse.object_id, then the course
                // ids. For "c1,c2" the args are [userId, userId, c1, c2].
                queryArgs.add(userId);
                queryArgs.add(userId);
                queryArgs.addAll(Arrays.asList(courseIdList));

                String query = "select" +
                        "  coursemodule.object_id as course_id" +
                        " , coursestore.object_value as course_meta" +//course metadata
                        " ,groupmodule.relation_object_id as module_id" +
                        " , modulestore.object_value as module_meta" +
                        " ,moduleassesment.relation_object_id as assessment_id" +
                        " , assesmentstore.object_value as assesment_meta" +//quiz metadata
                        " from objectrelation groupcourse" +
                        "  inner join objectrelation coursemodule on groupcourse.relation_object_id = coursemodule.object_id " +
                        " inner join objectrelation groupmodule on coursemodule.relation_object_id = groupmodule.relation_object_id " +
                        " and groupmodule.object_id in (?)" +
                        " and groupmodule.relation_object_type = '" + courseObjectType + "'" +

                        " inner join objectrelation moduleassesment on groupmodule.relation_object_id = moduleassesment.object_id " +
                        " and moduleassesment.relation_object_type = '" + quizObjectType + "'" +
                        "  inner join objectstore coursestore on  (coursemodule.object_id = coursestore.object_id) " +
                        " inner join objectstore modulestore on  (groupmodule.relation_object_id = modulestore.object_id) " +
                        " inner join objectstore assesmentstore on (moduleassesment.relation_object_id = assesmentstore.object_id) " +
                        " where groupcourse.object_id in (?)" +
                        " and groupcourse.relation_object_id in (" + courseIdPlaceholders + ")";


                cursor = DatabaseHelper2.rawQuery(query, queryArgs.toArray(new String[0]));

                JSONArray courseList = new JSONArray();
                if (cursor == null) {
                    // A null cursor leaves result as "", while a query with no rows returns "[]".
                    break block3;
                }
                if (cursor.moveToFirst()) {
                    do {
                        String courseId = cursor.getString(0);
                        // Each row builds a fresh course object, so a course appears once per
                        // matching row rather than once overall.
                        courseObject = new JSONObject(cursor.getString(1));
                        courseObject.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), getModuleDetailsFromCursor(cursor, 0, courseId, courseObject));
                        courseList.put(courseObject);
                    }
                    while (cursor.moveToNext());
                }

                result = courseList.toString();

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getQuizDetailsForCourse " + e.getMessage());
            }
        }
        return result;
    }


    /**
     * Counts the distinct resources in the user's video view history for a group,
     * filtered by subject, course or chapter depending on the filter type
     */
    public static int getVideoViewHistoryCount(String userId, String parentObjectId, String resourceId,
                                               String filterType) {

        Cursor cursor = null;
        int count = 0;

        try {

            String where;
            String[] whereArgs;
            String[] projection = {"uid", "resource_id", "view_count"};

            // filterType is compared case-insensitively. Any other value counts by user and group
            // only and ignores resourceId. A null filterType throws and yields 0.
            if (filterType.equalsIgnoreCase("subject")) {
                where = " uid = ? and group_id = ? " + " AND subject_id = ? ";
                whereArgs = new String[]{userId, parentObjectId, resourceId};
            } else if (filterType.equalsIgnoreCase("course")) {
                where = " uid = ? and group_id = ? " + " AND course_id = ? ";
                whereArgs = new String[]{userId, parentObjectId, resourceId};
            } else if (filterType.equalsIgnoreCase("chapter")) {
                where = " uid = ? and group_id = ? " + " AND chapter_id = ? ";
                whereArgs = new String[]{userId, parentObjectId, resourceId};
            } else {
                where = " uid = ? and group_id = ? ";
                whereArgs = new String[]{userId, parentObjectId};
            }

            // Grouping by resource_id makes getCount the number of distinct resources, not the
            // number of view entries.
            cursor = DatabaseHelper2.query("videoviewhistory", projection, where, whereArgs, " resource_id ", null, null);

            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCount " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }


    public static boolean saveObjectStore(String type, String objectId, String name, String coursevalue, String rolePlayId) {
        long n = 0;
        try {

            ContentValues values = new ContentValues();
            values.put("object_type", type);
            values.put("object_id", objectId);
            values.put("object_name", name);
            values.put("object_value", coursevalue);
            values.put("timestamp", Calendar.getInstance().getTimeInMillis());

            // The lookup and update are keyed by rolePlayId, but the row is written with objectId.
            // An update therefore also changes the row's object_id to objectId.
            Cursor cursor = DatabaseHelper2.query("objectstore", null, "object_type = ? and object_id =? ", new String[]{type, rolePlayId}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                n = DatabaseHelper2.update("objectstore", values, "object_type = ? and object_id =? ", new String[]{type, rolePlayId});
            } else {
                cursor.close();
                n = DatabaseHelper2.insert("objectstore", null, values);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updatequiz = " + e.getLocalizedMessage());
        }
        // true only when the update changed at least one row or the insert returned a positive row
        // id.
        return n > 0;
    }

    //save user role play data
    public static boolean saveUserRolePlay(String type, String objectId, String name, String value) {

        long n = 0;

        String tablename = "userobjectstore";
        // Objects that belong in the user database go to userobjectstore. All other types go to
        // objectstore.
        if (DatabaseManager.getInstance().getDbTypeForObject(type) == AppConstants.DataStore.USER_DB) {
            tablename = "userobjectstore";

        } else {
            tablename = "objectstore";
        }

        try {

            String rolePlayId = findUserRolePlayId(objectId);

            ContentValues values = new ContentValues();
            values.put("object_name", name);
            values.put("object_value", value);
            values.put("timestamp", StringUtils.getCurrentTime());
            values.put("server_time", StringUtils.getCurrentTime());
            values.put("object_type", type);
            values.put("object_id", objectId);

            // No existing role-play id means insert. Otherwise the row keyed by rolePlayId is
            // updated and its object_id set to objectId.
            if (StringUtils.isEmpty(rolePlayId)) {
                n = DatabaseHelper2.insert(tablename, null, values);
            } else {
                n = DatabaseHelper2.update(tablename, values, "object_type = ? and object_id =? ", new String[]{type, rolePlayId});
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n addorUpdateUserRolePlay " + e.getLocalizedMessage());
            // Any exception reports failure, even if a write already happened.
            return false;
        }
        return n > 0;
    }

    // Reads consecutive rows of the same chapter; on the first row of another chapter the cursor is stepped back one row.
    public static JSONArray getContentDetailsFromCursor(Cursor _cursor, int _idIndex, String _value, JSONObject _courseDetails, HashMap<String, String> _courseContentDataMap, String _type, String _notContainsTitleWords, String _contentPrice) {
        try {
            JSONArray _contentResponseArr = new JSONArray();
            String userLang = AppContext.getInstance().getPreferences().getString("lang");
            JSONObject constants = AppConfig.getInstance().getJsonObject("client-constants");
            String resourceKey = constants.getString("OBJECT_RESOURCE");
            if (_cursor != null) {
                do {
                    String courseId = _cursor.getString(_idIndex);
                    if (_value.equals(courseId)) {
                        String objString = _cursor.getString(_idIndex + 3);
                        JSONObject resObj = new JSONObject(StringUtils.localizeJson(objString, userLang));
                        Boolean isTagCheck = true;

                        if (!StringUtils.isEmpty(_notContainsTitleWords) && resObj.has("tags_details") && !resObj.isNull("tags_details") && resObj.getJSONArray("tags_details").length() > 0) {
                            JSONArray tagArray = resObj.getJSONArray("tags_details");
                            for (int i = 0; i < tagArray.length(); i++) {
                                JSONObject obj = tagArray.getJSONObject(i);
                                String[] notContainsWords = _notContainsTitleWords.split(",");
                                for (String word : notContainsWords) {
                                    if (obj.has("title") && obj.getString("title").contains(word)) {
                                        isTagCheck = false;
                                        break;
                                    }
                                }
                                if (!isTagCheck)
                                    break;
                            }
                        }

                        Boolean isMatchPrice = true;
                        if (!StringUtils.isEmpty(_contentPrice)) {
                            try {
                                String price = (resObj.has("price")) ? resObj.getString("price") : "";
                                if (price.equalsIgnoreCase(_contentPrice)) {
                                    isMatchPrice = true;
                                } else {
                                    isMatchPrice = false;
                                }

                            } catch (Exception exe) {
                                // an unreadable price does not filter the content out
                                exe.getMessage();
                            }
                        }
                        if (isTagCheck && (isMatchPrice)) {
                            resObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_id", _courseDetails.getString("nid"));
                            resObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "_id", _value);

                            _contentResponseArr.put(resObj);

                            String contentMapKey = _courseDetails.getString("nid") + "_" + _cursor.getString(_idIndex + 2);
                            if (!_courseContentDataMap.containsKey(contentMapKey)) {
                                JSONArray _contentArr = _courseDetails.getJSONArray("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents");

                                _contentArr = _contentArr.put(resObj);

                                _courseDetails.put("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents", _contentArr);
                                _courseContentDataMap.put(contentMapKey, "");
                                _courseDetails.put(resourceKey + "_count", _courseContentDataMap.size());
                            }

                        }
                        if (!_cursor.moveToNext()) {
                            break;
                        }
                    } else {
                        _cursor.moveToPrevious();
                        break;
                    }
                } while (true);

            }
            return _contentResponseArr;
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + " getContentDetailsFromCursor " + exp.getMessage());
        }
        return new JSONArray();
    }

    public static String getQuizDetailsForCourse(String _courseId, String _moduleIds, String _assesmentType) {
        JSONObject _finalObject = new JSONObject();
        try {
            String quizKey =  AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");
            String courseKey = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");

            String[] moduleIds = _moduleIds.split(",");
            List<String> _args = new ArrayList<String>();
            _args.add(_courseId);
            String _query = "select  coursemodule.object_id as course_id , coursestore.object_value as course_meta ," +
                    "groupmodule.relation_object_id as module_id , modulestore.object_value as module_meta ," +
                    "moduleassesment.relation_object_id as assessment_id , assesmentstore.object_value as assesment_meta " +

                    "from objectrelation groupcourse " +
                    " inner join objectrelation coursemodule on groupcourse.relation_object_id = coursemodule.object_id " +
                    " inner join objectrelation groupmodule on coursemodule.relation_object_id = groupmodule.relation_object_id " +
                    " and groupmodule.object_id in (?) and groupmodule.relation_object_type = '" + courseKey + "'" +
                    " inner join objectrelation moduleassesment on groupmodule.relation_object_id = moduleassesment.object_id " +
                    " and moduleassesment.relation_object_type = '" + quizKey + "' " +

                    " inner join objectstore coursestore on  (coursemodule.object_id = coursestore.object_id) " +
                    " inner join objectstore modulestore on  (groupmodule.relation_object_id = modulestore.object_id) " +
                    " inner join objectstore assesmentstore on (moduleassesment.relation_object_id = assesmentstore.object_id) ";

            if (!StringUtils.isEmpty(_assesmentType)) {
                _query += " and assesmentstore.type in (?)";
                _args.add(_assesmentType);
            }

            _query += " where groupcourse.object_id in (?) and groupcourse.relation_object_id in (" + placeholders(moduleIds.length) + ")";
            _args.add(_courseId);
            for (String moduleId : moduleIds) {
                _args.add(moduleId);
            }
            Cursor cursor = DatabaseHelper2.rawQuery(_query, _args.toArray(new String[0]));
            JSONArray _res = new JSONArray();

            if (cursor == null) {
                return "";
            }

            if (cursor.moveToFirst()) {

                do {
                    String _cousrseId = cursor.getString(0);
                    JSONObject _cousrseObj = new JSONObject(cursor.getString(1));
                    JSONArray _moduleArr = getModuleDetailsFromCursor(cursor, 0, _cousrseId, _cousrseObj);
                    _cousrseObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), _moduleArr);
                    _res.put(_cousrseObj);
                } while (cursor.moveToNext());
            }


            return _res.toString();

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getQuizDetailsForCourse " + e.getMessage());
        }

        return "";
    }

    public static int getVideoViewHistoryCount2(String uid, String lang, String objectIds, String topicType) {

        List<String> listData = new ArrayList<String>();
        Cursor crs = null;
        try {
            String[] whereArgs = new String[1];
            whereArgs[0] = uid;
            String where = " uid = ? AND " + topicType + "_id in (" + objectIds + ")";
            String userLang = AppContext.getInstance().getPreferences().getString("lang");
            crs = DatabaseHelper2.query("videoviewhistory", new String[]{"distinct resource_id"}, where, whereArgs, "resource_id", null, null);

            StringBuilder tempSB = new StringBuilder();
            if (crs.moveToFirst()) {
                do {
                    tempSB.append(crs.getString(0));
                    tempSB.append(",");
                } while (crs.moveToNext());
            }
            String temp = tempSB.toString();
            if (temp.length() > 0)
                temp = temp.substring(0, temp.length() - 1);
            String query = "";
            String[] queryArgs = null;

            // only viewed resources that still exist as content, in the user's language where one is set
            if (userLang == null || userLang.equals("null") || userLang.length() <= 0 || userLang.equalsIgnoreCase("undefined") || !isClientConstant(topicType)) {
                query = "Select object_id from objectstore ost where object_id in (" + temp + ") and object_type = 'content'";
            } else {
                query = "Select object_id from objectstore ost inner join objectlanguage ol on (ol.object_id = ost.object_id ) where ost.object_id in (" + temp + ") and ost.object_type = 'content' and ol.lang = ?";
                queryArgs = new String[]{userLang};
            }
            crs = DatabaseHelper2.rawQuery(query, queryArgs);
            if (crs != null && crs.moveToFirst()) {
                do {
                    String resourceId1 = crs.getString(0);
                    listData.add(resourceId1);
                } while (crs.moveToNext());

            }

            return listData.size();
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCount " + exp.getLocalizedMessage());
        } finally {
            if (crs != null && !crs.isClosed())
                crs.close();
        }
        return 0;
    }

    public static boolean updateQuizRelation(String _newResourceId, String _oldResourceId) {
        long _res = 0;
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("relation_object_id", _newResourceId);
            cursor = DatabaseHelper2.query("objectrelation", null, "relation_object_id = ? ", new String[]{_oldResourceId}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                _res = DatabaseHelper2.update("objectrelation", values, "relation_object_id = ?  ", new String[]{_oldResourceId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updateQuizRelation = " + e.getLocalizedMessage());
        } finally {

            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return _res > 0;
    }

    public static boolean enforceSyncReminder() {
        try {

            if (AppContext.getInstance().getBridge().shouldSkipSyncCheck()) {
                return false;
            }

            String _dayStr = getLastSyncTime();

            String _contentProgressKey = "syncsettings";
            String _objectId_tracking = "syncsettings-123";
            String _objectType = "content";

            // sync settings are stored encrypted
            String _lastModifiedTime = getObjectProperty(_contentProgressKey, _objectId_tracking, _objectType);
            String _contentProgressJsonString = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, _lastModifiedTime);
            JSONObject _lastModifiedTimeJson = new JSONObject(_contentProgressJsonString);
            String _syncRemiderdDaysStr = _lastModifiedTimeJson.getString("sync_reminder_days");
            int _syncForceLoginDays = Integer.parseInt(_lastModifiedTimeJson.getString("sync_forcelogin_days"));
            int _syncRemiderdDays = Integer.parseInt(_syncRemiderdDaysStr);
            if (_dayStr.length() > 0) {
                int _days = Integer.parseInt(_dayStr);
                String basaeUrl = AppConfig.getInstance().getString2("COMMON_ERROR");
                if (_days > _syncForceLoginDays) {
                    String finalUrl = AppConstants.BaseUrls.getBaseUrl() + basaeUrl + "?block=true&warn=false&days=" + _days;
                    AppContext.getInstance().getBridge().redirect(finalUrl);
                    return true;
                } else if (_days > _syncRemiderdDays) {
                    String finalUrl = AppConstants.BaseUrls.getBaseUrl() + basaeUrl + "?block=false&warn=true&days=" + _days;
                    AppContext.getInstance().getBridge().redirect(finalUrl);
                    return true;
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getLastSyncTime function error -" + e.getMessage());
        }
        return false;
    }

    public static String getContentFromGroup(String _groupId, String _type, String _idStr) {
        String _resourceId = "";
        try {
            String[] _ids = _idStr.split(",");
            List<String> _args = new ArrayList<String>();
            _args.add(_groupId);
            for (String _id : _ids) {
                _args.add(_id);
            }
            String _query = "select orn.relation_object_id, os.type from objectrelation orn " +
                    "inner join objectstore  os on (os.object_id = relation_object_id ) " +
                    "where orn.object_id = ? " +
                    "and orn.relation_object_type = 'content'  " +
                    "and orn.relation_object_id in (" + placeholders(_ids.length) + ")";

            if (!StringUtils.isEmpty(_type)) {
                _query += " and os.type = ?";
                _args.add(_type);
            }

            // keeps the order of the given ids and takes the first match
            _query += " Order by CASE " + buildOrderCaseClause(_idStr, "orn.relation_object_id") + " LIMIT 1 ";

            Cursor cursor = DatabaseHelper2.rawQuery(_query, _args.toArray(new String[0]));

            if (cursor == null) {
                return "";
            }

            if (cursor.moveToFirst()) {
                _resourceId = cursor.getString(0);
            }

            if (!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getContentFromGroup " + e.getMessage());
        }

        return _resourceId;
    }

    public static JSONArray getQuizResultsByID(String _resIds, String _uId) {
        JSONArray _quizResultsArr = new JSONArray();
        if (_uId == null) {
            return _quizResultsArr;
        }
        Cursor cursor = null;
        try {
            if (_uId.length() == 0) {
                return _quizResultsArr;
            }
            String[] resIds = _resIds.split(",");
            List<String> _args = new ArrayList<String>();

            String resultWhereCond = "";
            if (_resIds.length() > 0) {
                resultWhereCond = " where  orn.object_id in(" + placeholders(resIds.length) + ") and ";
                for (String resId : resIds) {
                    _args.add(resId);
                }
            } else {
                resultWhereCond = " where ";
            }
            resultWhereCond += " ost.object_type = 'quiz_result' and ost.object_value like ?";
            String quizResultQuery = "select ost.object_value from userobjectstore ost " +
                    "Inner join userobjectrelation orn on(ost.object_id = orn.relation_object_id and orn.relation_object_type = 'quiz_result') " + resultWhereCond;
            _args.add("%\"uid\":\"" + _uId + "\"%");
            cursor = DatabaseHelper2.rawQuery(quizResultQuery, _args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                do {
                    JSONObject _res = new JSONObject(cursor.getString(0));
                    _quizResultsArr.put(_res);
                } while (cursor.moveToNext());
            }
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log("ObjectHandler getQuizResultsByID uid: " + _uId + " err: " + exp.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return _quizResultsArr;
    }

    public static int getVideoViewedResourceCount(String uid) {
        List<String> listData = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String userLang = AppContext.getInstance().getPreferences().getString("lang");

            String query = " select distinct vvh.uid,vvh.resource_id,vvh.view_count from videoviewhistory vvh where vvh.uid = ? group by vvh.resource_id ";

            cursor = DatabaseHelper2.rawQuery(query, new String[]{uid});
            if (cursor.moveToFirst()) {
                do {
                    String resourceId = cursor.getString(1);
                    listData.add(resourceId);
                } while (cursor.moveToNext());

            }

            if (userLang != null && !userLang.equals("null") && userLang.length() > 0 && !userLang.equalsIgnoreCase("undefined")) {
                listData = filterObjectIdsByLanguage(listData, userLang);
            }

            return listData.size();

        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCount " + exp.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listData.size();
    }

    public static String getLastSyncTime() {
        try {

            String _dateStr = getServerTime();
            long _lastSyncTime = (Long.parseLong(_dateStr) * 1000);
            String _dayStr = StringUtils.daysBetween(String.valueOf(_lastSyncTime), String.valueOf(StringUtils.currentTimeMillis()));
            return _dayStr;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getLastSyncTime function error -" + e.getMessage());
        }
        return "";
    }

    public static void blockUser(String key, String value) {
        try {
            String blockedUsers = getUserObjectValue("blocked_users");
            JSONObject listObj = new JSONObject();
            if (blockedUsers != null && blockedUsers.length() > 0) {
                listObj = new JSONObject(blockedUsers);
            }
            listObj.put(key, value);
            saveObject("blocked_users", "blocked_users", "content", listObj.toString(), false, "");
            AppContext.getInstance().getBridge().redirect(value);
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + " blockUser " + exp.getMessage());
        }
    }

    // Counts resources and completed resources per course, with running totals
    public static String getSyncItemCount(String uid, String detailsArray, String courseIds, String catIDs, String resourceEnabledCat, String title) {

        JSONObject objReturn = new JSONObject();
        Cursor cursor = null;
        try {

            String[] arrayCourseIDs = courseIds.split(",");
            String[] catid = catIDs.split(",");
            String arrResourceEnabledCat = StringUtils.toQuotedList(resourceEnabledCat);

            String quiz = "quiz";
            String course = "course";
            String topic = "topic";
            String isResource_OBJECT_RESOURCE = "video";
            JSONObject jsonObject = AppConfig.getInstance().getJsonObject("client-constants");

            try {
                quiz = jsonObject.getString("OBJECT_QUIZ");
                course = jsonObject.getString("OBJECT_COURSE");
                topic = jsonObject.getString("OBJECT_CHAPTER");
                isResource_OBJECT_RESOURCE  = jsonObject.getString("OBJECT_RESOURCE");

            }catch (Exception e){
                AppContext.getInstance().getLogger().log("\n getFileExtension OBJECT_QUIZ not added "+e.getMessage());
            }
            int total_count = 0;
            int total_completed_count = 0;

            for (String aCourse_id : arrayCourseIDs) {
                // starts as the course id and is replaced by the related resource ids
                String relatedIds = aCourse_id;
                JSONObject object = new JSONObject();
                int quiz_count = 0, res_count = 0;
                String quizid_str = "";

                for (String aCatid : catid) {

                    ArrayList<String> args = new ArrayList<>();
                    String sql = "select count(distinct orn.relation_object_id) AS objectcount, GROUP_CONCAT(distinct orn.relation_object_id) as relation_object_id, orn.relation_object_type from objectrelation orn";
                    String whereClouse = " where orn.object_id in (" + placeholders(relatedIds, args) + ") and orn.relation_object_type not in (" + placeholders(resourceEnabledCat, args) + ") " +
                            "and CASE orn.object_type  WHEN ? ";
                    args.add(course);

                    if (topic.equalsIgnoreCase(aCatid) && title.equalsIgnoreCase("toc")) {
                        whereClouse += " THEN orn.relation_object_type in ( ?) END ";
                        args.add(aCatid);
                    } else {
                        whereClouse += " THEN orn.relation_object_type in (?,?) ELSE  orn.relation_object_type in (?) END ";
                        args.add(quiz);
                        args.add(aCatid);
                        args.add(aCatid);
                    }

                    String db_lang = AppContext.getInstance().getPreferences().getString("lang");
                    if (db_lang != null && !db_lang.equals("null") && db_lang.length() > 0 && !db_lang.equalsIgnoreCase("undefined")) {
                        sql = sql + " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = orn.relation_object_id ) ";
                        whereClouse += " and ol." + "lang" + " = ?";
                        args.add(db_lang);
                    }

                    sql += whereClouse;
                    sql += " GROUP BY orn.relation_object_type ";

                    cursor = DatabaseHelper2.rawQuery(sql, args.toArray(new String[0]));


                    if (cursor != null) {

                        if (cursor.moveToFirst()) {
                            do {

                                if (cursor.getString(2).equalsIgnoreCase(quiz)) {
                                    quizid_str = cursor.getString(1);
                                    quiz_count = cursor.getInt(0);

                                    if (detailsArray != null && detailsArray.length() > 0 && relatedIds != null && relatedIds.length() > 0) {

                                        ArrayList<String> list = getFilteredRelatedObjectIds("group", detailsArray, aCatid, quizid_str);
                                        if (list != null && list.size() == 2) {
                                            quiz_count = Integer.parseInt(list.get(0));
                                            quizid_str = list.get(1);
                                        } else {
                                            quiz_count = 0;
                                            quizid_str = "";
                                        }

                                    }

                                } else {
                                    relatedIds = cursor.getString(1);
                                    res_count = cursor.getInt(0);
                                    if (detailsArray != null && detailsArray.length() > 0 && relatedIds != null && relatedIds.length() > 0) {

                                        ArrayList<String> list = getFilteredRelatedObjectIds("group", detailsArray, aCatid, relatedIds);
                                        if (list != null && list.size() == 2) {
                                            res_count = Integer.parseInt(list.get(0));
                                            relatedIds = list.get(1);

                                        } else {
                                            res_count = 0;
                                            relatedIds = "";
                                        }

                                    }
                                }
                                if (cursor.getString(2).equalsIgnoreCase(isResource_OBJECT_RESOURCE)) {
                                    JSONArray resultContentObject = getObjectsByIds(relatedIds, arrResourceEnabledCat);
                                    if (resultContentObject != null) {
                                        ArrayList<String> temp = new ArrayList<> (Arrays.asList(relatedIds.split(",")));
                                        for(int i = 0;i< resultContentObject.length(); i++){
                                            JSONObject objectJSONObject = resultContentObject.getJSONObject(i);
                                            // assessments count as quizzes, not as resources
                                            if (StringUtils.hasValue(objectJSONObject, "type", AppConfig.getInstance().getString2("RESOURCE_TYPE_ASSESSMENT"))) {
                                                ++quiz_count;
                                                if(quizid_str.length() == 0){
                                                    quizid_str = objectJSONObject.getString("url");
                                                }else {
                                                    quizid_str = quizid_str + "," + objectJSONObject.getString("url");
                                                }
                                                temp.remove(objectJSONObject.getString("nid"));
                                                --res_count;
                                            }
                                        }

                                        relatedIds = ListUtils.join(temp, ",");
                                    }
                                }
                            } while (cursor.moveToNext());

                        }
                    }
                }

                int completed_count = countCompletedVideoViews(uid, relatedIds, arrResourceEnabledCat);
                if (quizid_str.length() > 0) {
                    int quiz_completed_count = getQuizResultsCountByUid(uid, quizid_str);
                    res_count = res_count + quiz_count;
                    completed_count = completed_count + quiz_completed_count;
                }

                total_count = total_count + res_count;
                total_completed_count = total_completed_count + completed_count;

                object.put("resourcecount", res_count);
                object.put("resourcecompletedcount", completed_count);
                objReturn.put(aCourse_id, object);
                objReturn.put("totalresourcecount", total_count);
                objReturn.put("totalresourcecompletedcount", total_completed_count);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getSyncItemCount " + e.getMessage());
        }finally {
            if (cursor != null)
                if (!cursor.isClosed()) {
                    cursor.close();
                }
        }
        return objReturn.toString();
    }

    // Counts evaluated quiz results of the user among the given quiz ids
    public static int getQuizResultsCountByUid(String uid, String quizId_str) {
        int resultCount = 0;
        Cursor cursor = null;

        try {

            if (StringUtils.isNullOrEmpty(uid) || StringUtils.isNullOrEmpty(quizId_str)) {

                return resultCount;
            }

            ArrayList<String> args = new ArrayList<>();
            String whereQry = " where ";
            if (quizId_str != null && quizId_str.length() > 0) {
                whereQry = " where  orn.object_id in(" + placeholders(quizId_str, args) + ") and ";
            }
            String whereClouse = whereQry + " ost.object_type = 'quiz_result' and ost.object_value like ?";
            args.add("%\"uid\":\"" + uid + "\"%");
            whereClouse += " and (ost.object_value like '%\"is_evaluated\":\"1\"%' or ost.object_value like  '%\"is_evaluated\":1%')";

            String sql = "select count(distinct orn.object_id) from userobjectstore ost " +
                " Inner join userobjectrelation orn on(ost.object_id = orn.relation_object_id" +
                " and orn." + "relation_object_type" + " = '" + "quiz_result" + "') ";
            String qry = sql + whereClouse;

            cursor = DatabaseHelper2.rawQuery(qry, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    resultCount = cursor.getInt(0);
                    

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("ObjectHandler getQuizResultsCountByUid uid: " + uid +" err: "+e.getMessage());
        } finally {
            if (cursor != null)
                if (!cursor.isClosed()) {
                    cursor.close();
                }
        }
        return resultCount;
    }

    public static String getVideoViewedStatus(String uid, String id) {

        String status = "";
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"status"};
            String where = " uid = ? AND resource_id = ?";
            String[] whereArgs = new String[]{uid, id};
            cursor = DatabaseHelper2.query("videoviewhistory", columns, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                status = cursor.getString(0);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewedStatus " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return status;
    }

    public static void checkIsQuizAttemptedAndSynced(JSONObject instance_data) {
        boolean isSync = false;
        Cursor cursor = null;
        try {
            String nid = instance_data.getString("nid");

            String[] whereArgs = new String[] { nid, "quiz", "quiz_result" };
            cursor = DatabaseHelper2.query("userobjectrelation",
                    new String[]{"relation_object_id"}, "object_id = ? and object_type = ? and relation_object_type = ?", whereArgs, null, null, null);

            if (cursor.moveToFirst()) {
                boolean iseval = false;
                do {
                    if(!cursor.getString(0).startsWith("temp_")){
                        // a synced result also marks the quiz as attempted
                        isSync = true;
                        break;
                    }

                    if(cursor.getString(0).startsWith("temp_") && !iseval){
                        JSONObject quizObjectEval = new JSONObject(getObjectValue(cursor.getString(0)));
                        if(quizObjectEval.has("is_evaluated") && String.valueOf(quizObjectEval.get("is_evaluated")).equals("1")){
                            iseval = true;
                        }
                    }

                }while(cursor.moveToNext());

                if (iseval || isSync) {
                    markQuizAttempted(nid);
                }
                if (isSync) {
                    ObjectRepository.markTestSeriesSynced(nid);
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " checkIsQuizAttemptedAndSynced " + e.getMessage());
        } finally {
            if (cursor != null)
                if (!cursor.isClosed()) {
                    cursor.close();
                }
        }
    }

    public static String getContentTypeFromId(String nid){
        String content_type = "";
        try{

            Cursor cursor = DatabaseHelper2.query("objectstore", new String[]{"type"}, "object_id = ?", new String[]{nid}, null, null, null);
            if (cursor.moveToFirst()) {
                content_type = cursor.getString(0);
            }
        }catch(Exception e){
            AppContext.getInstance().getLogger().log(logTag+" getContentTypeFromId "+e.getMessage());
        }
        return content_type;
    }

    public static String getRelatedObjectsFilter(String filter_type, String filter_id, String ref_type, String ref_id, String filter_type_array){
        JSONArray filterTypes = new JSONArray();

        StringBuilder str = new StringBuilder();
        try{
            if(filter_type_array.length() > 0){
                filterTypes = new JSONArray(filter_type_array);
            }

        }catch (JSONException e){
            AppContext.getInstance().getLogger().log("Exception in getRelatedObjectsFilter ="+ e.getStackTrace());
            return "";
        }

        String db_lang = AppContext.getInstance().getPreferences().getString("lang");
        String langQuery = "";
        String sql = "select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
        if (db_lang != null && !db_lang.equals("null") && db_lang.length() > 0 && !db_lang.equalsIgnoreCase("undefined") &&
                isClientConstant(filter_type)) {
            sql = sql + " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = ost.object_id ) ";
            langQuery += " and ol." + "lang" + " = ?";
        }
        sql +=  " where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ? " +
                "and orn.relation_object_id = ?";
        ArrayList<String> args = new ArrayList<>(Arrays.asList(filter_type, ref_type, filter_id, ref_id));
        if (langQuery.length() > 0) {
            args.add(db_lang);
        }

        sql += langQuery+" Order by orn.id ";
        Cursor cursor = DatabaseHelper2.rawQuery(sql, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            String refobject_ids = "";
            boolean hasNext;
            do {
                try{

                    String object_value = StringUtils.localizeValue(cursor.getString(2), db_lang);
                    String offset = cursor.getString(4);
                    object_value = object_value.substring(0, object_value.lastIndexOf('}')) + ",\"offset\":\""+offset+"\"}";
                    refobject_ids += cursor.getString(1);
                    str.append(object_value);

                    if (!cursor.isLast()) {
                        str.append(",");
                        refobject_ids += ",";
                    }
                    hasNext = cursor.moveToNext();

                } catch (Exception e) {
                    AppContext.getInstance().getLogger().log(logTag + "\n getRelatedObjectByOffset " + e.getLocalizedMessage());
                   if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    break;
                }
            } while (hasNext);

            if(refobject_ids.length() > 0) {

                StringBuilder filterStr = new StringBuilder();
                for(int i=0;i<filterTypes.length();i++){

                    filterStr = new StringBuilder();
                    try{
                        JSONObject object = filterTypes.getJSONObject(i);
                        String filtertype = object.getString("object_type");
                        String filter_id_temp = String.valueOf(object.getLong("object_id"));

                         String ref_type_temp = object.getString("relation_object_type");
                        String ref_id_temp = String.valueOf(object.getLong("relation_object_id"));


                         langQuery = "";
                        if (db_lang != null && !db_lang.equals("null") && db_lang.length() > 0 && !db_lang.equalsIgnoreCase("undefined") &&
                                isClientConstant(ref_type_temp)) {
                            sql ="select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
                            sql = sql + " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = ost.object_id ) ";
                            langQuery += " and ol." + "lang" + " = ?";
                        }else{
                            sql ="select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectrelation orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
                        }
                        sql +=  "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ? " +
                                "and orn.relation_object_id in ("+refobject_ids+") and orn.relation_object_id = ?";
                        ArrayList<String> filterArgs = new ArrayList<>(Arrays.asList(filtertype, ref_type_temp, filter_id_temp, ref_id_temp));
                        if (langQuery.length() > 0) {
                            filterArgs.add(db_lang);
                        }

                        sql += langQuery+" Order by orn.id ";
                        Cursor cursor_temp = DatabaseHelper2.rawQuery(sql, filterArgs.toArray(new String[0]));
                        if (cursor_temp.moveToFirst()) {
                            // this level's ids narrow the next level
                            refobject_ids = "";
                            do {
                                String object_value = StringUtils.localizeValue(cursor_temp.getString(2), db_lang);
                                String offset = cursor_temp.getString(4);
                                object_value = object_value.substring(0, object_value.lastIndexOf('}')) + ",\"offset\":\""+offset+"\"}";
                                refobject_ids += "'"+cursor_temp.getString(1)+"'";
                                filterStr.append(object_value);
                                if (!cursor_temp.isLast()) {
                                    filterStr.append(",");
                                    refobject_ids += ",";
                                }
                            } while (cursor_temp.moveToNext());


                        }
                        if (!cursor_temp.isClosed()) {
                            cursor_temp.close();
                        }
                    } catch (JSONException e) {
                        AppContext.getInstance().getLogger().log(logTag + " \n getRelatedObjectByOffset " + e.getMessage());
                    }
                }

                // the last filter's result replaces the unfiltered list
                if(filterStr.length() > 0){
                    str.delete(0, str.length());
                    str.append(filterStr.toString());
                }
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return str.toString();
    }

    // Builds a placeholder list for a comma-separated value and adds its items to args
    private static String placeholders(String csv, ArrayList<String> args) {
        if (csv == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('?');
            args.add(item.trim());
        }
        return sb.toString();
    }

    public static String[] getLoggedInUsers(){
        String[] uids = new String[0];
        Cursor cursor = null;
        try {
            if (AppConstants.AppState.disableUserLookup) {
                return uids;
            }
            String uid = AppContext.getInstance().getPreferences().getUserId();
            String sql = "select distinct uid from videoviewhistory";
            cursor = DatabaseHelper2.rawQuery(sql, null);
            ArrayList<String> arrayList = new ArrayList<>();
            if (uid != null && (!uid.equals(""))) {
                arrayList.add(uid);
            }
            if (cursor.moveToFirst()) {
                do {
                    String logedInUid = cursor.getString(0);
                    if (uid == null || (uid.equals("")) || (!logedInUid.equals(uid))) {
                        arrayList.add(logedInUid);
                    }
                } while (cursor.moveToNext());
            }
            uids = arrayList.toArray(new String[arrayList.size()]);
        }catch (Exception e){
            AppContext.getInstance().getLogger().log("Error getting logged in users "+e.getMessage());
        }finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }

        return uids;
    }

    /**
     * A null input gives no ids. Every part is trimmed, and "".split(",") yields one empty id, not
     * none.
     */
    private static String[] splitIdList(String ids) {
        if (ids == null) {
            return new String[0];
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
    /**
     *  Delete the data from objectcache table
     */
    public static void deleteCacheEntry(String cache_id){
        try{
            String whereClause=null;
            String[] whereArgs=null;

            // A null or empty id sends no where clause, so the delete is not limited to one cache
            // entry.
            if(!StringUtils.isNullOrEmpty(cache_id)){
                whereClause="cache_id = ?";
                whereArgs=new String[]{cache_id};
            }
            DatabaseHelper2.delete("objectcache", whereClause, whereArgs);
        }catch(Exception e){
            AppContext.getInstance().getLogger().log(TAG +" deleteCacheDetails "+e.getMessage());
        }
    }

    /**
     *  check whether cache entry is present or not
     */
    public static boolean isCacheEntryPresent(String cache_id){
        Cursor cursor=null;
        boolean result=false;
        try{
            cursor= DatabaseHelper2.rawQuery("select cache_id from objectcache where cache_id = ?", new String[]{cache_id});
            // True only when at least one row matches; a failed query reports false.
            if(cursor!=null && cursor.moveToFirst()){
                result=true;
            }

        }catch(Exception e){
            AppContext.getInstance().getLogger().log(TAG +" getCachedetails "+e.getMessage());
        }finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }


    /**
     * delete all user Subscriptions
     */
    public static void deleteAllUserSubscriptions(String uid){
        try{
            DatabaseHelper2.delete("usersubscription", "uid = ?", new String[]{uid});
        }catch(Exception e){
            AppContext.getInstance().getLogger().log(TAG +" deleteAllUserSubscription "+e.getMessage());
        }
    }

    /**
     * delete all Learning paths of user
     */
    public static void deleteAllLearningPathsForUser(String uid){
        try{
            DatabaseHelper2.delete("learningpathtable", "uid = ?", new String[]{uid});
        }catch(Exception e){
            e.printStackTrace();
            AppContext.getInstance().getLogger().log(TAG +" deleteAllLearningPathsForUser "+e.getMessage());
        }
    }

    /**
     * check whether corressponding rolePlay entry is available in user object store
     */
    public static String findUserRolePlayId(String id) {
        Cursor cursor = null;
        try {
            String where = " object_id"+" like ?";
            // Only the text after the first "_" is kept, and the leading "%" makes this a suffix
            // match. For example, "rp_123" matches any object_id ending in "123"; an id with no
            // "_" is used whole. A "_" left in the suffix is itself a LIKE wildcard.
            cursor = DatabaseHelper2.query( "userobjectstore", new String[]{"object_id"}, where, new String[]{"%" + id.substring(id.indexOf("_") + 1)}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + "\n checkUserRolePlayExistsInDB " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * gets the contest last sync time of the given user
     */
    public static String getContestLastSyncTime(String user_id){
        String lastsyncTime = "";
        Cursor c = null;
        try {
            c = DatabaseHelper2.rawQuery("SELECT contest_last_sync_time "
                    + "FROM syncsettings where uid = ?", new String[]{user_id});
            if (c.moveToFirst()) {
                String last_sync_time = c.getString(0);
                if (last_sync_time != null ){
                    // A stored literal "null", in any case, is treated like SQL NULL and gives "".
                    if(!last_sync_time.equalsIgnoreCase("null")) {
                        lastsyncTime = last_sync_time;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lastsyncTime;
    }

    /**
     * collects all the relative details of object id , related id(object id and relation id)
     */
    public static String getRelatedObjects3(String objid, String relationids, String type) {

        JSONObject resultJSON = new JSONObject();
        JSONArray resultJsonArray = new JSONArray();

        try {

            // The array is put into the result before it is filled; appends made later in the loop
            // still show in the output. Items merged before a failure are kept.
            resultJSON.put(type, resultJsonArray);
            String[] relationIdsArray = relationids.split(",");

            for (String relationid : relationIdsArray) {
                relationid = relationid.trim();
                JSONObject eachItemJSON = new JSONObject(getRelatedObjectsSingleObj(objid, relationid, type));
                StringUtils.appendAll(resultJsonArray, eachItemJSON.optJSONArray(type));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " getRelatedObjects " + e.getMessage());
            e.printStackTrace();
        }
        return resultJSON.toString();
    }

    /**
     * collects the filtered related objects of object id for each relation id
     */
    public static String getRelatedObjectsFilter(String objid, String relationids, String type, String filter) {

        JSONObject resultJSON = new JSONObject();
        JSONArray resultJsonArray = new JSONArray();

        try {

            resultJSON.put(type, resultJsonArray);
            String[] relationIdsArray = relationids.split(",");

            for (String relationid : relationIdsArray) {
                relationid = relationid.trim();
                JSONObject eachItemJSON = new JSONObject(getRelatedObjectsFilter2(objid, relationid, type, filter));
                StringUtils.appendAll(resultJsonArray, eachItemJSON.optJSONArray(type));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " getRelatedObjectsFilter " + e.getMessage());
        }
        return resultJSON.toString();
    }


    /**
     * collects all detials of subtopic including content for particular object id.
     */
    public static JSONArray getSubtopicDetails(String objectId, String relationids) {
        JSONArray innerArray = new JSONArray();
        try {

            String[] objectIds = objectId.split(",");
            String[] relationIdArray = relationids.split(",");
            List<String> args = new ArrayList<>();
            // Arguments must follow placeholder order: group ids first, then subtopic ids. Unlike
            // splitIdList, the parts are not trimmed, so "a, b" binds " b".
            args.addAll(Arrays.asList(objectIds));
            args.addAll(Arrays.asList(relationIdArray));

            String select = "select subtopiccontent.object_id, subtopicstore.object_value, contentstore.object_value  "
                    + " from objectrelation groupcontent inner JOIN objectrelation subtopiccontent on subtopiccontent.object_id = groupcontent.relation_object_id "
                    + "inner join objectstore subtopicstore on subtopicstore.object_id = subtopiccontent.object_id "
                    + "inner join objectstore contentstore on contentstore.object_id = subtopiccontent.relation_object_id" + " where groupcontent.object_id in (" + placeholders(objectIds.length) + ") "+" and subtopiccontent.object_id in (" + placeholders(relationIdArray.length) + ")";

            Cursor cursor = DatabaseHelper2.rawQuery("" + select, args.toArray(new String[0]));

            JSONObject objectjson = new JSONObject();
            JSONArray array = new JSONArray();
            Map<String, JSONObject> resultMap = new HashMap<>();

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String subtopicId = cursor.getString(0);

                    // The first row of a subtopic builds its JSON from the subtopic value; later
                    // rows reuse it and append their content to the same resource array.
                    if (!resultMap.containsKey(subtopicId)) {
                        objectjson = new JSONObject(cursor.getString(1));
                        resultMap.put(subtopicId, objectjson);
                        array = new JSONArray();
                    } else {
                        objectjson = resultMap.get(subtopicId);
                        array = objectjson.getJSONArray(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE"));
                    }

                    objectjson.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE"), array.put(new JSONObject(cursor.getString(2))));
                    resultMap.put(subtopicId, objectjson);

                    // Output happens only on the last row, so an exception mid-cursor leaves the
                    // result empty. HashMap iteration means subtopics come out in no defined
                    // order.
                    if (cursor.isLast()) {
                        for (Map.Entry<String, JSONObject> e : resultMap.entrySet()) {
                            innerArray.put(e.getValue());
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " getsubtopicdetails " + e.getMessage());
        }
        return innerArray;
    }


    /**
     * checks whether the user blocked or not
     */
    public static boolean isUserBlocked() {
        try {
            String blockedUsersString = getUserObjectValue("blocked_users");
            JSONObject jsonObject = new JSONObject();
            if (blockedUsersString != null && blockedUsersString.length() > 0) {
                jsonObject = new JSONObject(blockedUsersString);
            }

            String userId = AppContext.getInstance().getUserSession().getUserId();
            if (userId != null && userId.length() != 0) {
                // blocked_users maps user ids to a block message. Only a non-empty message blocks
                // the user. An empty one clears the shown message, and a missing key leaves it
                // unchanged.
                if (jsonObject.length() > 0 && jsonObject.has(userId)) {
                    String block_message = jsonObject.getString(userId);
                    if (block_message != null && block_message.length() > 0) {
                        AppContext.getInstance().getLogger().log(TAG + " checkIsUserBlocked: user " + userId + " is blocked. Showing error page");
                        AppContext.getInstance().getUiController().setBlockedMessage(block_message);
                        return true;
                    } else {
                        AppContext.getInstance().getUiController().setBlockedMessage("");
                    }
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " checkIsUserBlocked " + e.getMessage());
        }

        return false;
    }


    /**
     * get json array of user objects whose id starts with the uid but whose value does not contain it
     */
    public static String getContestsToBeSynced(String uid) {
        JSONArray jsonArray = new JSONArray();
        String contest_sync = "";
        // Selects rows whose id starts with the uid but whose value does not contain it. Returns
        // "[]" on failure.
        String query = "select object_id, object_value from userobjectstore where object_id like ? AND object_value not like ?";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery(query, new String[]{uid + "%", "%" + uid + "%"});
            if (cursor.moveToFirst()) {
                do {
                    // A row that cannot be turned into JSON is skipped; the remaining rows are
                    // still collected.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("object_id", cursor.getString(0));
                        jsonObject.put("object_value", cursor.getString(1));
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            contest_sync = jsonArray.toString();
        } catch (Exception e) {
            contest_sync = new JSONArray().toString();
            AppContext.getInstance().getLogger().log(TAG + " getContestToBeSynced " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contest_sync;
    }

    /**
     *  return  True if set contains user subscribed chapterid
     */
    public static boolean subscribedChapter(String chapterId, String userId) {

        if(StringUtils.isEmpty(chapterId)||StringUtils.isEmpty(userId)){
            return false;
        }

        Cursor cursor = null;
        try {
            // Three checks run in order and the first hit wins: a direct chapter subscription,
            // then the chapter reached from a subscribed group, then from a subscribed category.
            String course = AppConfig.getInstance().getString2("OBJECT_GROUP");
            String grouping = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
            // The first two checks catch their own errors so a failure falls through to the next
            // check. A failure in the last check makes the result false.
            try {
                String checksubscribedCourses = "select collection_id from usersubscription where collection_id = ? and uid = ?";
                cursor = DatabaseHelper2.rawQuery(checksubscribedCourses, new String[]{chapterId, userId});
                if (cursor.moveToFirst()) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return true;
                }
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(TAG + " isChapterSubrcibed " + e.getMessage());
            }

            String subscribedCourses = "";
            try {
                // group_concat always yields one row, with NULL when nothing matches; splitIdList
                // then gives no ids, so the relation check finds nothing.
                cursor = DatabaseHelper2.rawQuery("select group_concat(group_id) from usersubscription where group_id != '' and uid = ?", new String[]{userId});
                if (cursor.moveToFirst()) {
                    subscribedCourses = cursor.getString(0);
                    boolean result = hasObjectRelation(chapterId, course, subscribedCourses);
                    if (result) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(TAG + " isChapterSubrcibed " + e.getMessage());
            }

            String query = "select group_concat(category_nid) from usersubscription where category_nid != '' and uid = ?";
            cursor = DatabaseHelper2.rawQuery(query, new String[]{userId});

            if (cursor.moveToFirst()) {
                subscribedCourses = cursor.getString(0);
                boolean result = hasObjectRelation(chapterId, grouping, subscribedCourses);
                if (result) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " isChapterSubrcibed " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * check whether the given parameters (i.e., relationid, type, objectid)
     * just checks exists or not not the data
     */
    public static boolean hasObjectRelation(String relation_id, String type, String objectid) {
        Cursor cursor = null;
        try {
            String[] objectIds = splitIdList(objectid);
            // Arguments follow placeholder order: the object ids, then the relation id, then the
            // type matched against object_type.
            List<String> args = new ArrayList<>(Arrays.asList(objectIds));
            args.add(relation_id);
            args.add(type);
            String query = "select relation_object_id from objectrelation where object_id in (" + placeholders(objectIds.length) + ") and relation_object_id = ? and object_type = ?";
            cursor = DatabaseHelper2.rawQuery("" + query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " isChapterSubrcibed " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }


    /**
     *  returns the count and the comma separated ids of the distinct related objects of the given type
     */
    public static ArrayList<String> getFilteredRelatedObjectIds(String objectid,
                                                                String bookmarkids, String type, String filter) {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<>();
        try {
            // Strips JSON array syntax, so ["12","15"] becomes 12,15. This only happens when
            // bookmark ids are given.
            if (bookmarkids.length() > 0 && filter != null) {
                filter = filter.replace("\"", "").replace("[", "").replace("]", "");
            }

            String[] bookmarkIdArray = splitIdList(bookmarkids);
            List<String> args = new ArrayList<>();
            args.add(type);
            args.addAll(Arrays.asList(bookmarkIdArray));

            String bookmarkQuery = "select count(distinct orn.relation_object_id)" +
                    " ,GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn " +
                    " where  orn.relation_object_type = ? and orn.object_id in (" + placeholders(bookmarkIdArray.length) + ") ";

            if (filter != null && filter.length() > 0) {
                String[] filterIdArray = splitIdList(filter);
                args.addAll(Arrays.asList(filterIdArray));
                bookmarkQuery += " and orn.relation_object_id in (" + placeholders(filterIdArray.length) + ") ";
            }

            // The aggregate query always returns one row, so the list normally holds exactly two
            // entries: the count, then the comma-joined ids, which are null when the count is "0".
            // On error the list is empty.
            cursor = DatabaseHelper2.rawQuery(bookmarkQuery, args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                list.add(cursor.getString(0));
                list.add(cursor.getString(1));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("getFilteredObjectByType error filtering by filetype and type"+e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * get list of content ids from userobject store based on given value
     */
    public static List<String> findContentByValue(String content_id){
        List<String> resultList=new ArrayList<>();
        Cursor cursor=null;
        try{
            // The pattern wraps the id in double quotes, so it matches it only as a whole JSON
            // string. "42" matches "42" but not "142". The full stored values are returned, not
            // their ids.
            String statement = String.format("SELECT object_value from %s where object_type = 'content' and object_value like ?","userobjectstore");
            cursor=DatabaseHelper2.rawQuery(statement,new String[]{"%\""+content_id+"\"%"});
            if(cursor!=null && cursor.moveToFirst()){
                do{
                    resultList.add(cursor.getString(0));
                }while(cursor.moveToNext());

            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * get the json array of course and topic based on course
     */
    public static String getCoursesWithContentLength(String objectId, String relationids, String filterType, String filterId, String filterValue) {
        JSONObject json = new JSONObject();
        String lang = AppContext.getInstance().getUserSession().getValue("lang");

        Cursor cursor = null;
        try {
            String parentQuery = "select coursestore.object_id,coursestore.object_value, group_concat(coursemod.relation_object_id) as topicid "
                    + "  from objectrelation groupcourse " + " inner join objectrelation coursemod on coursemod.object_id = groupcourse.relation_object_id ";
            String childQuery;
            List<String> args = new ArrayList<>();

            // Null, the text "null", an empty string and "undefined" all count as no language.
            // With a language, courses are joined through objectlanguage's object_id, so a course
            // with no row for that language drops out rather than coming back unlocalized.
            if (!(lang == null || lang.equals("null") || lang.length() <= 0 || lang.equalsIgnoreCase("undefined")) && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
                childQuery = parentQuery + " LEFT JOIN objectlanguage ol on ol.object_id = coursemod.object_id and ol.lang = ?  INNER JOIN " + "objectstore" + " coursestore on coursestore.object_id = ol.object_id";
                // The language placeholder comes before the WHERE clause in the SQL, so it must be
                // the first argument, ahead of the object ids, the course type and the relation
                // ids.
                args.add(lang);
            } else {
                childQuery = parentQuery + " inner join objectstore coursestore on coursestore.object_id = coursemod.object_id";
            }

            String[] objectIds = objectId.split(",");
            String[] relationIdArray = relationids.split(",");
            args.addAll(Arrays.asList(objectIds));
            args.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"));
            args.addAll(Arrays.asList(relationIdArray));

            childQuery += " where groupcourse.object_id in (" + placeholders(objectIds.length) + ") " +
                    "and coursemod.relation_object_type = ? " +
                    "  and coursemod.object_id in (" + placeholders(relationIdArray.length) + ") group by coursestore.object_id";

            cursor = DatabaseHelper2.rawQuery(childQuery, args.toArray(new String[0]));

            JSONArray jsarray = new JSONArray();
            // Rows are grouped by course, so each course id normally appears once; this check
            // skips a row whose id matches the one just handled.
            String course_id="0";
                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        if (!course_id.equals(cursor.getString(0))) {
                            course_id = cursor.getString(0);
                            String courseString = cursor.getString(1);
                            JSONObject courseJson = new JSONObject(StringUtils.localize(courseString, lang));
                            JSONArray topicresult = new JSONArray(getTopicDetails(objectId, cursor.getString(2), filterType, filterId, filterValue));
                            if (topicresult.length() > 0) {
                                int content_length = 0;
                                for (int k = 0; k < topicresult.length(); k++) {
                                    JSONObject jsonTopic = topicresult.getJSONObject(k);
                                    JSONArray contentArray = jsonTopic.getJSONArray("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents");
                                    content_length += contentArray.length();
                                }
                                // A course is emitted only when its topics hold some content. For
                                // example, topics with 3 and 2 "all_<course>_contents" entries
                                // give content_length 5.
                                if (content_length > 0) {
                                    courseJson.put("content_length", content_length);
                                    courseJson.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), topicresult);
                                    jsarray.put(courseJson);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            // An empty result gives "[]", but a failure returns "" below, so callers see two
            // different empty values.
            return jsarray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *  get the set of relation ids for given object ids passed as parameter
     */
    public static String getRelatedObjectsForIds(String objid, String relationids, String type, String objectType) {
        String[] relationIdsArray = new String[0];
        JSONObject resultJSON = new JSONObject();
        JSONArray resultJsonArray = new JSONArray();
        try {
            resultJSON.put(objectType, resultJsonArray);
            // An empty objid means no lookups, giving {objectType: []}. Results are grouped by
            // type first, then by object id within each type.
            if (!StringUtils.isEmpty(objid)) {
                relationIdsArray = objid.split(",");
            }

            String[] typeIdsArray = type.split(",");
            for (String typeIds : typeIdsArray) {
                for (String relations : relationIdsArray) {
                    // Types are trimmed but object ids are not.
                    typeIds = typeIds.trim();
                    JSONObject eachItemJSON = new JSONObject(getRelatedObjectsForGroup(relations, relationids, typeIds, objectType));
                    StringUtils.appendAll(resultJsonArray, eachItemJSON.optJSONArray(objectType));
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " getRelatedObjects " + e.getMessage());
            e.printStackTrace();
        }
        return resultJSON.toString();
    }

  private static String inPlaceholders(String values, List<String> args) {
    StringBuilder placeholders = new StringBuilder();
    for (String value : String.valueOf(values).split(",")) {
      if (placeholders.length() > 0) placeholders.append(',');
      placeholders.append('?');
      args.add(value.trim());
    }
    return placeholders.toString();
  }

  public static String getCourseDetailsFromContentType(String groupsId, String courseInfo, String contentType) {
    String courses = " ";
    JSONObject courseObject = new JSONObject();
    List<String> queryArgs = new ArrayList<>();

    try {
      courses = "select  coursetopic.object_id as course_id," +
          " coursestore.object_value ," +
          " topicsubtopic.object_id as topic_id," +
          " topicstore.object_value ," +
          "subtopiccontent.object_id, " +
          " subtopicstore.object_value ," +
          "contentscorm.object_id," +
          " contentstore.object_value  " +
          ", topicgroup.offset, subtopiccontent.offset " +
          "from objectstore contentscorm " +
          " inner join objectrelation subtopiccontent " +// subtopic
          "on subtopiccontent.relation_object_id = contentscorm.object_id  " +
          "and subtopiccontent.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "' " +
          "inner join objectrelation subtopicgroup " + //subtopicgroup
          "on subtopicgroup.relation_object_id = subtopiccontent.object_id  " +
          "and subtopicgroup.object_type = 'group' " +
          "and  subtopicgroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          " inner join objectrelation topicsubtopic " +
          "on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id  " +
          "and topicsubtopic.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "' " +
          "inner join objectrelation topicgroup " +
          "on topicgroup.relation_object_id = topicsubtopic.object_id  " +
          "and topicgroup.object_type = 'group' " +
          "and  topicgroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          "inner join objectrelation coursetopic " +
          "on coursetopic.relation_object_id = topicgroup.relation_object_id  " +
          "and coursetopic.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY") + "' " +
          "inner join objectrelation coursegroup " +
          "on coursegroup.relation_object_id = coursetopic.object_id  " +
          "and coursegroup.object_type = 'group' " +
          "and  coursegroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          "inner join objectstore coursestore " +
          "on coursestore.object_id = coursegroup.relation_object_id " +
          " inner join objectstore topicstore " +
          "on topicstore.object_id = topicgroup.relation_object_id " +
          " inner join objectstore subtopicstore " +
          "on subtopicstore.object_id = subtopicgroup.relation_object_id " +
          " inner join objectstore contentstore " +
          "on contentstore.object_id = subtopiccontent.relation_object_id ";

      String condition = " where 1=1 ";
      if (contentType.toLowerCase().startsWith("scorm")) {//to all the Scorm12 Scorm13 contentScorm
        condition += " and contentscorm.type like 'Scorm%' ";
      } else if (contentType.toLowerCase().equalsIgnoreCase("supportdocs")) {//only support documents
        condition = " where 1=1 ";
        condition += " and contentscorm.object_type = 'supportdocs'";
      } else {//for only in video/doc
        condition += " and contentscorm.type = '" + contentType.replace("'", "''") + "' ";
      }

      if (!StringUtils.isEmpty(courseInfo)) {
        condition = condition + " and coursegroup.relation_object_id in (" + inPlaceholders(courseInfo, queryArgs) + ") ";
      }

      courses = courses + condition + " order by course_id,topic_id, topicgroup.offset, subtopiccontent.offset  ";

      Cursor courseIdsCursor = DatabaseHelper2.rawQuery(courses, queryArgs.toArray(new String[0]));

      JSONArray coursesArray = new JSONArray();

      if (courseIdsCursor == null) return "";
      String courseId = "0";
      if (courseIdsCursor.moveToFirst()) {
        do {
          // rows are ordered by course, so a new course id starts a new course entry
          if (!courseId.equals(courseIdsCursor.getString(0))) {
            courseId = courseIdsCursor.getString(0);
            courseObject = new JSONObject(courseIdsCursor.getString(1));
            JSONArray topicArrayForCourse = getTopicDetailsFromCursor(courseIdsCursor, groupsId, courseId);
            courseObject.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), topicArrayForCourse);
            coursesArray.put(courseObject);
          }
        } while (courseIdsCursor.moveToNext());
      }
      return coursesArray.toString();

    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " getCourseDetailsFromContentType " + e.getMessage());
    }
    return "";
  }

  public static String getRelatedObjectsJson(String groupId, String objectType, String objectId, String relationObjectType) {
    Cursor cursor = null;
    JSONArray array = new JSONArray();
    JSONObject relatedObjects = new JSONObject();
    try {
      AppConstants.DataStore datastore = DatabaseManager.getInstance().getDbTypeForObject(objectType);
      String ost = AppConstants.DataStore.USER_DB == datastore ? "userobjectstore" : "objectstore";
      String orn = AppConstants.DataStore.USER_DB == datastore ? "userobjectrelation" : "objectrelation";
      String lang = AppContext.getInstance().getPreferences().getString("lang");

      String query = StringUtils.isEmpty(groupId) ? "select ost.object_value,orn.offset from "
          + ost + " ost " : "select ost.object_value,grouprelation.offset from "
          + ost + " ost ";
      query += "INNER JOIN " + orn + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type )" +
          "and orn.object_type = '" + String.valueOf(objectType).replace("'", "''") + "' and orn.object_id in ('" + StringUtils.join("','", objectId.replace("'", "''").split(",")) + "') and  orn.relation_object_type = '" + String.valueOf(relationObjectType).replace("'", "''") + "'";

      if (!StringUtils.isEmpty(groupId)) {
        query += " inner join " + orn + " grouprelation on orn.relation_object_id = grouprelation.relation_object_id  and grouprelation.object_id in('" + StringUtils.join("','", groupId.replace("'", "''").split(",")) + "') " +
            "and grouprelation.object_type ='group'";
      }

      if (lang != null && !lang.equals("null") && !lang.isEmpty() && !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
        query += "LEFT JOIN objectlanguage ol on ( ol.object_id = orn.relation_object_id ) and ol.lang = '" + lang.replace("'", "''") + "' ";
      }

      cursor = DatabaseHelper2.rawQuery(query, null);

      if (cursor != null && cursor.moveToFirst()) {
        do {
          JSONObject object = new JSONObject(cursor.getString(0));
          object.put("offset", cursor.getString(1));
          array.put(object);
        } while (cursor.moveToNext());

      }
      relatedObjects.put(relationObjectType, array);
    } catch (Exception e) {
      e.getMessage();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return relatedObjects.toString();
  }

  public static boolean isCourseBelongsToGroup(String courseId, String gropId, String objectType) {
    Cursor cur = null;
    String relObjectId = "";
    try {
      String query = "select relation_object_id from objectrelation where object_id = '" + String.valueOf(courseId).replace("'", "''") + "' and  " +
          "relation_object_type = '" + String.valueOf(objectType).replace("'", "''") + "' and relation_object_id = '" + String.valueOf(gropId).replace("'", "''") + "'";
      cur = DatabaseHelper2.rawQuery(query, null);

      if (cur == null) {
        return false;
      }

      if (cur.moveToFirst()) {
        relObjectId = cur.getString(0);
      }

      if (!cur.isClosed()) {
        cur.close();
      }
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " isCourseBelongsToGroup " + e.getMessage());
    }
    return relObjectId.length() > 0;
  }

  public static void deleteCacheDetailsById(String cacheId) {
    try {
      DatabaseHelper2.delete("objectcache", "cache_id like ?", new String[]{cacheId + "%"});
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + "\n deleteCacheDetailsById " + e.getLocalizedMessage());
    }
  }

  public static String getCourseNameFromId(String courseId) {
    String courseName = "", query = "";
    Cursor cursor;
    try {
      String courseInitial = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
      JSONObject object = new JSONObject(getObjectValue(courseId));
      JSONArray array = object.getJSONArray(courseInitial);
      int count = 0;
      // try each parent entry until one with a title is found
      do {
        query = "select object_value from objectstorefts where object_id in ('" + ((String) array.get(count)).replace("'", "''") + "')";
        cursor = DatabaseHelper2.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          JSONObject courseObject = new JSONObject(cursor.getString(0));
          courseName = courseObject.getString("title");
        }
        count++;
      } while (StringUtils.isEmpty(courseName) && count < array.length());
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " getCourseNameFromId " + e.getMessage());
    }
    return courseName;
  }
    /**
     * Builds {"<relationType>":[...]} from the stored values of objects related to the given ids,
     * then applies each filter entry in turn to follow further relations. Returns "" when the
     * filter is not valid JSON or the query gives no cursor.
     */
    public static String getRelatedObjectsFilter2(String objectType, String objectId, String relationType, String fil) {
        JSONArray filterArray = new JSONArray();
        String filterString;
        Cursor fillCursor = null;
        List<String> relationObjectIDs = new ArrayList<String>();
        List<String> currentIds = new ArrayList<String>();
        StringBuilder json = new StringBuilder("{\"" + relationType + "\":[");
        try {
            try {
                if (fil.length() > 0)
                    filterArray = new JSONArray(fil);
            } catch (JSONException jE) {
                AppContext.getInstance().getLogger().error("Exception in getRelatedObjectsFilter =" + jE.getStackTrace());
                return "";
            }
            DatabaseManager database = DatabaseManager.getInstance();
            AppConstants.DataStore datastore = database.getDbTypeForObject(objectType);
            String objectstoreDb = "objectstore";
            String relationDb = "objectrelation";
            // Object types kept in the user store are read from the user tables. All others use
            // the shared tables.
            if (datastore == AppConstants.DataStore.USER_DB) {
                objectstoreDb = "userobjectstore";
                relationDb = "userobjectrelation";
            }

            filterString = "select distinct ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from " + objectstoreDb + " ost INNER JOIN "
                    + relationDb + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
            String applanguage = AppContext.getInstance().getPreferences().getString("lang");
            String langCondition = "";
            // The language join applies only to META_DB objects of a client-constant type when an
            // app language is set.
            if (datastore == AppConstants.DataStore.META_DB) {
                // A language counts as set only if it is non-null, non-empty and not "null" or
                // "undefined" (any case).
                if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                    if (isClientConstant(objectType)) {
                        filterString = filterString + "LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id )  ";
                        langCondition = " and ol.lang = ?";
                    }
                }
            }

            // Accepts a comma list of plain or single-quoted ids. Each one is bound as a
            // parameter.
            List<String> firstIds = splitIdListUnquoted(objectId);
            // One placeholder per parsed id, so the bound arguments line up with the ids.
            filterString = filterString + "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id in ( " + placeholders(firstIds.size()) + ")";
            filterString = filterString + langCondition + " Order by orn.id  ";
            List<String> firstArgs = new ArrayList<String>();
            firstArgs.add(objectType);
            firstArgs.add(relationType);
            firstArgs.addAll(firstIds);
            // The language value is bound last because its condition follows the IN list in the
            // SQL.
            if (langCondition.length() > 0) {
                firstArgs.add(applanguage);
            }
            fillCursor = DatabaseHelper2.rawQuery(filterString, firstArgs.toArray(new String[0]));
            if (fillCursor == null) {
                if (fillCursor != null && !fillCursor.isClosed()) {
                    fillCursor.close();
                }
                return "";
            }
            if (fillCursor.moveToFirst()) {
                String objectIDStr = "";
                // A failing row stops the scan; the rows read so far are kept
                try {
                    do {
                        objectIDStr = objectIDStr + "'" + fillCursor.getString(1) + "'";
                        relationObjectIDs.add(fillCursor.getString(1));
                        currentIds.add(fillCursor.getString(1));
                        String data = StringUtils.getLocalizedValue(fillCursor.getString(2), applanguage);
                        String offset = fillCursor.getString(4);
                        // object_value must be a JSON object: its last '}' is cut and an offset
                        // field added, so {"nid":"5"} with offset 2 becomes
                        // {"nid":"5","offset":"2"}. A value with no '}' throws here and ends the
                        // scan.
                        String dataWithNoBrace = data.substring(0, data.lastIndexOf('}'));
                        data = dataWithNoBrace + ",\"offset\":" + "\"" + offset + "\"}";
                        json.append(data);
                        if (!fillCursor.isLast()) {
                            json.append(",");
                            objectIDStr = objectIDStr + ",";
                        }
                    } while (fillCursor.moveToNext());
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + "\n getRelatedObjectsFilter " + e.getLocalizedMessage());
                    if (!fillCursor.isClosed()) {
                        fillCursor.close();
                    }
                }
                // Non-empty only when the first query returned at least one row.
                if (objectIDStr.length() > 0) {
                    StringBuilder relationJson = new StringBuilder();
                    // Each filter entry queries the relations of the objects found so far
                    for (int i = 0; i < filterArray.length(); i++) {
                        try {
                            // Reset on each entry, so only the last entry's rows reach the output.
                            relationJson = new StringBuilder();
                            String previousRelationType = relationType;
                            JSONObject nestedObject = filterArray.getJSONObject(i);
                            // objectType is overwritten, so the language check after the loop uses
                            // the last entry's object_type.
                            objectType = nestedObject.getString("object_type").toString();
                            // object_id must be numeric. Otherwise getLong throws and this entry
                            // is skipped after logging.
                            objectId = String.valueOf(nestedObject.getLong("object_id"));
                            relationType = nestedObject.getString("relation_object_type").toString();
                            filterString = "select distinct ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from " + objectstoreDb + " ost INNER JOIN "
                                    + relationDb + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
                            if (datastore == AppConstants.DataStore.META_DB) {
                                if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                                    if (isClientConstant(relationType)) {
                                        filterString = filterString + "LEFT Join objectlanguage ol on ( ol.object_id = ost.object_id ) ";
                                        langCondition = " and ol.lang = ?";
                                    } else {
                                        langCondition = "";
                                    }
                                } else {
                                    langCondition = "";
                                }
                            } else {
                                langCondition = "";
                            }
                            filterString = filterString + "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ? and orn.relation_object_id in ("
                                    + placeholders(currentIds.size()) + ")";
                            // Rows with an offset sort by it. Rows whose offset is empty or NULL
                            // sort by the relation row id.
                            filterString = filterString + langCondition + "group by ost.object_id ORDER  BY CASE WHEN orn.offset = '' or orn.offset is NULL then orn.id else orn.OFFSET END";
                            List<String> relationArgs = new ArrayList<String>();
                            relationArgs.add(objectType);
                            relationArgs.add(relationType);
                            relationArgs.add(objectId);
                            relationArgs.addAll(currentIds);
                            if (langCondition.length() > 0) {
                                relationArgs.add(applanguage);
                            }
                            Cursor relationCursor = DatabaseHelper2.rawQuery(filterString, relationArgs.toArray(new String[0]));
                            if (relationCursor.moveToFirst()) {
                                objectIDStr = "";
                                // Only this step's results seed the next step's IN list. When a
                                // step finds nothing, the previous ids and relation type carry
                                // over.
                                currentIds = new ArrayList<String>();
                                do {
                                    String data = StringUtils.getLocalizedValue(relationCursor.getString(2), applanguage);
                                    String offset = relationCursor.getString(4);
                                    String dataWithNoBrace = data.substring(0, data.lastIndexOf('}'));
                                    data = dataWithNoBrace + ", \"offset\":" + "\"" + offset + "\"" + "}";
                                    objectIDStr = objectIDStr + relationCursor.getString(1);
                                    relationObjectIDs.add(relationCursor.getString(1));
                                    currentIds.add(relationCursor.getString(1));
                                    relationJson.append(data);
                                    if (!relationCursor.isLast()) {
                                        relationJson.append(",");
                                        objectIDStr = objectIDStr + ",";
                                    }
                                } while (relationCursor.moveToNext());
                            } else {
                                // Nothing found: keep the previous relation type as the result key
                                relationType = previousRelationType;
                            }
                            if (!relationCursor.isClosed()) {
                                relationCursor.close();
                            }
                        } catch (JSONException jE) {
                            AppContext.getInstance().getLogger().error(logTag + "json error" + jE.getMessage());
                        }
                    }
                    // With any filter entries, the first query's rows are dropped. The result
                    // holds only the rows from the last entry, keyed by the relation type then
                    // current.
                    if (filterArray.length() != 0 ) {
                        int index = json.length();
                        json.delete(0, index);
                        json = new StringBuilder("{\"" + relationType + "\":[");
                        json.append(relationJson.toString());
                    }
                }
            }
            json.append("]}");
            JSONObject jsonObject = new JSONObject(json.toString());
            JSONArray arryaForSize = jsonObject.getJSONArray(relationType);
            if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                if (isClientConstant(objectType)) {
                    // Keeps only the related ids that match the app language.
                    relationObjectIDs = ContentQueries.filterObjectIdsByLanguage(relationObjectIDs, applanguage);
                }
            }
            List<Integer> removeIdList = new ArrayList<Integer>();
            // highest index first, so a removal does not shift the indexes still to remove
            for (int i = arryaForSize.length() - 1; i >= 0; i--) {
                JSONObject object = arryaForSize.getJSONObject(i);
                if (!relationObjectIDs.contains(object.getString("nid"))) {
                    removeIdList.add(i);
                }
            }
            for (Integer itemIndex : removeIdList) {
                arryaForSize.remove(itemIndex);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getRelatedObjectsFilterSingleObj " + e.getMessage());
        } finally {
            if (fillCursor != null && !fillCursor.isClosed()) {
                fillCursor.close();
            }
        }
        // Reached after a failure. Returns the text built so far.
        return json.toString();
    }


    /**
     * Splits on commas, trims each part and strips one pair of enclosing single quotes. Empty
     * parts are dropped, so "'12', 34,," gives [12, 34] and null gives an empty list.
     */
    private static List<String> splitIdListUnquoted(String ids) {
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.length() > 0) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * True only when the type equals one of the seven configured client-constant values. A null,
     * empty or "[]" type, or any error, gives false.
     */
    public static boolean isClientConstant(String objectType) {
        boolean isConstant = false;
        try {
            AppConfig cf = AppConfig.getInstance();
            ArrayList<String> arrConstant = new ArrayList<String>();
            if (cf.getJsonObject("client-constants") != null) {
                JSONObject jsonobject = cf.getJsonObject("client-constants");
                // If a key is absent, getString throws, and only the values added before it are
                // checked.
                try {
                    arrConstant.add(jsonobject.getString("OBJECT_CATEGORY"));
                    arrConstant.add(jsonobject.getString("OBJECT_COURSE"));
                    arrConstant.add(jsonobject.getString("OBJECT_CHAPTER"));
                    arrConstant.add(jsonobject.getString("OBJECT_RESOURCE"));
                    arrConstant.add(jsonobject.getString("OBJECT_BOOK"));
                    arrConstant.add(jsonobject.getString("OBJECT_SUPPORT_DOCS"));
                    arrConstant.add(jsonobject.getString("OBJECT_QUIZ"));
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + " " + e.getMessage());
                }
            }
            if (null != objectType  && objectType.length() > 0 && !objectType.equalsIgnoreCase("[]") && objectType.trim().length() >= 0) {
                if (arrConstant.contains(objectType)) {
                    isConstant = true;
                }
            } else {
                isConstant = false;
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(" ObjectHandler getValueFromObject function error -" + e.getMessage());
        }
        return isConstant;
    }

}
