package app.content;

import android.database.Cursor;
import android.database.DatabaseUtils;
import app.config.AppConfig;
import app.config.StringUtils;
import core.AppContext;
import app.db.DatabaseHelper2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count queries over the objectrelation graph, plus video view history and e-book lookups; every
 * method logs its errors and returns a default instead of throwing.
 */
public class ContentQueries {

    public static String logTag = "c";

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
                        ArrayList<String> groupResult = filterRelationObjectsByGroup("group", groupIds, filterObejctType, orderByRelationIdsAll);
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
}
