package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import bj.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.config.DatabaseConfig;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries {

    public static String logTag = "c";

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
        DatabaseConfig.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objectType);
        String tableName = dbType == DatabaseConfig.DataStore.USER_DB ? "userobjectstore" : "objectstore";
        String relateTableName = dbType == DatabaseConfig.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";

        String selectQuery = "select distinct ost.object_type,ost.object_id,ost.object_value from "+tableName+" ost" +
                " INNER JOIN "+relateTableName+" orn on(ost.object_id = orn.relation_object_id and ost.object_type = orn.relation_object_type ) ";

        String langID = AppContext.getInstance().getSession().getValue("lang");

        String language = "";
        if(dbType == DatabaseConfig.DataStore.META_DB && langID!=null && !langID.equals("null") && langID.length()>0 && !langID.equalsIgnoreCase("undefined")) {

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
                    boolean haveSomething = false;
                    jsonStr = cursor.getString(2);
                    if (StringUtils.isAvailableInLanguage(jsonStr, langID)) {
                        String finalString = app.config.StringUtils.localizeJson(jsonStr, langID);
                        relatedObjects.append(finalString);
                        haveSomething = true;
                    }
                    if (!cursor.isLast() && haveSomething) {
                        relatedObjects.append(",");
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



}
