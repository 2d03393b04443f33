package app.content;

import android.database.Cursor;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.sync2.CronManager;
import app.sync2.SyncRequest;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries {
    public static String     logTag                         = "c";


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
            CronManager.removeAllCornJobs();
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
            if (!cursor.isClosed()) cursor.close();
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
            String table = DatabaseManager.getInstance().getDatabaseType(objectType) == AppConstants.DbType.USER_DB ? "userobjectrelation" : "objectrelation";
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
                resourceIds = filterResourceIdsByGroup(group, type, resourceIds.substring(1));
                String resourceDetails = getObjectDetails(resourceIds);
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
                    result.put(categoryObjectType, getObjectDetails(subjectId));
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

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

}
