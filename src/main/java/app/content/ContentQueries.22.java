package app.content;

import android.database.Cursor;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ContentQueries {

  public static String logTag = "c";

  private static String inPlaceholders(String values, List<String> args) {
    StringBuilder placeholders = new StringBuilder();
    for (String value : String.valueOf(values).split(",")) {
      if (placeholders.length() > 0) placeholders.append(',');
      placeholders.append('?');
      args.add(value.trim());
    }
    return placeholders.toString();
  }

  public static String getCourseDetailsFromContentType(String groupsId, String courseInfo, String contentType) {
    String courses = " ";
    JSONObject courseObject = new JSONObject();
    List<String> queryArgs = new ArrayList<>();

    try {
      courses = "select  coursetopic.object_id as course_id," +
          " coursestore.object_value ," +
          " topicsubtopic.object_id as topic_id," +
          " topicstore.object_value ," +
          "subtopiccontent.object_id, " +
          " subtopicstore.object_value ," +
          "contentscorm.object_id," +
          " contentstore.object_value  " +
          ", topicgroup.offset, subtopiccontent.offset " +
          "from objectstore contentscorm " +
          " inner join objectrelation subtopiccontent " +// subtopic
          "on subtopiccontent.relation_object_id = contentscorm.object_id  " +
          "and subtopiccontent.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "' " +
          "inner join objectrelation subtopicgroup " + //subtopicgroup
          "on subtopicgroup.relation_object_id = subtopiccontent.object_id  " +
          "and subtopicgroup.object_type = 'group' " +
          "and  subtopicgroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          " inner join objectrelation topicsubtopic " +
          "on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id  " +
          "and topicsubtopic.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "' " +
          "inner join objectrelation topicgroup " +
          "on topicgroup.relation_object_id = topicsubtopic.object_id  " +
          "and topicgroup.object_type = 'group' " +
          "and  topicgroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          "inner join objectrelation coursetopic " +
          "on coursetopic.relation_object_id = topicgroup.relation_object_id  " +
          "and coursetopic.object_type = '" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY") + "' " +
          "inner join objectrelation coursegroup " +
          "on coursegroup.relation_object_id = coursetopic.object_id  " +
          "and coursegroup.object_type = 'group' " +
          "and  coursegroup.object_id in (" + inPlaceholders(groupsId, queryArgs) + ") " +
          "inner join objectstore coursestore " +
          "on coursestore.object_id = coursegroup.relation_object_id " +
          " inner join objectstore topicstore " +
          "on topicstore.object_id = topicgroup.relation_object_id " +
          " inner join objectstore subtopicstore " +
          "on subtopicstore.object_id = subtopicgroup.relation_object_id " +
          " inner join objectstore contentstore " +
          "on contentstore.object_id = subtopiccontent.relation_object_id ";

      String condition = " where 1=1 ";
      if (contentType.toLowerCase().startsWith("scorm")) {//to all the Scorm12 Scorm13 contentScorm
        condition += " and contentscorm.type like 'Scorm%' ";
      } else if (contentType.toLowerCase().equalsIgnoreCase("supportdocs")) {//only support documents
        condition = " where 1=1 ";
        condition += " and contentscorm.object_type = 'supportdocs'";
      } else {//for only in video/doc
        condition += " and contentscorm.type = '" + contentType.replace("'", "''") + "' ";
      }

      if (!StringUtils.isEmpty(courseInfo)) {
        condition = condition + " and coursegroup.relation_object_id in (" + inPlaceholders(courseInfo, queryArgs) + ") ";
      }

      courses = courses + condition + " order by course_id,topic_id, topicgroup.offset, subtopiccontent.offset  ";

      Cursor courseIdsCursor = DatabaseHelper2.rawQuery(courses, queryArgs.toArray(new String[0]));

      JSONArray coursesArray = new JSONArray();

      if (courseIdsCursor == null) return "";
      String courseId = "0";
      if (courseIdsCursor.moveToFirst()) {
        do {
          // rows are ordered by course, so a new course id starts a new course entry
          if (!courseId.equals(courseIdsCursor.getString(0))) {
            courseId = courseIdsCursor.getString(0);
            courseObject = new JSONObject(courseIdsCursor.getString(1));
            JSONArray topicArrayForCourse = getTopicDetailsFromCursor(courseIdsCursor, groupsId, courseId);
            courseObject.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), topicArrayForCourse);
            coursesArray.put(courseObject);
          }
        } while (courseIdsCursor.moveToNext());
      }
      return coursesArray.toString();

    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " getCourseDetailsFromContentType " + e.getMessage());
    }
    return "";
  }

  public static String getRelatedObjectsJson(String groupId, String objectType, String objectId, String relationObjectType) {
    Cursor cursor = null;
    JSONArray array = new JSONArray();
    JSONObject relatedObjects = new JSONObject();
    try {
      AppConstants.DataStore datastore = DatabaseManager.getInstance().getDbTypeForObject(objectType);
      String ost = AppConstants.DataStore.USER_DB == datastore ? "userobjectstore" : "objectstore";
      String orn = AppConstants.DataStore.USER_DB == datastore ? "userobjectrelation" : "objectrelation";
      String lang = AppContext.getInstance().getPreferences().getString("lang");

      String query = StringUtils.isEmpty(groupId) ? "select ost.object_value,orn.offset from "
          + ost + " ost " : "select ost.object_value,grouprelation.offset from "
          + ost + " ost ";
      query += "INNER JOIN " + orn + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type )" +
          "and orn.object_type = '" + String.valueOf(objectType).replace("'", "''") + "' and orn.object_id in ('" + StringUtils.join("','", objectId.replace("'", "''").split(",")) + "') and  orn.relation_object_type = '" + String.valueOf(relationObjectType).replace("'", "''") + "'";

      if (!StringUtils.isEmpty(groupId)) {
        query += " inner join " + orn + " grouprelation on orn.relation_object_id = grouprelation.relation_object_id  and grouprelation.object_id in('" + StringUtils.join("','", groupId.replace("'", "''").split(",")) + "') " +
            "and grouprelation.object_type ='group'";
      }

      if (lang != null && !lang.equals("null") && !lang.isEmpty() && !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
        query += "LEFT JOIN objectlanguage ol on ( ol.object_id = grouprelation.relation_object_id ) and ol.lang = '" + lang.replace("'", "''") + "' ";
      }

      cursor = DatabaseHelper2.rawQuery(query, null);

      if (cursor != null && cursor.moveToFirst()) {
        do {
          JSONObject object = new JSONObject(cursor.getString(0));
          object.put("offset", cursor.getString(1));
          array.put(object);
        } while (cursor.moveToNext());

      }
      relatedObjects.put(relationObjectType, array);
    } catch (Exception e) {
      e.getMessage();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return relatedObjects.toString();
  }

  public static boolean isCourseBelongsToGroup(String courseId, String gropId, String objectType) {
    Cursor cur = null;
    try {
      String query = "select relation_object_id from objectrelation where object_id = '" + String.valueOf(courseId).replace("'", "''") + "' and  " +
          "relation_object_type = '" + String.valueOf(objectType).replace("'", "''") + "' and relation_object_id = '" + String.valueOf(gropId).replace("'", "''") + "'";
      cur = DatabaseHelper2.rawQuery(query, null);

      String relObjectId = "";
      if (cur == null) {
        return false;
      }

      if (cur.moveToFirst()) {
        relObjectId = cur.getString(0);
      }

      if (!cur.isClosed()) {
        cur.close();
      }
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " isCourseBelongsToGroup " + e.getMessage());
    }
    return true;
  }

  public static void deleteCacheDetailsById(String cacheId) {
    try {
      DatabaseHelper2.delete("objectcache", "cache_id like ?", new String[]{cacheId + "%"});
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + "\n deleteCacheDetailsById " + e.getLocalizedMessage());
    }
  }

  public static String getCourseNameFromId(String courseId) {
    String courseName = "", query = "";
    Cursor cursor;
    try {
      String courseInitial = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
      JSONObject object = new JSONObject(getObjectValue(courseId));
      JSONArray array = object.getJSONArray(courseInitial);
      int count = 0;
      // try each parent entry until one with a title is found
      do {
        query = "select object_value from objectstorefts where object_id in ('" + ((String) array.get(count)).replace("'", "''") + "')";
        cursor = DatabaseHelper2.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          JSONObject courseObject = new JSONObject(cursor.getString(0));
          courseName = courseObject.getString("title");
        }
        count++;
      } while (StringUtils.isEmpty(courseName) && count <= array.length());
    } catch (Exception e) {
      AppContext.getInstance().getLogger().log(logTag + " getCourseNameFromId " + e.getMessage());
    }
    return courseName;
  }
}
