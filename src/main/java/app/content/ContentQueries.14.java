package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import app.config.StringUtils;
import core.AppContext;
import app.db.DatabaseHelper2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static queries over the local content tables. Each method logs and swallows its exceptions
 * instead of throwing.
 */
public class ContentQueries {
  public static String logTag = "c";

  public static String getVideoViewHistory(JSONObject vvh) {
    String lang = AppContext.getInstance().getPreferences().getString("lang");
    Cursor cursor = null;
    try {
      String resourceId = "";
      String selectQuery = " Select vvh.uid,vvh.group_id,vvh.subject_id,vvh.resource_id,vvh.start_time,vvh.end_time," +
        "vvh.agent,vvh.course_id,vvh.chapter_id,vvh.created_time,vvh.updated_time,vvh.server_time,vvh.view_count," +
        "vvh.duration,vvh.status,vvh.view_mode ,vvh.last_seen_time,vvh.is_user_marked from videoviewhistory vvh " +
        " Where vvh.uid = ?  and vvh.subject_id = ?" +
        " and vvh.resource_id = ? and vvh.course_id = ?" +
        " and vvh.chapter_id= ?";
      String[] selectionArgs = {
        vvh.getString("uid"),
        vvh.getString("categoryid"),
        vvh.getString("resourceid"),
        vvh.getString("courseid"),
        vvh.getString("chapterid")
      };

      // CAST makes the ordering numeric: as text, "9" would sort above "10" in descending order.
      // With limit 1 the loop below runs at most once, for the newest row.
      selectQuery += " ORDER BY CAST(vvh.updated_time as integer)   desc limit 1";

      cursor = DatabaseHelper2.rawQuery(selectQuery, selectionArgs);

      List<String> resourceids = new ArrayList<>();
      if (cursor.moveToFirst()) {
        do {
          // Overwrites the caller's object in place with the stored row, and group_id is read but
          // not copied. With no matching row the input comes back unchanged.
          vvh.put("uid", cursor.getString(0));
          vvh.put("categoryid", cursor.getString(2));
          vvh.put("resourceid", cursor.getString(3));
          vvh.put("starttime", cursor.getString(4));
          vvh.put("endtime", cursor.getString(5));
          vvh.put("agent", cursor.getString(6));
          vvh.put("courseid", cursor.getString(7));
          vvh.put("chapterid", cursor.getString(8));
          vvh.put("createdtime", cursor.getString(9));
          vvh.put("updatedtime", cursor.getString(10));
          vvh.put("servertime", cursor.getString(11));
          vvh.put("viewcount", cursor.getString(12));
          vvh.put("duration", cursor.getString(13));
          vvh.put("status", cursor.getString(14));
          vvh.put("viewmode", cursor.getString(15));
          vvh.put("lastseenduration", cursor.getString(16));
          String action = cursor.getString(17);
          if (!StringUtils.isEmpty(action)) {
            vvh.put("action", action);
          }
          resourceId = cursor.getString(3);
          resourceids.add(resourceId);
        } while (cursor.moveToNext());
      }

      // The language filter applies only when lang is set and is neither the literal text "null"
      // nor "undefined". If the filter drops the resource, the result becomes "{}".
      if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined")) {
        if (vvh.has("object_type") && isClientConstant(vvh.getString("object_type"))) {
          List<String> result = filterObjectIdsByLanguage(resourceids, lang);
          if (!result.contains(vvh.getString("resourceid"))) {
            vvh = new JSONObject();
          }
        }
      }
    } catch (Exception e) {
      // On failure, including a missing input key, whatever vvh holds at that moment is returned.
      AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistory " + e.getLocalizedMessage());
    } finally {
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return vvh.toString();
  }

  /**
   * status is stored in is_read and updated_time is refreshed. Failures are only logged.
   */
  public static void updateUserNotification(String uid, String objectId, String status) {
    try {
      String whereClause = "uid = ? and object_id = ?";
      String[] whereArgs = {uid, objectId};
      ContentValues values = new ContentValues();
      values.put("is_read", status);
      values.put("updated_time", StringUtils.getCurrentTime());
      DatabaseHelper2.update("usernotification", values, whereClause, whereArgs);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + "\n updateUserNotification " + e.getLocalizedMessage());
    }
  }

  public static boolean addOrUpdateUserSubscription(JSONObject jsonObject) {
    Cursor cursor = null;
    boolean iscompleted;
    try {
      String sqlQuery;
      // isNull is also true for absent keys, so each optional field becomes "" and later getString
      // calls do not throw. uid, nid and changed get no default, and if one is absent the method
      // returns false.
      if (jsonObject.isNull("collection_id")) {
        jsonObject.put("collection_id", "");
      }
      if (jsonObject.isNull("category_id")) {
        jsonObject.put("category_id", "");
      }

      if (jsonObject.isNull("category_nid")) {
        jsonObject.put("category_nid", "");
      }

      if (jsonObject.isNull("sku_id")) {
        jsonObject.put("sku_id", "");
      }

      if (jsonObject.isNull("expiry")) {
        jsonObject.put("expiry", "");
      }

      if (jsonObject.isNull("group_id")) {
        jsonObject.put("group_id", "");
      }

      if (jsonObject.isNull("type")) {
        jsonObject.put("type", "");
      }

      if (jsonObject.isNull("status")) {
        jsonObject.put("status", "");
      }

      ContentValues values = new ContentValues();
      values.put("uid", jsonObject.getString("uid"));
      values.put("nid", jsonObject.getString("nid"));
      values.put("category_id", String.valueOf(jsonObject.get("category_id")));
      values.put("category_nid", String.valueOf(jsonObject.get("category_nid")));
      values.put("collection_id", String.valueOf(jsonObject.get("collection_id")));
      values.put("sku_id", jsonObject.getString("sku_id"));
      values.put("expiry", String.valueOf(jsonObject.get("expiry")));
      values.put("created_time", StringUtils.getCurrentTime());
      values.put("server_time", jsonObject.getString("changed"));
      values.put("group_id", String.valueOf(jsonObject.getString("group_id")));
      values.put("type", jsonObject.getString("type"));
      values.put("status", jsonObject.getString("status"));

      // Check whether record is already in the database or not
      sqlQuery = "select uid,nid,category_id,collection_id,sku_id from usersubscription where uid = ? and nid = ? and collection_id = ?";
      String[] selectionArgs = {
        jsonObject.getString("uid"),
        jsonObject.getString("nid"),
        jsonObject.getString("collection_id")
      };
      String whereQuery = " uid = ? and nid = ? and collection_id = ? ";
      // For types other than category and group, the update also matches on sku_id.
      if (jsonObject.has("type") && !jsonObject.getString("type").equalsIgnoreCase("category") &&
        !jsonObject.getString("type").equalsIgnoreCase("group")) {
        whereQuery += " and sku_id = ? ";
      }
      String whereArgs[] = {
        jsonObject.getString("uid"),
        jsonObject.getString("nid"),
        jsonObject.getString("collection_id"),
        jsonObject.getString("sku_id")
      };
      long count;
      cursor = DatabaseHelper2.rawQuery(sqlQuery, selectionArgs);
      if (!cursor.moveToFirst()) {
        count = DatabaseHelper2.insert("usersubscription", null, values);
      } else {
        count = DatabaseHelper2.update("usersubscription", values, whereQuery, whereArgs);
      }
      // True only when the helper returns a positive value for the insert or the update.
      iscompleted = count > 0;
    } catch (Exception e) {
      iscompleted = false;
      AppContext.getInstance().getLogger().error(logTag + "\n addOrUpdate User Subscription = " + e.getLocalizedMessage());
    } finally {
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return iscompleted;
  }

  /**
   * Reads consecutive rows sharing parentId from a cursor the caller has already positioned.
   * Column columnIndex holds the parent id, columnIndex + 2 the assessment id and columnIndex + 3
   * its JSON text. The caller keeps the cursor and closes it.
   */
  public static JSONArray getAssessmentDetailsFromCursor(
    Cursor cursor, int columnIndex, String parentId, JSONObject assessment) {

    try {
      JSONObject assessmentDetail;
      JSONArray assessments = new JSONArray();
      String assessmentTaken = "0";
      if (cursor != null) {
        do {
          if (parentId.equals(cursor.getString(columnIndex))) {
            String assessmentId = cursor.getString(columnIndex + 2);
            // Only adjacent repeats are dropped, since assessmentTaken holds just the previous id.
            // The starting "0" also drops a first row whose id is "0". A continue here still runs
            // moveToNext in the while condition.
            if (assessmentTaken.equals(assessmentId)) continue;
            assessmentId = cursor.getString(columnIndex + 2);
            assessmentDetail = new JSONObject(cursor.getString(columnIndex + 3));
            assessmentTaken = assessmentId;
            assessments.put(assessmentDetail);
          } else {
            // Step back onto the last matching row so the caller's next moveToNext lands on the
            // first row of the following parent instead of skipping it.
            cursor.moveToPrevious();
            break;
          }
        } while (cursor.moveToNext());
      }
      return assessments;
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + " getAssesmentDetailsFromCursor " + e.getMessage());
    }

    // Reached only after an exception, so any rows collected before the failure are discarded.
    return new JSONArray();
  }

  public static JSONArray getObjectById2(String object_id, String content_type) {
    JSONArray result = new JSONArray();
    try {
      List<String> queryArgs = new ArrayList<>();
      queryArgs.add(object_id);
      // object_id is bound as one value, so a comma-separated list is not expanded here.
      String objectQuery = "select distinct " + "object_id , object_value from objectstore where object_id in (?)";

      // Comma-separated types become an IN list, so "a,b" gives "type IN (?,?)", and the parts are
      // not trimmed. A type starting with scorm in any letter case is matched as a LIKE prefix
      // instead. An empty content_type adds no type filter.
      if (content_type.length() > 0 && !content_type.toLowerCase().startsWith("scorm")) {
        String[] types = content_type.split(",");
        objectQuery += " and type IN (" + placeholders(types.length) + ")";
        Collections.addAll(queryArgs, types);
      } else if (content_type.length() > 0 && content_type.toLowerCase().startsWith("scorm")) {
        objectQuery += " and type LIKE ?";
        queryArgs.add(content_type.trim() + "%");
      }

      Cursor cursor = DatabaseHelper2.rawQuery(objectQuery, queryArgs.toArray(new String[0]));

      if (cursor == null) {
        return result;
      }

      if (cursor.moveToFirst()) {
        do {
          String object = cursor.getString(1);
          result.put(object);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + " getObjectById " + e.getMessage());
    }
    return result;
  }

  public static String getVideoViewHistoryByType(
    String uid, String sourcekey, String sourcevalue, String sourcetype, String contentType) {
    JSONObject result = new JSONObject();
    Cursor vinnerCursor = null;
    Cursor cursor = null;
    String lang = AppContext.getInstance().getPreferences().getString("lang");
    try {
      // Seeded first so that an early return or an exception still yields {"videoviewed":[]}.
      result.put("videoviewed", new JSONArray());
      List<String> resourceId = new ArrayList<>();
      List<String> selectionArgs = new ArrayList<>();
      selectionArgs.add(uid);
      String selectQuery = " uid = ?";
      // sourcevalue is split on commas, with one bound argument per value. Any other sourcetype
      // filters by uid alone.
      if (sourcetype.equalsIgnoreCase("subject")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND subject_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      } else if (sourcetype.equalsIgnoreCase("course")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND course_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      } else if (sourcetype.equalsIgnoreCase("chapter")) {
        String[] values = sourcevalue.split(",");
        selectQuery += " AND chapter_id in (" + placeholders(values.length) + ") ";
        Collections.addAll(selectionArgs, values);
      }

      vinnerCursor = DatabaseHelper2.query("videoviewhistory", new String[]{
        "uid", "group_id", "subject_id", "resource_id", "start_time", "end_time",
        "agent", "course_id", "chapter_id", "created_time", "updated_time", "server_time",
        "view_count", "duration", "status", "view_mode"
      }, selectQuery, selectionArgs.toArray(new String[0]), " resource_id ", null, " MAX(CAST(updated_time AS integer)) ", null);
      JSONObject vvh;
      JSONArray videoviewlist = new JSONArray();
      JSONArray vvhids = new JSONArray();

      List<String> ids = new ArrayList<>();
      if (vinnerCursor.moveToFirst()) {
        do {
          // Rows with an empty resource_id are skipped, so they never reach the objectstore
          // lookup.
          if (!StringUtils.isEmpty(vinnerCursor.getString(3))) {
            vvh = new JSONObject();
            vvh.put("uid", vinnerCursor.getString(0));
            vvh.put("categoryid", vinnerCursor.getString(2));
            vvh.put("resourceid", vinnerCursor.getString(3));
            vvh.put("starttime", vinnerCursor.getString(4));
            vvh.put("endtime", vinnerCursor.getString(5));
            vvh.put("agent", vinnerCursor.getString(6));
            vvh.put("courseid", vinnerCursor.getString(7));
            vvh.put("chapterid", vinnerCursor.getString(8));
            vvh.put("createdtime", vinnerCursor.getString(9));
            vvh.put("updatedtime", vinnerCursor.getString(10));
            vvh.put("servertime", vinnerCursor.getString(11));
            vvh.put("viewcount", vinnerCursor.getString(12));
            vvh.put("duration", vinnerCursor.getString(13));
            vvh.put("status", vinnerCursor.getString(14));
            vvh.put("viewmode", vinnerCursor.getString(15));
            ids.add(vinnerCursor.getString(3));
            videoviewlist.put(vvh);
          }
        } while (vinnerCursor.moveToNext());
      }

      // Returning here also keeps placeholders(0) from producing an empty "in ()" list.
      if (videoviewlist.length() == 0) {
        return result.toString();
      }
      List<String> videoArgs = new ArrayList<>(ids);
      String condition = "";
      if (contentType.length() > 0) {
        condition = "and object_type = ? ";
        videoArgs.add(contentType);
      }
      // Keeps only resources that exist in objectstore and, when contentType is given, have that
      // object_type.
      String videosql = String.format("select object_id from %s where object_id in (%s) %s", "objectstore", placeholders(ids.size()), condition);

      cursor = DatabaseHelper2.rawQuery(videosql, videoArgs.toArray(new String[0]));

      List<String> id2 = new ArrayList<>();

      if (cursor != null && cursor.moveToFirst()) {
        do {
          String oid = cursor.getString(0);
          id2.add(oid);
        } while (cursor.moveToNext());
      }

      if (lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined")) {
        // Here the language filter depends on sourcetype, not on an object_type.
        if (isClientConstant(sourcetype)) id2 = filterObjectIdsByLanguage(id2, lang);
      }

      List<Integer> videoviewlistremove = new ArrayList<>();
      for (int i = 0; i < videoviewlist.length(); i++) {
        vvh = videoviewlist.getJSONObject(i);
        String id1 = vvh.getString("resourceid");
        if (!id2.contains(id1)) videoviewlistremove.add(i);
      }
      // Remove from the end so earlier removals do not shift the remaining indices
      for (int j = videoviewlistremove.size() - 1; j >= 0; j--) {
        videoviewlist.remove(videoviewlistremove.get(j));
      }

      result.put("videoviewed", videoviewlist);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistoryByType " + e.getLocalizedMessage());
    } finally {
      if (vinnerCursor != null && !vinnerCursor.isClosed()) vinnerCursor.close();
      if (cursor != null && !cursor.isClosed()) cursor.close();
    }
    return result.toString();
  }

  /**
   * Builds count comma-separated markers, so 3 gives "?,?,?" and 0 gives an empty string.
   */
  private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) sb.append(',');
      sb.append('?');
    }
    return sb.toString();
  }

  /**
   * Writes to userobjectstore and returns the helper's result, or 0 when an exception is thrown.
   */
  public static int updateObjectById(String id, String object) {
    int result = 0;
    try {
      String whereClause = "object_id = ? ";
      String[] whereClauseArgs = {id};
      ContentValues cv = new ContentValues();
      cv.put("object_value", object);
      result = DatabaseHelper2.update("userobjectstore", cv, whereClause, whereClauseArgs);
    } catch (Exception e) {
      AppContext.getInstance().getLogger().error(("Error updateObjectByID " + e.getMessage()));
    }
    return result;
  }
}
