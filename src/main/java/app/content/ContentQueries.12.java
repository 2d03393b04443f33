package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseHelper2;
import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config.AppConstants;
import app.config.AppConfig;
import app.config.StringUtils;

import core.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static queries over the local content and user stores. Errors are logged and swallowed, so every
 * method returns an empty or default result instead of throwing.
 */
public class ContentQueries {

    public static String logTag = "c";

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

                        // A note saved locally under a "temp_notes" id takes its server id here.
                        // The where arguments still hold the old id, so the existing row is found
                        // by its temporary nid and then renamed.
                        if (cursor.getString(1).startsWith("temp_notes") && noteJs.has("server_nid")) {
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
            if (AppConfig.getInstance().getString("systemtype").equalsIgnoreCase("windows")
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

}
