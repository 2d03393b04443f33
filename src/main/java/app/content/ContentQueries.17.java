package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.db.DatabaseManager;
import app.db.DatabaseHelper2;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppContext;
import crypto.CryptoUtils;

public class ContentQueries {
    public static String TAG = "c";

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
                localizeContentIds = filterKeysByScheduleEndTime(videoEndTime, objectIds, videoIds);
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
                    List<String> courseResourceList = filterKeysByScheduleEndTime(videoEndTime, courseId, videoIds);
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

    /**
     * Builds the bind markers for an IN list: 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }


}
