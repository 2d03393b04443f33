package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import db.DatabaseHelper;
import app.db.DatabaseManager;

import java.net.URLDecoder;

import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.AppContext;
import crypto.CryptoUtils;

/**
 * Read and write helpers over the object store, user subscription, user relation, notification and
 * settings tables. Failures are logged and turned into an empty or false result, so callers never
 * see an exception from here.
 */
public class ContentQueries {

    public static String TAG = "c";

    // Returns the objects of the given type and name whose ids are in the list, as {"<type>":[...]}
    public static String getObjectsByIds(String key, String ids, String type) {
        Cursor cursor = null;
        try {
            // Turns a list like "[a, b]" into "'a','b'" for the IN clause. Brackets and spaces are
            // dropped and single quotes are doubled, so an id may not itself hold a comma or a
            // space.
            ids = "'" + ids.replace("'", "''").replace("[", "").replace("]", "").replace(" ", "").replace(",", "','") + "'";
            String query = "select ost.object_type,ost.object_id,ost.object_value from objectstore ost";
            String condition = "";
            // key is matched against object_type and type against object_name. The JSON wrapper
            // below is keyed by key.
            condition += " where ost.object_type = '" + String.valueOf(key).replace("'", "''") + "' and  ost.object_name = '" + String.valueOf(type).replace("'", "''") + "' and ost.object_id in (" + ids + ")";
            String language = AppContext.getApp().getTinyDb().getString("lang");
            // The language filter applies only when a stored language is set to something other
            // than "null" or "undefined" and the type passes isClientConstant.
            if (language != null && !language.equals("null") && language.length() > 0 && !language.equalsIgnoreCase("undefined") && isClientConstant(key)) {
                query = "select ost.object_type,ost.object_id,ost.object_value from objectstore ost";
                query += " LEFT Join " + "objectlanguage" + " ol on ( ol.object_id = orn.object_id )";
                condition += " and ol.lang = '" + language.replace("'", "''") + "'";
            }
            String order = " order by ost.object_id ";
            String objects = "{\"" + key + "\":[";
            cursor = DatabaseHelper.rawQuery(query + condition + order, null);
            // A null cursor gives "", while an exception gives "{[]}". Callers see two different
            // empty results.
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                boolean hasNext;
                do {
                    try {
                        objects += cursor.getString(2);
                        if (!cursor.isLast()) {
                            objects += ",";
                        }
                        hasNext = cursor.moveToNext();
                    } catch (Exception e) {
                        // A row that fails to read stops the loop. The rows already appended are
                        // still returned, closed with "]}" below.
                        AppContext.getApp().getLogger().error(TAG + "\n getObjects = " + e.getLocalizedMessage());
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        break;
                    }
                } while (hasNext);
            }
            objects += "]}";
            return objects;
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + " getObjects " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "{[]}";
    }

    /**
     * Returns "completed" when (duration + viewed) / total * 100 reaches the threshold, and
     * "inprogress" otherwise or on any failure. For example, 30 + 60 of 100 is 90%, which meets
     * the default video threshold of 90.
     */
    public static String getCompletionStatus(JSONObject relationshipObj) {
        double durationDoubleVal = 0;
        double totalDurationDoubleVal = 0;
        double viewHisDoubleVal = 0;
        int percentCopletion = 90, pdfCompletion = 0;
        try {
            durationDoubleVal = Double.parseDouble(String.valueOf(relationshipObj.get("duration")));
            totalDurationDoubleVal = Double.parseDouble(relationshipObj.isNull("totalduration") ? "0" : String.valueOf(relationshipObj.get("totalduration")));
            // A missing or unparsable duration, or a failing history lookup, makes the result
            // "inprogress" before any settings are read.
            viewHisDoubleVal = getTotalDurationExcludingStart(relationshipObj);
        } catch (Exception e) {
            return "inprogress";
        }

        try {
            String videoSetting = getSettingValue("video_settings");
            if (!StringUtils.isEmpty(videoSetting))
                try {
                    JSONObject jsonValue = new JSONObject(videoSetting);
                    // A malformed settings value leaves the defaults in place: 90 for video and 0
                    // for PDF. If video_completion_percent parses but the PDF read then fails,
                    // only the video value changes.
                    percentCopletion = (jsonValue.getJSONObject("server_data").isNull("video_completion_percent")) ? 90 : jsonValue.getJSONObject("server_data").getInt("video_completion_percent");
                    pdfCompletion = (jsonValue.getJSONObject("server_data").isNull("pdf_completion_percent")) ? 0 : jsonValue.getJSONObject("server_data").getInt("pdf_completion_percent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            return "inprogress";
        }

        try {
            JSONObject resourceObj = new JSONObject(getObjectValueById(relationshipObj.getString("resourceid")));
            if (resourceObj.has("type") && resourceObj.getString("type").equalsIgnoreCase("video")) {
                // videos are measured against the video completion percentage
            } else if (resourceObj.has("type") && resourceObj.getString("type").equalsIgnoreCase("Document") && resourceObj.getString("filetype").equalsIgnoreCase("pdf")) {
                // PDFs use the PDF threshold, which defaults to 0. A PDF then counts as completed
                // as soon as any progress is recorded.
                percentCopletion = pdfCompletion;
                JSONObject pdfObj = getPdfViewHistoryByUniquePage(relationshipObj.toString());
                JSONArray pageArray = pdfObj.has(relationshipObj.getString("resourceid")) ? pdfObj.getJSONObject(relationshipObj.getString("resourceid")).getJSONArray("pages") : new JSONArray();
                if (pageArray.length() > 0) {
                    durationDoubleVal = 0;
                    // When pages were viewed, progress is the number of unique pages viewed out of
                    // the resource's duration. For example, 3 of 4 pages gives 75%.
                    viewHisDoubleVal = pageArray.length();
                    totalDurationDoubleVal = Double.parseDouble(resourceObj.getString("duration"));
                }
            } else {
                // Types other than video and PDF always use 90, whatever the settings say.
                percentCopletion = 90;
            }

            // With a total of 0, a positive numerator gives Infinity and so "completed". A zero
            // numerator gives NaN, and the comparison fails, so "inprogress".
            return ((durationDoubleVal + viewHisDoubleVal) / (totalDurationDoubleVal * 1.0) * 100.00) >= percentCopletion ? "completed" : "inprogress";
        } catch (JSONException e) {
            e.printStackTrace();
            return "inprogress";
        } catch (Exception e) {
            return "inprogress";
        }
    }

    public static boolean updateContestObjectId(String newObjectId, String oldObjectId) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues updateUsrGrpVals = new ContentValues();
            updateUsrGrpVals.put("object_id", newObjectId);
            cursor = DatabaseHelper.query(
                    "userobjectrelation",
                    null,
                    "object_id = ? ",
                    new String[]{oldObjectId}, null, null, null);

            // The update runs only when a row with the old id exists. The result is true only if
            // at least one row changed.
            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper.update(
                        "userobjectrelation", updateUsrGrpVals,
                        "object_id = ?  ",
                        new String[]{oldObjectId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n updateContestObjectID = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static boolean addOrUpdateProductExpiry(String productExpiry) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues values = new ContentValues();
            // An empty expiry is stored as an empty string without encryption.
            if (productExpiry.length() > 0) {
                productExpiry = CryptoUtils.encryptString(CryptoUtils.getMasterKey(), 256, productExpiry);
            }

            values.put("product_expiry", productExpiry);
            cursor = DatabaseHelper.query("settings", new String[]{"product_expiry"}, null, null, null, null, null);
            // The settings table is treated as a single row. The update has no where clause, so it
            // rewrites product_expiry on every existing row.
            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper.update("settings", values, null, null);
            } else {
                values.put("product_expiry", productExpiry);
                cursor.close();
                success = DatabaseHelper.insert("settings", null, values);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n addOrUpdateProductExpiry = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static JSONArray getSubscribedTopicsByGroup(String uid, String subIds, String member) {
        JSONArray allTopics = new JSONArray();
        Cursor cursor = null;
        try {
            String usrGrpQuery = "";
            if (!StringUtils.isEmpty(uid)) {
                // "where 1 = 1" lets each filter be appended with AND whether or not uid is given.
                // An empty uid matches subscriptions of all users.
                usrGrpQuery += " where 1 = 1 ";
                usrGrpQuery += " AND uid = '" + String.valueOf(uid).replace("'", "''") + "'";
            } else {
                usrGrpQuery += " where 1 = 1 ";
            }
            // Ids such as "g1,g2" become ('g1','g2'). Grouping by type gives one comma-joined id
            // list per type.
            usrGrpQuery += " AND group_id in ('" + StringUtils.join("','", subIds.replace("'", "''").split(",")) + "')" + " group by type";
            cursor = DatabaseHelper.rawQuery("select type, GROUP_CONCAT(DISTINCT group_id) from " + "usersubscription" + usrGrpQuery, null);
            // Only the first type group is used. The topics of any further groups are not
            // returned.
            if (cursor.moveToFirst()) {
                String def = getRelatedObjectsForIds(cursor.getString(1), AppConstants.ObjectTypes.CATALOG, member, AppConstants.ObjectTypes.TOPIC);
                JSONObject obj = new JSONObject(def);
                JSONArray tpcArr = obj.getJSONArray(AppConstants.ObjectTypes.TOPIC);
                for (int i = 0; i < tpcArr.length(); i++) {
                    allTopics.put(tpcArr.getJSONObject(i));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getAllUserSubscribedTopicFromGroup " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allTopics;
    }

    public static String getObjectsByIdContaining(String ids) {
        StringBuilder objects = new StringBuilder();
        Cursor cursor = null;
        try {
            if (AppConstants.AppState.isCancelled) {
                return "";
            }
            // In LIKE, "_" matches any single character, so this finds ids that start with ids and
            // have at least one more character. Any % or _ inside ids also acts as a wildcard.
            String selection = "object_id like '" + String.valueOf(ids).replace("'", "''") + "_%'";
            String[] selectionargs = new String[]{};
            cursor = DatabaseHelper.query(
                    "objectstore",
                    new String[]{"object_type", "object_id", "object_name",
                            "object_value", "uid"}, selection, selectionargs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Cancelling returns "" and discards rows already collected.
                    if (AppConstants.AppState.isCancelled) {
                        return "";
                    }
                    // The values are joined with commas and have no enclosing brackets.
                    objects.append(cursor.getString(3));
                    if (!cursor.isLast()) {
                        objects.append(",");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getObjectsByIDContaining = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return objects.toString();
    }

    // Returns the video feedback objects whose id starts with the given prefix, each with its id added
    public static String getVideoFeedback(String ids) {
        StringBuilder objects = new StringBuilder();
        objects.append("{\"videofeedback\":[");
        Cursor cursor = null;
        try {
            if (AppConstants.AppState.isCancelled) {
                return "";
            }
            String selection = "object_id like '" + String.valueOf(ids).replace("'", "''") + "_%'";
            String[] selectionargs = new String[]{};
            cursor = DatabaseHelper.query("objectstore", new String[]{"object_type", "object_id", "object_name", "object_value", "uid"}, selection, selectionargs, null, null, null);

            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                do {
                    try {
                        if (AppConstants.AppState.isCancelled) {
                            // Cancelling returns a bare "" rather than the wrapped empty list.
                            return "";
                        }
                        // Stored values are URL-encoded JSON. A row that fails to decode or parse
                        // is logged and skipped.
                        String object = URLDecoder.decode(cursor.getString(3), "UTF-8");
                        JSONObject objectTmp = new JSONObject(object);
                        objectTmp.put("id", cursor.getString(1));
                        objects.append(objectTmp.toString());
                        if (!cursor.isLast()) {
                            objects.append(",");
                        }
                    } catch (Exception e) {
                        AppContext.getApp().getLogger().error(TAG + "\n getVideoFeedback = " + e.getLocalizedMessage());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getVideoFeedback = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        objects.append("]}");
        return objects.toString();
    }

    public static boolean updateContestRelation(String newObjectId, String oldObjectId) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues updateUsrGrpVals = new ContentValues();
            updateUsrGrpVals.put("relation_object_id", newObjectId);
            cursor = DatabaseHelper.query("userobjectrelation", null, "relation_object_id = ? ", new String[]{oldObjectId}, null, null, null);

            if (cursor.moveToFirst()) {
                cursor.close();
                success = DatabaseHelper.update("userobjectrelation", updateUsrGrpVals, "relation_object_id = ?  ", new String[]{oldObjectId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n updateContestRelation = " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static boolean addOrUpdateUserNotification(String uid, String objectId, String objectValue,
                                                      String serverTime, String showTime) {
        Cursor cursor = null;
        long success = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("object_id", objectId);
            values.put("object_value", objectValue);
            values.put("server_time", serverTime);
            values.put("updated_time", StringUtils.currentTime());
            values.put("is_shown", showTime);
            String query = "select uid,object_id,object_value from usernotification " +
                    "where uid = '" + String.valueOf(uid).replace("'", "''") + "' and object_id = '" + String.valueOf(objectId).replace("'", "''") + "'";
            String[] args = new String[]{uid, objectId};
            // A null cursor falls through to the update branch, not the insert branch.
            cursor = DatabaseHelper.rawQuery(query, null);
            if (cursor != null && !cursor.moveToFirst()) {
                // created_time and is_read are set only on insert, so an update keeps the row's
                // creation time and read state.
                values.put("created_time", StringUtils.currentTime());
                values.put("is_read", "0");
                success = DatabaseHelper.insert("usernotification", null, values);
            } else {
                success = DatabaseHelper.update("usernotification", values,
                        " uid = ? and object_id = ?", args);
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n ADD Or Update User Notification " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (success > 0);
    }

    public static JSONArray getSubscribedTopicsByCollection(String uid, String subIds) {
        JSONArray allTopics = new JSONArray();
        Cursor cursor = null;
        try {
            String usrGrpQuery = "";
            if (!StringUtils.isEmpty(uid)) {
                usrGrpQuery += " where 1 = 1 ";
                usrGrpQuery += " AND uid = '" + String.valueOf(uid).replace("'", "''") + "'";
            } else {
                usrGrpQuery += " where 1 = 1 ";
            }
            usrGrpQuery += " AND collection_id in ('" + StringUtils.join("','", subIds.replace("'", "''").split(",")) + "')" + " group by type";
            cursor = DatabaseHelper.rawQuery("select type, GROUP_CONCAT(DISTINCT collection_id) from " + "usersubscription" + usrGrpQuery, null);
            if (cursor.moveToFirst()) {
                allTopics = getCollectionTopics(cursor.getString(1), "");
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + "\n getAllUserSubscribedTopicFromGroup " + e.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allTopics;
    }

    // Returns all objects of the given type, as {"<type>":[...]}
    public static String getObjectsByType(String objectType) {
        // Types kept in the user store are read from userobjectstore, and all others from
        // objectstore.
        String db = (DatabaseManager.getInstance().getDbTypeForObject(objectType) == AppConstants.DataStore.USER_DB) ? "userobjectstore" : "objectstore";
        Cursor cursor = null;
        try {
            JSONArray array = new JSONArray();
            JSONObject objectsObj = new JSONObject();
            cursor = DatabaseHelper.query(db, new String[]{"object_value"}, "object_type = ?", new String[]{objectType}, null, null, null);
            // A null cursor or any failure, including a row that is not valid JSON, gives "". No
            // rows gives {"<type>":[]}.
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                do {
                    JSONObject innerobj = new JSONObject(cursor.getString(0));
                    array.put(innerobj);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            objectsObj.put(objectType, array);
            return objectsObj.toString();
        } catch (Exception e) {
            AppContext.getApp().getLogger().error(TAG + " getObjectsByType " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

}
