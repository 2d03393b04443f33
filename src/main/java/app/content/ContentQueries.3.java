package app.content;

import android.database.Cursor;
import app.config.AppConfig;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper;
import crypto.CryptoUtils;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentQueries {
    public static String logTag = "c";

    public static boolean isResourceTaggedToGroup(String resource_id, String group_id) {
        Cursor cursor = null;
        // An empty resource_id returns true without querying. If any one of the comma-separated
        // ids is related to the group, the result is true. An exception gives false.
        if (resource_id.length() > 0) {
            try {
                String[] resourceIds = resource_id.split(",");
                ArrayList<String> args = new ArrayList<>();
                Collections.addAll(args, resourceIds);
                // group_id goes after all resource ids to match the final "relation_object_id =
                // ?".
                args.add(group_id);
                cursor = DatabaseHelper.rawQuery("select object_id from objectrelation where object_id in (" +
                        placeholders(resourceIds.length) + ") and relation_object_id = ?", args.toArray(new String[0]));
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " isResourceTaggedToGroup " + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        } else
            return true;
        return false;
    }

    public static int deleteVideoViewHistoryByResource(String vid, String uid) {
        int nrows = 0;
        try {
            // The arguments are uid and then vid, in the order of the placeholders. Returns 0 when
            // nothing matched or the delete threw.
            nrows = DatabaseHelper.delete("videoviewhistory",
                    " 1=1 " + " AND uid = ? AND resource_id = ? ", new String[]{
                    uid, vid});
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n deleteVideoViewHistoryByResourceID " + e.getLocalizedMessage());
        }
        return nrows;
    }

    public static String getEbookFromTopic(String course_id, String topic_id) {
        String lang = AppContext.getInstance().getPreferences().getString("lang");
        try {
            String[] courseIds = course_id.split(",");
            String[] topicIds = topic_id.split(",");
            ArrayList<String> args = new ArrayList<>();
            Collections.addAll(args, courseIds);
            // The arguments are course ids, the course type, topic ids and the book type, which
            // follows the order of the four placeholder groups in selectionFilter.
            args.add(AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_COURSE"));
            Collections.addAll(args, topicIds);
            args.add(AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_BOOK"));
            String selectionFilter = " where groupmod.object_id in (" +
                    placeholders(courseIds.length) + ") and " +
                    "groupmod.relation_object_type = ? " +
                    " and groupmod.relation_object_id in (" +
                    placeholders(topicIds.length) + ") " +
                    " and topsubtopic.relation_object_type = ?";

            String query = " select DISTINCT topsubtopic.object_id as topicid, topicstore.object_value as topicmeta, " +
                    " topsubtopic.relation_object_id as contentid, contentstore.object_value as contentmeta, groupmod.offset from objectrelation groupmod " +
                    " inner join objectrelation topsubtopic on topsubtopic.object_id = groupmod.relation_object_id " +
                    " inner join objectstore contentstore on contentstore.object_id = topsubtopic.relation_object_id " +
                    " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id ";
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_COURSE"))) {
                // This join adds no placeholder, so the argument list needs no extra entry.
                query += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = topicstore.object_id )  ";
            }

            Cursor tablecursor = DatabaseHelper.rawQuery(query + selectionFilter + " order by groupmod.offset", args.toArray(new String[0]));
            JSONArray topicList = new JSONArray();
            String current_topicid = "0";
            if (tablecursor != null && tablecursor.moveToFirst()) {
                do {
                    // Rows are ordered by offset, and a topic object is built only when the topic
                    // id differs from the previous row's. Rows of one topic must therefore come
                    // out adjacent, or the topic is listed again.
                    if (!current_topicid.equals(tablecursor.getString(0))) {
                        current_topicid = tablecursor.getString(0);
                        JSONObject topic = new JSONObject(tablecursor.getString(1));
                        topic.put(AppConfig.getInstance().getConfig("client-constants").getString("OBJECT_BOOK"),
                                getTopicContents(tablecursor, 0, current_topicid, topic));
                        topicList.put(topic);
                    }
                } while (tablecursor.moveToNext());
            }
            // Returns "[]" when nothing matched and "" on any error.
            return topicList.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getEbookFromTopic " + e.getMessage());
            return "";
        }
    }

    public static String getRelationObjectCount(String object_ids, String object_type, String object_id, String mpath, String count_type) {
        String count = "";
        String selectionFilter, query = "";
        Cursor tablecursor = null, tablecursor_parent = null;
        JSONArray mpathJsonArray = new JSONArray();
        try {
            // An empty mpath means no level walk. Malformed mpath JSON returns "" before any query
            // runs.
            if (mpath.length() > 0)
                mpathJsonArray = new JSONArray(mpath);
        } catch (JSONException ex) {
            AppContext.getInstance().getLogger().log("Exception in getRelationObjectID =" + ex.getStackTrace());
            return "";
        }
        try {
            String lang = AppContext.getInstance().getPreferences().getString("lang");
            // Column 1 holds the comma-joined distinct ids, and that, not the numeric count, is
            // what "count" carries from here on. An aggregate without GROUP BY always yields one
            // row, so with no match GROUP_CONCAT gives null and the method can return null.
            query = "select count(distinct orn.relation_object_id),GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn ";
            selectionFilter = "";
            ArrayList<String> args = new ArrayList<>();
            String langArg = null;
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(object_type)) {
                query += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = orn.relation_object_id ) ";
                selectionFilter += " and ol.lang = ?";
                langArg = lang;
            }
            query += " where  orn.relation_object_type = ?";
            args.add(object_type);
            ArrayList<String> objectIdList = idList(object_ids);
            if (object_ids.length() > 0) {
                query += " and ( " + "orn.object_id in (" + placeholders(objectIdList.size()) + ") and orn.object_type ='group') ";
                args.addAll(objectIdList);
            }
            if (object_id.length() > 0) {
                ArrayList<String> relationIdList = idList(object_id);
                query += " and orn.relation_object_id in (" + placeholders(relationIdList.size()) + ") ";
                args.addAll(relationIdList);
            } else {
                query += " and orn.relation_object_id in " +
                        " (select distinct orns.relation_object_id from objectrelation orns " +
                        "where  orns.object_id in (" + placeholders(objectIdList.size()) + ") " +
                        " and orns.relation_object_type = ?)";
                args.addAll(objectIdList);
                args.add(object_type);
            }
            // The language value is always added last because "and ol.lang = ?" is appended after
            // every other filter, so the bound arguments stay in the same order as the
            // placeholders.
            if (langArg != null)
                args.add(langArg);
            query += selectionFilter + " order by orn.id  ";
            tablecursor = DatabaseHelper.rawQuery(query, args.toArray(new String[0]));
            if (tablecursor.moveToFirst()) {
                try {
                    count = tablecursor.getString(1);
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().log(logTag + "\n getRelationObjectCount " + e.getLocalizedMessage());
                    count = "";
                } finally {
                    // The cursor is closed here as soon as the ids are read. The outer finally
                    // checks isClosed so it does not close it a second time.
                    if (!tablecursor.isClosed())
                        tablecursor.close();
                }
                // follow each mpath level, narrowing the collected ids level by level
                if (count != null && count.length() > 0) {
                    // Each mpath level uses the ids found so far as parent object ids and replaces
                    // them with the matching children of that level's type. The loop stops as soon
                    // as a level leaves no ids.
                    for (int i = 0; i < mpathJsonArray.length() && count != null && count.length() > 0; i++) {
                        try {
                            JSONObject mpathObject = mpathJsonArray.getJSONObject(i);
                            String mpath_type = mpathObject.getString("object_type");
                            String mpath_ids;
                            if (mpathObject.has("object_id"))
                                mpath_ids = String.valueOf(mpathObject.get("object_id"));
                            else
                                mpath_ids = "";
                            String parentQuery = "select count(distinct orn.relation_object_id) ,GROUP_CONCAT(distinct orn.relation_object_id) from objectrelation orn ";
                            String parentFilter = "";
                            ArrayList<String> parentArgs = new ArrayList<>();
                            String parentLangArg = null;
                            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                                    !lang.equalsIgnoreCase("undefined") && isClientConstant(mpath_type)) {
                                parentQuery += " LEFT JOIN " + "objectlanguage" + " ol on ( ol.object_id = orn.relation_object_id ) ";
                                parentFilter = " and ol.lang = ?";
                                parentLangArg = lang;
                            }
                            ArrayList<String> countIdList = idList(count);
                            parentQuery += " where  orn.relation_object_type = ? and orn.object_id in (" + placeholders(countIdList.size()) + ") ";
                            parentArgs.add(mpath_type);
                            parentArgs.addAll(countIdList);
                            if (mpath_ids.length() > 0) {
                                ArrayList<String> mpathIdList = idList(mpath_ids);
                                parentQuery += " and orn.relation_object_id in (" + placeholders(mpathIdList.size()) + ") ";
                                parentArgs.addAll(mpathIdList);
                            }
                            if (parentLangArg != null)
                                parentArgs.add(parentLangArg);
                            parentQuery += parentFilter + " order by orn.id  ";
                            // Cleared before the query, so an empty result or a failed relation
                            // lookup at this level ends the walk. A JSONException thrown before
                            // this point keeps the previous ids and moves on to the next level.
                            count = "";
                            tablecursor_parent = DatabaseHelper.rawQuery(parentQuery, parentArgs.toArray(new String[0]));
                            if (tablecursor_parent.moveToFirst())
                                count = tablecursor_parent.getString(1);
                            if (!tablecursor_parent.isClosed())
                                tablecursor_parent.close();
                            ArrayList<String> relation;
                            if (object_ids.length() > 0 && count != null && count.length() > 0
                                    && (relation = getRelatedObjectIds("group", object_ids, mpath_type, count)) != null
                                    && relation.size() == 2)
                                count = relation.get(1);
                            else
                                count = "";
                        } catch (JSONException e) {
                            AppContext.getInstance().getLogger().log(logTag + "json error" + e.getMessage());
                        }
                    }
                }
            }
            if (count_type != null && count_type.length() > 0 && count != null && count.length() > 0)
                count = filterByCountType(count, count_type);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " \n getRelationObjectCount " + e.getMessage());
        } finally {
            if (tablecursor != null && !tablecursor.isClosed())
                tablecursor.close();
            if (tablecursor_parent != null && !tablecursor_parent.isClosed())
                tablecursor_parent.close();
        }
        return count;
    }

    public static boolean isSyncComplete(String resource_id) {
        boolean result = false;
        JSONObject resourceJson;
        try {
            String resourcemeta = getObjectValue(resource_id);
            if (!StringUtils.isNullOrEmpty(resourcemeta)) {
                resourceJson = new JSONObject(resourcemeta);
                if (resourceJson.has("sync_status")) {
                    // parseBoolean gives true only for "true" in any case. Missing metadata, a
                    // missing key or an error all give false.
                    result = Boolean.parseBoolean(resourceJson.getString("sync_status"));
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " isSyncComplete " + e.getMessage());
        }
        return result;
    }

    public static int deleteVideoViewHistoryByType(String id, String type) {
        int nrows = 0;
        String where = " 1=1 ";
        String[] whereArgs = {};
        try {
            if (type.equalsIgnoreCase("subject")) {
                where = " 1=1 " + " AND subject_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("course")) {
                where = " 1=1 " + " AND course_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("chapter")) {
                where = " 1=1 " + " AND chapter_id = ? ";
                whereArgs = new String[]{id};
            } else if (type.equalsIgnoreCase("resource")) {
                where = " 1=1 " + " AND resource_id = ? ";
                whereArgs = new String[]{id};
            }
            // An unrecognised type leaves the where clause as " 1=1 " with no arguments, so every
            // row of videoviewhistory is deleted. The type names are matched case-insensitively.
            nrows = DatabaseHelper.delete("videoviewhistory", where, whereArgs);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n deleteVideoViewHistoryByType" + e.getLocalizedMessage());
        }
        return nrows;
    }

    public static String getObjectsOfType(String type) {
        Cursor cursor = null;
        String query = "";
        String selectionFilter = "";
        JSONObject object = null;
        JSONArray objectarray = null;
        String result = "";
        try {
            String lang = AppContext.getInstance().getPreferences().getString("lang");
            query = "select object_type,object_id,object_name,object_value from userobjectstore ost";
            selectionFilter = "";
            ArrayList<String> args = new ArrayList<>();
            args.add(type);
            if (lang != null && !lang.equals("null") && lang.length() > 0 &&
                    !lang.equalsIgnoreCase("undefined") && isClientConstant(type)) {
                query += " LEFT Join " + "objectlanguage" + " ol on ( ol.object_id = ost.object_id )";
                selectionFilter += (" and ol.lang = ?");
                // The language argument follows the type because its filter is appended after
                // "ost.object_type = ?".
                args.add(lang);
            }
            query += " where ost.object_type = ?" + selectionFilter;

            cursor = DatabaseHelper.rawQuery(query, args.toArray(new String[0]));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    objectarray = new JSONArray();
                    do {
                        String object_value = cursor.getString(3);
                        String masterKey = CryptoUtils.getMasterKey();
                        // Every stored value is decrypted with the master key before parsing. A
                        // single row that fails to decrypt or parse sends the whole call to the
                        // catch block.
                        String decryptedString = CryptoUtils.decryptString(masterKey, 256, object_value);
                        objectarray.put(new JSONObject(decryptedString));
                    } while (cursor.moveToNext());
                    object = new JSONObject();
                    object.put(type, objectarray);
                }
                // With no matching rows, object stays null and the result is "", e.g. type "note"
                // with rows gives {"note":[{...},{...}]}.
                if (object != null)
                    result = object.toString();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getObjectsOfType " + e.getMessage());
            // On error the method returns this fixed string, which is not parseable JSON.
            result = "{[]}";
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }

    /**
     * Builds a comma-separated list of n placeholders, e.g. n=3 gives "?,?,?". For n=0 the result
     * is empty, so the caller's "in ()" has no placeholders.
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Splits on commas, trims each part, strips one surrounding pair of single quotes and drops
     * empties. For example, " 'a', b ,," gives [a, b], and "''" gives nothing. A lone "'" is kept
     * as is because its length is not above 1.
     */
    private static ArrayList<String> idList(String ids) {
        ArrayList<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            if (value.length() > 0)
                list.add(value);
        }
        return list;
    }

}
