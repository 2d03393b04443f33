/*
 * Answers lookups over a local SQLite store of objects and their relations through DatabaseHelper2
 * raw queries. The relation table (objectrelation or userobjectrelation) follows the store
 * DatabaseManager assigns to a type. Relation id lists are narrowed by JSON filter arrays and,
 * where a usable language preference exists, by language. Results come back as bracketed comma
 * lists without spaces, comma strings, JSON arrays or objects. Failures are mostly caught and
 * logged, with a fallback value returned, and cursors are closed in finally blocks.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConstants;
import app.config.ListParser;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.content.ContentQueries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and logTag is the only field, prefixed to
 * several log messages.
 */
public class ObjectRepository {

   public static String logTag = "c";

   /**
    * Returns the ids related to objectId of objectType under relationObjectType, e.g. "[12,15]".
    * filterArrayString is a JSON array of objects with object_type, object_id and
    * relation_object_type, and each one keeps only ids that are also related ids of that filter's
    * object. An empty filter string means no narrowing, and an unparseable one returns "".
    */
   public static String getRelationIdsOfType(String objectType, String objectId, String relationObjectType, String filterArrayString) {
      JSONArray filters = new JSONArray();
      try {
         // An empty string skips parsing, so filters stays an empty array; a null string throws
         // here, outside the JSONException catch.
         if (filterArrayString.length() > 0) {
            filters = new JSONArray(filterArrayString);
         }
      } catch (JSONException e) {
         AppContext.getInstance().getLogger().error("Exception in getRelationsOfTypeEx =" + e.getStackTrace());
         return "";
      }

      List<String> relationIds = new ArrayList<>();
      String language = AppContext.getInstance().getPreferences().getString("lang");
      Cursor cursor = null;
      try {
         // The store chosen for objectType fixes the table for the main query and for every filter
         // query, even when a filter names another object type.
         AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForObject(objectType);
         String tableName;
         if (dataStore == AppConstants.DataStore.USER_DB) {
            tableName = "userobjectrelation";
         } else {
            tableName = "objectrelation";
         }

         String query = "select orn.relation_object_id from " + tableName + " orn ";
         String languageFilter;
         // The language join applies only for the meta store, a language that is not null, the
         // text "null", empty or "undefined", and a type ContentQueries reports as a client
         // constant. Because ol.lang is tested in the WHERE clause, rows without a matching
         // objectlanguage row are dropped despite the LEFT join.
         if (dataStore == AppConstants.DataStore.META_DB && language != null && !language.equals("null")
               && language.length() > 0 && !language.equalsIgnoreCase("undefined") && ContentQueries.isClientConstant(objectType)) {
            query = query + " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";
            languageFilter = " and ol.lang = ?";
         } else {
            languageFilter = "";
         }
         query = query + " where orn.object_type = ? and orn.object_id = ? and orn.relation_object_type = ?"
               + languageFilter + " order by orn.id";
         // Argument order must match the placeholders: the three relation columns first, then the
         // language, whose clause comes after them.
         String[] queryArgs = languageFilter.isEmpty()
               ? new String[]{objectType, objectId, relationObjectType}
               : new String[]{objectType, objectId, relationObjectType, language};

         cursor = DatabaseHelper2.rawQuery(query, queryArgs);
         // A null cursor gives "" rather than "[]".
         if (cursor == null) {
            return "";
         }

         if (cursor.moveToFirst()) {
            do {
               relationIds.add(cursor.getString(0));
            } while (cursor.moveToNext());
         }

         // The isClosed check keeps the finally block from closing this cursor a second time.
         if (!cursor.isClosed()) {
            cursor.close();
         }

         // Narrow the found ids by each relation filter in turn.
         if (relationIds.size() > 0) {
            // Each pass replaces relationIds with that filter's result, so filters intersect in
            // order: ids [1,2,3] and a filter object related to 2, 3 and 9 leave [2,3] for the
            // next filter.
            for (int i = 0; i < filters.length(); i++) {
               Cursor filterCursor = null;
               try {
                  // A JSONException from these reads happens before relationIds is reset, so a
                  // malformed filter is skipped and the current ids survive.
                  JSONObject filter = filters.getJSONObject(i);
                  String filterObjectType = filter.getString("object_type");
                  String filterObjectId = filter.getString("object_id");
                  String filterRelationType = filter.getString("relation_object_type");

                  String filterQuery = "select orn.relation_object_id from " + tableName + " orn ";
                  String filterLanguage = "";
                  // The language test here checks the filter's relation type, not objectType.
                  if (dataStore == AppConstants.DataStore.META_DB && language != null && !language.equals("null")
                        && language.length() > 0 && !language.equalsIgnoreCase("undefined")
                        && ContentQueries.isClientConstant(filterRelationType)) {
                     filterQuery = filterQuery + " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";
                     filterLanguage = " and ol.lang = ?";
                  }
                  // For three ids the IN list becomes "?,?,?", and the bound values are the three
                  // filter fields, then the ids, then the language if used.
                  filterQuery = filterQuery + " where orn.object_type = ? and orn.object_id = ? and orn.relation_object_type = ?"
                        + " and orn.relation_object_id in (" + placeholders(relationIds.size()) + ") " + filterLanguage + "order by orn.id ";
                  List<String> filterArgList = new ArrayList<>();
                  filterArgList.add(filterObjectType);
                  filterArgList.add(filterObjectId);
                  filterArgList.add(filterRelationType);
                  filterArgList.addAll(relationIds);
                  if (!filterLanguage.isEmpty()) {
                     filterArgList.add(language);
                  }
                  String[] filterArgs = filterArgList.toArray(new String[0]);
                  // Reset before the query runs, so if the query throws, the outer catch returns
                  // "[]".
                  relationIds = new ArrayList<>();

                  filterCursor = DatabaseHelper2.rawQuery(filterQuery, filterArgs);
                  if (filterCursor.moveToFirst()) {
                     do {
                        relationIds.add(filterCursor.getString(0));
                     } while (filterCursor.moveToNext());
                  }
               } catch (JSONException e) {
                  AppContext.getInstance().getLogger().error(logTag + "getRelationsOfTypeEx" + e.getMessage());
               } finally {
                  if (filterCursor != null && !filterCursor.isClosed()) {
                     filterCursor.close();
                  }
               }
            }
         }

         // User-store ids are narrowed by language after the SQL instead of through a join.
         if (dataStore == AppConstants.DataStore.USER_DB && language != null && !language.equals("null")
               && language.length() > 0 && !language.equalsIgnoreCase("undefined")) {
            relationIds = ContentQueries.filterObjectIdsByLanguage(relationIds, language);
         }

         // List.toString gives "[a, b]"; removing spaces yields "[a,b]", and an empty list yields
         // "[]". Spaces inside ids are removed as well.
         return relationIds.size() < 0 ? "" : relationIds.toString().replace(" ", "");
      } catch (Exception e) {
         AppContext.getInstance().getLogger().error(logTag + " getRelationsOfTypeEx " + e.getMessage());
         // On failure the ids gathered so far are returned in the same format.
         return relationIds.size() < 0 ? "" : relationIds.toString().replace(" ", "");
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
   }

   /**
    * Sets is_synced on every testserieslog row with this quiz id; failures are printed, not sent
    * to the app logger.
    */
   public static void markTestSeriesSynced(String quizId) {
      try {
         ContentValues values = new ContentValues();
         values.put("is_synced", Boolean.TRUE);
         DatabaseHelper2.update("testserieslog", values, "quiz_id= ?", new String[]{quizId});
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns the stored, localized category objects whose nid appears in categories and that are
    * related to any of the groupIds parsed by ListParser. Null or empty groupIds, or any failure,
    * returns the input array unchanged. Output order follows the database, not the input.
    */
   public static JSONArray filterCategoriesByGroup(JSONArray categories, String groupIds) {
      if (groupIds == null) {
         return categories;
      }

      Cursor cursor = null;
      try {
         if (groupIds.length() == 0) {
            return categories;
         }

         String language = AppContext.getInstance().getPreferences().getString("lang");
         List<String> groupIdList = new ArrayList<>();
         for (String groupId : ListParser.parse(groupIds)) {
            groupIdList.add(groupId);
         }

         List<String> categoryIdList = new ArrayList<>();
         for (int i = 0; i < categories.length(); i++) {
            // Each element must be an object with a nid; otherwise an exception sends back the
            // input array.
            categoryIdList.add(categories.optJSONObject(i).getString("nid"));
         }

         String groupIdsJoined = StringUtils.joinForQuery(groupIdList);
         String categoryIdsJoined = StringUtils.joinForQuery(categoryIdList);
         // Ids are joined into the SQL text by joinForQuery instead of being bound, so the
         // argument array is empty.
         cursor = DatabaseHelper2.rawQuery(
               String.format(
                     "select ost.object_value from %s ost  INNER JOIN %s orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) where orn.relation_object_id in (%s) and orn.object_id in (%s) and orn.relation_object_type in (%s)",
                     "objectstore",
                     "objectrelation",
                     categoryIdsJoined,
                     groupIdsJoined,
                     "\"" + AppConstants.ObjectTypes.CATEGORY + "\""),
               new String[0]);

         JSONArray filtered = new JSONArray();
         if (cursor.moveToFirst()) {
            do {
               // Each stored value passes through localizeValue for the current language before it
               // is parsed.
               filtered.put(new JSONObject(StringUtils.localizeValue(cursor.getString(0), language)));
            } while (cursor.moveToNext());
         }
         return filtered;
      } catch (Exception e) {
         AppContext.getInstance().getLogger().error(logTag + " filterCategoriesByGroup " + e.getMessage());
         return categories;
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
   }

   /**
    * Runs each filter in turn over objectIds and returns the distinct surviving ids as a comma
    * string. A filter can exclude one filetype, one type, or both. With no filters the result is
    * "", and it can be null when nothing matches, since GROUP_CONCAT yields NULL over no rows.
    */
   public static String getFilteredObjectIdByType(String objectIds, String filterArrayString) {
      JSONArray filters = new JSONArray();
      try {
         if (filterArrayString.length() > 0) {
            filters = new JSONArray(filterArrayString);
         }
      } catch (JSONException e) {
         AppContext.getInstance().getLogger().error("Exception in getFilteredObjectIDByType =" + e.getStackTrace());
         return "";
      }

      Cursor cursor = null;
      String result = "";
      String query = "";
      String[] queryArgs = null;
      try {
         for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.getJSONObject(i);
            try {
               String fileType;
               // Missing or JSON-null keys become "", which means that criterion is not applied.
               if (filter.has("filetype") && !filter.isNull("filetype")) {
                  fileType = String.valueOf(filter.get("filetype"));
               } else {
                  fileType = "";
               }

               String type;
               if (filter.has("type") && !filter.isNull("type")) {
                  type = String.valueOf(filter.get("type"));
               } else {
                  type = "";
               }

               List<String> conditionArgs = new ArrayList<>();
               String conditions;
               if (fileType.length() > 0) {
                  // Keeps rows whose file_type is null, empty or different, so {"filetype":"pdf"}
                  // drops only pdf objects.
                  conditions = " AND (file_type IS NULL OR file_type!=? OR file_type='') ";
                  conditionArgs.add(fileType);
               } else {
                  conditions = "";
               }

               if (type.length() > 0) {
                  conditions = conditions + " AND (type IS NULL OR type!=? OR type='') ";
                  conditionArgs.add(type);
               }

               // Without conditions the previous query is run again.
               if (conditions.length() > 0) {
                  List<String> idArgs = new ArrayList<>();
                  if (objectIds != null) {
                     // Ids are split on commas and trimmed; a null objectIds gives an empty IN
                     // list.
                     for (String objectId : objectIds.split(",")) {
                        idArgs.add(objectId.trim());
                     }
                  }
                  // "where 1=1" lets every condition start with AND.
                  query = " Select GROUP_CONCAT(distinct object_id) from objectstore where 1=1 "
                        + conditions + " AND object_id in (" + placeholders(idArgs.size()) + ") ";
                  conditionArgs.addAll(idArgs);
                  queryArgs = conditionArgs.toArray(new String[0]);
               }

               cursor = DatabaseHelper2.rawQuery(query, queryArgs);
               if (cursor.moveToFirst()) {
                  result = cursor.getString(0);
                  // Feeding the result back makes the next filter start from the ids that survived
                  // this one.
                  objectIds = result;
               }
            } catch (Exception e) {
               AppContext.getInstance().getLogger()
                     .error("getFilteredObjectByType error filtering by filetype and type" + e.getMessage());
            } finally {
               if (cursor != null && !cursor.isClosed()) {
                  cursor.close();
               }
            }
         }
      } catch (Exception e) {
         AppContext.getInstance().getLogger()
               .error("getFilteredObjectByType error filtering by filetype and type" + e.getMessage());
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
      return result;
   }

   /**
    * For each comma-separated batch id, counts objects related to category id of three configured
    * types and returns {batchId: {typeName: count}}. Each count's filter array includes that
    * batch. The primary count also adds a filter that carries only an object_type.
    */
   public static JSONObject getRelationObjectCounts(String id, String objectType, String objectIds) {
      JSONObject counts = new JSONObject();
      try {
         for (String batchId : objectIds.split(",")) {
            JSONObject batchFilter = new JSONObject();
            batchFilter.put("object_type", AppConstants.ObjectTypes.BATCH);
            batchFilter.put("object_id", batchId);
            JSONObject primaryFilter = new JSONObject();
            primaryFilter.put("object_type", AppConstants.ObjectTypes.PRIMARY_COUNT_FILTER);
            JSONObject primaryType = new JSONObject();
            String primaryTypeName = AppConstants.ObjectTypes.PRIMARY_COUNTED_TYPE;
            primaryType.put("object_type", primaryTypeName);
            JSONObject secondaryType = new JSONObject();
            String secondaryTypeName = AppConstants.ObjectTypes.SECONDARY_COUNTED_TYPE;
            secondaryType.put("object_type", secondaryTypeName);
            JSONObject tertiaryType = new JSONObject();
            String tertiaryTypeName = AppConstants.ObjectTypes.TERTIARY_COUNTED_TYPE;
            tertiaryType.put("object_type", tertiaryTypeName);
            String primaryFilters = new JSONArray().put(batchFilter).put(primaryFilter).put(primaryType).toString();
            String secondaryFilters = new JSONArray().put(batchFilter).put(secondaryType).toString();
            String tertiaryFilters = new JSONArray().put(batchFilter).put(tertiaryType).toString();
            String categoryType = AppConstants.ObjectTypes.CATEGORY;
            int primaryCount = ContentQueries.getRelationObjectCountByFilter(id, categoryType, objectType, primaryFilters, "");
            int secondaryCount = ContentQueries.getRelationObjectCountByFilter(id, categoryType, objectType, secondaryFilters, "");
            int tertiaryCount = ContentQueries.getRelationObjectCountByFilter(id, categoryType, objectType, tertiaryFilters, "");
            JSONObject batchCounts = new JSONObject();
            batchCounts.put(primaryTypeName, primaryCount);
            batchCounts.put(secondaryTypeName, secondaryCount);
            batchCounts.put(tertiaryTypeName, tertiaryCount);
            // A repeated batch id overwrites its earlier entry; an exception partway returns the
            // counts built so far.
            counts.put(batchId, batchCounts);
         }
      } catch (Exception e) {
         AppContext.getInstance().getLogger().error("getRelationObjectCount =" + e.getMessage());
      }
      return counts;
   }

   /**
    * Returns whatever updateObjectById reports, or 0 when the stored value is missing or not JSON,
    * or the update fails.
    */
   public static int modifyContestResultId(String objectId, String resultId) {
      int updated;
      try {
         String objectValue = ContentQueries.getObjectValue(objectId);
         JSONObject object = new JSONObject(objectValue);
         object.put("resultid", resultId);
         updated = ContentQueries.updateObjectById(objectId, object.toString());
      } catch (Exception e) {
         AppContext.getInstance().getLogger().error(logTag + "\n modifyContestResultID " + e.getLocalizedMessage());
         updated = 0;
      }
      return updated;
   }

   /**
    * Reads the batch's stored schedule from the user store and collects the keys of keyTimes for
    * each schedule entry whose nid equals batchId. When restrict_vvh is true, keys whose time is
    * at or after end_time are dropped: with end_time 100 and {a:90,b:100} only a is kept. No
    * schedule row or any failure returns fallback. A row with no matching entry gives an empty
    * list, and several matching entries repeat keys.
    */
   public static ArrayList filterKeysByScheduleEndTime(JSONObject keyTimes, String batchId, ArrayList fallback) {
      ArrayList filtered = new ArrayList<>();
      Cursor cursor = null;
      try {
         String batchType = AppConstants.ObjectTypes.BATCH;
         // The batch type goes into the SQL text as a quoted literal, while batchId is bound.
         cursor = DatabaseHelper2.rawQuery("select ost.object_value from userobjectstore ost inner join userobjectrelation orn on orn.relation_object_id = ost.object_id  and orn.object_type = '"
               + batchType + "' and orn.relation_object_type = 'batch_schedule' and  orn.object_id = ?", new String[]{batchId});
         if (cursor.moveToFirst()) {
            // The stored schedule JSON holds its entries in an array under the batch type key.
            JSONArray schedules = new JSONObject(cursor.getString(0)).getJSONArray(batchType);
            for (int i = 0; i < schedules.length(); i++) {
               JSONObject schedule = schedules.getJSONObject(i);
               if (schedule.getString("nid").equals(batchId)) {
                  long endTime = schedule.getLong("end_time");
                  boolean restrictVvh = schedule.getBoolean("restrict_vvh");
                  Iterator<String> keys = keyTimes.keys();
                  while (keys.hasNext()) {
                     String key = keys.next();
                     long keyTime = keyTimes.getLong(key);
                     if (restrictVvh && endTime <= keyTime) {
                        continue;
                     }
                     filtered.add(key);
                  }
               }
            }
            return filtered;
         }
         return fallback;
      } catch (Exception e) {
         AppContext.getInstance().getLogger().error(logTag + " filterKeysByScheduleEndTime " + e.getMessage());
         return fallback;
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
   }

   /**
    * Builds the IN list for bound arguments: 3 gives "?,?,?" and 0 gives "".
    */
   private static String placeholders(int count) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < count; i++) {
         if (i > 0) {
            builder.append(',');
         }
         builder.append('?');
      }
      return builder.toString();
   }
}
