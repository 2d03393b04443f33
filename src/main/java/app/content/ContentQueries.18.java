package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseManager;
import app.db.DbHelper;
import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.core.AppContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries {

    public static String logTag = "c";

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
            String query = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ? and ( end_time = 0 or end_time = null or end_time = 'undefined' or end_time = 0.0) ";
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
            cursor = DbHelper.queryWithLimit("videoviewhistory", new String[]{"id"}, query, whereArgs, null, null, " CAST(created_time as integer) DESC ", "1");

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

                    DbHelper.update("videoviewhistory", values, "id=?", id);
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

                Cursor cursor = DbHelper.query("objecttags", null, " tag_id =? ", new String[]{nid}, null, null, null);
                // without a cursor the tag is neither stored nor related
                if (cursor == null) {
                    continue;
                }
                // Upsert keyed by tag_id. An existing row gets every column in values rewritten,
                // including created_time.
                boolean isTagAdded = cursor.moveToFirst();

                if (isTagAdded) {
                    DbHelper.update("objecttags", values, "tag_id =?", new String[]{nid});
                } else {
                    DbHelper.insert("objecttags", null, values);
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
            cursor = DbHelper.rawQuery("select os.object_id , os.object_value from objectstore os inner join objectrelation orn on (os.object_type = orn.relation_object_type and os.object_id = orn.relation_object_id)" + query, new String[]{courseId});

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
            cursor = DbHelper.rawQuery(query, queryArgs);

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
            cursor = DbHelper.rawQuery(query, new String[]{userId});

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
            Cursor cursor = DbHelper.rawQuery("select start_time from videoviewhistory order by end_time desc limit 1 ", null);
            if (cursor.moveToFirst()) {
                Cursor openEntries = DbHelper.rawQuery("select id, start_time, duration  from videoviewhistory where ( end_time = 0.0 OR end_time = 0 OR end_time = null) and start_time < "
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
                            DbHelper.update("videoviewhistory", values, "id=?", id);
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
            n = DbHelper.update("objectcache", contentValues, "cache_id = ?", new String[]{cacheId});
            if (n == 0) {
                // The repeated puts set values that are already present. The only difference on
                // non-android system types is that created_time is also recorded on insert.
                if (!AppConfig.getInstance().getString("systemtype").equals("android")) {
                    contentValues.put("cache_id", cacheId);
                    contentValues.put("cache_value", cachedata);
                    contentValues.put("expire_at", expiry);
                    contentValues.put("updated_time", updatedTime);
                    contentValues.put("created_time", timeStamp);
                }
                DbHelper.insert("objectcache", null, contentValues);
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
            cursor = DbHelper.query("videoviewhistory",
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


                cursor = DbHelper.rawQuery(query, queryArgs.toArray(new String[0]));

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
            cursor = DbHelper.query("videoviewhistory", projection, where, whereArgs, " resource_id ", null, null);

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
            Cursor cursor = DbHelper.query("objectstore", null, "object_type = ? and object_id =? ", new String[]{type, rolePlayId}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                n = DbHelper.update("objectstore", values, "object_type = ? and object_id =? ", new String[]{type, rolePlayId});
            } else {
                cursor.close();
                n = DbHelper.insert("objectstore", null, values);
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
                n = DbHelper.insert(tablename, null, values);
            } else {
                n = DbHelper.update(tablename, values, "object_type = ? and object_id =? ", new String[]{type, rolePlayId});
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n addorUpdateUserRolePlay " + e.getLocalizedMessage());
            // Any exception reports failure, even if a write already happened.
            return false;
        }
        return n > 0;
    }
}
