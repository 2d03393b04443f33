package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import app.db.DatabaseHelper2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.config.AppConfig;
import app.config.StringUtils;
import core.AppContext;
import crypto.CryptoUtils;

public class ContentQueries {

	/**
	 * Prefix for every log line written by this class.
	 */
	public static String logTag = "c";

	/**
	 * Limit -1 keeps trailing empty strings, so "a','b" gives ["a","b"] and "a','" gives ["a",""].
	 * An empty input gives [""], so the IN lists built from it always have at least one
	 * placeholder.
	 */
	private static String[] splitQuotedList(String joined) {
		return joined.split("','", -1);
	}

	/**
	 * Builds the bind-marker list for an IN clause, e.g. 3 gives "?,?,?" and 0 gives "". The count
	 * must equal the number of arguments bound, or the query fails.
	 */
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
	
	/**
	 * get all all notes stored locally from database usernotes which are 
	 * nid like 'temp_note_%'. these note will be added to server in next sync
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToCreate(String userId){
		
		StringBuilder userToCreateList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userToCreateList.append("[");
    		String[] whereTerm = {userId};
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note" },
    				" uid = ? AND delete_note = '0' AND nid like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		// Builds the JSON array text by hand. A comma goes after every row but the last, so no
    		// rows gives "[]".
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userToCreate = new JSONObject();
    			  	 
    			  userToCreate.put("uid", cursor.getString(0));
    			  userToCreate.put("nid", cursor.getString(1));
    			  userToCreate.put("resourceid", cursor.getString(2));
    			  userToCreate.put("duration", cursor.getString(3));
    			  userToCreate.put("note", cursor.getString(4));
    			  
    			  userToCreateList.append(userToCreate.toString());
    			  if(! cursor.isLast()){
    				  userToCreateList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		if(!cursor.isClosed()){cursor.close();}
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToCreate "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userToCreateList.append("]");
    	return userToCreateList.toString();
	}
	
	
	/**
	 * get last watched video by type.
	 * @param uid
	 * @param groupName
	 * @param courseId
	 * @return
	 */
	public static String getLastVideoViewedByType(String uid, String groupName ,String courseId){
		
		String lastVideo = "";
		JSONObject topicJson =new JSONObject();
					 
	     //1. query to execute
    	 Cursor cursor = null;
    	 // Takes the 25 most recent views, ordered by updated_time as a number rather than as
    	 // text.
    	 String query= " select uid, resource_id from  videoviewhistory "
						+ "where uid =  ? order by CAST(updated_time as integer) DESC LIMIT 25 ";
    	 
    	 try{
	    	 cursor = DatabaseHelper2.rawQuery(query,new String[] { uid });				 
	  	   	 //2. Iterate to get last viewed resource
	  	 	 
	  	   	String resourceids = "";
	  	 	if(cursor.moveToFirst()){
				do {
					// Every id gets a leading comma, e.g. ids 7 and 9 give ",7,9". The
					// substring(1) below strips the first comma to give "7,9".
					resourceids += ","+cursor.getString(1);
				}while(cursor.moveToNext());
			}
	  	 	if(resourceids.length() > 0){
	  	 		
	  	 		String additionalAttributes = getContentFromGroup(groupName,"",resourceids.substring(1));
				// The first cursor is closed before the variable is reused. Otherwise the finally
				// block would only close the second one.
				if(! cursor.isClosed()){cursor.close();}
				
				if(! StringUtils.isEmpty(additionalAttributes)){
					
					String[] attributeIds = splitQuotedList(additionalAttributes);
		  	 		query="select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,vvh.last_viewed_status "
	  	 				+ "from   videoviewhistory vvh  "
	  	 				+ "where "+" vvh.resource_id in ("+placeholders(attributeIds.length)+")"
	  	 				+ " order by CAST(updated_time as integer) DESC LIMIT 1 ";
	  	 			
					cursor = DatabaseHelper2.rawQuery(query,attributeIds);				 
		  	   	 
					if(cursor.moveToFirst()){
			    		String resourceId = cursor.getString(3);
			    		String subjectId = cursor.getString(2);
			    		String videoCourseId = cursor.getString(4);
			    		String chapterId = cursor.getString(5);
			    		String lastViewStatus = cursor.getString(6);
			    		
			    		 // Falls back from the chapter match, to the course match, then to the
			    		 // group match. The first non-empty result is returned. If all three are
			    		 // empty, the method returns "".
			    		 lastVideo = getFirstContentFromGroup(groupName, subjectId,videoCourseId,chapterId ,resourceId,lastViewStatus);
			    		 if(StringUtils.isEmpty(lastVideo)){ // if empty
			    		 	lastVideo = getFirstContentFromGroupByCourse(groupName,subjectId,videoCourseId,resourceId,lastViewStatus,false);
			    		 	if(StringUtils.isEmpty(lastVideo)){
			    		 		lastVideo = getContentJsonByGroup(groupName, subjectId,resourceId,lastViewStatus);
			    		 		if(! StringUtils.isEmpty(lastVideo)){
			    		 			return  lastVideo;
			    		 		}
			    		 	}else{
			    		 		return  lastVideo;
			    		 	}
			    		 }else{
			    			 return  lastVideo;
			    		 }
			    	}
		    	 }else{
		    		 // The default content for the group is used when no recent view survives the
		    		 // group filter, or when the user has no view history.
		    		 lastVideo = getDefaultContentFromGroup(groupName,courseId);
		    		 return  lastVideo;
		    	 }
	  	 	 }else{
	  	 		lastVideo =  getDefaultContentFromGroup(groupName,courseId);
	  	 		return  lastVideo;
  	 		}
    	 }catch(Exception je){
    		 AppContext.getInstance().getLogger().log(logTag+"\n getLastVideoViewedByType JSON object format wrong "+je.getMessage());
    	 }finally{
    		 if(cursor != null && ! cursor.isClosed()){cursor.close();}
    	 }
    	 
    	return "";
	}
	
	/**
	 * sum of server and local watched durations of the user's videos
	 * @param userId
	 * @return
	 */
	public static String getTotalVideoWatchedDuration(String userId) {

		Cursor cursor = null;
		int totalDuration = 0;
		
		// query to execute
		String[] whereTerm = { userId };
		// Every row is read first. Only ids that end up in resourceIds count toward the total.
		String query = " select vvh.server_duration, vvh.duration, vvh.resource_id from videoviewhistory vvh "+" Where vvh.uid = ?"; 

		try {
			String currentSelectedLang = AppContext.getInstance().getPreferences().getString("lang");
			cursor = DatabaseHelper2.rawQuery(query, whereTerm);
			List<String> resourceIds = new ArrayList<String>();
			JSONArray jArray = new JSONArray();  

			if (cursor != null && cursor.moveToFirst()) {

				do {
					String serverDurationStr, localdurationStr, resourceId;
					int serverDuration = 0, localDuration = 0;
					serverDurationStr = cursor.getString(0);
					localdurationStr = cursor.getString(1);
					resourceId = cursor.getString(2);

					// A null or empty duration counts as 0. A non-numeric value throws, and the
					// error is logged.
					if (serverDurationStr != null && serverDurationStr.length() > 0)
						serverDuration = Integer.parseInt(serverDurationStr);
					if (localdurationStr != null && localdurationStr.length() > 0)
						localDuration = Integer.parseInt(localdurationStr);

					JSONObject object = new JSONObject();
					object.put("resourceId", resourceId);
					object.put("serverDuration", serverDuration);
					object.put("localduration", localDuration);
					jArray.put(object);
				} while (cursor.moveToNext());

			}
			
			// Blank values and the literal strings "null" and "undefined" skip the language
			// filter.
			if (currentSelectedLang != null && !currentSelectedLang.equals("null")
					&& currentSelectedLang.length() > 0
					&& !currentSelectedLang.equalsIgnoreCase("undefined")) {

				resourceIds = filterObjectIdsByLanguage(resourceIds, currentSelectedLang);

			}  
			
			 List<String> idList  = new ArrayList<>();
			 for(int i=0;i<jArray.length();i++) {
				 // Each matching row adds server plus local time, e.g. 120 + 30 adds 150.
				 if ((resourceIds.contains(jArray.getJSONObject(i).getString("resourceId")))) 
					 totalDuration += (jArray.getJSONObject(i).getInt("serverDuration")+jArray.getJSONObject(i).getInt("localduration")); 
			 } 
			
			
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(logTag+ "\n getTotalVideoWatchedDuration "+ e.getLocalizedMessage());
		} finally {
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return String.valueOf(totalDuration);

	}
	
	
	public static void saveEncryptedObject(String objectType, String objectSubType, String objectKey, String objectValue) {
		
		try{
			// If encryption or saving throws, the error is logged and nothing is stored.
			objectValue = CryptoUtils.encryptString(CryptoUtils.getMasterKey(),256,objectValue);
			saveObject(objectType, objectSubType, objectKey,objectValue,false,"");
		}catch(Exception gse){
			AppContext.getInstance().getLogger().log(logTag+" saveEncryptedObject "+gse.getMessage());
		}
	}
	
	/**
	 * get resource ids to be deleted from server
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToDelete(String userId){
		
		StringBuilder userToDeleteList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userToDeleteList.append("[");
    		String[] whereTerm = {userId};
    		// Only notes already known to the server are listed. Notes with a temp_note_ id are
    		// never sent for deletion.
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note" },
    				" uid = ? AND delete_note = '1'  AND nid not like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userToDelete = new JSONObject();
    			  	 
    			  userToDelete.put("uid", cursor.getString(0));
    			  userToDelete.put("nid", cursor.getString(1));
    			  userToDelete.put("resourceid", cursor.getString(2));
    			  userToDelete.put("duration", cursor.getString(3));
    			  userToDelete.put("note", cursor.getString(4));
    			  
    			  userToDeleteList.append(userToDelete.toString());
    			  if(! cursor.isLast()){
    				  userToDeleteList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToDelete "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userToDeleteList.append("]");
    	return userToDeleteList.toString();
	}
	
	/**
	 * to get next learning material 
	 * @param uid
	 * @param series_id
	 * @param course_id
	 * @param subject_id
	 * @return
	 */
	public static String getNextLearningMaterial(String uid, String series_id, String course_id, String subject_id) {

		String lastVideo = "";
		JSONObject topicJson = new JSONObject();

		// 1. query to execute
		Cursor cursor = null;
		String query = " select uid, resource_id from  videoviewhistory "
				+ "where uid =  ? and  course_id = ? "+ "order by CAST(updated_time as integer) DESC LIMIT 25 ";
		try {
			// Binds subject_id to the course_id column. The order of the array must match the
			// order of the ? marks.
			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid, subject_id });

			// 2. Iterate to get last viewed resource

			String resourceids = "";
			if (cursor.moveToFirst()) {
				do {
					resourceids += "," + cursor.getString(1);
				} while (cursor.moveToNext());
			}
			if (resourceids.length() > 0) {
				// The group filter's result replaces the raw id list. Its items are split on "','"
				// below.
				resourceids = getContentFromGroup(series_id, "", resourceids.substring(1));
			}
			if (!cursor.isClosed()) {cursor.close();}

			

				String[] resourceIdArgs = splitQuotedList(resourceids);
				query = "select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,vvh.last_viewed_status "
						+ "from   videoviewhistory vvh  " + "where " + " vvh.resource_id in (" + placeholders(resourceIdArgs.length) + ")"
						+ " order by CAST(updated_time as integer) DESC LIMIT 1 ";

				cursor = DatabaseHelper2.rawQuery(query, resourceIdArgs);

				if (cursor.moveToFirst()) {
					String resourceId = cursor.getString(3);
					String lastViewStatus = cursor.getString(6);

					// The trailing true selects the next-item lookup. A null or empty result gives
					// "".
					lastVideo = getFirstContentFromGroupByCourse(series_id,course_id, subject_id, resourceId, lastViewStatus, true);
					if (StringUtils.isEmpty(lastVideo)){ // if empty
						return "";
					} else {
						return lastVideo;
					}
				}

			
		} catch (Exception je) {
			AppContext.getInstance().getLogger().log(logTag+"\n getNextLearningMaterial  "+je.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return "";	
	}
	

	/**
	 * get groups for user
	 * @param userId
	 * @return
	 */
	public static String getUserGroups(String userId){
		
		try{
			// The stored user object must hold a "groups" array. Any missing or unparsable value
			// gives "".
			String userObj = getObjectProperty("user", userId, "content");
			JSONObject user = new JSONObject(userObj);
			JSONArray groups = user.getJSONArray("groups");
			return StringUtils.joinArray(groups);
		}catch(Exception un){
			AppContext.getInstance().getLogger().log(logTag+" getUserGroups "+ un.getMessage());
		}
		
		return "";
	}
	
	
	/**
	 * {"title":"Arithmetic in Triangulation Surveying","nid":"1dbcb52a-ea24-471d-9bd9-a9ce5f2b92d4"}
	 * @param objectType
	 * @param objectKey
	 * @param objectSubType
	 * @param jsonObject
	 */
	public static boolean saveFTSObject(final String objectType,final String objectKey,final String objectSubType, final String jsonObject) {
		boolean status = false;
		Cursor cursor = null;		
		try {
			
			JSONObject data = new JSONObject(jsonObject) ;
			String titleTemp = data.getString("title") ;
			// Only title and nid are stored in the full-text table. All other fields of the input
			// are dropped.
			titleTemp = "{\"title\":\""+ titleTemp +"\",\"nid\" : \""+data.getString("nid")+"\"}" ;;			

			
			ContentValues values = new ContentValues();
			values.put("object_name", objectSubType);
			values.put("object_value", titleTemp);
			values.put("timestamp", Long.valueOf(StringUtils.currentTimestamp()));
			//check if object exists or not
			String[] whereTerm = new String[] { objectType,objectKey };
			cursor = DatabaseHelper2.query("objectstorefts",null,"object_type = ? and object_id =? ",whereTerm,null,null,null);

			// Checks whether a row with this type and id exists, to choose between update and
			// insert.
			if(cursor == null){return status;}
			try {
					if (cursor.moveToFirst()) {
							// The cursor is closed before writing so it is not held open during
							// the update or insert.
							cursor.close();						
							long update = DatabaseHelper2.update("objectstorefts", values, "object_type = ? and object_id =? ", whereTerm);
							// status is true only when at least one row was changed or a row id
							// was returned.
							if(update > 0){status = true;}else{status = false;};
					} else {
							cursor.close();						
							// The key columns are set only for an insert. An update finds its row
							// through the where clause.
							values.put("object_type",objectType);
							values.put("object_id", objectKey);
							
							long save  = DatabaseHelper2.insert("objectstorefts",null, values);
							if(save > 0){status = true;}else{status = false;};
					}
			} catch (Exception ex) {
				AppContext.getInstance().getLogger().log(logTag+ "\n saveFTSObject = "+ ex.getLocalizedMessage());
			} finally{
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
			
				
				
		} catch (Exception esav) {
			AppContext.getInstance().getLogger().log(logTag+ "\n saveFTSObject = "+ esav.getLocalizedMessage());
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return  status ;
	}
	

	/**
	 * get resource ids to update on server side
	 * @param userId
	 * @return
	 */
	public static String getAllNotesToUpdate(String userId){
		
		StringBuilder userNotesList = new StringBuilder();
    	
    	Cursor cursor = null;
    	try{
    		userNotesList.append("[");
    		String[] whereTerm = {userId};
    		cursor = DatabaseHelper2.query("usernotes",
    				new String[] { "uid", "nid" , "resource_id" , "duration", "note", "delete_note" },
    				" uid = ? AND server_time == '' AND nid not like 'temp_note_%' ", whereTerm, null, null," CAST(updated_time as integer) ");
					
    		if (cursor.moveToFirst()) {
    		  do {
    			  JSONObject userNotes = new JSONObject();
    			  
    			  userNotes.put("uid", cursor.getString(0));
    			  userNotes.put("nid", cursor.getString(1));
    			  userNotes.put("resourceid", cursor.getString(2));
    			  userNotes.put("duration", cursor.getString(3));
    			  userNotes.put("note", cursor.getString(4));
    			  userNotes.put("op", cursor.getString(5));
    			  
    			  userNotesList.append(userNotes.toString());
    			  if(! cursor.isLast()){
    				  userNotesList.append(",");
    			  }
    			 
    	        } while (cursor.moveToNext());
    		}
    	}catch(Exception ex){
    		AppContext.getInstance().getLogger().log(logTag+ "\n getAllNotesToUpdate "+ ex.getLocalizedMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	userNotesList.append("]");
    	return userNotesList.toString();
	}
	
	/**
	 * get Unread notification count for user
	 * @param userId
	 * @return
	 */
	public static String getNotificationUnReadCount(String userId){  
    	String unReadCount = "0";
    	Cursor cursor = null;
    	try{
    		String[] whereTerm = { userId };
    		// With GROUP BY, no matching rows means no result row at all. In that case the default
    		// "0" is returned.
    		cursor = DatabaseHelper2.query("usernotification", new String[] {"count(*)"},
    		" uid = ? and is_read = '0' and (object_id NOTNULL AND object_id != 'null')", whereTerm, "uid", null, null);
    		
    		if(cursor == null){return unReadCount;}
    		if (cursor.moveToFirst()) {
    			unReadCount =  cursor.getString(0);
    		}
    	}catch(Exception nsec){
    		AppContext.getInstance().getLogger().log(logTag+" getNotificationUnReadCount "+ nsec.getMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){cursor.close();}
    	}
    	
    	return unReadCount;
		
	}
	
	/**
	 * get user languages concatenated with ","
	 * @return
	 */
	public static   String getUserLanguages(){
		
		// Language lookup runs only when the config flag is "true". Otherwise "" is returned.
		String appendUserLangFlag = AppConfig.getInstance().getString2("append_user_lang");
		
		if(appendUserLangFlag != null && appendUserLangFlag.equalsIgnoreCase("true")){
			String userLanguages = AppContext.getInstance().getPreferences().getString("userLang");
			// A non-empty cached value in preferences is returned without querying.
			if(userLanguages != null && userLanguages.length() > 0) return userLanguages;
			StringBuilder languageConcatenated = new StringBuilder();
			Cursor cursor = null;
			try{
				cursor = DatabaseHelper2.query("objectstore", new String[] { "object_value" }, "object_type = ?", new String[] { "lang" }, null, null, null);
	
				if (cursor.moveToFirst()) {
					do {
						JSONObject data = new JSONObject(cursor.getString(0));
						// Each stored language object must have a "tid". If one is missing, the
						// loop stops and only the ids read so far are used.
						languageConcatenated.append(data.getString("tid"));
						languageConcatenated.append(",");
					} while (cursor.moveToNext());
				}
			}catch(Exception exg){
				AppContext.getInstance().getLogger().log("ObjectHandler getUserLanguages " + exg.getMessage());
				exg.printStackTrace();
			}finally{
				if(cursor != null && !cursor.isClosed()){cursor.close();}
			}
			
			userLanguages = languageConcatenated.toString();
			if(userLanguages.endsWith(",")){
				userLanguages = userLanguages.substring(0, userLanguages.length() -1);
			}
			// An empty result is not cached, so the next call queries again.
			if(userLanguages.length() > 0){
				AppContext.getInstance().getPreferences().putString("userLang", userLanguages);
			} 
			
			return userLanguages;
		}else{
			return "";
		}
	
	
	} 

}
