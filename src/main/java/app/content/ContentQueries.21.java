package app.content;

import android.database.Cursor;
import app.config.AppConfig;
import app.config.StringUtils;
import core.AppContext;
import app.db.DatabaseHelper2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static lookups over the local tables. The query methods catch their failures and return an empty
 * default ("", false or empty JSON) instead of throwing.
 */
public class ContentQueries {

    public static String TAG = "c";

    /**
     * Builds the bind list for an IN clause: 3 gives "?,?,?". A count of 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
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
                JSONObject eachItemJSON = new JSONObject(getRelatedObjectsFilterSingleObj(objid, relationid, type, filter));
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
            if (!cursor.isClosed())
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
}
