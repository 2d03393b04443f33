package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.DatabaseHelper2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;
import app.config.AppConfig;
import app.config.StringUtils;
import crypto.CryptoUtils;

public class ContentQueries {
    public static String logTag = "c";

    // Reads consecutive rows of the same chapter; on the first row of another chapter the cursor is stepped back one row.
    public static JSONArray getContentDetailsFromCursor(Cursor _cursor, int _idIndex, String _value, JSONObject _courseDetails, HashMap<String, String> _courseContentDataMap, String _type, String _notContainsTitleWords, String _contentPrice) {
        try {
            JSONArray _contentResponseArr = new JSONArray();
            String userLang = AppContext.getInstance().getPreferences().getString("lang");
            JSONObject constants = AppConfig.getInstance().getJsonObject("client-constants");
            String resourceKey = constants.getString("OBJECT_RESOURCE");
            if (_cursor != null) {
                do {
                    String courseId = _cursor.getString(_idIndex);
                    if (_value.equals(courseId)) {
                        String objString = _cursor.getString(_idIndex + 3);
                        JSONObject resObj = new JSONObject(StringUtils.localizeJson(objString, userLang));
                        Boolean isTagCheck = true;

                        if (!StringUtils.isEmpty(_notContainsTitleWords) && resObj.has("tags_details") && !resObj.isNull("tags_details") && resObj.getJSONArray("tags_details").length() > 0) {
                            JSONArray tagArray = resObj.getJSONArray("tags_details");
                            for (int i = 0; i < tagArray.length(); i++) {
                                JSONObject obj = tagArray.getJSONObject(i);
                                String[] notContainsWords = _notContainsTitleWords.split(",");
                                for (String word : notContainsWords) {
                                    if (obj.has("title") && obj.getString("title").contains(word)) {
                                        isTagCheck = false;
                                        break;
                                    }
                                }
                                if (!isTagCheck)
                                    break;
                            }
                        }

                        Boolean isMatchPrice = true;
                        if (!StringUtils.isEmpty(_contentPrice)) {
                            try {
                                String price = (resObj.has("price")) ? resObj.getString("price") : "";
                                if (price.equalsIgnoreCase(_contentPrice)) {
                                    isMatchPrice = true;
                                } else {
                                    isMatchPrice = false;
                                }

                            } catch (Exception exe) {
                                // an unreadable price does not filter the content out
                                exe.getMessage();
                            }
                        }
                        if (isTagCheck && (isMatchPrice)) {
                            resObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_id", _courseDetails.getString("nid"));
                            resObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "_id", _value);

                            _contentResponseArr.put(resObj);

                            String contentMapKey = _courseDetails.getString("nid") + "_" + _cursor.getString(_idIndex + 2);
                            if (!_courseContentDataMap.containsKey(contentMapKey)) {
                                JSONArray _contentArr = _courseDetails.getJSONArray("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents");

                                _contentArr = _contentArr.put(resObj);

                                _courseDetails.put("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents", _contentArr);
                                _courseContentDataMap.put(contentMapKey, "");
                                _courseDetails.put(resourceKey + "_count", _courseContentDataMap.size());
                            }

                        }
                        if (!_cursor.moveToNext()) {
                            break;
                        }
                    } else {
                        _cursor.moveToPrevious();
                        break;
                    }
                } while (true);

            }
            return _contentResponseArr;
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + " getContentDetailsFromCursor " + exp.getMessage());
        }
        return new JSONArray();
    }

    public static String getQuizDetailsForCourse(String _courseId, String _moduleIds, String _assesmentType) {
        JSONObject _finalObject = new JSONObject();
        try {
            String quizKey =  AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ");
            String courseKey = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");

            String[] moduleIds = _moduleIds.split(",");
            List<String> _args = new ArrayList<String>();
            _args.add(_courseId);
            String _query = "select  coursemodule.object_id as course_id , coursestore.object_value as course_meta ," +
                    "groupmodule.relation_object_id as module_id , modulestore.object_value as module_meta ," +
                    "moduleassesment.relation_object_id as assessment_id , assesmentstore.object_value as assesment_meta " +

                    "from objectrelation groupcourse " +
                    " inner join objectrelation coursemodule on groupcourse.relation_object_id = coursemodule.object_id " +
                    " inner join objectrelation groupmodule on coursemodule.relation_object_id = groupmodule.relation_object_id " +
                    " and groupmodule.object_id in (?) and groupmodule.relation_object_type = '" + courseKey + "'" +
                    " inner join objectrelation moduleassesment on groupmodule.relation_object_id = moduleassesment.object_id " +
                    " and moduleassesment.relation_object_type = '" + quizKey + "' " +

                    " inner join objectstore coursestore on  (coursemodule.object_id = coursestore.object_id) " +
                    " inner join objectstore modulestore on  (groupmodule.relation_object_id = modulestore.object_id) " +
                    " inner join objectstore assesmentstore on (moduleassesment.relation_object_id = assesmentstore.object_id) ";

            if (!StringUtils.isEmpty(_assesmentType)) {
                _query += " and assesmentstore.type in (?)";
                _args.add(_assesmentType);
            }

            _query += " where groupcourse.object_id in (?) and groupcourse.relation_object_id in (" + placeholders(moduleIds.length) + ")";
            _args.add(_courseId);
            for (String moduleId : moduleIds) {
                _args.add(moduleId);
            }
            Cursor cursor = DatabaseHelper2.rawQuery(_query, _args.toArray(new String[0]));
            JSONArray _res = new JSONArray();

            if (cursor == null) {
                return "";
            }

            if (cursor.moveToFirst()) {

                do {
                    String _cousrseId = cursor.getString(0);
                    JSONObject _cousrseObj = new JSONObject(cursor.getString(1));
                    JSONArray _moduleArr = getModuleDetailsFromCursor(cursor, 0, _cousrseId, _cousrseObj);
                    _cousrseObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"), _moduleArr);
                    _res.put(_cousrseObj);
                } while (cursor.moveToNext());
            }


            return _res.toString();

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getQuizDetailsForCourse " + e.getMessage());
        }

        return "";
    }

    public static int getVideoViewHistoryCount2(String uid, String lang, String objectIds, String topicType) {

        List<String> listData = new ArrayList<String>();
        Cursor crs = null;
        try {
            String[] whereArgs = new String[1];
            whereArgs[0] = uid;
            String where = " uid = ? AND " + topicType + "_id in (" + objectIds + ")";
            String userLang = AppContext.getInstance().getPreferences().getString("lang");
            crs = DatabaseHelper2.query("videoviewhistory", new String[]{"distinct resource_id"}, where, whereArgs, "resource_id", null, null);

            StringBuilder tempSB = new StringBuilder();
            if (crs.moveToFirst()) {
                do {
                    tempSB.append(crs.getString(0));
                    tempSB.append(",");
                } while (crs.moveToNext());
            }
            String temp = tempSB.toString();
            if (temp.length() > 0)
                temp = temp.substring(0, temp.length() - 1);
            String query = "";
            String[] queryArgs = null;

            // only viewed resources that still exist as content, in the user's language where one is set
            if (userLang == null || userLang.equals("null") || userLang.length() <= 0 || userLang.equalsIgnoreCase("undefined") || !isClientConstant(topicType)) {
                query = "Select object_id from objectstore ost where object_id in (" + temp + ") and object_type = 'content'";
            } else {
                query = "Select object_id from objectstore ost inner join objectlanguage ol on (ol.object_id = ost.object_id ) where ost.object_id in (" + temp + ") and ost.object_type = 'content' and ol.lang = ?";
                queryArgs = new String[]{userLang};
            }
            crs = DatabaseHelper2.rawQuery(query, queryArgs);
            if (crs != null && crs.moveToFirst()) {
                do {
                    String resourceId1 = crs.getString(0);
                    listData.add(resourceId1);
                } while (crs.moveToNext());

            }

            return listData.size();
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCount " + exp.getLocalizedMessage());
        } finally {
            if (crs != null && !crs.isClosed())
                crs.close();
        }
        return 0;
    }

    public static boolean updateQuizRelation(String _newResourceId, String _oldResourceId) {
        long _res = 0;
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("relation_object_id", _newResourceId);
            cursor = DatabaseHelper2.query("objectrelation", null, "relation_object_id = ? ", new String[]{_oldResourceId}, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                _res = DatabaseHelper2.update("objectrelation", values, "relation_object_id = ?  ", new String[]{_oldResourceId});
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + "\n updateQuizRelation = " + e.getLocalizedMessage());
        } finally {

            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return _res > 0;
    }

    public static boolean enforceSyncReminder() {
        try {

            if (AppContext.getInstance().getBridge().shouldSkipSyncCheck()) {
                return false;
            }

            String _dayStr = getLastSyncTime();

            String _contentProgressKey = "syncsettings";
            String _objectId_tracking = "syncsettings-123";
            String _objectType = "content";

            // sync settings are stored encrypted
            String _lastModifiedTime = getObjectProperty(_contentProgressKey, _objectId_tracking, _objectType);
            String _contentProgressJsonString = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, _lastModifiedTime);
            JSONObject _lastModifiedTimeJson = new JSONObject(_contentProgressJsonString);
            String _syncRemiderdDaysStr = _lastModifiedTimeJson.getString("sync_reminder_days");
            int _syncForceLoginDays = Integer.parseInt(_lastModifiedTimeJson.getString("sync_forcelogin_days"));
            int _syncRemiderdDays = Integer.parseInt(_syncRemiderdDaysStr);
            if (_dayStr.length() > 0) {
                int _days = Integer.parseInt(_dayStr);
                String basaeUrl = AppConfig.getInstance().getString2("COMMON_ERROR");
                if (_days > _syncForceLoginDays) {
                    String finalUrl = AppConstants.BaseUrls.getBaseUrl() + basaeUrl + "?block=true&warn=false&days=" + _days;
                    AppContext.getInstance().getBridge().redirect(finalUrl);
                    return true;
                } else if (_days > _syncRemiderdDays) {
                    String finalUrl = AppConstants.BaseUrls.getBaseUrl() + basaeUrl + "?block=false&warn=true&days=" + _days;
                    AppContext.getInstance().getBridge().redirect(finalUrl);
                    return true;
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getLastSyncTime function error -" + e.getMessage());
        }
        return false;
    }

    public static String getContentFromGroup(String _groupId, String _type, String _idStr) {
        String _resourceId = "";
        try {
            String[] _ids = _idStr.split(",");
            List<String> _args = new ArrayList<String>();
            _args.add(_groupId);
            for (String _id : _ids) {
                _args.add(_id);
            }
            String _query = "select orn.relation_object_id, os.type from objectrelation orn " +
                    "inner join objectstore  os on (os.object_id = relation_object_id ) " +
                    "where orn.object_id = ? " +
                    "and orn.relation_object_type = 'content'  " +
                    "and orn.relation_object_id in (" + placeholders(_ids.length) + ")";

            if (!StringUtils.isEmpty(_type)) {
                _query += " and os.type = ?";
                _args.add(_type);
            }

            // keeps the order of the given ids and takes the first match
            _query += " Order by CASE " + buildSortCaseClause(_idStr, "orn.relation_object_id") + " LIMIT 1 ";

            Cursor cursor = DatabaseHelper2.rawQuery(_query, _args.toArray(new String[0]));

            if (cursor == null) {
                return "";
            }

            if (cursor.moveToFirst()) {
                _resourceId = cursor.getString(0);
            }

            if (!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getContentFromGroup " + e.getMessage());
        }

        return _resourceId;
    }

    public static JSONArray getQuizResultsByID(String _resIds, String _uId) {
        JSONArray _quizResultsArr = new JSONArray();
        if (_uId == null) {
            return _quizResultsArr;
        }
        Cursor cursor = null;
        try {
            if (_uId.length() == 0) {
                return _quizResultsArr;
            }
            String[] resIds = _resIds.split(",");
            List<String> _args = new ArrayList<String>();

            String resultWhereCond = "";
            if (_resIds.length() > 0) {
                resultWhereCond = " where  orn.object_id in(" + placeholders(resIds.length) + ") and ";
                for (String resId : resIds) {
                    _args.add(resId);
                }
            } else {
                resultWhereCond = " where ";
            }
            resultWhereCond += " ost.object_type = 'quiz_result' and ost.object_value like ?";
            String quizResultQuery = "select ost.object_value from userobjectstore ost " +
                    "Inner join userobjectrelation orn on(ost.object_id = orn.relation_object_id and orn.relation_object_type = 'quiz_result') " + resultWhereCond;
            _args.add("%\"uid\":\"" + _uId + "\"%");
            cursor = DatabaseHelper2.rawQuery(quizResultQuery, _args.toArray(new String[0]));

            if (cursor.moveToFirst()) {
                do {
                    JSONObject _res = new JSONObject(cursor.getString(0));
                    _quizResultsArr.put(_res);
                } while (cursor.moveToNext());
            }
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log("ObjectHandler getQuizResultsByID uid: " + _uId + " err: " + exp.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return _quizResultsArr;
    }

    public static int getVideoViewedResourceCount(String uid) {
        List<String> listData = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String userLang = AppContext.getInstance().getPreferences().getString("lang");

            String query = " select distinct vvh.uid,vvh.resource_id,vvh.view_count from videoviewhistory vvh where vvh.uid = ? group by vvh.resource_id ";

            cursor = DatabaseHelper2.rawQuery(query, new String[]{uid});
            if (cursor.moveToFirst()) {
                do {
                    String resourceId = cursor.getString(1);
                    listData.add(resourceId);
                } while (cursor.moveToNext());

            }

            if (userLang != null && !userLang.equals("null") && userLang.length() > 0 && !userLang.equalsIgnoreCase("undefined")) {
                listData = filterObjectIdsByLanguage(listData, userLang);
            }

            return listData.size();

        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + "\n getVideoViewHistoryCount " + exp.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listData.size();
    }

    public static String getLastSyncTime() {
        try {

            String _dateStr = getServerTime();
            long _lastSyncTime = (Long.parseLong(_dateStr) * 1000);
            String _dayStr = StringUtils.daysBetween(String.valueOf(_lastSyncTime), String.valueOf(StringUtils.currentTimeMillis()));
            return _dayStr;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getLastSyncTime function error -" + e.getMessage());
        }
        return "";
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public static void blockUser(String key, String value) {
        try {
            String blockedUsers = getUserObjectValue("blocked_users");
            JSONObject listObj = new JSONObject();
            if (blockedUsers != null && blockedUsers.length() > 0) {
                listObj = new JSONObject(blockedUsers);
            }
            listObj.put(key, value);
            saveObject("blocked_users", "blocked_users", "content", listObj.toString(), false, "");
            AppContext.getInstance().getBridge().redirect(value);
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(logTag + " blockUser " + exp.getMessage());
        }
    }

}
