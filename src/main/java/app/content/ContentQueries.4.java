package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.config.AppConstants;
import app.config.StringUtils;
import app.core.AppContext;
import crypto.CryptoUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates and Returns the DB queries to fetch the data
 */
public class ContentQueries {

    public static String logTag = "c";

	/**
	 * Returns the relations of the given object as a JSON object
	 * mapping each relation object id to its relation object type.
	 */
	public static String getRelationsAsJson(String objectType, String objectID) {
		Cursor crObjectStore = null;
		JSONObject retval = null;
		try {
			String strSqlRowFetchQuery = " Select orn.relation_object_type, orn.relation_object_id from objectrelation orn ";
			String lang = AppContext.getInstance().getPreferences().getString("lang");

			List<String> queryArgs = new ArrayList<String>();
			queryArgs.add(objectType);
			queryArgs.add(objectID);

			String condition = "";
			// A language of null, "null", empty or any case of "undefined" means no language
			// filter.
			if (lang != null && !lang.equals("null") && lang.length() > 0
					&& !lang.equalsIgnoreCase("undefined")
					&& isClientConstant(objectType)) {
				strSqlRowFetchQuery += " LEFT JOIN objectlanguage ol on ( ol.object_id = orn.object_id )";

				// The language test is in the where clause, so despite the left join, relations
				// with no matching objectlanguage row are left out.
				condition = " and ol.lang = ?";
				// This is added after the type and id, matching the order of the placeholders.
				queryArgs.add(lang);
			}

			crObjectStore = DatabaseHelper2.rawQuery(
					strSqlRowFetchQuery
							+ " where orn.object_type = ?"
							+ " and orn.object_id = ?"
							+ condition,
					queryArgs.toArray(new String[0]));

			if (crObjectStore != null) {
				if (crObjectStore.moveToFirst()) {
		            retval = new JSONObject();
					do {
                        String object_id = null;
                        try {
                            object_id = crObjectStore.getString(1);
                            // Keyed by relation object id, so a repeated id keeps the type from
                            // its last row.
                            retval.put(object_id, crObjectStore.getString(0));
                        } catch (JSONException e) {
                            AppContext.getInstance().getLogger().log(logTag + "\n" + e.getLocalizedMessage());
                        }
					} while (crObjectStore.moveToNext());
				}
			}
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(logTag + "getRelations" + ex.getMessage());
		} finally {
			if (crObjectStore != null && !crObjectStore.isClosed()) {
                crObjectStore.close();
            }
		}

		// An empty string, not "{}", is returned when there are no rows or the query fails.
		String relations = "";

		if(retval != null){
		    relations = retval.toString();
		}
		return relations;
	}

    /**
     * Checks if the system date is changed or not
     * If yes, returns true otherwise false
     * @return boolean
     */
    public static boolean isSystemDateChanged() {

        Cursor videoCursor = null;
        boolean isDateChanged = false;

        try {
            String strSql = " created_time > ?";

            String[] videoColumns = { "uid", "group_id" };

            long currentTimeMillis = StringUtils.getCurrentTimeMillis();
            String[] videoParams = { String.valueOf(currentTimeMillis)};

            videoCursor = DatabaseHelper2.query("videoviewhistory", videoColumns, strSql , videoParams, null, null,null);
            // Any history row created after the current time means the clock was set back. A
            // failure leaves the result false.
            if(videoCursor.moveToFirst()){
                isDateChanged = true;
            }else{
                isDateChanged = false;
            }

            if(!videoCursor.isClosed())
                videoCursor.close();

        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + "\n isSystemDateChanged " + ex.getLocalizedMessage());
        } finally {
            if (videoCursor != null && !videoCursor.isClosed()) {
                videoCursor.close();
            }
        }

        return isDateChanged;
    }

    public static  void deleteWebinarRecordsForVideo(String videoId){

        Cursor webinarRelationCursor = null;
        try {
            webinarRelationCursor = DatabaseHelper2.query("userobjectrelation",new String[]{"object_id"},
                    "object_type = ? AND relation_object_id = ? AND relation_object_type = ?",
                    new String[]{"webinar_record",videoId,AppConstants.ObjectTypes.VIDEO},
                    null,null,null);
            // Each linked webinar record loses both its stored object and all its relations. An
            // error stops the loop and leaves later records in place.
            if(webinarRelationCursor.moveToFirst()){
                do {
                    String webinarId = webinarRelationCursor.getString(0);
                    removeObject("webinar_record",webinarId);
                    removeAllRelation("webinar_record",webinarId);

                }while (webinarRelationCursor.moveToNext());
            }
        }catch (Exception e){
            AppContext.getInstance().getLogger().log(logTag + " deleteWebinarRecordsForVideo " + e.getMessage());
        }finally {
            if (webinarRelationCursor != null && !webinarRelationCursor.isClosed()) {
                webinarRelationCursor.close();
            }
        }
    }

    /**
     * Returns the decrypted value stored for the given object in the user object store.
     */
    public static String getEncryptedObjectProperty(String objectType,
                                                    String objectID) {
        // "{}" is returned when no row matches or an error occurs. "" is returned only when the
        // query gives no cursor.
        String retval = "{}";
        Cursor results = null;
        try {
            results = DatabaseHelper2.rawQuery(
                    "select object_type,object_id,object_name,object_value from userobjectstore"
                            + " ost where ost.object_type = ?"
                            + " and ost.object_id = ? ", new String[]{objectType, objectID});

            if (results == null) {
                return "";
            }

            // Only the first matching row is read. Column 3 is object_value.
            if (results.moveToFirst()) {
                retval = results.getString(3);
                retval = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, retval);
            }

            return retval;
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + " getEncryptedObjectProperty " + ex.getMessage());
        }finally {
            if (results != null && !results.isClosed()) {
                results.close();
            }
        }

        return "{}";
    }

	/**
	 * Get All the IDs from User Table
	 */
	public static JSONArray fetchObjectIdsByType(String objectType) {
		Cursor cursor = null;

		JSONArray objectIDsJSON = new JSONArray();

		try {

			String query = "select object_id from userobjectstore where object_type = ?";
			cursor = DatabaseHelper2.rawQuery(query, new String[]{objectType});

			// An error partway through returns the ids gathered so far. No rows gives an empty
			// array.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					objectIDsJSON.put(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(logTag + "\n fetchObjectIDsFromUserTableByType "
					+ ex.getLocalizedMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		
		return objectIDsJSON;
	}

    public static String getRelationsOfType(String objectType, String objectID, String relationType) {
        Cursor crObjectStore = null;

        String query_select = "select orn.relation_object_id from ";
        String query_where = " where orn.object_type = ?"
                + " and orn.object_id = ?"
                + " and orn.relation_object_type = ?";

        String condition = "";

        List<String> queryArgs = new ArrayList<String>();
        queryArgs.add(objectType);
        queryArgs.add(objectID);
        queryArgs.add(relationType);

        List<String> arr_RelationObjectsList = new ArrayList<String>();

        // This is read outside the try, so a failure reading the preference reaches the caller.
        String lang = AppContext.getInstance().getPreferences().getString("lang");

        try {

            // The pair of types decides the table: userobjectrelation for the user DB,
            // objectrelation otherwise.
            AppConstants.DataStore dataStore = DatabaseManager.getInstance().getDbTypeForPair(objectType, relationType);

            if(dataStore == AppConstants.DataStore.USER_DB){
                query_select += "userobjectrelation orn ";
            }else {
                query_select += "objectrelation orn ";

                // Language filter of the meta DB applies only to client constants
                if(dataStore == AppConstants.DataStore.META_DB &&
                        lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") &&
                        isClientConstant(objectType)){
                    query_select += " LEFT Join objectlanguage ol on ( ol.object_id = orn.object_id )";

                    condition += " and ol.lang = ?";
                    queryArgs.add(lang);
                }

            }

            crObjectStore = DatabaseHelper2.rawQuery(query_select + query_where + condition +
                    " order by orn.offset", queryArgs.toArray(new String[0]));

            if (crObjectStore == null) {
                return "";
            }

            if (crObjectStore.moveToFirst()) {
                do {
                    arr_RelationObjectsList.add(crObjectStore.getString(0));

                } while (crObjectStore.moveToNext());
            }

            // For the meta DB the language filter runs in SQL. For the user DB it runs on the
            // fetched ids instead.
            if(dataStore == AppConstants.DataStore.USER_DB){
                if(lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined"))
                    arr_RelationObjectsList = filterObjectIdsByLanguage(arr_RelationObjectsList, lang);
            }


        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log(logTag + " getRelationsOfType " + ex.getMessage());
        } finally {
            if (crObjectStore != null && !crObjectStore.isClosed()) {
                crObjectStore.close();
            }
        }

        // The list prints as "[a, b]" and all spaces are then removed, giving "[a,b]". An empty
        // result gives "[]", and spaces inside ids are removed too.
        if(arr_RelationObjectsList.size()>=0){
            return arr_RelationObjectsList.toString().replace(" ", "");
        }

        return "";
    }

    public static void markQuizAttempted(String quizId){
        try {
            ContentValues quiz_values = new ContentValues();
            // Every row with this quiz id is updated. When none match, nothing changes and no
            // error is raised.
            quiz_values.put("attempt", Boolean.TRUE);
            DatabaseHelper2.update("testserieslog", quiz_values,
                    "quiz_id= ?", new String[]{quizId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static int getFilteredObjectCountByType(String validObjectIDsString, String filters,String type) {
        Cursor filterCursor = null;

        JSONArray filterObjects = new JSONArray();
        try {
            // An empty filter string runs no query and returns 0. Malformed JSON also returns 0.
            if(filters.length()>0){
                filterObjects =  new JSONArray(filters);
            }
        }catch (JSONException e){
            AppContext.getInstance().getLogger().log("Exception in getFilteredObjectByType ="+e.getStackTrace());
            return 0;
        }
        String strSql = "";
        String[] sqlArgs = null;
        int count=0;
        try {
            // Each filter runs its own count query and count is overwritten each time, so the
            // result is the count from the last filter whose query returned a row.
            for(int i=0;i<filterObjects.length();i++) {
                JSONObject obj = filterObjects.getJSONObject(i);
                String fileType = "",type1 = "";
                try {
                    String condition = "";
                    List<String> conditionArgs = new ArrayList<String>();
                    if(obj.has("filetype") && !obj.isNull("filetype")) {
                        fileType = String.valueOf(obj.get("filetype"));
                    }
                    if(obj.has("type") && !obj.isNull("type")) {
                        type1 = String.valueOf(obj.get("type"));
                    }
                    if (fileType.length() > 0) {
                        // A filter value excludes matching rows. Rows whose file_type is null,
                        // empty or different from the value are counted.
                        condition += " AND (file_type IS NULL OR file_type!=? OR file_type='') ";
                        conditionArgs.add(fileType);
                    }
                    if (type1.length()>0) {
                        condition += " AND (type IS NULL OR type!=? OR type='') ";
                        conditionArgs.add(type1);
                    }
                    if(condition.length()>0){
                        List<String> idArgs = splitObjectIds(validObjectIDsString);
                        StringBuilder placeholders = new StringBuilder();
                        for (int p = 0; p < idArgs.size(); p++) {
                            if (p > 0) {
                                placeholders.append(",");
                            }
                            placeholders.append("?");
                        }
                        // The in list has one placeholder per id, for example "?,?" for two ids.
                        strSql = " Select count(object_id) from objectstore where 1=1 " + condition + " AND object_id in ("
                                + placeholders + ")  AND object_type = ? ";
                        // Argument order must follow the placeholders: condition values first,
                        // then the ids of the in list, then the object type.
                        conditionArgs.addAll(idArgs);
                        conditionArgs.add(type);
                        sqlArgs = conditionArgs.toArray(new String[0]);
                    }

                    filterCursor = DatabaseHelper2.rawQuery(strSql, sqlArgs);

                    if (filterCursor.moveToFirst()) {
                        count = filterCursor.getInt(0);
                    }

                } catch (Exception ex) {
                    AppContext.getInstance().getLogger().log("getFilteredObjectByType error filtering by filetype and type" + ex.getMessage());
                } finally {
                    if (filterCursor != null && !filterCursor.isClosed()) {
                        filterCursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().log("getFilteredObjectByType error filtering by filetype and type" + ex.getMessage());
        }
        return count;
    }

    private static List<String> splitObjectIds(String ids) {
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        // For example "'a', \"b\",,c" gives [a, b, c]. Blank parts are skipped, and only one pair
        // of matching outer quotes is removed.
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() == 0) {
                continue;
            }
            // A lone quote character passes both the starts and ends tests. The length check keeps
            // it as it is instead of taking substring(1, 0), which would throw.
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1);
            }
            result.add(id);
        }
        return result;
    }

}
