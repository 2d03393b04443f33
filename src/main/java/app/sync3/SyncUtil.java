/*
 * Static helpers used by sync: acting on notification payloads, finding objects or groups missing
 * from a server list, mapping event names to object types, checking download status and wrapping
 * an HTTP GET result. A payload of type add_Form downloads each listed form, while
 * add_pending_event writes each item's data to a new file and queues an event for it; both then
 * restart the background job. Each method catches its exceptions, logs them and falls back to
 * false, the ids gathered so far, the input name or a JSON string with status "-1".
 */
package app.sync3;

import app.core.AppContext;
import app.core.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.config.FileStatusChecker;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.ListParser;
import app.bootstrap.AppController;
import app.content.ContentQueries;
import app.content.EventQueue;
import app.content.FormSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncUtil {

	/**
	 * Filled with three names on the first call to getObjectTypeFromEventName, and shared by all
	 * callers.
	 */
	public static List<String> ignoredTypes = new ArrayList<String>();

	/**
	 * Returns true only for the two recognised action types, compared without case; any other type
	 * gives false, and an exception part way through gives false after the earlier items have been
	 * handled and without a restart.
	 */
	public static boolean checkForNotificationActions(JSONObject obj) {
		try {
			String type = obj.getString("action_type");
			if (type.equalsIgnoreCase("add_Form")) {
				// action_data is itself a JSON string holding an object whose "data" array lists
				// items with url and formId.
				JSONArray arr = new JSONObject(obj.getString("action_data")).getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itm = arr.getJSONObject(i);
					FormSync.downloadForm(itm.getString("url"), itm.getString("formId"));
				}
				// The restart happens once, after all forms are handled.
				AppController.getInstance().restartBackgroundJob();
				return true;
			} else if (type.equalsIgnoreCase("add_pending_event")) {

				JSONArray arr = new JSONObject(obj.getString("action_data")).getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject itm = arr.getJSONObject(i);
					String url = itm.getString("url");
					String formId = itm.getString("formId");
					// The data is stored trimmed of surrounding whitespace.
					String data = itm.getString("data");

					// The file is named from the current time in milliseconds, the item index and
					// ".txt", so items handled in the same millisecond get distinct names.
					String fileName = AppConstants.BaseUrls.getFormDir() + "/" + Calendar.getInstance().getTimeInMillis()
							+ "_" + i + ".txt";

					if (FileUtils.createDirectory(fileName)) {
						if (FileUtils.createFile(fileName)) {
							if (FileUtils.writeToFile(fileName, data.trim(), false)) {
								// The event is queued only when the directory, create and write steps
								// all return true.
								EventQueue.enqueue(url, formId, "FORMDOWNLOAD", fileName, "0");
							}
						}
					}
				}
				// The job restarts even when no item was queued.
				AppController.getInstance().restartBackgroundJob();
				return true;

			}
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().error("SyncUtil checkForNotificationActions " + ex.getMessage());
		}
		return false;
	}

	// get deleted objectids
	public static List<String> getDeletedObjectIds(String groupId, JSONArray objects) {
		// Every server id goes into a map, then each locally related object_id not in it is
		// returned; for objects ["a","b"] and local a, b, c, the result is ["c"].
		List<String> ids = new ArrayList<String>();
		try {

			// Looks up the local relations from this group to category objects.
			JSONArray arr = new JSONArray(ContentQueries.getRelationObjects(AppConstants.ObjectTypes.groupType, groupId,
					AppConstants.ObjectTypes.categoryType));

			Map<String, String> map = new HashMap<String, String>();
			for (int j = 0; j < objects.length(); j++) {

				map.put(objects.getString(j), "");
			}

			for (int i = 0; i < arr.length(); i++) {
				// Each element is parsed again from its string form, so it must be a JSON object.
				JSONObject obj = new JSONObject(arr.get(i).toString());
				String ind = obj.getString("object_id");
				if (!(map.containsKey(ind))) {
					ids.add(ind);
				}
			}

		} catch (Exception ex) {
			AppContext.getInstance().getLogger().error("SyncUtil getDeletedGroupsForChapter " + ex.getMessage());
		}
		return ids;
	}

	/**
	 * The groups that are linked locally to the course but missing from its new group list.
	 */
	public static List<String> getRemovedGroups(String courseNid, JSONArray groups) {
		// An empty lookup gives an empty list, and duplicates are dropped, so local g1, g2, g2
		// against groups [g1] gives [g2].
		List<String> removed = new ArrayList<String>();
		try {
			String related = ContentQueries.getObjectFromRelationsByType(AppConstants.ObjectTypes.courseType, courseNid,
					AppConstants.ObjectTypes.GROUP);
			if (related.length() == 0) {
				return removed;
			}
			JSONArray linked = new JSONObject(related).getJSONArray(AppConstants.ObjectTypes.GROUP);
			for (int i = 0; i < linked.length(); i++) {
				String groupId = linked.getJSONObject(i).getString("objectid");
				if (!ListParser.containsValue(groups, groupId) && !removed.contains(groupId)) {
					removed.add(groupId);
				}
			}
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().error("SyncUtil getRemovedGroups " + ex.getMessage());
		}
		return removed;
	}

	public static String getObjectTypeFromEventName(String eventName) {
		// Keeps the part before the first "-", returns null for ignored types and otherwise maps
		// it; "book-1" gives chapterType and "objectsmodified-u1" gives null, and a null name is
		// logged and returned as null.
		String objectType = eventName;

		try {

			if (ignoredTypes.size() == 0) {
				ignoredTypes.add("objectsmodified");
				ignoredTypes.add("notifications");
				ignoredTypes.add("folder");
			}

			objectType = objectType.split("-")[0]; // category_book-1, chapter-1
													// ,resource-1

			if (ignoredTypes.contains(objectType)) {
				return null;
			}

			// Order matters: names equal to these four types are kept first, and the "order"
			// suffix is tested before any prefix, so "resourceorder-2" gives "resource" rather
			// than resourceType.
			if (AppConstants.ObjectTypes.userObjectType.equals(objectType)
					|| AppConstants.ObjectTypes.categoryType.equals(objectType)
					|| AppConstants.ObjectTypes.courseType.equals(objectType)
					|| AppConstants.ObjectTypes.resourceType.equals(objectType)) {
				// these types are returned as they are
			} else if (objectType.endsWith("order")) {
				// Only the suffix is removed, so "chapterorder" becomes "chapter".
				objectType = objectType.substring(0, objectType.length() - "order".length());
			} else if(objectType.startsWith("book")) {
				objectType = AppConstants.ObjectTypes.chapterType;
			} else if (objectType.startsWith("resource")) {
				objectType = AppConstants.ObjectTypes.resourceType;
			} else if (objectType.startsWith("quiz")) {
				objectType = AppConstants.ObjectTypes.quizType;
			} else if(objectType.startsWith("supportdoc")) {
				objectType = AppConstants.ObjectTypes.supportDocType;
			} else if ("contentSubtitle".equals(objectType)) {
				objectType = AppConstants.ObjectTypes.contentSubtitleType;
			} else if("group".equals(objectType)){
				objectType = AppConstants.ObjectTypes.groupType;
			} else if ("test_collection".equals(objectType)){
				objectType = AppConstants.ObjectTypes.testCollectionType;
			}

		} catch (Exception ex) {
			AppContext.getInstance().getLogger()
					.error("SyncUtil getObjectTypeFromEventName " + ex.getMessage());
		}

		// Names that match no rule come back as their prefix, e.g. "chapter-1" gives "chapter".
		return objectType;

	}

	/*
	 * Checks if file is added for download.
	 */
	public static boolean isFileAddedForDownload(String fileUrl) {
		try {
			// Any exception reads as not added.
			return FileStatusChecker.isAddedForDownload(fileUrl);
		} catch (Exception ex) {
			AppContext.getInstance().getLogger().error("SyncUtil isFileAddedForDownload failed " + ex.getMessage());
		}
		return false;
	}

	public static String makeHttpGetCall(String url) {

		HttpResponse.prepare();
		try {
			HttpResponse postResponse = new HttpClient().get(url);
			// Success returns data and status from the response; any exception returns the
			// fallback below, with empty data and status "-1".
			return new JSONObject().put("data", postResponse.getData()).put("status", postResponse.getStatus())
					.toString();
		} catch (Exception e) {
			AppContext.getInstance().getLogger().error("SyncUtil MakeHttpGetCall " + e.getLocalizedMessage());
		}

		return "{\"data\" : \"\",\"status\":\"-1\"}";
	}
}
