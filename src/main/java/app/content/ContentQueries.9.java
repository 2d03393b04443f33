package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseHelper2;
import app.db.DatabaseManager;

import app.config.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.StringUtils;
import app.core.AppContext;
import app.util.DownloadUtils;

public class ContentQueries  {



    public static String logTag = "c";

    //save Object Languages
    public static void saveObjectLanguage(String objectId,String objectType,String objectValue){
        Cursor cursor = null;

        try{
            deleteLanguagesForObject(objectId,objectType);

            String tmpLanguage = getValueFromObject(objectValue, "language");

            if(tmpLanguage.length() > 0){
                tmpLanguage  = tmpLanguage.replace("[", "").replace("]", "").replace("\"","");
                String [] languageArray = tmpLanguage.split(",");
                for(int i = 0; i < languageArray.length; i++){
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("object_id", objectId);
                        contentValues.put("object_type", objectType);
                        contentValues.put("lang", languageArray[i]);
                        contentValues.put("timestamp", StringUtils.getTimestamp());



                        cursor = DatabaseHelper2.query("objectlanguage", null,"object_type = ? and object_id =? and lang = ? ", new String[]{objectType,objectId,languageArray[i]},null,null,null);
                        if (cursor == null)
                            return;

                        if (cursor.moveToFirst()) {
                            cursor.close();
                            DatabaseHelper2.update("objectlanguage",contentValues, "object_type = ? and object_id =? and lang = ?", new String[]{objectType,objectId,languageArray[i]});
                        } else {
                            cursor.close();



                            DatabaseHelper2.insert("objectlanguage",null,contentValues);

                        }
                    }catch (Exception e) {
                        AppContext.getInstance().getLogger().log("saveLang: " + e.getMessage());
                    }
                }
            }
        }catch(Exception e){
            AppContext.getInstance().getLogger().log(logTag + "\n save OBJECT_LANGUAGE = " + e.getLocalizedMessage());
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static JSONArray getObjectsByIds(String objectIds,String objectType){

            JSONArray jsonArray= new JSONArray();
            Cursor cursor =null;

            try {
                String query = "select distinct object_value from objectstore where object_id in (" + objectIds + ")";

                if(!StringUtils.isEmpty(objectType))
                    query = query + " and object_type NOT IN (" + objectType + ")";

               String selectedLang = AppContext.getInstance().getPreferences()
                        .getString("lang");

                cursor = DatabaseHelper2.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    jsonArray = new JSONArray();
                    do {

                        try {
                            String objectValue = StringUtils.localize(cursor.getString(0),selectedLang) ;
                             jsonArray.put(new JSONObject(objectValue));

                        } catch (Exception e) {
                            AppContext.getInstance().getLogger().log( logTag + "\n" + e.getLocalizedMessage());
                            continue;
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
                jsonArray = null;
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return jsonArray;
        }

    public static String getObjectValue (String objectId){

            String objectValue = "";
            Cursor cursor = null;

            try {

                    String [] args = {objectId};
                    cursor = DatabaseHelper2.query("objectstore",new String[]{"object_value"}," object_id = ? ",args,null, null, null);

                    if (cursor.moveToFirst()) {
                        objectValue = cursor.getString(0);
                    }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return objectValue;
        }
    public static String getUserLearningPath(String uid){
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            cursor = DatabaseHelper2.query("learningpathtable", new String[]{"lp_id", "chapter_nid", "title", "program"}, "uid = ?", new String[]{uid}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String lp_id = cursor.getString(0);
                        String chapter_nid = cursor.getString(1);
                        String title = cursor.getString(2);
                        String program = cursor.getString(3);

                        if (!jsonObject.has(lp_id)) {
                            JSONObject tmpObj = new JSONObject();
                            tmpObj.put("chapter_nid", new JSONArray());
                            jsonObject.put(lp_id, tmpObj);
                        }


                        JSONArray tmpArr = jsonObject.getJSONObject(lp_id).getJSONArray("chapter_nid");
                        tmpArr.put(chapter_nid);
                        jsonObject.getJSONObject(lp_id).put("chapter_nid", tmpArr);
                        jsonObject.getJSONObject(lp_id).put("lp_id", lp_id);
                        jsonObject.getJSONObject(lp_id).put("lp_title", title);
                        jsonObject.getJSONObject(lp_id).put("uid", uid);
                        jsonObject.getJSONObject(lp_id).put("program", program);

                    } while (cursor.moveToNext());
                    jsonArray = new JSONArray(DownloadUtils.toJsonArrayString(jsonObject.toString()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppContext.getInstance().getLogger().log(logTag + " getUserLearningPath " + e.getMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return jsonArray.toString();
    }
        public static boolean saveObject (String objectType, String objectId, String objectName, String objectValue,boolean isAdaptive, String objectTimestamp){
            if (StringUtils.isNullOrBlank(objectId))
                return false;

            String userDbObjects = "userobjectstore";
            String commonDbObjects = "objectstore";
            String table = "";

            if (DatabaseManager.getInstance().getDataStore(objectType) == AppConstants.DataStore.USER_DB) {
                table = userDbObjects;
            } else {
                table = commonDbObjects;
            }

            boolean status = false;
            long queryStatus = 0;

            Cursor cursor = null;
            try {
                String fileType = "";
                String type="";

                if (objectType.equals(AppConfig.getInstance().getConstant("OBJECT_VIDEO")) ||
                        objectType.equals(AppConfig.getInstance().getConstant("CONTENT_SUBTITLE")) ||
                        objectType.equals(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"))) {
                    JSONObject obj = new JSONObject(objectValue);
                    boolean flag = obj.has("filetype");
                    if (flag && !obj.isNull("filetype")) {
                        fileType = obj.getString("filetype");
                    }
                    boolean flag1 = obj.has("type");
                    if (flag1 && !obj.isNull("type")) {
                        type = obj.getString("type");
                    }
                }

                if(objectType.equalsIgnoreCase("user_roleplay")){
                    status = saveUserRolePlay(objectType, objectId, objectName, objectValue);
                    return status;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("object_name", objectName);
                contentValues.put("object_value", objectValue);
                contentValues.put("timestamp", StringUtils.getTimestamp());
                contentValues.put("server_time", objectTimestamp);
                contentValues.put("file_type", fileType);
                contentValues.put("type", type);
                if(isAdaptive)
                    contentValues.put("isAdaptive","1");



                cursor = DatabaseHelper2.query(table, null, "object_type = ? and object_id =? ", new String[]{objectType, objectId}, null, null, null);
                if (cursor == null)
                    return false;

                if (cursor.moveToFirst()) {
                    if (objectType.equalsIgnoreCase("enc_key")) {
                        // an existing key is left as it is
                        return true;
                    } else {
                        cursor.close();
                        queryStatus = DatabaseHelper2.update(table, contentValues, "object_type = ? and object_id =? ", new String[]{objectType, objectId});
                    }
                } else {
                    cursor.close();

                    contentValues.put("object_type", objectType);
                    contentValues.put("object_id", objectId);
                    queryStatus = DatabaseHelper2.insert(table,null, contentValues);
                }
                saveObjectLanguage(objectId,objectType,objectValue);
                if (getValueFromObject(objectValue, "title").length() > 0)
                    saveFTSObject(objectType, objectId, objectName, objectValue);
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + "\n saveObject = " + e.getLocalizedMessage());
            } finally {

                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return (queryStatus > 0);
        }
    public static JSONArray getObjectsWithRelationOfType(String searchInObjectType,String searchByIds,String resultObjectType){
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        String objectValue;
        try {
            String queryString = "select distinct ost.object_value from objectstore ost " +
                                      " inner JOIN objectrelation orn on (orn.object_id = ost.object_id) " +
                                      " where orn.object_type = ? and orn.relation_object_type = ? and orn. relation_object_id in (" + searchByIds + ")";
            cursor = DatabaseHelper2.rawQuery(queryString, new String[]{searchInObjectType, resultObjectType});

            String selectedLang = AppContext.getInstance().getPreferences()
                    .getString("lang");

            if (cursor != null) {

                if ( cursor.moveToFirst()) {
                    do {

                        objectValue = StringUtils.localize(cursor.getString(0),selectedLang);
                        jsonArray.put(new JSONObject(objectValue));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag + " getObjectsWithRelationOfType " + e.getMessage());
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return jsonArray;
    }

        public static String getUserObjectValue (String objectId){
            String objectValue = "";
            Cursor cursor = null;

            try {

                    String [] args = {objectId};
                    cursor = DatabaseHelper2.query("userobjectstore",new String[]{"object_value"}," object_id = ? ",args,null, null, null);

                    if (cursor.moveToFirst()) {
                        objectValue = cursor.getString(0);
                    }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getObjectByID " + e.getMessage());
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return objectValue;
        }

        public static String getUserNotes(String objectIds,String objectType,String relObjectType){
            Cursor cursor = null;
            JSONObject feedObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            String objectValue = "";
            try {

                String  query=" select os.object_value from userobjectstore os "
                        + "inner join userobjectrelation orn on (orn.relation_object_id = os.object_id and orn.relation_object_type = os.object_type)"

                        + " where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id in (" + objectIds+ ")" ;
                cursor = DatabaseHelper2.rawQuery(query, new String[]{objectType, relObjectType});
                if (cursor.moveToFirst()) {
                    do {

                        objectValue = cursor.getString(0);
                        jsonArray.put(new JSONObject(objectValue));
                    } while (cursor.moveToNext());
                }
                feedObject.put("notes", jsonArray);


            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " getUserNotes " + e.getMessage());
                return "";
            }

            return feedObject.toString();
        }

        public static boolean saveObjectForUser (String objectType, String objectId, String objectName, String objectValue,String timeStamp,String uid){

            String table = "userobjectstore";

            long queryStatus = 0;

            Cursor cursor = null;
            try {


                String fileType = "";
                String type = "";
                if (objectType.equals(AppConfig.getInstance().getConstant("OBJECT_VIDEO")) ||
                        objectType.equals(AppConfig.getInstance().getConstant("CONTENT_SUBTITLE"))) {
                    JSONObject obj = new JSONObject(objectValue);
                    boolean flag = obj.has("filetype");
                    if (flag && !obj.isNull("filetype")) {
                        fileType = obj.getString("filetype");
                    }
                    boolean flag1 = obj.has("type");
                    if (flag1 && !obj.isNull("type")) {
                        type = obj.getString("type");
                    }
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("object_name", objectName);
                contentValues.put("object_value", objectValue);
                contentValues.put("timestamp", timeStamp);
                contentValues.put("uid", uid);
                contentValues.put("file_type", fileType);
                contentValues.put("type", type);



                cursor = DatabaseHelper2.query(table, null, "object_type = ? and object_id =? and " +
                        "timestamp = ? and uid = ?", new String[]{objectType, objectId,timeStamp,uid}, null, null, null);
                if (cursor == null)
                    return false;
                getValueFromObject(objectValue, "title");
                if (cursor.moveToFirst()) {
                    cursor.close();
                    queryStatus = DatabaseHelper2.update(table, contentValues, "object_type = ? " +
                                    "and object_id =? and timestamp = ? and uid = ? ",
                            new String[]{objectType, objectId, timeStamp, uid});
                } else {
                    cursor.close();
                    contentValues.put("object_type", objectType);
                    contentValues.put("object_id", objectId);
                    contentValues.put("timestamp", timeStamp);
                    contentValues.put("uid", uid);

                    queryStatus = DatabaseHelper2.insert(table,null, contentValues);
                }
                JSONObject objjson = new JSONObject(objectValue);
                boolean title_status = objjson.has("title");
                if (title_status)
                    saveFTSObject(objectType, objectId, objectName, objectValue);
            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + "\n saveObjectforuser = " + e.getLocalizedMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return (queryStatus > 0);
        }

        public static boolean addRelationsFromJson(String jsonArrayString) {
            try {

                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String offset = "";
                        boolean isAdaptive = jsonObject.has("isAdaptive") && jsonObject.getString("isAdaptive").equals("1");
                        if (jsonObject.has("offset"))
                            offset = String.valueOf(jsonObject.get("offset"));

                        if(!addRelations(jsonObject.getString("objecttype"),jsonObject.getString("objectid"),jsonObject.getString(
                                "relobjecttype"),jsonObject.getString("relobjectid"),offset,isAdaptive))
						{
							AppContext.getInstance().getLogger().log(logTag + " Add relation failed" +
									jsonObject.getString("objecttype") +
									jsonObject.getString("objectid") + jsonObject
									.getString("relobjecttype") + jsonObject.getString("relobjectid") + offset
									);
						}
                    }
                }

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log(logTag + " Add relation failed " + e.getMessage());
                return false;
            }
            return true;
        }
}
