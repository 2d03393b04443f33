package app.content;

import android.database.Cursor;
import app.db.DatabaseHelper2;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.AppConfig;
import app.config.AppSettings;
import app.config.StringUtils;
import app.core.AppContext;
import app.util.ListUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Database queries for content objects
public class ContentQueries {

    public static String logTag = "c";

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
                                            if (StringUtils.hasValue(objectJSONObject, "type", AppConfig.getInstance().getConstant("RESOURCE_TYPE_ASSESSMENT"))) {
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

                int completed_count = getCompletedResourceCount(uid, relatedIds, arrResourceEnabledCat);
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
                    markTestSeriesSynced(nid);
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
            if (AppSettings.Flags.skipLoggedInUsers) {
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


}
