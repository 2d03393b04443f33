package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import bj.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentQueries
{
	public static String logTag = "c";

	public static String getObjectsOfType2 (final String objType)
	{
		List<String> objectIds = new ArrayList <String> ();
		JSONArray jsonarray = null;
		JSONObject json = null;
		Cursor cursor = null;
		try
		{
			AppConstants.DataStore dbName = DatabaseManager.getInstance().getDbTypeForObject(objType);

			String tableName = dbName == AppConstants.DataStore.USER_DB ? "userobjectstore" : "objectstore";

			jsonarray = new JSONArray();
			json = new JSONObject();

			String selectQuery = "select ost.object_type,ost.object_id,ost.object_name,ost.object_value from " + tableName + " ost" ;
			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String languageJoin = "";
			String langWhere = "";
			if (dbName == AppConstants.DataStore.META_DB && lang != null && !lang.equals("null") && lang.length() > 0 && !lang.equalsIgnoreCase("undefined") && isClientConstant(objType)) {
				languageJoin = languageJoin + " LEFT Join objectlanguage ol on ( ol.object_id = ost.object_id )";
				langWhere = langWhere + " and ol.lang = ?";
			}
			selectQuery = selectQuery + languageJoin + " where ost.object_type = ?" + langWhere;

			List<String> selectArgs = new ArrayList <String> ();
			selectArgs.add(objType);
			if (langWhere.length() > 0)
			{
				selectArgs.add(lang);
			}

			cursor = DatabaseHelper2.rawQuery(selectQuery, selectArgs.toArray(new String[selectArgs.size()]));

			if (cursor == null)
			{
				return "";
			}

			if (cursor.moveToFirst())
			{
				json = new JSONObject();
				do
				{
					try
					{
						String id = cursor.getString(1);
						String jsonstring = cursor.getString(3);
						objectIds.add(id);
						jsonstring = StringUtils.localizeJson(jsonstring, lang);
						jsonarray.put(new JSONObject(jsonstring));
					}
					catch (Exception ex)
					{
						AppContext.getInstance().getLogger().error("getObjectsOfType error: " + ex.getMessage());
					}
				} while (cursor.moveToNext());
			}

			json.put(objType, jsonarray);
			return json.toString();
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + " getObjectsOfType " + e.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return "{[]}";

	}


	public static String getVideoViewHistory (String uid)
	{
		JSONObject videoViewedObject = new JSONObject();
		JSONArray res1 = new JSONArray();
		Cursor cursor = null;
		List<String> resourceIds = new ArrayList <String> ();
		int count = 0;

		try
		{

			videoViewedObject.put("videoviewed", new JSONArray());

			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String query = "select ";
			query += " vvh.uid, ";
			query += " vvh.group_id, ";
			query += " vvh.subject_id, ";
			query += " vvh.resource_id, ";
			query += " vvh.start_time, ";
			query += " vvh.end_time, ";
			query += " vvh.agent, ";
			query += " vvh.course_id, ";
			query += " vvh.chapter_id, ";
			query += " vvh.created_time, ";
			query += " vvh.updated_time, ";
			query += " vvh.server_time, ";
			query += " vvh.view_count, ";
			query += " vvh.duration, ";
			query += " vvh.status, ";
			query += " vvh.view_mode, ";
			query += " vvh.last_seen_time, ";
			query += " vvh.is_user_marked ";
			query += " from videoviewhistory vvh ";

			String where = "";
			where += " where  ";
			where += " vvh.server_time = '' ";
			where += " and vvh.duration != '0.0' "; //video should be greater than 0
			where += " and (vvh.end_time != '0.0' and vvh.end_time != '0' ) ";
			where += " and vvh.uid = ? ";

			where += "  order by CAST(";
			where += "vvh.updated_time";
			where += " as integer)";

			query += where;


			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid });

			if (cursor.moveToFirst())
			{
				while (true)
				{
					try
					{
						JSONObject json = new JSONObject();

						String resource_id = cursor.getString(3);
						if (!StringUtils.isBlank(resource_id))
						{
							json.put("uid", cursor.getString(0));
							json.put("categoryid", cursor.getString(2));
							json.put("resourceid", cursor.getString(3));
							json.put("starttime", cursor.getString(4));
							json.put("endtime", cursor.getString(5));
							json.put("agent", cursor.getString(6));
							json.put("courseid", cursor.getString(7));
							json.put("chapterid", cursor.getString(8));
							json.put("createdtime", cursor.getString(9));
							json.put("updatedtime", cursor.getString(10));
							json.put("servertime", cursor.getString(11));
							json.put("viewcount", cursor.getString(12));
							json.put("duration", cursor.getString(13));
							json.put("status", cursor.getString(14));
							json.put("viewmode", cursor.getString(15));
							json.put("lastseenduration", cursor.getString(16));

							resourceIds.add(cursor.getString(3));

							res1.put(json);
						}

					}
					catch (Exception exception)
					{
						AppContext.getInstance().getLogger().error(logTag + "\n reading one of the vvh failed " + exception.getLocalizedMessage());
					}

					if (!cursor.moveToNext())
					{
						break;
					}
				}
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}

			if((lang != null) && (!lang.equals("null")) && (lang.length()> 0 ) && (!lang.equalsIgnoreCase("undefined"))) {
				resourceIds = filterObjectIdsByLanguage(resourceIds, lang);
			}
			List<Integer> removeobj = new ArrayList <Integer> ();
			for (count = 0; count < res1.length(); count ++)
			{
				JSONObject temp = res1.getJSONObject(count);
				if (!resourceIds.contains(temp.getString("resourceid")))
				{
					removeobj.add(count);

				}
			}

			// remove from the highest index down so earlier removals do not shift later indices
			Collections.reverse(removeobj);
			for (Integer obj : removeobj)
			{
				res1.remove(obj);
			}

			videoViewedObject.put("videoviewed", res1);



			return videoViewedObject.toString();

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistory " + e.getLocalizedMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return videoViewedObject.toString();
	}


	public static boolean saveObject (String type, String id, String name, String value, String uniquekey)
	{
		ContentValues cv = new ContentValues();
		long res = 0;

		try
		{
			cv.put("object_type", type);
			cv.put("object_id", id);
			cv.put("object_name", name);
			cv.put("object_value", value);
			cv.put("timestamp", Calendar.getInstance().getTimeInMillis());
			Cursor cur = DatabaseHelper2.query("objectstore", null, "object_type = ? and object_id =? ", new String[] { type, uniquekey }, null, null, null);
			if (cur.moveToFirst())
			{
				cur.close();
				res = DatabaseHelper2.update("objectstore", cv, "object_type = ? and object_id =? ", new String[] { type, uniquekey });
			}
			else
			{
				cur.close();
				res = DatabaseHelper2.insert("objectstore", null, cv);
			}
			if (!cur.isClosed())
			{
				cur.close();
			}
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n updatequiz = " + e.getLocalizedMessage());
		}

		return res > 0 ? true : false;
	}

	public static void addOrUpdateLastWatchedStatus (final JSONObject data)
	{
		Cursor cur = null;
		String subjectId = "";
		String courseId = "";
		String chapterId = "";
		String resourceId = "";
		String last_viewed_status = "";

		try
		{
			if (data.has("course_id"))
			{
				subjectId = data.getString("course_id");
			}
			if (data.has("topic_id"))
			{
				courseId = data.getString("topic_id");
			}
			if (data.has("subtopic_id"))
			{
				chapterId = data.getString("subtopic_id");
			}
			if (data.has("resource_id"))
			{
				resourceId = data.getString("resource_id");
			}
			if (data.has("last_viewed_status"))
			{
				last_viewed_status = data.getString("last_viewed_status");
			}

			String columns[] = { "subject_id", "course_id", "chapter_id", "resource_id" };
			String whereClause = "subject_id = ? and course_id = ? and chapter_id = ? and resource_id= ? ";

			String whereArgs[] = { subjectId, courseId, chapterId, resourceId };

			cur = DatabaseHelper2.query("videoviewhistory", columns, whereClause, whereArgs, null, null, null);

			ContentValues contentValues = new ContentValues();
			contentValues.put("subject_id", subjectId);
			contentValues.put("course_id", courseId);
			contentValues.put("chapter_id", chapterId);
			contentValues.put("resource_id", resourceId);
			contentValues.put("last_viewed_status", last_viewed_status);
			if (cur.moveToFirst())
			{
				cur.close();
				DatabaseHelper2.update("videoviewhistory", contentValues, "subject_id = ? and course_id =? and chapter_id = ? and resource_id = ? ", new String[] { subjectId, courseId, chapterId, resourceId });
			}
		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n addOrUpdatelastwatchedcontentstatus  " + e.getMessage());
		}
	}

	public static String getAssessmentFromTopic(String subjectCode, String categoryItemId, String contentType)
	{
		String allAssessmentForTopics = "";
		Cursor cursor = null;
		JSONObject allAssessments = new JSONObject();
		String lang = AppContext.getInstance().getPreferences().getString("lang");
		try {

			String columns = " select DISTINCT ";
			columns += " topsubtopic.object_id as topicid , topicstore.object_value as topicmeta, ";
			columns += " topsubtopic.relation_object_id as contentid , contentstore.object_value as contentmeta ," ;
			columns += " groupmod.offset from objectrelation groupmod ";
			columns += " inner join objectrelation topsubtopic on topsubtopic.object_id = groupmod.relation_object_id ";
			columns += " inner join objectstore topicstore on topicstore.object_id = topsubtopic.object_id ";
			columns += " inner join objectstore contentstore on contentstore.object_id = topsubtopic.relation_object_id ";

			List<String> queryArgs = new ArrayList <String> ();
			if (!StringUtils.isBlank(contentType)) {
				columns += " and contentstore.type in (?)";
				queryArgs.add(contentType);
			}

			String[] subjectCodes = subjectCode.split(",");
			String[] categoryItemIds = categoryItemId.split(",");
			String whereCol = " where groupmod.object_id in (" + placeholders(subjectCodes.length) + ")";
			Collections.addAll(queryArgs, subjectCodes);
			whereCol += " and groupmod.relation_object_type = ? ";
			queryArgs.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"));
			whereCol += " and groupmod.relation_object_id in (" + placeholders(categoryItemIds.length) + ") ";
			Collections.addAll(queryArgs, categoryItemIds);
			whereCol += " and topsubtopic.relation_object_type = ?";
			queryArgs.add(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"));

			String languageJoin = "";
			String langWhere = "";
			if ((lang != null) && (!lang.equals("null")) && (lang.length() > 0) && (!lang.equalsIgnoreCase("undefined")) && isClientConstant(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_COURSE"))) {
				languageJoin = languageJoin + " LEFT JOIN objectlanguage ol on ( ol.object_id = topicstore.object_id ) ";
			}
			columns = columns + languageJoin + whereCol + " order by groupmod.offset";
			cursor = DatabaseHelper2.rawQuery(columns, queryArgs.toArray(new String[queryArgs.size()]));
			JSONArray toplevel = new JSONArray();
			String topicId = "0";
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (!topicId.equals(cursor.getString(0))) {
						topicId = cursor.getString(0);
						JSONObject topic = new JSONObject((cursor.getString(1)));
						HashMap<String, JSONObject> assessmentMap = new HashMap<String, JSONObject>();
						topic.put(AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_QUIZ"), getAssessmentDetailsFromCursor(cursor, 0, topicId, topic));
						toplevel.put(topic);
					}

				}

				while (cursor.moveToNext());
			}
			allAssessmentForTopics = toplevel.toString();
		} catch (Exception exception)
		{
			AppContext.getInstance().getLogger().error(logTag + " getAssesmentFromTopic " + exception.getMessage());
		}

		return allAssessmentForTopics;
	}

	private static String placeholders (int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	public static JSONObject getPdfViewHistory (String json)
	{
		String uid, catid, resourceid, subjectid, courseid, chapterid;
		JSONObject jsonOut = new JSONObject();
		Cursor cursor = null;
		String whereCol = "";
		String[] whereArg = new String[0];

		try
		{
			if (!StringUtils.isBlank(json))
			{
				JSONObject obj = new JSONObject(json);
				uid = obj.getString("uid");
				catid = obj.getString("categoryid");
				resourceid = obj.getString("resourceid");
				subjectid = obj.getString("courseid");
				whereCol = "uid = ? AND cat_id =? AND doc_id = ? AND course_id = ?";
				if (obj.has("chapterid"))
				{
					chapterid = obj.getString("chapterid");
					whereCol += " AND chapter_id = ?";
					String t[] = { uid, catid, resourceid, subjectid, chapterid };
					whereArg = t;
				}
				else
				{
					String t[] = { uid, catid, resourceid, subjectid };
					whereArg = t;
				}
			}

			cursor = DatabaseHelper2.query("pdfviewhistory", new String[] { "uid", "cat_id", "doc_id", "course_id", "chapter_id", "page_number", "action", "mode", "start_time", "end_time", "group_id", "duration" }, whereCol, whereArg, null, null, null);
			JSONObject jsonItem;

			if (cursor != null)
			{

				if (cursor.moveToFirst())
				{
					while (true)
					{
						try
						{
							uid = cursor.getString(0);
							catid = cursor.getString(1);
							resourceid = cursor.getString(2);
							subjectid = cursor.getString(3);
							chapterid = cursor.getString(4);

							String pagenum = cursor.getString(5);
							String action = cursor.getString(6);
							String mode = cursor.getString(7);
							String start = cursor.getString(8);
							String end = cursor.getString(9);
							String duration = cursor.getString(11);

							if ((StringUtils.isEmpty(end)) || ("0".equals(end)))
							{
								end = String.valueOf(Integer.parseInt(start) + Integer.parseInt(duration));
							}

							if (!jsonOut.has(resourceid))
							{
								jsonItem = new JSONObject();
								jsonItem.put("doc_id", resourceid);
								jsonItem.put("cat_id", catid);
								jsonItem.put("uid", uid);
								jsonItem.put("course_id", subjectid);
								jsonItem.put("chapter_id", chapterid);
								jsonItem.put("pages", new JSONArray());
								jsonOut.put(resourceid, jsonItem);
							}

							JSONObject pageData = new JSONObject();
							pageData.put("page_number", pagenum);
							pageData.put("action", action);
							pageData.put("mode", mode);
							pageData.put("start_time", start);
							pageData.put("end_time", end);
							jsonOut.getJSONObject(resourceid).getJSONArray("pages").put(pageData);

						}
						catch (Exception e)
						{
							AppContext.getInstance().getLogger().error(logTag + " Reading pdf history failed for " + e.getMessage());
						}

						if (!cursor.moveToNext())
						{
							break;
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + " getPdfViewHistory " + e.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}



		return jsonOut;
	}

	public static int countCompletedVideoViews (String uid, String validResourceIds, String validResourceTypes)
	{
		Cursor cursor = null;
		List<String> resourceIds = new ArrayList <String> ();
		try
		{
			String lang = AppContext.getInstance().getPreferences().getString("lang");
			String query = " select distinct vvh.uid, vvh.resource_id, vvh.view_count  from videoviewhistory vvh " +
					"INNER JOIN userobjectstore ost on (ost.object_id = vvh.resource_id) " +
					"where vvh.uid = ?" +
					" AND vvh.status = 'completed' AND vvh.resource_id in (" + validResourceIds + ") " +
					"and ost.type != '"+ AppConstants.ObjectTypes.UNCOUNTED_TYPE +"' and ost.object_type NOT IN (" + validResourceTypes + ")" ;

			cursor = DatabaseHelper2.rawQuery(query, new String[] { uid });
			if (cursor.moveToFirst())
			{
				do
				{
					resourceIds.add(cursor.getString(1));
				}
				while (cursor.moveToNext());
			}
			if((lang != null) && (!lang.equals("null")) && (lang.length()> 0 ) && (!lang.equalsIgnoreCase("undefined"))) {
				resourceIds = filterObjectIdsByLanguage(resourceIds, lang);
			}

		}
		catch (Exception e)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n getVideoViewHistoryCompletedCountByResourceID " + e.getLocalizedMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return resourceIds.size();
	}

	public static void updatePdfDuration(JSONObject jsonobj) {
		Cursor cursor = null;
		try
		{
			if (jsonobj == null) {
				AppContext.getInstance().getLogger().error(logTag + "\n updatePDFDuration json object is null");
			}
			String uid = jsonobj.getString("uid");
			String categoryid = jsonobj.getString("categoryid");
			String courseId = String.valueOf(jsonobj.get("chapter_id"));
			String docId = String.valueOf(jsonobj.get("doc_id"));
			String selectClause = "uid = ?  and cat_id = ? and chapter_id= ? and doc_id = ? and ( end_time = 0 or end_time = null or end_time = 'undefined' or end_time = 0.0) ";
			String[] selectArgs = new String[] { uid, categoryid, courseId, docId };
			String groupBy = null;
			String having = null;
			String orderBy = " CAST(created_time as integer) DESC ";
			String limit = "1";
			cursor = DatabaseHelper2.queryWithLimit("pdfviewhistory", new String[] { "id" },selectClause, selectArgs,groupBy, having, orderBy, limit);

			if (cursor.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("duration", jsonobj.getString("duration"));
				String selection = " id = " + cursor.getString(0);
				DatabaseHelper2.update("pdfviewhistory", cv, selection, null);
			}
		}
		catch (Exception exception)
		{
			AppContext.getInstance().getLogger().error(logTag + "\n updatePDFDuration exception  " + exception.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
	}

}
