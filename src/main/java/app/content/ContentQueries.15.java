package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.DatabaseHelper2;
import app.config.AppConfig;
import app.config.StringUtils;
import core.AppContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries {

    public static String logTag = "c";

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
                    String where = "uid = ? and resource_id = ? and course_id = ? and chapter_id= ? and start_time= ? and (server_time = '' OR server_time = null )";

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

    /**
     * This builds a comma-separated list of count "?" marks, so 3 gives "?,?,?". String.split
     * always returns at least one element, so callers here never pass 0.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }
}
