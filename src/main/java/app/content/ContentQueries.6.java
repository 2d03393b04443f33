package app.content;
import android.database.Cursor;

import bj.AppContext;

import app.db.DatabaseManager;
import app.db.DatabaseHelper2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentQueries {
    public static String logTag = "c";

	/**
	 * Builds the bind-marker list for an IN clause; 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}


	/**
	 * Each entry needs objecttype and objectid. With no relobjecttype and no relobjectid, all of
	 * the object's relations are removed. With only a type, relations of that type are removed.
	 * With both, a single relation is removed. An id without a type removes nothing.
	 */
	public static boolean removeRelations(String objStrArr) {

		try {
			JSONArray jArray = new JSONArray(objStrArr);

			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					String relObjType = "";
					String relObjId = "";
					if(obj.has("relobjecttype")) {
						relObjType = obj.getString("relobjecttype");
					}
					if(obj.has("relobjectid")) {
						relObjId = obj.getString("relobjectid");
					}

					// A failed removal is only logged and the loop goes on. Any exception stops
					// the remaining entries and returns false.
					if (relObjId.length() <= 0 && relObjType.length() <= 0) {
						if (!removeAllRelation(obj.getString("objecttype"),
								obj.getString("objectid"))) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}
					} else if (relObjId.length() <= 0 && relObjType.length() > 0) {
						if (!removeRelationOfType(obj.getString("objecttype"),
								obj.getString("objectid"), relObjType)) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}
					} else if (relObjId.length() > 0 && relObjType.length() > 0) {
						if (!removeRelation(obj.getString("objecttype"),
								obj.getString("objectid"), relObjType, relObjId)) {
							AppContext.getInstance().getLogger().error(logTag + " Remove relation failed"
									+ obj.getString("objecttype")
									+ obj.getString("objectid")
									+ obj.getString("relobjecttype")
									+ obj.getString("relobjectid"));
						}

					}

				}

			}

		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " removeRelation relation failed");
			return false;
		}

		return true;
	}

	/**
	 * Returns the first of the user's comma-separated groups whose type is "Adaptive", ignoring
	 * case, and whose title is not "Adaptive All Content". It returns null when there is no such
	 * group or on any error.
	 */
	public static String getAdaptiveUserGroupId(String uid){
		try {
			String groupIds = getUserGroups(uid);
			String[] groupIdsArray = groupIds.split(",");
			for(String id : groupIdsArray){
				String groupStr = getObjectValue(id);
				if(!StringUtils.isEmpty(groupStr)){
					JSONObject groupObj = new JSONObject(groupStr);
					if(groupObj.has("type") && groupObj.getString("type").equalsIgnoreCase("Adaptive")){
						if(groupObj.has("title") && !groupObj.getString("title").equalsIgnoreCase("Adaptive All Content")){
                            return id;
						}
					}
				}
			}
		}catch (Exception e){
			AppContext.getInstance().getLogger()
					.error(logTag + " getAdaptiveUserGroupId " + e.getMessage());
		}
     return null;
	}

    /**
     * Returns "completed" when viewed progress reaches the threshold for the content type:
     * video_completion_percent for video, pdf_completion_percent for PDF documents, and 90
     * otherwise. It returns "inprogress" in every other case, including unparseable input.
     */
    public static String getLastViewedContentStatus(JSONObject content) {
		 String status = "inprogress";
		double page , totalPage;
		int completion = 90;
        int pdfCompletion = 0;
        int threshold;
		try {
		    page = Double.parseDouble(String.valueOf(content.get("duration")));
			totalPage = Double.parseDouble(content.isNull("totalduration")?"0":String.valueOf(content.get("totalduration")));
			String videoSettings = ContentQueries.getUserObjectValue("video_settings");
			if(!StringUtils.isEmpty(videoSettings)) {
				try {
					JSONObject settingsObj = new JSONObject(videoSettings);
					if(!settingsObj.getJSONObject("server_data").isNull("video_completion_percent"))
						completion = settingsObj.getJSONObject("server_data").getInt("video_completion_percent");

	                if(!settingsObj.getJSONObject("server_data").isNull("pdf_completion_percent"))
	                    pdfCompletion = settingsObj.getJSONObject("server_data").getInt("pdf_completion_percent");
				} catch (JSONException jsonException) {
					AppContext.getInstance().getLogger()
							.error(logTag + " getLastViewedContentStatus " + jsonException.getMessage());
				}
			}
		} catch (Exception e) {
		    // A missing or non-numeric duration ends here with "inprogress".
		    return status;
        }

        try {
                JSONObject contentFromDb = new JSONObject(getObjectValue(content.getString("resourceid")));
				if (contentFromDb.has("type") && contentFromDb.getString("type").equalsIgnoreCase("video")) {
					threshold = completion;
				} else if (contentFromDb.has("type")
						&& contentFromDb.getString("type").equalsIgnoreCase("Document")
						&& contentFromDb.getString("filetype").equalsIgnoreCase("pdf")) {
					threshold = pdfCompletion;
					JSONObject jsonObjectIfo = getPdfViewHistoryByUniquePage(content.toString());
					JSONArray pageList = (jsonObjectIfo.has(content.getString("resourceid"))) ?
                            jsonObjectIfo.getJSONObject(content.getString("resourceid")).getJSONArray("pages")
                            : new JSONArray();
					// For PDFs, progress counts unique viewed pages against the stored duration,
					// used as the page count. The raw duration is used only when no page history
					// exists.
					if (pageList.length() > 0) {
                        page = pageList.length();
                        totalPage = Double.parseDouble(contentFromDb.getString("duration"));
					}
				} else {
					threshold = 90;
				}
				// Example: duration 45 of totalduration 50 gives 90%, which meets the default
				// threshold of 90, so the status becomes completed. For a PDF with 9 unique pages
				// viewed out of a duration of 10, the result is also 90%.
				if ((page / totalPage) * 100 >= threshold) {
					status = "completed";
				}
        } catch (JSONException jsonException) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getLastViewedContentStatus " + jsonException.getMessage());
        } catch (Exception e) {
            return status;
        }
    return status;
	}

    /**
     * Counts pending events per object type. Rows a, a, b give {"a":2,"b":1}.
     */
    public static String getSyncItemCount() {
        JSONObject obj = new JSONObject();
        Cursor cursor = null;
        try {

            cursor = DatabaseHelper2
                    .query("pending_event", new String[]{"object_type"}, "object_type NOTNULL", new String[]{},null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = 1;
                do {
                    String obType = cursor.getString(0);
                    if (obj.has(obType))
                        count = obj.getInt(obType) + 1;
                    obj.put(obType, count);
                    // Reset so the next type not seen before starts at 1.
                    count = 1;
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getSyncItemCount "  + e.getMessage());
        }finally {
            if (cursor != null && !cursor.isClosed())  cursor.close();
        }

        return (obj.toString());
    }

	/**
	 * objId may hold several comma-separated ids. Each one is deleted from the store chosen by
	 * object type, together with all of its relations.
	 */
	public static boolean removeObject(String objType,String objId){
		boolean success = false;
		String tableName;
        AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
        if(dbType == AppConstants.DataStore.USER_DB) {
            tableName = "userobjectstore";
        } else {
            tableName = "objectstore";
        }
		int count = 0;
		try{
			String[] obArr = objId.split(",");
			for(int i = 0; i < obArr.length; i++){
				count = DatabaseHelper2.delete(
						tableName,
						" object_type = ? and object_id = ? ",
						new String[]{objType, obArr[i]});
				removeAllRelation(objType, obArr[i]);

			}

		} catch (Exception e) {
			AppContext.getInstance().getLogger().error(logTag + " removeObject " + e.getMessage());
		}
		if(count != 0){
			success = true;
		}
		return success;
	}


	/**
	 * With a parentId, returns the objects of objType related to that group. Without one, all
	 * objects of objType are selected. It returns "" when no cursor comes back and "[]" on an
	 * error.
	 */
	public static String getAllCategories(String objType , String parentId) {
		Cursor mCursor = null;
		String result;
		try {

			JSONArray resultJsonArray = new JSONArray();
			 String query =(parentId.length()>0)?
			   "select objst.object_id ,objst.object_value, objst.object_type from " +
					 "objectstore objst inner join objectrelation objrel on (objst.object_id = objrel.relation_object_id) where" +
					 " objrel.object_id = ? and objrel.object_type = 'group'" +
					 " and objrel.relation_object_type=? ":
			     "select object_id from objectstore where object_type=? ";
			String[] queryArgs = (parentId.length()>0)?
					new String[]{parentId, objType} :
					new String[]{objType};

			mCursor = DatabaseHelper2.rawQuery(query, queryArgs);
		    if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do {
							resultJsonArray.put(mCursor.getString(1));
					} while (mCursor.moveToNext());
				}
			   result=  resultJsonArray.toString();
            } else {
				return "";

			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(" ObjectHandler getAllCatagory function error -" + e.getMessage());
			return "[]";

		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return result;

	}

	/**
	 * The session user comes first, followed by every other distinct uid in usersubscription. When
	 * lookup is disabled, or on any error, the result is an empty array.
	 */
	public static String[] getLoggedInUserIds() {
        String[] retVal = new String[0];
        if(AppConstants.AppState.disableUserLookup) {
            return retVal;
        }
		Cursor mcursor = null;
		try {
			String loggedInUserId = AppContext.getInstance().getSession().getUserId();
			String sql = "select distinct uid from usersubscription";
			mcursor = DatabaseHelper2.rawQuery(sql, null);
			ArrayList<String> list = new ArrayList<>();
			
			if(loggedInUserId != null && !loggedInUserId.equals("")) {
				list.add(loggedInUserId);
			}
			if (mcursor.moveToFirst()) {
				do {
					String uid = mcursor.getString(0);
					// Skips the session user so it is not listed twice.
					if(loggedInUserId == null || loggedInUserId.equals("") || 
							!uid.equals(loggedInUserId)) {
						list.add(uid);
					}
				} while (mcursor.moveToNext());
			}
			
			retVal = list.toArray(new String[list.size()]);
		} catch (Exception e) {
			AppContext.getInstance().getLogger().error("Error getting logged in users " + e.getMessage());
		} finally {
			if(mcursor != null && !mcursor.isClosed())
				mcursor.close();
		}
		return retVal;
    }

	public static String getTopicDetails(String courseIds,String topicIds,String tagList,String tagTitles,String excludeIds) {
		Cursor cursor = null;
		JSONObject modDetail = new JSONObject();
		JSONArray topicDetailList = new JSONArray();
		String lang = AppContext.getInstance().getSession().getPreference("lang");


		try {
			String[] courseIdArr = courseIds.split(",");
			String courseIdList = placeholders(courseIdArr.length);
			ArrayList<String> args = new ArrayList<>();
			String where =
			    " select distinct groupmod.relation_object_id as topicid, topicstore.object_value as topicmeta  ," +
                    "groupsubtopic.relation_object_id as subtopicid, subtopicstore.object_value as subtopicmeta" +
                    " ,groupcontent.relation_object_id, contentstore.object_value " +
                    " ,groupmod.offset, topsubtopic.offset, subtopiccontent.offset " +
                    " from " +
                    "objectrelation " +
                    "groupmod " +
                    " inner join " +
                    "objectrelation topsubtopic " +
                    "on " +
                    "topsubtopic.object_id = groupmod.relation_object_id and"
                    + " topsubtopic.object_type = '"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "'" +
                    " inner join " +
                    "objectrelation groupsubtopic " +
                    "on " +
                    "groupsubtopic.relation_object_id = topsubtopic.relation_object_id and groupsubtopic.object_id in ("+courseIdList+") " +
                    " and groupsubtopic.relation_object_type ='"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER") + "'" +
                    " inner join " +
					"objectrelation subtopiccontent " +
					"on subtopiccontent.object_id = groupsubtopic.relation_object_id" +
					" inner join "+
					"objectrelation groupcontent "+
					"on " +
                    "groupcontent.relation_object_id = subtopiccontent.relation_object_id and " +
                    "groupcontent.object_id in ("+courseIdList+")  and groupcontent.relation_object_type ='"
                    + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_RESOURCE") + "'";
			// Placeholder values must be added in the order their "?" marks appear in the final
			// SQL: two course-id lists in the joins, then the tag, then three language values,
			// then the course ids and topic ids of the where clause.
			Collections.addAll(args, courseIdArr);
			Collections.addAll(args, courseIdArr);


			if (!StringUtils.isEmpty(tagList)&& !tagList.equalsIgnoreCase("Free")) {
				// The whole tagList string is bound to the single "(?)" placeholder, so it is
				// matched as one tag title.
				args.add(tagList);
				where = where + 	" inner join objecttags otags on otags.tag_title in " +
						"(?) inner join objectrelation contenttag " +
						"on groupcontent.relation_object_id = contenttag.object_id  and" +
						" contenttag.relation_object_id = otags.tag_id and " +
						"contenttag.relation_object_type ='tag'";
			}

					if(lang != null && !lang.equals("null") &&  (lang.length() > 0 ) && !lang.equalsIgnoreCase("undefined") && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
						args.add(lang);
						args.add(lang);
						args.add(lang);
						where = where + " LEFT JOIN objectlanguage "
								+ "oltopic"
								+ " on ( oltopic.object_id = groupmod.relation_object_id and oltopic.lang = ?"
								+ " ) LEFT JOIN objectlanguage "
								+ "olsubtopic"
								+ " on ( olsubtopic.object_id = groupsubtopic.relation_object_id "
								+ " and olsubtopic.lang = ?"
								+ " ) LEFT JOIN objectlanguage "
								+ "olcontent"
								+ " on ( olcontent.object_id = groupcontent.relation_object_id "
								+ " and  olcontent.lang = ? ) INNER JOIN objectstore topicstore " +
								"on topicstore.object_id = oltopic.object_id " +
								" INNER JOIN objectstore subtopicstore on subtopicstore.object_id = olsubtopic.object_id " +
								" INNER JOIN objectstore contentstore on contentstore.object_id = olcontent.object_id ";
					}else{
						where = where+ " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id and topicstore.object_type = '"+
                                AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE")+"' INNER JOIN objectstore subtopicstore on " +
								"subtopicstore.object_id = groupsubtopic.relation_object_id INNER JOIN objectstore contentstore on " +
								"contentstore.object_id = groupcontent.relation_object_id";
					}
			String[] topicIdArr = topicIds.split(",");
			// These fill the where-clause placeholders, which follow every join placeholder added
			// above.
			Collections.addAll(args, courseIdArr);
			Collections.addAll(args, topicIdArr);
			where = where +
					" where "+
					"groupmod.object_id in ("+courseIdList+")  and " +
					"groupmod.relation_object_id in ("+placeholders(topicIdArr.length)+") ";
			where = where +
					" order by groupmod.offset,groupmod.relation_object_id, topsubtopic.offset,subtopiccontent.offset ";
			cursor =  DatabaseHelper2.rawQuery(where, args.toArray(new String[0]));
				String topId = "0";
				// A new topic starts only when column 0 changes, so each topic's rows must be
				// consecutive; the order by on groupmod.offset and groupmod.relation_object_id
				// keeps them together. "0" is the sentinel before the first row.
				if (cursor != null && cursor.moveToFirst()) {
					do {
					if (!topId.equals(cursor.getString(0))) {
						topId = cursor.getString(0);
						String groupMeta = cursor.getString(1);
                        groupMeta = StringUtils.localize(groupMeta, lang);
                        JSONObject topMetaObj = new JSONObject(groupMeta);
						HashMap<String, String> resourceIdMap = new HashMap<String, String>();

						topMetaObj.put("all_"+AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE")+"_contents", new JSONArray());
						/* START - Code to pass ebook details */
						JSONArray ebookArr = getEBookDetails(courseIds, topId);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"), ebookArr);
						/* END - Code to pass ebook details */
						/* START - Code to pass quiz details */
						JSONArray quizArr = getQuizDetails(courseIds, topId);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), quizArr);
						/* END - Code to pass quiz details */
						JSONArray subTopicDetailList = getSubTopicDetailsFromCursor(cursor, 0, topId, topMetaObj, resourceIdMap, tagList, tagTitles, excludeIds);
						topMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER"), subTopicDetailList);

						topicDetailList.put(topMetaObj);
					}
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getTopicDetails "+ e.getMessage());
			return "";
		}
		return topicDetailList.toString();
	}

	/**
	 * Returns true only when at least one row was deleted. Unlike removeObject, relations are left
	 * untouched.
	 */
	public static boolean removeObjectByType(String objType) {
        boolean success = false;
			int count = 0;
		String tableName;
		AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
        if(dbType == AppConstants.DataStore.USER_DB) {
            tableName = "userobjectstore";
        } else {
            tableName = "objectstore";
        }
		try{
					count = DatabaseHelper2.delete(
                            tableName,
						" object_type = ? ",
						new String[] { objType });
			if (count != 0) {
				success = true;
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger().error(logTag + " removeObjectByType " + e.getMessage());
		}
		return success;
	}

    public static String getAllCourseStatus(String uid) {
        Cursor cursor = null;
        JSONArray retVal = new JSONArray();
        try {
            String where = "uid = ?";
            String[] whereArgs = {uid};
            // The same array names the selected columns and the JSON keys, so a key matches its
            // column index only while the order stays the same.
            String[] columns = new String[] { "uid", "nid", "status", "faculty_id" };
            cursor = DatabaseHelper2.
                    query("coursestatus", columns, where, whereArgs, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject courseSummaryObj = new JSONObject();
                    courseSummaryObj.put(columns[0], cursor.getString(0));
                    courseSummaryObj.put(columns[1], cursor.getString(1));
                    courseSummaryObj.put(columns[2], cursor.getString(2));
                    courseSummaryObj.put(columns[3], cursor.getString(3));
                    retVal.put(courseSummaryObj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " getAllCourseStatus " + e.getMessage());
            return new JSONArray().toString();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return retVal.toString();
    }

	/**
	 * Reads consecutive rows whose column modCountInIndex equals modId, starting at the cursor's
	 * current row. A new quiz is built only when the id at modCountInIndex + 2 changes, so rows
	 * for one quiz must be adjacent.
	 */
	public static JSONArray getModuleDetailsFromCursor(Cursor cursor,	int modCountInIndex,
                                                       String modId, JSONObject userDetailsObj) {
		JSONArray moduleDetails = new JSONArray();
		String quizId = "0";
		try {
			if (cursor != null) {
				do {
					if (modId.equals(cursor.getString(modCountInIndex))){
						if (!quizId.equals(cursor.getString(modCountInIndex + 2))) {
							quizId = cursor.getString(modCountInIndex + 2);
							JSONObject quizMetaObj = new JSONObject(cursor.getString(modCountInIndex+3));
							JSONArray assessmentDetails = getAssessmentDetails(cursor, modCountInIndex+2, quizId, userDetailsObj);
							quizMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), assessmentDetails);
							moduleDetails.put(quizMetaObj);
						}
					} else {
						// Step back onto the last matching row so the caller's moveToNext lands on
						// this first non-matching row instead of skipping it.
						cursor.moveToPrevious();
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getModuleDetailsFromCursor "	+ e.getMessage());
			return new JSONArray();
		}
		return moduleDetails;
	}

	/**
	 * Consumes the rows whose column 0 equals topId, grouping them by the subtopic id in column 2.
	 * It stops on the first row of another topic and leaves the cursor one row before it.
	 */
	public static JSONArray getTopicDetailsFromCursor(Cursor cursor,
	                                                   String courseId, String topId) {
		JSONArray topicDetailList = new JSONArray();
		String subTopId = "0";
		try {
			if(cursor != null) {
				do {
					if(topId.equals(cursor.getString(0))){
						if(!subTopId.equals(cursor.getString(2))) {
							subTopId = cursor.getString(2);
							JSONObject subTopMetaObj = new JSONObject(cursor.getString(3));
                            HashMap<String, String> resourceIdMap = new HashMap<String, String>();
							subTopMetaObj.put("all_" + AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE") + "_contents", new JSONArray());
							/* START - Code to pass ebook details */
							JSONArray ebookArr = getEBookDetails(courseId, subTopId);
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_BOOK"), ebookArr);
							/* END - Code to pass ebook details */

							/* START - Code to pass quiz details */
							JSONArray quizArr = getQuizDetails(courseId, subTopId);
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), quizArr);
							/* END - Code to pass quiz details */
							JSONArray subTopicDetailList = getSubTopicDetailsFromCursor(cursor, 2, subTopId, subTopMetaObj, resourceIdMap, "", "", "");
							subTopMetaObj.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CHAPTER"), subTopicDetailList);

							topicDetailList.put(subTopMetaObj);
						}
					} else {
						// Step back so the caller's own moveToNext reaches this row of the next
						// topic.
						cursor.moveToPrevious();
						break;
					}
				} while(cursor.moveToNext());
			}

		}catch (Exception e) {
			AppContext.getInstance().getLogger()
					.error(logTag + " getTopicDetailsFromCursor " + e.getMessage());
			return new JSONArray();
		}
		return topicDetailList;
	}

    /**
     * Returns true only when a row matching all four values was deleted. The table is chosen by
     * the store that holds objType.
     */
    public static boolean removeRelation(String objType, String objId, String relObjType, String relObjId) {
        boolean success = false;
        int count = 0;
        try {
			AppConstants.DataStore dbType = DatabaseManager.getInstance().getDbTypeForObject(objType);
			String tableName;
	        if(dbType == AppConstants.DataStore.USER_DB) {
	            tableName = "userobjectrelation";
	        } else {
	            tableName = "objectrelation";
	        }
                count = DatabaseHelper2.delete(
                        tableName,
                        " object_type = ? " +
                                " and object_id = ? " +
                                "and relation_object_type = ? " +
                                "and relation_object_id = ?",
                        new String[] { objType, objId, relObjType, relObjId });
            if (count != 0) {
                success = true;
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger()
                    .error(logTag + " removeRelation " + e.getMessage());
        }

        return success;
    }

	public static String getCoursesByGroup(String groupId, String tagTitles, String excludeIds) {

		JSONArray courseArray  = new JSONArray();
		try {
			String whereClause = "select DISTINCT groupcourse.relation_object_id, coursestore.object_value from objectrelation groupcourse ";
			ArrayList<String> args = new ArrayList<>();

			if (!StringUtils.isEmpty(tagTitles)) {
				String[] tagTitleArr = tagTitles.split(",");
				Collections.addAll(args, tagTitleArr);
				// Tag placeholders are added to args before groupId because these joins come
				// before the where clause's "?".
				whereClause = whereClause + " INNER JOIN objectrelation coursetag on coursetag.object_id = groupcourse.relation_object_id  and coursetag.relation_object_type = 'tag' ";
				whereClause = whereClause + " INNER JOIN objecttags  otags on otags.tag_id = coursetag.relation_object_id and otags.tag_title in  (" + placeholders(tagTitleArr.length) + ") ";
			}
				whereClause = whereClause +
						" INNER JOIN objectstore  coursestore on coursestore.object_id = groupcourse.relation_object_id ";

			args.add(groupId);
			// Rows are returned only for groups linked to courses, and only those matching one of
			// the given tag titles when tags are supplied. Any failure returns "" rather than
			// "[]".
			String where =  whereClause + " where groupcourse.object_id = ? and groupcourse.relation_object_type = '"+ AppConstants.ObjectTypes.COURSE +"' ";
			Cursor cursor = DatabaseHelper2.rawQuery(where, args.toArray(new String[0]));
			if(cursor.moveToFirst()){
				do{
					JSONObject courseObj = new JSONObject(cursor.getString(1));
					courseArray.put(courseObj);
				}while(cursor.moveToNext());
			}
		}catch (Exception e){
			e.getLocalizedMessage();
			return "";
		}
		return courseArray.toString();
	}


}
