package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import bj.AppContext;
import app.db.DatabaseHelper2;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContentQueries {


    public static String logTag = "c";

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
    public static String getRelatedObjectsFilter(String relationObjectType, String relationObjectId, String objectType, String filters) {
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
                        String query1 = "select ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from objectstore ost INNER JOIN objectstore orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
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
                    null, null, "server_time desc");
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
}
