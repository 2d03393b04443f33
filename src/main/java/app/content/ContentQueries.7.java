package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseManager;
import app.db.DatabaseHelper2;

import app.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AppContext;
import app.config.AppConfig;
import app.config.StringUtils;

/**
 * Static query helpers. Each method catches its own exceptions and returns an empty string, empty
 * JSON or zero instead of throwing.
 */
public class ContentQueries {        

	
	/**
	 * This prefix is used on log lines written by this class.
	 */
	public static String logTag = "c";
    
	/**
	 * This is an upsert keyed on uid and nid: an existing row is updated, otherwise a new one is
	 * inserted. created_time is written only on insert and updated_time only on update, so the
	 * creation time survives later updates. Errors are printed and swallowed.
	 */
	public static void saveCourseStatus(String courseId, String learnerId, String status, String facultyId, String updatedTime) {
		String whereClause = "uid = ? and nid = ?";
		Cursor cursor = null;
		try {
			String columns[] = new String[] {"status","servertimestamp"};
			String selectionArgs[] = new String[] {learnerId,courseId};
			cursor = DatabaseHelper2.query("coursestatus", columns, whereClause, selectionArgs, null, null, null);

			ContentValues values = new ContentValues();
			values.put("uid", learnerId);
			values.put("nid", courseId);
			values.put("status", status);
			values.put("faculty_id", facultyId);
			
			// A null or empty updatedTime is stored as an empty string, never as SQL NULL.
			if(updatedTime == null || updatedTime.length() == 0)
				values.put("servertimestamp", "");
			else
				values.put("servertimestamp", updatedTime);
			// update the existing row, or insert a new one
			if (cursor != null && cursor.moveToFirst()) {
				values.put("updated_time", Long.valueOf(StringUtils.getCurrentTimeMillis()));
				DatabaseHelper2.update("coursestatus", values, whereClause, selectionArgs);
			} else {
				values.put("created_time", Long.valueOf(StringUtils.getCurrentTimeMillis()));
				DatabaseHelper2.insert("coursestatus", null, values);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
	}	
	
	
	public static String getNextContentToWatchFromCourse(String uid, String courseid, String groupid) {

		JSONObject cont = new JSONObject();
		String resourceID = "";
		Cursor cursor_top = null;
		try {
            cursor_top=DatabaseHelper2.rawQuery(" select uid, resource_id "+
            "from  videoviewhistory where uid = ? and  subject_id = ? "
                    + "order by CAST(updated_time as integer) DESC LIMIT 25 ",
                    new String[] {String.valueOf(uid), String.valueOf(groupid)});
			
			if (cursor_top.moveToFirst()) {
				do {
					// Rows 7 and 9 build ",7,9", and the substring below drops the leading comma
					// to give "7,9". Only the 25 most recent views in this subject are used.
					resourceID = resourceID + "," + cursor_top.getString(1);
				} while (cursor_top.moveToNext());
			}
			   if(resourceID.length()>0){
				   resourceID = resourceID.substring(1);
				   String resourceIDs=getContentFromGroup(courseid, "",resourceID);
            	
            	if(cursor_top!=null &&  !cursor_top.isClosed()){
            	    cursor_top.close();
            	}
            	
            	// An empty result from getContentFromGroup sends the caller to the group's first
            	// content.
            	if (StringUtils.isEmpty(resourceIDs))
                   return getFirstContentFromGroup(courseid, groupid);
            	else
            	{
                    Cursor cur = null;
                    String topicId = "";
                    String courseId = "";
                    String contentID = "";
                    String contentStatus = "";
            		String where = null;
                    List<String> whereArgs = new ArrayList<String>();
            	    where = " vvh.resource_id in ("+ idList("'"+ resourceIDs+"'", whereArgs)+") and vvh.subject_id = ?";
                    // groupid binds the subject_id placeholder, which follows the ones idList
                    // added, so it must be appended after that call.
                    whereArgs.add(groupid);
            	    
                    // most recently viewed of the resources found above
                    cur=DatabaseHelper2.rawQuery("select  vvh.uid , vvh.group_id , vvh.subject_id , vvh.resource_id, vvh.course_id, vvh.chapter_id  ,"+
                    "vvh.last_viewed_status from   videoviewhistory vvh  where "+where
                    		+ " order by CAST(updated_time as integer) DESC LIMIT 1 ",whereArgs.toArray(new String[whereArgs.size()]));
            		
                	 if (cur.moveToFirst()) {
     	       	    	contentID = cur.getString(3);
     	       	    	topicId = cur.getString(2);
     	       	    	courseId = cur.getString(4);
     	       	    	contentStatus = cur.getString(6);

     		       	    // The chapter is tried first, then the course, then the group. An empty
     		       	    // string from one step moves on to the next.
     		       	    String jsondata=getFirstContentFromGroupByChapter(courseid, topicId, courseId, cur.getString(5), contentID,contentStatus);
     		       	    if(!StringUtils.isEmpty(jsondata))
     		       	    	return jsondata;
     		       	    else
     		       	    {
         		       	    String jsondataCont=getFirstContentFromGroupByCourse(courseid, topicId, courseId, contentID, contentStatus,false);
         		       	    if(!StringUtils.isEmpty(jsondataCont))
         		       	    	return jsondataCont;
         		       	    else
         		       	    {
         		       	    	String jsondataGroup=getContentJsonByGroup(courseid, topicId, contentID,contentStatus);
         		       	    	if(!StringUtils.isEmpty(jsondataGroup))
         		       	    		return jsondataGroup;
         		       	    }
     		       	    }
                	 }
            	}
            }
			   else
				   return getFirstContentFromGroup(courseid, groupid);
            
		}
		catch(Exception e)
		{
			AppContext.getInstance().getLogger().log(logTag+"\n getNextContentToWatchFromCourse "+e.getLocalizedMessage());
		}
		
		// Reached when no step found content or anything threw. Callers get an empty string, never
		// an exception.
		return "";
	}
	
	
	public static String getAllNotesByUserID(String uid, String resourceids) {
		StringBuilder cont = new StringBuilder();	
		cont.append("{\"notes\":[");
		Cursor cursor = null;
		try {
			
		    String whereClause = null;
		    String arrWhereClause[] = null;
			// Only notes whose delete_note is '0' are returned, ordered by duration read as an
			// integer.
			whereClause = " uid = ? AND delete_note = '0' ";		
			// A null resourceids throws here. The exception is logged and the empty notes wrapper
			// is still returned.
			if (resourceids.length() > 0) {
				whereClause =  whereClause + " AND resource_id in ( ? )";
				arrWhereClause = new String[] {uid,resourceids};
			} 
			else
			{
                arrWhereClause = new String[] {uid};
			}
				
			String columns[] = { "uid","nid","resource_id","created_time","updated_time","server_time","duration","note","delete_note"};
			  
			cursor = DatabaseHelper2.query("usernotes", columns,
					whereClause, arrWhereClause, null, null, " CAST(duration as integer) ");
			if (cursor.moveToFirst()) {
				while(true) {
					JSONObject joNote = new JSONObject();
					joNote.put("uid", cursor.getString(0));
					joNote.put("nid", cursor.getString(1));
					joNote.put("resourceid", cursor.getString(2));
					joNote.put("createdtime", cursor.getString(3));
					joNote.put("updatedtime", cursor.getString(4));
					joNote.put("servertime", cursor.getString(5));
					joNote.put("duration", cursor.getString(6));
					joNote.put("note", cursor.getString(7));
					joNote.put("delete", cursor.getString(8));
					
					cont.append(joNote.toString());
					// A comma goes between objects but not after the last row, so the text stays a
					// valid array. With no rows the result is {"notes":[]}.
					if(!cursor.isLast()){
					  cont.append(",");
					  }
					if(!cursor.moveToNext())
						break;					
				}			
		
			} 
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(logTag+"\n getAllNotesByUserID "+e.getLocalizedMessage());
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}		
		cont.append("]}");		
		return cont.toString();	
	}
	
	
	public static String getAllDownloadedContentIDsByCourse(String courseId) {
		JSONArray cont = new JSONArray();		
		Cursor cursor = null;
		try {									
			// The container ids are returned as a JSON array string, which is "[]" when nothing
			// matches or the query fails.
			cursor = DatabaseHelper2.rawQuery("select container_id from fileexpirytable where courseid = ? and status = 2 ",new String[] {courseId});		
			
			if (cursor.moveToFirst()) {
				while(true) {
					cont.put(cursor.getString(0));
					if(!cursor.moveToNext())
						break;					
				}			
		
			} 
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(" getAllDownloadedContentIDsByCourse -"+e.getMessage());
		} finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
		}
		
		return cont.toString();	
	}
	
	
	   public static double getTotalDurationOfVideoWatched(String content_id){
		   
		   double duration = 0.0;
		   
		   try{
		        // content_id holds JSON text carrying uid and resourceid. Text that fails to parse
		        // gives 0.0.
		        JSONObject json_video = new JSONObject(content_id);
		        duration = getTotalDurationOfResource(json_video);
		   }
		   catch(Exception e)
		   {
				AppContext.getInstance().getLogger().log(" getTotalDuraionOfVideoWatched -"+e.getMessage());
		   }
		   return duration;
	   }
	
	public static double getTotalDurationOfResource(JSONObject json_video) {

		double duration = 0.0;

		try {
			String uid = "";
			String resourceid = "";

			if (json_video.has("uid"))
				uid = json_video.getString("uid");

			if (json_video.has("resourceid"))
				resourceid = json_video.getString("resourceid");

			// Without both uid and resourceid no query runs and 0.0 is returned.
			if (uid.isEmpty() ||resourceid.isEmpty())
				return duration;

			String whereClause = "uid=? and resource_id=?";
			String selectionArgs[] = {uid, resourceid};

			String[] columns = {"sum(server_duration)", "sum(duration)"};

			double duration_sv = 0.0;
			double duration_hl = 0.0;

			Cursor cursor = DatabaseHelper2.query("videoviewhistory", columns, whereClause, selectionArgs, null, null, null);

			if(cursor != null && cursor.moveToFirst()){	        
				duration_sv =  cursor.getDouble(0);
				duration_hl =  cursor.getDouble(1);
			}

			// The total adds both sums over all matching rows. For example, server_duration
			// summing to 30 and duration to 45 gives 75.0.
			duration = duration_sv + duration_hl;
			
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().log(" getTotalDurationOfResource -"+ex.getMessage());
		}
		
		return duration;

	}
	
	   public static double getTotalDurationExcludingStart(JSONObject json_video){
	       
	       Cursor cursor = null;
	       
	       double duration = 0.0;
	       
	       
	       try
	       {
	           String where = null;
	           String[] whereArgs = null;
	           String resourceid = "",uid = "",chapterid = "",starttime = "";
	           if (json_video.has("resourceid"))
	               resourceid = json_video.getString("resourceid");
	           if (json_video.has("uid"))
	               uid = json_video.getString("uid");
	           if (json_video.has("chapterid"))
	               chapterid = json_video.getString("chapterid");
	           if (json_video.has("starttime"))
	               starttime = json_video.getString("starttime");
	           // Without a starttime every view of this resource is summed. With one, the sum is
	           // limited to the chapter and leaves out rows whose start_time equals it.
	           if (StringUtils.isEmpty(starttime))
	           {
	               where = " where " +
	               "uid=? and resource_id=?";
	               whereArgs = new String[] {uid,resourceid};
	           }
	           else
	           {
	              
	               where = " where " +
	               "uid=? and resource_id=?" + " and chapter_id=?" +" and start_time NOT IN (?)" ;
	               whereArgs = new String[] {uid,resourceid,chapterid,starttime};                           
	           }
	           String query_total = "SELECT SUM(duration)"
	               + " from videoviewhistory"
	               + where;
	                cursor =DatabaseHelper2.rawQuery(query_total,whereArgs);
	               
	               if (cursor.moveToFirst())
	               duration = cursor.getDouble(0);
	       }
	       catch(Exception e)
	       {
	           AppContext.getInstance().getLogger().log("Error getting total duration "+e.getMessage());
	       }
	       finally
	       {
	           if(cursor!=null && !cursor.isClosed()){
	               cursor.close();
	           }
	           
	       }
	       return duration;
	       
	   }

	public static String getFirstContentFromGroupByChapter(String groupIds, String subjectId, String courseId, String chapterId, String contentId,String status) {

		Cursor cursor = null;
		
		JSONArray content = new JSONArray();
		try {

			  // A missing client-constants key throws JSONException, which is caught and ends in
			  // an empty string.
			  String ObjectCategory = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");			         
			  String ObjectCourse = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
			  String ObjectChapter = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");
			  List<String> args = new ArrayList<String>();
			  String	SQL = "select  distinct"
					  		+ " coursetopic.object_id as course_id, coursestore.object_value as coursedetails"
							+ "\n, topicsubtopic.object_id as topic_id, topicstore.object_value as topicdetails"
							+ "\n,subtopiccontent.object_id as subtopic_id,  subtopicstore.object_value as subtopicdetails"
							+ "\n,subtopiccontent.relation_object_id as content_id, contentstore.object_value as contentdetails"
							+ "\n,coursegroup.offset"
							+ "\n,topicgroup.offset"
							+ "\n,topicgroup.relation_object_id"
							+ "\n,subtopicgroup.offset"
							+ "\n, contentoffset.offset"
							+ "\nfrom objectstore contentscorm"
							+ "\n"
							+ "\ninner join objectrelation contentoffset on contentoffset.relation_object_id = contentscorm.object_id"
							+ "\n     and contentoffset.object_type = '"+ObjectChapter+"' and contentoffset.object_id = "+idList(chapterId, args)
							+ "\ninner join objectrelation subtopiccontent on subtopiccontent.relation_object_id = contentscorm.object_id"
							+ "\n     and subtopiccontent.object_type = '"+ObjectChapter+"'"
							+ "\ninner join objectrelation subtopicgroup on subtopicgroup.relation_object_id = subtopiccontent.object_id "
							+ "\n    and subtopicgroup.object_type = 'group' and  subtopicgroup.object_id in ("+idList(groupIds, args)+")"
							+ "\ninner join objectrelation topicsubtopic on topicsubtopic.relation_object_id = subtopicgroup.relation_object_id "
							+ "\n    and topicsubtopic.object_type = '"+ObjectCourse+"'"
							+ "\ninner join objectrelation topicgroup on topicgroup.relation_object_id = topicsubtopic.object_id"
							+ "\n    and topicgroup.object_type = 'group' and  topicgroup.object_id in ("+idList(groupIds, args)+")"
							+ "\ninner join objectrelation coursetopic on coursetopic.relation_object_id = topicgroup.relation_object_id"
							+ "\n    and coursetopic.object_type = '"+ObjectCategory+"'"
							+ "\ninner join objectrelation coursegroup on coursegroup.relation_object_id = coursetopic.object_id"
							+ "\n    and coursegroup.object_type = 'group' and  coursegroup.object_id in ("+idList(groupIds, args)+")"
							+ "\n"
							+ "\ninner join objectstore coursestore on coursestore.object_id = coursegroup.relation_object_id"
							+ "\ninner join objectstore topicstore on topicstore.object_id = topicgroup.relation_object_id"
							+ "\ninner join objectstore subtopicstore on subtopicstore.object_id = subtopicgroup.relation_object_id"
							+ "\ninner join objectstore contentstore on contentstore.object_id = subtopiccontent.relation_object_id"
							+ "\n"
							+ "\nwhere coursegroup.relation_object_id in (?)"
					        + "\n          "
	                        + "\norder by "
	                        + "\n\tcoursegroup.offset"
	                        + "\n\t,topicgroup.offset"
	                        + "\n\t,topicgroup.relation_object_id"
	                        + "\n\t,subtopicgroup.offset"
	                        + "\n\t,contentoffset.offset"            
	                        + "\n\t\n"; 
			  // subjectId binds the placeholder in the final where clause, which comes after all
			  // the idList placeholders. It must therefore be added after every idList call above.
			  args.add(subjectId);
										    
			cursor= DatabaseHelper2.rawQuery(SQL, args.toArray(new String[args.size()]));
			if (cursor.moveToFirst()) {				
				
			while(true)
				{
				 // Rows are ordered by course, topic, subtopic and content offsets, so the row
				 // after the match is the next content to watch. A non-numeric contentId throws
				 // here, and the method then returns an empty string.
				 if (cursor.getLong(6) == Integer.parseInt(contentId))
				  {
					    // A completed content with no row after it yields an empty string, which
					    // makes the caller try the next level.
					    if (cursor.isLast())
				        {
							   if ( status.equalsIgnoreCase("completed"))
					              return "";
				        }
					   
					    // a completed content continues with the one after it
					    if ( status.equalsIgnoreCase("completed"))
					        cursor.moveToNext();
					   
					   // The result is a one-element array holding the course object. Its
					   // ObjectCourse key holds the topic, the topic's ObjectChapter key holds the
					   // subtopic, and the subtopic's "content" key holds the content. Key names
					   // come from the client-constants config.
					   JSONArray element = new JSONArray();
                      
					   JSONObject cont = new JSONObject(cursor.getString(1));
					   JSONObject topic = new JSONObject(cursor.getString(3));
					   JSONObject subTopic = new JSONObject(cursor.getString(5));
					   JSONObject content_text = new JSONObject(cursor.getString(7));
					   subTopic.put("content", new JSONArray().put(content_text));					
					   topic.put(ObjectChapter, new JSONArray().put(subTopic));
					   cont.put(ObjectCourse, new JSONArray().put(topic));
		               element.put(cont);	
						            					            
                	return element.toString();
				  }										
				 
				 if(!cursor.moveToNext())
					break;
				
				}				
			}
		}
		catch (Exception exe) {
		    AppContext.getInstance().getLogger().log(logTag+" getFirstContentFromGroup "+	exe.getMessage());
		}
		finally {            
			if(cursor != null)			
			cursor.close();
		}
		
		if(content.length() != 0)
			return content.toString();
		else
			return "";
	}	
	
	 /**
	  * When getLastContent is true and the matched content is both completed and last, that last
	  * content is returned instead of an empty string.
	  */
	 public static String getFirstContentFromGroupByCourse(String itemsId, String categoryId, String courseId, 
			 String contentId, String status, boolean getLastContent){
		 
		 
		 Cursor cursor = null;
		 JSONArray content = new JSONArray();
			try {

				  String ObjectCourse = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE");
				  String ObjectChapter = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER");
				  List<String> args = new ArrayList<String>();
				  // courseId is added first because its placeholder on the coursemod join comes
				  // before all placeholders produced by idList.
				  args.add(courseId);
				  String	SQL = "select distinct coursemod.object_id as course_id, coursestore.object_value as coursedetails"
					  		+ "\n,coursemod.relation_object_id as topicid, topicstore.object_value as topicmeta "
					  		+ "\n,groupsubtopic.relation_object_id as subtopicid, subtopicstore.object_value as subtopicmeta "
					  		+ "\n,groupcontent.relation_object_id, contentstore.object_value "
					  		+ "\n, topsubtopic.offset, subtopiccontent.offset "
					  		+ "\nfrom objectrelation groupcourse "
					  		+ "\n"
					  		+ "\ninner join objectrelation coursemod on coursemod.object_id = groupcourse.relation_object_id "
					  		+ "\n\t\tAND coursemod.relation_object_id = (?)"
					  		+ "\ninner join objectrelation topsubtopic on topsubtopic.object_id = coursemod.relation_object_id"
					  		+ " \ninner join objectrelation groupsubtopic on groupsubtopic.relation_object_id = topsubtopic.relation_object_id"
					  		+ " \nand groupsubtopic.object_id in ("+idList(itemsId, args)+") and groupsubtopic.relation_object_type ='"+ObjectChapter+"' "
					  		+ "\ninner join objectrelation subtopiccontent on subtopiccontent.object_id = groupsubtopic.relation_object_id "
					  		+ "\ninner join objectrelation groupcontent on groupcontent.relation_object_id = subtopiccontent.relation_object_id "
					  		+ "\nand groupcontent.object_id in ("+idList(itemsId, args)+") and groupcontent.relation_object_type ='"+AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE")+"' "
					  		+ "\n"
					  		+ "\nINNER JOIN objectstore coursestore on coursestore.object_id = coursemod.object_id"
					  		+ "\nINNER JOIN objectstore topicstore on topicstore.object_id = topsubtopic.object_id "
					  		+ "\nINNER JOIN objectstore subtopicstore on subtopicstore.object_id = groupsubtopic.relation_object_id "
					  		+ "\nINNER JOIN objectstore contentstore on contentstore.object_id = groupcontent.relation_object_id "
					  		+ "\n"
					  		+ "\nwhere groupcourse.object_id in ("+idList(itemsId, args)+") and groupcourse.relation_object_id in ("+idList(categoryId, args)+") "
			                + "\norder by  topsubtopic.offset,subtopiccontent.offset"
			                + "\n";
			    

				cursor =DatabaseHelper2.rawQuery(SQL,args.toArray(new String[args.size()]));
				if (cursor.moveToFirst()) {

					while (true) {
						// As in the chapter lookup, a non-numeric contentId ends in an empty
						// string via the catch.
						if (cursor.getLong(6) == Integer.parseInt(contentId)) {

							if (cursor.isLast() && status.equalsIgnoreCase("completed")) {
								// without a next content, the last one itself is returned if asked for
								if (!getLastContent)
									return "";
							}
							else if (status.equalsIgnoreCase("completed"))
								cursor.moveToNext();
							// Same nesting as in getFirstContentFromGroupByChapter.
							JSONArray element = new JSONArray();
							JSONObject cont = new JSONObject(cursor.getString(1));
							JSONObject topic = new JSONObject(cursor.getString(3));
							JSONObject subTopic = new JSONObject(cursor.getString(5));
							JSONObject content_text = new JSONObject(cursor.getString(7));
							subTopic.put("content", new JSONArray().put(content_text));
							topic.put(ObjectChapter, new JSONArray().put(subTopic));
							cont.put(ObjectCourse, new JSONArray().put(topic));
							element.put(cont);

							return element.toString();
						}

						if (!cursor.moveToNext())
							break;
					}
				}
			} catch (Exception exe) {
				AppContext.getInstance().getLogger().log(logTag + " getFirstContentFromGroup " + exe.getMessage());
			} finally {
				if (cursor != null)
					cursor.close();
			}

			if (content.length() != 0)
				return content.toString();
			else
				return "";
	 }
	   
	   public static boolean removeRelationOfType(String objectType,String objectID,String relation_object_type) {
			boolean result = false;
			try {
				AppConstants.DataStore recorStore = DatabaseManager.getInstance().getDataStore(objectType);
				// Relations are kept in userobjectrelation when objectType maps to the user data
				// store, otherwise in objectrelation.
				String tableName = recorStore == AppConstants.DataStore.USER_DB ? "userobjectrelation" : "objectrelation";		
				
				String whereClause = "object_type = ? and object_id = ?"+
				"and relation_object_type = ?";
				
				String whereArgs[] = new String[] {objectType,objectID,relation_object_type};
				int success = DatabaseHelper2.delete(tableName, whereClause, whereArgs);
				// The result is true only when at least one row was deleted. No match, or an
				// exception, gives false.
				if (success != 0)
					result = true;
				
			}

			catch (Exception e) {
				AppContext.getInstance().getLogger().log(logTag+" removeRelationOfType "+e.getMessage());
				return false;
			}
			
			return result;
	}
	   
	   public static void removeRelationByRelationType(String objectID, String relationType) {
			try {
			
				String whereClause = "relation_object_id = ? AND relation_object_type = ?";
				
				String[] whereArgs = new String[] { objectID, relationType };
				// This always deletes from objectrelation, whatever the data store. Failures are
				// only logged.
				DatabaseHelper2.delete("objectrelation", whereClause, whereArgs);

			} catch (Exception e) {
				AppContext.getInstance().getLogger().log(logTag + " removeRelationByRelationType " + e.getMessage());
			
			}
		}

	   // Turns a comma separated id list into SQL: quoted ids become bound arguments, numeric ids stay numbers.
	   private static String idList(String ids, List<String> args) {
			// An unquoted id that is not a long throws NumberFormatException, so only digits are
			// ever written into the SQL text. Arguments are appended in the order their
			// placeholders appear, so callers must call this in the same left-to-right order as
			// the SQL text. Example: "'a7', 12" gives "?,12" and adds "a7" to args.
			StringBuilder sb = new StringBuilder();
			for (String part : ids.split(",")) {
				String id = part.trim();
				if (id.isEmpty())
					continue;
				if (sb.length() > 0)
					sb.append(",");
				if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
					sb.append("?");
					args.add(id.substring(1, id.length() - 1));
				} else {
					sb.append(Long.parseLong(id));
				}
			}
			return sb.toString();
		}

}
