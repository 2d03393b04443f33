/*
 * Turns sync events and server responses into locally stored content objects and the relation rows
 * that link them. processDownloadEvent reads an event's name, whose part before the first hyphen
 * picks a handler. The handlers save objects through ContentQueries, queue relation JSON texts in
 * pendingRelations or pendingRemovals, send those buffers with the flush methods, and remove the
 * event from EventQueue. Many handlers request follow-up downloads through FormSync with keys of
 * the form "<type>-<nid>", which match the names the dispatcher switches on, so one category event
 * fans out into course, chapter, resource, quiz and book events. The group path is synchronous
 * instead: saveAllGroupsForUser fetches groups, then addGroupRelations,
 * addManyToOneRelationIndexed and saveCourseDetails walk each group's categories, courses and
 * chapters over HTTP.
 */
package app.sync3;

import android.database.Cursor;

import app.core.AppContext;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.ClientFlags;
import app.config.FileStatusChecker;
import app.config.DownloadQueue;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.ListParser;
import app.config.Logger;
import app.config.StringUtils;

import app.content.ContentQueries;
import app.content.EventQueue;
import app.content.FormSync;

import app.db.DatabaseHelper2;

import app.dialog.GroupSyncManager;

import app.notification.ProductInitializer;
import app.notification.RolePlayHelper;
import app.notification.SyncFlags;

import app.sync2.CronManager;
import app.sync2.SyncRequest;

import com.elvonia.core.webshell.BrowserShell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.net.QueryParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own copies of the configured type names and two relation buffers. The
 * type-name fields stay null when the client-constants lookup throws before reaching them, and
 * processDownloadEvent checks for that before it dispatches.
 */
public class SyncManager {
    public static final String TAG = "a";
    public String categoryType;
    public String courseType;
    public String chapterType;
    public String quizType;
    public String bookType;
    public String supportDocType;
    public String installId;
    public String userId;
    /**
     * Serves as both the type and the id when saveAllGroupsForUser removes the stored user object
     * at the end of a successful group pass.
     */
    public String userObjectType = "userObject";
    /**
     * Read from the "currentuser" row with id "1". It stays null when no such row exists, and then
     * processDownloadEvent reloads the constants on every event.
     */
    public JSONObject currentUser;
    public String batchScheduleType;
    public Logger logger;
    /**
     * Set to false, with syncFailed set to true, when a subtitle or video-break request answers
     * with a non-200 status. Nothing in this class reads it back.
     */
    public boolean syncEnabled;
    /**
     * saveAllGroupsForUser resets this to false at its start. A non-200 answer in
     * addGroupRelations, saveSubtitlesForCourse or saveBreaksForVideo sets it to true, so after a
     * group pass it tells whether any of those requests failed.
     */
    public boolean syncFailed;
    public String contentBreakType;
    public String contentQuestionType;
    public String videoIndexType;
    public String tagType;
    /**
     * Serves both as the event prefix and as the FormSync key prefix for adaptive category
     * downloads. Events with this prefix carry a single object in event_data, not an array.
     */
    public String adaptiveCategoryType = "adaptivecategory";

    // Bulk operation builder lists
    public ArrayList<String> pendingRemovals;
    /**
     * Each entry is the text of one JSON object with objecttype, objectid, relobjecttype,
     * relobjectid, an optional offset and isAdaptive set to "1" or "0". ArrayList.toString joins
     * the entries as "[a, b]", which is a valid JSON array, so the flush methods can pass the
     * list's text as it is.
     */
    public ArrayList<String> pendingRelations;

    // ======================================================================
    // Constructor
    // ======================================================================

    public SyncManager() {
        // The logger must exist before loadClientConstants runs, because that method's catch block
        // writes to it.
        initLogger();
        pendingRemovals = new ArrayList<>();
        pendingRelations = new ArrayList<>();
        loadClientConstants();
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    public final void initLogger() {
        logger = AppContext.get().getLogger();
    }

    /**
     * Fills the type-name fields in the order written. A JSONException from any getString on a
     * missing key skips every later assignment. For example, a missing OBJECT_BOOK leaves
     * bookType, supportDocType, videoIndexType, installId, userId, currentUser and the remaining
     * fields at their previous values, which are null on first construction. processDownloadEvent
     * calls this method again whenever one of its checked fields is still null.
     */
    public final void loadClientConstants() {
        try {
            JSONObject jsonObject = AppConfig.getInstance().getJsonObject("client-constants");
            categoryType = jsonObject.getString("OBJECT_CATEGORY");
            courseType = jsonObject.getString("OBJECT_COURSE");
            chapterType = jsonObject.getString("OBJECT_CHAPTER");
            quizType = jsonObject.getString("OBJECT_QUIZ");
            bookType = jsonObject.getString("OBJECT_BOOK");
            supportDocType = jsonObject.getString("OBJECT_SUPPORT_DOCS");
            // videoIndexType comes from the flat config getter rather than the client-constants
            // object, so a missing key there does not raise the JSONException that stops the other
            // assignments.
            videoIndexType = AppConfig.getInstance().getString2("OBJECT_VIDEO_INDEX");
            installId = AppConstants.InstallInfo.getInstallId();
            userId = AppContext.get().getPrefs().getUserId();
            // getObjectProperty catches its own errors and returns null when no row exists, so a
            // missing current user never aborts the rest of this method.
            currentUser = getObjectProperty("currentuser", "1", "content");
            batchScheduleType = jsonObject.getString("BATCH_SCHEDULE");
            contentBreakType = jsonObject.getString("CONTENT_BREAK");
            contentQuestionType = jsonObject.getString("CONTENT_QUESTION");
            tagType = jsonObject.getString("OBJECT_TAG");
        } catch (JSONException e) {
            logger.error("Error getting config " + e.getMessage());
        }
    }

    /**
     * Sends every queued removal in one call and then empties the buffer. If removeRelations
     * throws, clear is never reached and the same entries are sent again at the next flush.
     */
    public final void flushPendingRemovals() {
        if (pendingRemovals.size() > 0) {
            ContentQueries.removeRelations(pendingRemovals.toString());
            pendingRemovals.clear();
        }
    }

    /**
     * Same pattern for additions: a single bulk call with the buffer's JSON-array text, then
     * clear. A relation queued by the add helpers has no effect until this runs.
     */
    public void flushPendingRelations() {
        if (pendingRelations.size() > 0) {
            ContentQueries.addRelationsFromJson(pendingRelations.toString());
            pendingRelations.clear();
        }
    }

    /**
     * Logs failures instead of throwing, so the modified-object loop that calls this goes on to
     * the rest of its items.
     */
    public final void removeObject(String type, String nid) {
        try {
            ContentQueries.removeObject(type, nid);
        } catch (Exception e) {
            logger.error("Exception in removeObject\n message:" + e.getMessage());
        }
    }

    /**
     * Synchronously fetches the user's groups, orders them adaptive first, then user, then
     * content, and finds the groups that need work. For each such group it marks sync_status
     * "false", fetches the group's categories and courses, and marks it "true". Returns false for
     * an empty user id, when the stop flag is raised mid-loop, or on any exception. Otherwise it
     * returns true, including when the server status is not 200.
     */
    public boolean saveAllGroupsForUser() {
        syncFailed = false;
        String userID = AppContext.get().getPrefs().getUserId();
        // An empty stored user id returns before any request is made.
        if (userID.length() <= 0) return false;
        String url = AppConstants.Urls.userGroupsUrl + "&uid=" + userID + "&requestfrom=syncservice";
        String response = SyncUtil.makeHttpGetCall(url);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray arrayGroup = new JSONArray();
            JSONObject groupsByNid = new JSONObject();
            // A non-200 status skips all processing yet still leads to the final return of true.
            if (jsonObject.getInt("status") == 200) {
                JSONArray jsonGroups = new JSONArray(jsonObject.getString("data"));
                // Three passes over the same list give the order adaptive, user, content. For
                // example, types [content A, adaptive B, user C] give arrayGroup [B, C, A]. Groups
                // of any other type are left out of arrayGroup and groupsByNid, so the difference
                // check below never sees them.
                for (int i = 0; i < jsonGroups.length(); i++) {
                    try {
                        if (jsonGroups.getJSONObject(i).getString("type").equalsIgnoreCase("adaptive")) {
                            arrayGroup.put(jsonGroups.getJSONObject(i));
                            groupsByNid.put(jsonGroups.getJSONObject(i).getString("nid"), jsonGroups.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        AppContext.get().getLogger().error(TAG + " updateUserGroup " + e.getMessage());
                    }
                }
                for (int i = 0; i < jsonGroups.length(); i++) {
                    try {
                        if (jsonGroups.getJSONObject(i).getString("type").equalsIgnoreCase("user")) {
                            arrayGroup.put(jsonGroups.getJSONObject(i));
                            groupsByNid.put(jsonGroups.getJSONObject(i).getString("nid"), jsonGroups.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        AppContext.get().getLogger().error(TAG + " updateUserGroup " + e.getMessage());
                    }
                }
                for (int i = 0; i < jsonGroups.length(); i++) {
                    try {
                        if (jsonGroups.getJSONObject(i).getString("type").equalsIgnoreCase("content")) {
                            arrayGroup.put(jsonGroups.getJSONObject(i));
                            groupsByNid.put(jsonGroups.getJSONObject(i).getString("nid"), jsonGroups.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        AppContext.get().getLogger().error(TAG + " updateUserGroup " + e.getMessage());
                    }
                }
                // diff comes from getUserGroupDifferences, which compares these nids with the
                // groups stored on the user. When that comparison finds nothing, it falls back to
                // the nids that have no stored object.
                JSONArray diff = getUserGroupDifferences(arrayGroup, userID);
                // Only when something differs does it show the sync dialog and rewrite the user's
                // stored group list. That rewrite uses the full jsonGroups response, including the
                // types filtered out above. It also re-initializes products here.
                if (diff.length() > 0) {
                    GroupSyncManager.getInstance().showDialogIfNeeded(BrowserShell.getBorwserShellActivity());
                    updateUserGroups(jsonGroups, userID, false);
                    ProductInitializer.initialize(false);
                }
                // Makes SyncFlags.setPending run once per call, before the first group that
                // actually syncs.
                boolean isFirstGroup = true;
                for (int i = 0; i < diff.length(); i++) {
                    // A stop request returns false part-way through. Groups already finished keep
                    // sync_status "true". The one being worked on when the flag was set was not
                    // started, so it keeps whatever status it had.
                    if (AppConstants.AppState.isStopped)
                        return false;
                    // Every nid in diff came from arrayGroup, so groupsByNid has an entry for it.
                    // When nids repeat, the map holds the last object put for that nid.
                    JSONObject childGroup = groupsByNid.getJSONObject(diff.getString(i));
                    boolean isAdaptiveGroup = false;
                    boolean isUserGroup = false;
                    if (childGroup.has("type") && childGroup.getString("type").equals("adaptive")) {
                        isAdaptiveGroup = true;
                    } else if (childGroup.has("type") && childGroup.getString("type").equals("user")) {
                        isUserGroup = true;
                    }
                    String nidAttribute = childGroup.getString("nid");
                    // A group the store reports as sync-complete only has its object saved again
                    // under the "user_group" type, with no relation fetch.
                    if (!ContentQueries.isSyncComplete(nidAttribute)) {
                        String objectValue = ContentQueries.getObjectValue(nidAttribute);
                        // A stored copy whose sync_status reads "true", in any letter case, counts
                        // as already done and is skipped. A copy left at "false" by an interrupted
                        // pass does not match, so that group is tried again.
                        if (!StringUtils.isNullOrEmpty(objectValue) && new JSONObject(objectValue).has("sync_status") && new JSONObject(objectValue).getString("sync_status").equalsIgnoreCase("true")) {
                            continue;
                        }
                        JSONObject sync = AppConfig.getInstance().getJsonObject("sync");
                        // With group_sync enabled, the group is written with sync_status "false"
                        // before its relations are fetched. If the process stops mid-fetch, the
                        // stored marker stays "false" and the check above retries the group on the
                        // next pass.
                        if (sync.has("group_sync") == true && sync.getBoolean("group_sync")) {
                            GroupSyncManager.getInstance().startSync();
                            if (isFirstGroup) {
                                SyncFlags.setPending(userID);
                                isFirstGroup = false;
                            }
                            childGroup.put("sync_status", "false");
                            ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                            JSONArray groupJsons = new JSONArray();
                            JSONArray groupArray = new JSONArray();
                            groupJsons.put(childGroup);
                            groupJsons.put(userID);
                            groupArray.put(groupJsons);
                            // The progress dialog is refreshed only for groups typed neither
                            // "adaptive" nor "user".
                            if (!isAdaptiveGroup) {
                                if (!isUserGroup) {
                                    GroupSyncManager.getInstance().refreshDialog();
                                }
                            }
                            // A group titled "Adaptive All Content", in any letter case, is marked
                            // done without fetching its relations and without advancing the group
                            // counter.
                            if (childGroup.has("title") && childGroup.getString("title").equalsIgnoreCase("Adaptive All Content")) {
                                childGroup.put("sync_status", "true");
                                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                            } else {
                                // addGroupRelations catches only JSONException. On a non-200
                                // answer it throws IllegalStateException, which reaches this
                                // method's outer catch and returns false, with the stored status
                                // still "false". A JSON parse error inside it is logged instead,
                                // and the group is then marked "true" anyway.
                                addGroupRelations(childGroup, userID, isAdaptiveGroup);
                                childGroup.put("sync_status", "true");
                                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                                GroupSyncManager.getInstance().increment(AppConstants.ObjectTypes.GROUP);
                            }
                        } else if (!isAdaptiveGroup) {
                            ContentQueries.saveObject("user_group", nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                        } else {
                            if (childGroup.has("title") && childGroup.getString("title").equalsIgnoreCase("Adaptive All Content")) {
                                childGroup.put("sync_status", "true");
                                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                            } else {
                                addGroupRelations(childGroup, userID, isAdaptiveGroup);
                                childGroup.put("sync_status", "true");
                                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                                GroupSyncManager.getInstance().increment(AppConstants.ObjectTypes.GROUP);
                            }
                        }
                    } else {
                        ContentQueries.saveObject("user_group", nidAttribute, "content", childGroup.toString(), isAdaptiveGroup, "");
                    }
                }
                // Reached only after a 200 response and a loop that ran to completion. It drops
                // the stored object kept under userObjectType as both type and id.
                ContentQueries.removeObject(userObjectType, userObjectType);
            }
        } catch (Exception e) {
            // Any failure, including the IllegalStateException from addGroupRelations or a null
            // diff, ends the pass with false.
            AppContext.get().getLogger().error("saveAllGroupsForUser " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Saves each entry of jsonQuizzes as a quizType object. It then replaces the quiz's group
     * relations and links the quiz to every course listed in it. A malformed "courses" or "groups"
     * value raises a JSONException, which propagates to saveCourseDetails and its caller.
     */
    public final void saveGroupCourses(JSONArray jsonQuizzes, String courseID, int i, boolean isAdaptive) throws JSONException {
        for (int j = 0; j < jsonQuizzes.length(); j++) {
            JSONObject quiz = jsonQuizzes.getJSONObject(j);
            String nid = quiz.getString("nid");
            ContentQueries.saveObject(quizType, nid, "content", quiz.toString(), isAdaptive, "");
            JSONArray courseJsons = new JSONArray();
            // The key must be present, non-null and non-empty as text. An empty string leaves the
            // empty array in place. An array is read as is, because its text is at least "[]".
            if (quiz.has("courses") && !quiz.isNull("courses") && quiz.getString("courses").length() > 0) {
                courseJsons = quiz.getJSONArray("courses");
            }
            JSONArray groupJsons = new JSONArray();
            if (quiz.has("groups") && !quiz.isNull("groups") && quiz.getString("groups").length() > 0) {
                groupJsons = quiz.getJSONArray("groups");
            }
            String objectGroup = AppConfig.getInstance().getString2("OBJECT_GROUP");
            // The direct removal runs first, then flushPendingRemovals sends anything queued
            // earlier. The new group and course links are then queued and sent in a single
            // flushPendingRelations.
            ContentQueries.removeRelation(objectGroup, nid, quizType);
            flushPendingRemovals();
            addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groupJsons, quizType, nid, false, "", isAdaptive);
            addManyToOneRelation(courseType, courseJsons, quizType, nid, isAdaptive);
            flushPendingRelations();
            GroupSyncManager.getInstance().increment(quizType);
        }
    }

    public final void downloadThumbnail(String nid, String thumbnailFilename, String objectPreset, String downloadAsync) {
        // No-op
    }

    /**
     * Collects the "nid" of each latest group, skipping and logging entries without one. It then
     * returns StringUtils.difference of those nids against the "groups" array stored on the user
     * row. A JSONException, for example when the stored user text is not a JSON object, is logged
     * and leaves the return value null.
     */
    public final JSONArray getUserGroupDifferences(JSONArray arrayAccessGroupsLatest, String userID) {
        JSONArray groupsATmp = null;
        try {
            JSONArray groupsA = new JSONArray();
            for (int i = 0; i < arrayAccessGroupsLatest.length(); i++) {
                try {
                    groupsA.put(arrayAccessGroupsLatest.getJSONObject(i).getString("nid"));
                } catch (JSONException e) {
                    AppContext.get().getLogger().error(TAG + " updateUserGroup " + e.getMessage());
                }
            }
            JSONObject userDatabase = new JSONObject(ContentQueries.getObjectProperty("user", userID, "content"));
            JSONArray groupsB = userDatabase.getJSONArray("groups");
            groupsATmp = StringUtils.difference(groupsA, groupsB);
            // When the comparison finds nothing, each latest nid whose own object is missing or
            // empty in the store is added. For example, latest [10, 11] against stored [10, 11],
            // with no object saved for 11, returns [11]. That way groups listed on the user but
            // never downloaded still get synced.
            if (groupsATmp.length() == 0) {
                for (int i = 0; i < groupsA.length(); i++) {
                    String returnObj = ContentQueries.getObjectValue(groupsA.getString(i));
                    if (StringUtils.isNullOrEmpty(returnObj)) {
                        groupsATmp.put(groupsA.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("uid " + userID + " data " + arrayAccessGroupsLatest.toString());
            AppContext.get().getLogger().error("updateUserGroup " + e.getMessage());
        }
        return groupsATmp;
    }

    /**
     * Rewrites the user's "groups" with every nid in jsonData, but only when
     * getUserGroupDifferences reports a difference. That comparison runs before the save, so it is
     * made against the old list. When userId is the logged-in user, the "currentuser" row "1" gets
     * the same list, keeping both copies in step.
     */
    public final void updateUserGroups(JSONArray jsonData, String userId, boolean adaptive) {
        try {
            JSONObject userObj = new JSONObject(ContentQueries.getObjectProperty("user", userId, "content"));
            JSONArray groupsA = getNidsFromArray(jsonData);
            JSONArray groupsATmp = getUserGroupDifferences(jsonData, userId);
            if (groupsATmp.length() > 0) {
                userObj.put("groups", groupsA);
                ContentQueries.saveObject("user", userId, "content", userObj.toString(), adaptive, "");
                if (AppContext.get().getPrefs().getUserId().equals(userId)) {
                    JSONObject userData = new JSONObject(ContentQueries.getObjectProperty("currentuser", "1", "content"));
                    userData.put("groups", groupsA);
                    ContentQueries.saveObject("currentuser", "1", "content", userData.toString(), adaptive, "");
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("uid " + userId + " data " + jsonData.toString());
            AppContext.get().getLogger().error("updateUserGroup " + e.getMessage());
        }
    }

    /**
     * Keeps the input order and skips, with a log line, each entry that is not an object or has no
     * "nid".
     */
    public final JSONArray getNidsFromArray(JSONArray allGroups) {
        JSONArray groupsA = new JSONArray();
        try {
            for (int i = 0; i < allGroups.length(); i++) {
                try {
                    groupsA.put(allGroups.getJSONObject(i).getString("nid"));
                } catch (JSONException e) {
                    AppContext.get().getLogger().error(TAG + " updateUserGroup " + e.getMessage());
                }
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error("updateUserGroup " + e.getMessage());
        }
        return groupsA;
    }

    /**
     * Takes "nid" when present, otherwise "objectid", and skips entries with neither. An entry
     * that is not a JSON object throws, ends the loop, and returns the ids gathered up to that
     * point.
     */
    public List<String> getNidList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nid;
                if (jsonObject.has("nid")) {
                    nid = jsonObject.getString("nid");
                } else {
                    if (!jsonObject.has("objectid")) {
                        continue;
                    }
                    nid = jsonObject.getString("objectid");
                }
                list.add(nid);
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error(TAG + " getNIDList " + e.getMessage());
        }
        return list;
    }

    /**
     * Compares the stored "user_group" object ids with the current user's "groups" array. It
     * deletes the first stored id that is not in the array and then stops, so each call drops at
     * most one such object. Nothing happens when the user row is missing or empty.
     */
    public void removeUserGroup() {
        try {
            String currentUserID = AppContext.get().getPrefs().getUserId();
            String userJson = ContentQueries.getObjectProperty("user", currentUserID, "content");
            if (StringUtils.isNullOrEmpty(userJson))
                return;
            JSONArray jsonArray = ContentQueries.fetchObjectIdsByType("user_group");
            JSONObject jsonObject = new JSONObject(userJson);
            JSONArray groups = jsonObject.getJSONArray("groups");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (containsString(groups, jsonArray.getString(i)) == false) {
                        ContentQueries.removeObject("user_group", jsonArray.getString(i));
                        break;
                    }
                }
            } else {
                // When the store returns no user_group ids and the user's groups array is empty,
                // it also clears the user_group type as a whole.
                if (groups.length() <= 0) {
                    ContentQueries.removeObjectByType("user_group");
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("removeUserGroup " + e.getMessage());
        }
    }

    /**
     * The match is exact and case-sensitive. An entry that cannot be read as a string is logged
     * and skipped rather than failing the search.
     */
    public static boolean containsString(JSONArray jsonArray, String str) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.getString(i).equals(str))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hands each item to processModifiedObject, which removes the event and schedules the next
     * poll when it reaches the last index. An empty array has no last item, so the event is
     * removed here instead.
     */
    public void downloadModifiedObjects(final JSONArray jsonModified, JSONObject event, String url) {
        try {
            for (int i = 0; i < jsonModified.length(); i++) {
                processModifiedObject(event, jsonModified, i, url);
            }
            if (jsonModified.length() == 0) {
                EventQueue.removePendingEvent(event.getString("id"));
            }
        } catch (Exception e) {
            logger.error("Exception in downloadModifiedObjects\n message:" + e.getMessage());
        }
    }

    /**
     * Routes one entry of the objects-modified feed by its "type" and "operation". Most branches
     * request a fresh copy through a FormSync key or delete local rows. The feed counts as
     * adaptive when the event's URL contains "getadaptiveobjectsmodified". Any exception is logged
     * for this item alone.
     */
    public void processModifiedObject(final JSONObject event, final JSONArray jsonModified, int i, String url) {
        try {
            boolean isAdaptive = event.getString("event_url").contains("getadaptiveobjectsmodified");
            JSONObject obj = jsonModified.getJSONObject(i);
            String type = obj.getString("type");
            // Categories are matched against the OBJECT_CATEGORY_TYPE config value, not the
            // categoryType field. Adaptive feeds fetch by "term_nid", the others by "nid".
            if (type.equals(AppConfig.getInstance().getString2("OBJECT_CATEGORY_TYPE"))) {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created")) {
                    if (isAdaptive) {
                        downloadAdaptiveCategory(obj.getString("term_nid"), obj.getString("changed"), isAdaptive);
                    } else {
                        downloadSingleCategory(obj.getString("nid"), obj.getString("changed"), isAdaptive);
                    }
                } else if (obj.getString("operation").equals("delete")) {
                    // A deleted category also loses its video view history, which is stored under
                    // the "subject" kind.
                    ContentQueries.removeObject(categoryType, obj.getString("nid"));
                    ContentQueries.deleteVideoViewHistoryByType(obj.getString("nid"), "subject");
                }
            } else if (type.equals(courseType)) {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    // With CHAPTER_ORDER_REQUIRED, a created course uses a key ending in
                    // "-created". For example, nid 55 gives "<courseType>-55-created".
                    // processDownloadEvent still routes it by the part before the first hyphen, so
                    // created and modified courses reach the same handler.
                    if (Boolean.parseBoolean(AppConfig.getInstance().getString2("CHAPTER_ORDER_REQUIRED")))
                    {
                        if (obj.getString("operation").equals("created")) {
                            downloadSingleCourse(obj.getString("nid"), obj.getString("changed"), true, isAdaptive);
                        } else if (obj.getString("operation").equals("modified")) {
                            downloadSingleCourse(obj.getString("nid"), obj.getString("changed"), false, isAdaptive);
                        }
                    }
                    else {
                        downloadSingleCourse(obj.getString("nid"), obj.getString("changed"), false, isAdaptive);
                    }
                }
                else if (obj.getString("operation").equals("delete"))
                {
                    // With chapter ordering on, the stored course's groups and categories are read
                    // before it is removed. Each group-category pair re-requests that category's
                    // course list. For example, 2 groups and 3 categories make 6 requests. A
                    // course that is not stored locally is not removed here, but its view history
                    // is still cleared below.
                    if (Boolean.parseBoolean(AppConfig.getInstance().getString2("CHAPTER_ORDER_REQUIRED")))
                    {
                        JSONObject courseData = getObjectProperty(courseType, obj.getString("nid"), "content");
                        if (courseData != null)
                        {
                            JSONArray courseGroups = courseData.getJSONArray(AppConfig.getInstance().getString2("OBJECT_GROUP"));
                            JSONArray courseCategories = courseData.getJSONArray(categoryType);
                            for (int j = 0; j < courseGroups.length(); j++)
                            {
                                for (int k = 0; k < courseCategories.length(); k++)
                                {
                                    downloadCoursesForCategoryAsync(courseCategories.getString(k), courseGroups.getString(j), obj.getString("changed"), courseType + "-" + courseCategories.getString(k), isAdaptive);
                                }
                            }
                            ContentQueries.removeObject(courseType, obj.getString("nid"));
                        }
                    }
                    ContentQueries.deleteVideoViewHistoryByType(obj.getString("nid"), "course");
                }
            } else if (type.equals(chapterType))
            {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    downloadSingleChapter(obj.getString("nid"), obj.getString("changed"), isAdaptive);
                }
                else if (obj.getString("operation").equals("delete"))
                {
                    removeObject(chapterType, obj.getString("nid"));
                    ContentQueries.deleteVideoViewHistoryByType(obj.getString("nid"), "chapter");
                }
            } else if (type.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO")))
            {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    // The content_type text decides whether the resource is stored and fetched as
                    // a support doc, an ebook or a video, which also picks its download key in
                    // downloadSingleResourceMeta.
                    String objType = "";
                    if (obj.has("content_type") && (obj.getString("content_type").indexOf("supporting doc") > 0)) {
                        objType = supportDocType;
                    } else if (obj.has("content_type") && (obj.getString("content_type").indexOf("ebook") > 0)) {
                        objType = bookType;
                    } else {
                        objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
                    }
                    downloadSingleResourceMeta(obj.getString("nid"), obj.getString("changed"), objType, isAdaptive);
                }
                else if (obj.getString("operation").equals("delete"))
                {
                    String objectId = obj.getString("nid");
                    // The stored type, not the feed's type, decides what to remove. An empty
                    // string means nothing is stored under that nid, and the item is ignored.
                    String objType = ContentQueries.getObjectType(obj.getString("nid"));
                    if (!objType.equals("")) {
                        if (objType.equals(supportDocType)) {
                            removeObject(supportDocType, obj.getString("nid"));
                            ContentQueries.deleteVideoViewHistoryByType(obj.getString("nid"), "resource");
                        } else if (objType.equals(bookType)) {
                            removeObject(bookType, obj.getString("nid"));
                        } else {
                            // Video deletion also removes the queued download, the object, its
                            // view history and its webinar records.
                            deleteResource(obj.getString("nid"), AppConfig.getInstance().getString2("OBJECT_VIDEO"));
                            removeObject(AppConfig.getInstance().getString2("OBJECT_VIDEO"), objectId);
                            ContentQueries.deleteVideoViewHistoryByType(obj.getString("nid"), "resource");
                            ContentQueries.deleteWebinarRecordsForVideo(objectId);
                        }
                    }
                }
            }
            else if (type.equals("faq"))
            {
                // faq changes are not handled here
            }
            else if (type.equals(AppConfig.getInstance().getString2("CONTENT_SUBTITLE")))
            {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    downloadSingleResourceMeta(obj.getString("nid"), obj.getString("changed"), AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), isAdaptive);
                }
                else if (obj.getString("operation").equals("delete") && !ContentQueries.getObjectType(obj.getString("nid")).equals(""))
                {
                    deleteResource(obj.getString("nid"), AppConfig.getInstance().getString2("CONTENT_SUBTITLE"));
                    removeObject(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), obj.getString("nid"));
                }
            }
            else if (type.equals("quiz"))
            {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    downloadQuiz(obj.getString("nid"), obj.getString("changed"), isAdaptive);
                }
                else if (obj.getString("operation").equals("delete"))
                {
                    // Removes the object under both the literal "quiz" type and quizType, then the
                    // relations in which this nid is the related quiz.
                    removeObject("quiz", obj.getString("nid"));
                    removeObject(quizType, obj.getString("nid"));
                    ContentQueries.removeRelationByRelationType(obj.getString("nid"), quizType);
                }
            }
            else if (type.equals("product"))
            {
                // The change matters only if the product is in the user's stored product list. A
                // create or modify then re-downloads the whole list, and the loop stops at the
                // first matching nid. Deletions and unknown products change nothing.
                String jsonData = getUserProducts(userId);
                if (jsonData.length() > 0) {
                    JSONArray jsonProducts = new JSONArray(jsonData);
                    for (int j = 0; j < jsonProducts.length(); j++) {
                        JSONObject jsonObject = jsonProducts.getJSONObject(j);
                        if (jsonObject.getString("nid").equals(obj.getString("nid"))) {
                            if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created")) {
                                downloadUserProducts();
                            }
                            break;
                        }
                    }
                }
            }
            else if (type.equals("folder"))
            {
                JSONObject oldFolderProperties;
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    // For a modified folder, the old stored properties are read after the new
                    // download is requested, and the old directory at their "path" is deleted.
                    downloadSingleFolder(obj.getString("nid"), obj.getString("changed"));
                    if (obj.getString("operation").equals("modified")) {
                        oldFolderProperties = getObjectProperty("folder", obj.getString("nid"), "content");
                        if (oldFolderProperties != null) {
                            deleteModifiedFolder(oldFolderProperties);
                        }
                    }
                }
                else if (obj.getString("operation").equals("delete"))
                {
                    // The stored properties are read before removeObject, because the folder's
                    // directory path exists only in that stored copy.
                    oldFolderProperties = getObjectProperty("folder", obj.getString("nid"), "content");
                    removeObject("folder", obj.getString("nid"));
                    if (oldFolderProperties != null) {
                        deleteModifiedFolder(oldFolderProperties);
                    }
                }
            }
            else if (type.equals("command"))
            {
                // The item is passed whole, and only items carrying a "command" key are acted on.
                processCommandJson(obj.toString());
            }
            else if(type.equals("batch_schedule"))
            {
                if(obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    addBatchScheduleForDownload(obj.getString("nid"), obj.getString("changed"));
                } else if (obj.getString("operation").equals("deleted")){
                    ContentQueries.removeObject(batchScheduleType, obj.getString("nid"));
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), obj.getString("nid"), batchScheduleType);
                }
            }
            else if(type.equals("test_collection"))
            {
                // test collection changes are not handled here
            }
            else if (type.equals("tags_properties"))
            {
                if (obj.getString("operation").equals("modified") || obj.getString("operation").equals("created"))
                {
                    downloadTagProperties(obj.getString("nid"), obj.getString("changed"));
                } else if (obj.getString("operation").equals("delete")) {
                    deleteTag(obj);
                }
            }
        } catch (Exception e) {
            logger.error("Error in objectsModifiedTimeOut " + e.getMessage());
        }
        // This check sits outside the try, so the event is cleared and the next poll is scheduled
        // even when the last item itself failed.
        if (i == jsonModified.length() - 1) {
            removeObjectsModifiedPendingEvent(event, jsonModified);
        }
    }

    /**
     * Deletes the directory named by "path" only when that key holds a non-empty value and the
     * directory exists. It is called with old folder properties and with folder event data.
     */
    public void deleteModifiedFolder(JSONObject folderProps) {
        try{
            if(folderProps.has("path") && ( ! folderProps.get("path").equals("") ) ){
                String folderPath = folderProps.getString("path");
                if(DownloadQueue.exists(folderPath)) {
                    DownloadQueue.deleteDirectory(folderPath);
                }
            }
        }catch (Exception se ) {
            logger.error("Exception in deleteModifiedFolder\n message:" + se.getMessage());
        }
    }

    /**
     * Maps contentType to the stored type, with support docs as the fallback for any unlisted
     * value. It dequeues the download only when a stored record with that nid exists. For example,
     * bookType looks up the book row, and an empty lookup leaves the queue untouched.
     */
    public final void deleteResource(String nid, String contentType) {
        try {
            String objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            if (contentType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO"))) {
                objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            } else if (contentType.equals(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"))) {
                objType = AppConfig.getInstance().getString2("CONTENT_SUBTITLE");
            } else if (contentType.equals(bookType)) {
                objType = bookType;
            } else {
                objType = supportDocType;
            }
            JSONObject jsonResource = null;
            String resProperties = "";
            resProperties = ContentQueries.getObjectProperty(objType, nid, "content");
            if (!resProperties.equals("")) {
                jsonResource = new JSONObject(resProperties);
            }
            if (jsonResource != null) {
                DownloadQueue.remove(nid);
            }
        } catch (Exception e) {
            logger.error("Exception in deleteResource message" + e.getMessage());
        }
    }

    /**
     * The key "product-<userId>" comes back as a "product" event, which
     * downloadPendingUserProducts handles.
     */
    public final void downloadUserProducts() {
        try {
            String url = AppConstants.Urls.userProductsUrl + "&uid=" + userId + "&requestfrom=syncservice";
            String key = "product-" + userId;
            FormSync.downloadForm(url, key);
        } catch (Exception e) {
            logger.error("Exception in downloadUserProducts message" + e.getMessage());
        }
    }

    /**
     * Returns "" for a null or failed lookup, so callers can test length without a null check.
     */
    public final String getUserProducts(String userId) {
        String resProperties = "";
        try {
            resProperties = ContentQueries.getObjectProperty("userproducts", userId, "content");
            if (resProperties == null) {
                resProperties = "";
            }
        } catch (Exception e) {
            logger.error("Exception in getUserProducts message" + e.getMessage());
        }
        return resProperties;
    }

    /**
     * Always removes the event first. Events whose name ends with "-sync" stop there. Otherwise
     * the last item's "changed" value becomes the start time of the next poll. For example, a last
     * changed of "1234" gives a cron request whose URL carries ts=1234, or an adaptive sync time
     * of "1234" for adaptive feeds.
     */
    public final void removeObjectsModifiedPendingEvent(final JSONObject obj, JSONArray jsonModified) {
        try {
            EventQueue.removePendingEvent(obj.getString("id"));
            if (obj.getString("name").endsWith("-sync") == true) {
                return;
            }
            if (jsonModified.length() > 0) {
                String changed = jsonModified.getJSONObject(jsonModified.length() - 1).getString("changed");
                // Falls back to the stored user id when the field was never filled, so the cron
                // name is "objectsmodified-<id>" and not "objectsmodified-null".
                userId = userId == null || userId.length() == 0 ? AppContext.get().getPrefs().getUserId() : userId;
                String name = "objectsmodified-" + userId;
                // An empty timestamp becomes "0", so Long.valueOf below does not throw.
                if (changed == null || changed.length() == 0) {
                    changed = "0";
                }
                if (obj.getString("event_url").contains("getadaptiveobjectsmodified")) {
                    CronManager.updateAdaptiveSyncTime(changed, userId, null);
                }
                else {
                    String objectsModifiedUrl = AppConstants.Urls.objectsModifiedUrl + "&ts=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION");

                    SyncRequest sr = new SyncRequest(name, new QueryParams(objectsModifiedUrl), Long.valueOf(changed));
                    CronManager.addCron(sr);
                }
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error(TAG + " removeObjectsModifiedPendingEvent " + e.getMessage());
        }
    }

    /**
     * The current epoch milliseconds go into "t". The key "quiz-<nid>" comes back as a "quiz"
     * event for downloadPendingQuiz.
     */
    public final void downloadQuiz(String objId, String changed, boolean inBackground) {
        try {
            long t = new Date().getTime();
            String url = AppConstants.Urls.quizUrl + "&nid=" + objId + "&t=" + t + "&requestfrom=syncservice";
            String key = "quiz-" + objId;
            FormSync.downloadFormWithAdaptive(url, key, inBackground);
        } catch (Exception e) {
            logger.error("Exception in syncdownloadQuiz message" + e.getMessage());
        }
    }

    /**
     * The key prefix is the configured tag type, so processDownloadEvent routes the response to
     * saveTagsForCategory.
     */
    public final void downloadTagProperties(String objId, String ts) {
        String key = tagType + "-" + objId;
        String url = AppConstants.Urls.tagUrl + "&tag_id=" + objId + "&ts=" + ts + "&requestfrom=syncservice";
        FormSync.downloadForm(url, key);
    }

    /**
     * The key prefix is the configured batch schedule type, which routes the response to
     * saveBatchSchedule.
     */
    public final void addBatchScheduleForDownload(String nid, String changed) {
        try {
            String url = AppConstants.Urls.batchScheduleUrl + "&nid=" + nid + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET") + "&auth=true&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION") + "&requestfrom=syncservice";
            String key = batchScheduleType + "-" + nid;
            FormSync.downloadForm(url, key);
        } catch (Exception e) {
            AppContext.get().getLogger().error("addBatchScheduleForDownload: nid: " + nid + " Error: " + e.getMessage());
        }
    }

    /**
     * Dispatches one queued event by the part of its "name" before the first hyphen. Most handlers
     * remove the event themselves. Unknown types and exceptions remove it here, so an event that
     * fails is dropped rather than retried by this method.
     */
    public void processDownloadEvent(JSONObject jsonMessage, boolean isAdaptive) {
        String eventId = "";
        try {
            // The id is read before anything else so the catch block can remove the event. If "id"
            // is missing, eventId stays "" and the event is left queued.
            eventId = String.valueOf(jsonMessage.get("id"));
            // A stop request returns with the event still queued.
            if (AppConstants.AppState.isStopped) {
                return;
            }
            // Reloads the constants whenever a previous load left any of these fields null.
            if (categoryType == null || courseType == null ||
                    chapterType == null || quizType == null || bookType == null ||
                    supportDocType == null || installId == null || userId == null ||
                    currentUser == null) {
                loadClientConstants();
            }

            String key = jsonMessage.getString("name");
            JSONArray eventData = null;
            // For example, "booksforcourse-42" gives type "booksforcourse" and oldID "42". A name
            // with no hyphen makes index 1 throw, and the catch block then removes the event.
            String eventType = key.split("-")[0];
            String oldID = key.split("-")[1];
            AppContext.get().getPrefs().getUserId();

            // These two event types carry one object, which is wrapped in a one-element array so
            // every handler can loop the same way.
            if (eventType.equals("contentSubtitle")) {
                JSONObject temp = jsonMessage.getJSONObject("event_data");
                eventData = new JSONArray();
                eventData.put(temp);
            } else if (eventType.equals(adaptiveCategoryType)) {
                JSONObject temp = jsonMessage.getJSONObject("event_data");
                eventData = new JSONArray();
                eventData.put(temp);
            } else {
                eventData = jsonMessage.getJSONArray("event_data");
            }
            // The first equal branch wins and the comparison is exact equality, so the adaptive
            // category type is checked before the plain category type.
            if (eventType.equals(adaptiveCategoryType)) {
                downloadPendingAdaptiveCategories(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(categoryType)) {
                downloadPendingCategories(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(courseType)) {
                // The plain course type receives keys from downloadSingleCourse, including the
                // "-created" variant.
                downloadPendingCoursesForCategory(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(courseType + "order")) {
                downloadPendingCourse(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(chapterType + "order")) {
                downloadPendingChapterOrder(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO_INDEX"))) {
                downloadPendingVideoIndex(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(chapterType)) {
                downloadPendingChaptersForCourse(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO")) ||
                    eventType.equals("content")) {
                downloadPendingResourcesForChapters(eventData, jsonMessage, null, isAdaptive);
            } else if (eventType.equals("product")) {
                downloadPendingUserProducts(eventData, jsonMessage);
            } else if (eventType.equals("book")) {
                // A single "book" fetch passes a null parent, which leaves course relations alone.
                // "booksforcourse" passes the course nid from the name, so that course's book
                // links are replaced.
                downloadPendingBooksForCourse(eventData, jsonMessage, null, isAdaptive);
            } else if (eventType.equals("booksforcourse")) {
                downloadPendingBooksForCourse(eventData, jsonMessage, oldID, isAdaptive);
            } else if (eventType.equals("supportdoc")) {
                downloadPendingSupportDocsForChapter(eventData, jsonMessage, null, isAdaptive);
            } else if (eventType.equals("supportdocsforchapter")) {
                downloadPendingSupportDocsForChapter(eventData, jsonMessage, oldID, isAdaptive);
            } else if (eventType.equals("resourcesforchapter")) {
                downloadPendingResourcesForChapters(eventData, jsonMessage, oldID, isAdaptive);
            } else if (eventType.equals("quizofcourse")) {
                downloadPendingQuizOfCourse(eventData, jsonMessage, oldID, isAdaptive);
            } else if (eventType.equals("resourcecontent")) {
                downloadPendingResourceContentMeta(eventData, jsonMessage);
            } else if (eventType.equals("faq")) {
                downloadPendingFaq(eventData, jsonMessage);
            } else if (eventType.equals("quiz")) {
                downloadPendingQuiz(eventData, jsonMessage, isAdaptive);
            } else if (eventType.equals("objectsmodified") == true) {
                // oldID is passed as the third argument here.
                downloadModifiedObjects(eventData, jsonMessage, oldID);
            } else if (eventType.equals("notifications") == true) {
                downloadNotifications(eventData, jsonMessage);
            } else if (eventType.equals("folder") == true) {
                // Saves the folders, deletes the directory at the first entry's path and removes
                // the event. An empty event_data makes getJSONObject(0) throw, and the catch block
                // removes the event.
                downloadModifiedFolder(eventData);
                JSONObject jsonMessage2 = eventData.getJSONObject(0);
                deleteModifiedFolder(jsonMessage2);
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            } else if (eventType.equals("contentSubtitle") == true) {
                downloadContentSubtitleResource(eventData, jsonMessage);
            } else if (eventType.equals("group") == true) {
                // Group metadata is saved synchronously, and the event is removed right after.
                saveGroupMeta(eventData);
                EventQueue.removePendingEvent(eventId);
            } else if ( eventType.equals(batchScheduleType) == true ){
                saveBatchSchedule(eventData, jsonMessage.getString("id"));
            } else if (eventType.equals(tagType) == true){
                saveTagsForCategory(eventData, eventId);
            } else if(eventType.equals("webinar_record")) {
                saveWebinarRecords(eventData, oldID, eventId);
            } else {
                AppContext.get().getLogger().error(TAG + " event type not supprorted " + eventId);
                if (eventId.length() > 0)
                    EventQueue.removePendingEvent(eventId);
                return;
            }
        } catch (Exception e) {
            logger.error("Error in download : " + e.getMessage());
            if (eventId.length() > 0) {
                EventQueue.removePendingEvent(eventId);
            }
        }
    }

    /**
     * For each non-null entry in "captions", fetches the subtitle by nid, stores it, and replaces
     * its single relation to the object passed in. saveResourcesForChapter passes a content item
     * here. The relation's offset is the 1-based caption position, so the second caption gets "2".
     * A non-200 answer sets the failure flags and skips the remaining captions.
     */
    public final void saveSubtitlesForCourse(JSONObject course, boolean inBackground) {
        try {
            String objType = AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), VIDEO_TYPE = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            if (course.has("captions")) {
                JSONArray captions = course.getJSONArray("captions");
                for (int i = 0; i < captions.length(); i++) {
                    if (!captions.isNull(i)) {
                        String changed = String.valueOf(StringUtils.currentTime());
                        String subUrl = AppConstants.Urls.subtitlesUrl + "&nid=" + captions.getJSONObject(i).getString("nid")
                                + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET")
                                + "&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION") + "&format=" + AppConfig.getInstance().getString2("RESOURCE_FORMAT") + "&requestfrom=syncservice";
                        String data = SyncUtil.makeHttpGetCall(subUrl);
                        logger.error(subUrl);
                        JSONObject jsonValues = new JSONObject(data);
                        if (jsonValues.getInt("status") == 200) {
                            JSONObject subtitleData = new JSONObject(jsonValues.getString("data"));
                            ContentQueries.saveObject(objType, subtitleData.getString("nid"), "content", subtitleData.toString(), inBackground, "");
                            ContentQueries.removeRelation(VIDEO_TYPE, course.getString("nid"), objType, subtitleData.getString("nid"));
                            ContentQueries.addRelations(VIDEO_TYPE, course.getString("nid"), objType, subtitleData.getString("nid"), String.valueOf(i + 1), inBackground);
                        } else {
                            this.syncEnabled = false;
                            syncFailed = true;
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("content  " + course.toString());
            AppContext.get().getLogger().error("saveSubtitlesForCourse " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Notifications are fetched by NotificationSyncHelper, so the event is only removed.
     */
    public final void downloadNotifications(final JSONArray jsonValues, JSONObject jsonMessage) {
        EventQueue.removePendingEvent(jsonMessage.optString("id"));
    }

    /**
     * Removes and then saves each folder, so the stored copy is replaced instead of merged. A
     * failing entry is logged, and the loop goes on.
     */
    public final void downloadModifiedFolder(final JSONArray jsonValues) {
        for (int i = 0; i < jsonValues.length(); i++) {
            String msg = null;
            try {
                JSONObject json = jsonValues.getJSONObject(i);
                if (json != null) {
                    ContentQueries.removeObject("folder", json.getString("nid"));
                    ContentQueries.saveObject("folder", json.getString("nid"), "content", json.toString(), false, "");
                }
            } catch (Exception e) {
                try {
                    msg = "FOR LOOP : method - downloadModifiedFolder\n data = " + jsonValues.getJSONObject(i).toString();
                } catch (JSONException e1) {
                    logger.error("FOR LOOP : method - downloadModifiedFolder" + " error while building error message: " + e1.getMessage());
                }
                logger.error(msg + "  " + e.getMessage());
            }
        }
    }

    /**
     * Saves each entry as a "faq" object and then removes the event. A save failure is logged per
     * item. An entry that cannot be read as an object aborts the loop before the event is removed.
     */
    public final void downloadPendingFaq(final JSONArray jsonValues, JSONObject jsonMessage) {
        try {
            for (int i = 0; i < jsonValues.length(); i++) {
                JSONObject json = jsonValues.getJSONObject(i);
                if (json != null) {
                    try {
                        ContentQueries.saveObject("faq", json.getString("nid"), "content", json.toString(), false, "");
                    } catch (Exception e) {
                        String msg = "FOR LOOP : method - downloadPendingFAQ";
                        msg = msg + "\n nid - " + json.getString("nid") + " data = " + json.toString();
                        logger.error(msg);
                    }
                }
            }
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            logger.error("Exception in downloadPendingFAQ\n message:" + e.getMessage());
        }
    }

    /**
     * Saves every group object under the OBJECT_GROUP type, logging failures per entry. The caller
     * removes the event.
     */
    public final void saveGroupMeta(final JSONArray jsonGroups) {
        if (jsonGroups == null || jsonGroups.length() == 0) return;
        for (int i = 0; i < jsonGroups.length(); i++) {
            try {
                String nid = jsonGroups.getJSONObject(i).getString("nid");
                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, "content", jsonGroups.getJSONObject(i).toString(), false, "");
            } catch (Exception e) {
                logger.error("saveGroupMeta: " + e.getMessage());
            }
        }
    }

    /**
     * With a course nid, first drops all of that course's quiz links. It then saves each quiz,
     * replaces its group links and relinks it to the course at its 1-based position, so the stored
     * order follows the array. The finally block removes the event even when an item fails.
     */
    public final void downloadPendingQuizOfCourse(final JSONArray jsonQuiz, JSONObject jsonMessage, String courseNID, boolean inBackground) {
        try {
            if(courseNID != null && courseNID.length() > 0)
            {
                ContentQueries.removeRelationOfType(courseType, courseNID, quizType);
            }
            for(int i = 0; i < jsonQuiz.length(); i++)
            {
                ContentQueries.saveObject(quizType, jsonQuiz.getJSONObject(i).getString("nid"), "content", jsonQuiz.getJSONObject(i).toString(), inBackground, "");
                JSONArray groups = new JSONArray();
                if(jsonQuiz.getJSONObject(i).has("groups") && ! jsonQuiz.getJSONObject(i).isNull("groups")){
                    groups = jsonQuiz.getJSONObject(i).getJSONArray("groups");
                }
                // The direct group removal is made before the buffered removals and additions, so
                // the re-added group links are not cleared afterwards.
                ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), jsonQuiz.getJSONObject(i).getString("nid"), quizType);
                flushPendingRemovals();
                addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, quizType, jsonQuiz.getJSONObject(i).getString("nid"), false, "", inBackground);
                ContentQueries.addRelations(courseType, courseNID, quizType, jsonQuiz.getJSONObject(i).getString("nid"), String.valueOf(i + 1), inBackground);
                flushPendingRelations();
            }
        }
        catch(Exception e)
        {
            logger.error("Exception in syncdownloadQuiz message" + e.getMessage());
        }
        finally
        {
            try {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }catch(JSONException je){
                logger.error("Exception in syncdownloadQuiz  PendingEvent.removePendingEvent message" + je.getMessage() );
            }
        }
    }

    /**
     * For each quiz: saves it and its details, replaces its group links, replaces its course links
     * without offsets, and relinks it to categories found by subject name. The finally block
     * removes the event even after a failure.
     */
    public final void downloadPendingQuiz(final JSONArray jsonQuiz, JSONObject jsonMessage, boolean inBackground) {
        try {
            for(int i = 0; i < jsonQuiz.length(); i++){
                JSONObject  jsonUserObj = jsonQuiz.getJSONObject(i);
                ContentQueries.saveObject(quizType, jsonUserObj.getString("nid"), "content", jsonUserObj.toString(), inBackground, "");
                ContentQueries.saveQuizDetails(jsonQuiz.getJSONObject(i));
                // The text test admits an empty array, "[]" has length 2, and skips only an empty
                // string, so an empty group list still clears the old group links.
                if(jsonUserObj.has("groups") && jsonUserObj.get("groups").toString().length() > 0){
                    JSONArray userGroups = jsonUserObj.getJSONArray("groups");
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), jsonUserObj.getString("nid"), quizType);
                    addManyToOneRelation("group", userGroups, quizType, jsonUserObj.getString("nid"), inBackground);
                    flushPendingRelations();
                }
                JSONArray userCourses;
                if(jsonUserObj.has("courses") && ! String.valueOf(jsonUserObj.get("courses")).equals("")){
                    userCourses = jsonUserObj.getJSONArray("courses");
                } else {
                    userCourses = new JSONArray();
                }
                ContentQueries.removeRelation(courseType, jsonUserObj.getString("nid"), quizType);
                for(int j = 0; j < userCourses.length(); j++){
                    ContentQueries.addRelations(courseType, userCourses.getString(j), quizType, jsonUserObj.getString("nid"), "", inBackground);
                }
                JSONArray userSubjects;
                if(jsonUserObj.has("subject") && ! String.valueOf(jsonUserObj.get("subject")).equals("")){
                    userSubjects = jsonUserObj.getJSONArray("subject");
                } else {
                    userSubjects = new JSONArray();
                }
                ContentQueries.removeRelation(categoryType, jsonUserObj.getString("nid"), quizType);
                for(int j = 0; j < userSubjects.length(); j++) {
                    String catName = userSubjects.getString(j);
                    // Each subject name is resolved to a stored category through
                    // getObjectOfTypeContaining. An empty result object means no match, and that
                    // subject is skipped.
                    JSONObject categoryJSON = ContentQueries.getObjectOfTypeContaining(categoryType, catName);
                    if(categoryJSON.length() > 0)
                    {
                        ContentQueries.addRelations(categoryType, categoryJSON.getString("nid"), quizType, jsonUserObj.getString("nid"), "", inBackground);
                    }
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception in syncdownloadQuiz message" + e.getMessage());
        }finally
        {
            try {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }catch(JSONException je){
                logger.error("Exception in syncdownloadQuiz   PendingEvent.removePendingEvent message" + je.getMessage() );
            }
        }
    }

    public String buildPathFromSegments(String url, int startFrom) {
        String pathComponents[] = url.split("/");
        StringBuilder path = new StringBuilder();
        for (int i = startFrom; i < pathComponents.length; i++) {
            path.append("/").append(pathComponents[i]);
        }
        return path.toString();
    }

    /**
     * Asks the server for a resource's file URLs and returns the path part of the chosen one.
     * There are three outcomes: "" for a non-200 status or an error, null when the data has no
     * "videourl", and the path otherwise. Callers put the result into "url". In org.json, putting
     * a null value removes the key.
     */
    public final String getResourcePathFromUrl(String contentNid, String filetype) {
        try {

            String format;
            if(filetype.equals("pdf")){
                format = "&format=original";
            }
            else {
                format = "&format=" + AppConfig.getInstance().getString2("RESOURCE_FORMAT");
            }
            String url = AppConstants.Urls.resourcePathUrl + "&nid=" + contentNid + format + "&auth=" +
                    Boolean.valueOf(AppConfig.getInstance().getString2("AUTH_ENABLED")) + "&requestfrom=syncservice";
            JSONObject jsonObject = new JSONObject(SyncUtil.makeHttpGetCall(url));

            // The status is compared as text, so both the number 200 and the string "200" pass.
            if (!String.valueOf(jsonObject.get("status")).equals("200"))
                return "";
            try {
                JSONArray jsonData = new JSONArray(jsonObject.getString("data"));
                String videoUrl = jsonData.getJSONObject(0).has("videourl") ? jsonData.getJSONObject(0).getJSONObject("videourl").toString() : "{}";

                if (videoUrl.equalsIgnoreCase("{}")) {
                    return null;
                }

                JSONObject urlObject = new JSONObject(videoUrl);
                String resUrl;
                if(filetype.equals("pdf")){
                    resUrl = urlObject.getString("original");
                }
                else {
                    resUrl = urlObject.getString(AppConfig.getInstance().getString2("RESOURCE_FORMAT"));
                }

                resUrl = resUrl.split("\\?")[0];

                return buildPathFromSegments(resUrl, 3);
            } catch (Exception e) {

                logger.error("resData : " + jsonObject.getString("data"));
            }
        } catch (Exception e) {
            String error = "url : getResourcePathFromUrl " + e.getMessage();
            logger.error(error);
        }
        return "";
    }

    /**
     * Counts as empty when null or when it has no keys.
     */
    public final boolean isEmptyObject(JSONObject jsonObject) {
        if (jsonObject == null)
            return true;
        else
            try {
                if(jsonObject.length() <= 0){
                    return true;
                }
            }catch (Exception je){

            }
        return false;
    }

    /**
     * Counts as empty when null, when it has zero length, or when it holds a single null entry
     * such as [null]. The add helpers rely on this to skip group lists sent as [null].
     */
    public final boolean isEmptyArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return true;
        } else {
            try {
                if ((jsonArray.length() == 1) && jsonArray.isNull(0)) {
                    return true;
                } else if (jsonArray.length() <= 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Handles one resource at index i of an event and is called once per index. It refreshes the
     * stored copy, replaces the resource's relations when a chapter nid is given, fetches
     * captions, breaks and the video index, and adds tags. A failure inside the inner block is
     * logged and does not stop the event removal at the last index.
     */
    public final void downloadResourceForChapter(final JSONArray jsonResources, final JSONObject jsonMessage, int i, String categoryNID, boolean inBackground) {
        try {
            try {
                JSONArray jsonCategories = new JSONArray();
                JSONObject oldResProperties = getObjectProperty(AppConfig.getInstance().getString2("OBJECT_VIDEO"), jsonResources.getJSONObject(i).getString("nid"), "content");
                // A changed thumbnail id deletes the old image directory before the record is
                // overwritten. A new record without "thumbnail_id" throws here, and the whole item
                // is logged as failed.
                if ((!isEmptyObject(oldResProperties)) && (!oldResProperties.isNull("thumbnail_id")) && (!oldResProperties.getString("thumbnail_id").equals(jsonResources.getJSONObject(i).getString("thumbnail_id")))) {
                    deleteMetaImage(AppConfig.getInstance().getString2("OBJECT_VIDEO"), oldResProperties.getString("nid"));
                }
                JSONObject json = jsonResources.getJSONObject(i);
                JSONArray groups = new JSONArray();
                if (json.has("group") && !json.isNull("group")) {
                    groups = json.getJSONArray("group");
                }
                ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), json.getString("nid"), AppConfig.getInstance().getString2("OBJECT_VIDEO"));
                flushPendingRemovals();
                // Only html resources whose URL contains "sites/default" get their URL replaced by
                // the server-resolved path.
                if (json.has("filetype") && !json.isNull("filetype") && json.getString("filetype").equals("html")) {
                    if (json.getString("url").contains("sites/default")) {
                        json.put("url", getResourcePathFromUrl(json.getString("nid"), json.getString("filetype")));
                    }
                }
                ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("nid"), "content", json.toString(), inBackground, "");
                // With a parent chapter, the content is linked to it at its 1-based position i +
                // 1, and its group links and its ordered chapter link are queued and flushed
                // together.
                if (categoryNID != null) {
                    jsonCategories.put(categoryNID);
                    ContentQueries.addRelations(chapterType, categoryNID, AppConstants.ObjectTypes.CONTENT, json.getString("nid"), String.valueOf(i + 1), inBackground);
                    addManyToOneRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("nid"), inBackground);
                    addRelationsWithOffset(chapterType, jsonCategories, AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("nid"), true, String.valueOf(i + 1), inBackground);
                    flushPendingRelations();
                }

                String type = StringUtils.isMissingOrNull(json, "type") ? null : json.getString("type");
                String webinarRecordID = StringUtils.isMissingOrNull(json, "webinar_record_id") ? null : json.getString("webinar_record_id");
                if ("webinar".equalsIgnoreCase(type) && webinarRecordID != null) {
                    saveWebinar(webinarRecordID, json.getString("nid"));
                }

                // Captions are fetched only when the record text mentions ".mp4" or ".m3u8". A
                // null message means downloadContentSubtitleResource removes no event.
                if ((json.toString().contains(".mp4") || json.toString().contains(".m3u8")) && json.has("captions")) {
                    try {
                        downloadContentSubtitleResource(json.getJSONArray("captions"), null);
                    } catch (Exception e) {
                        logger.error("Content does not have captions");
                    }
                }

                String thumbnailFilename = json.isNull("thumbnail_filename") ? null : json.getString("thumbnail_filename");
                String thumbnailID = json.isNull("thumbnail_id") ? null : json.getString("thumbnail_id");
                String filetype = json.isNull("filetype") ? null : json.getString("filetype");
                String objectPreset = AppConfig.getInstance().getString2("OBJECT_PRESET");
                String FILE_DOWNLOAD_ASYNC = AppConfig.getInstance().getString2("FILE_DOWNLOAD_ASYNC");
                prepareResource(json.getString("nid"), objectPreset,FILE_DOWNLOAD_ASYNC, thumbnailID, thumbnailFilename, filetype);

                // For mp4 files the breaks and the video index are fetched synchronously over HTTP
                // before the next item.
                if (filetype != null && filetype.equalsIgnoreCase("mp4")) {
                    saveBreaksForVideo(json.getString("nid"));
                    downloadIndexForResource(json.getString("nid"));
                }

                if (type != null && type.equalsIgnoreCase("roleplay")) {
                    RolePlayHelper.addRolePlay(json.getString("roleplay_nid"), json.getString("nid"));
                }
                String contentType = AppConstants.ObjectTypes.CONTENT;
                // Tag links are always cleared first, so a resource with an empty "tags_details"
                // ends up with no tags.
                ContentQueries.removeRelationOfType(contentType, json.getString("nid"), AppConstants.ObjectTypes.TAG);
                if (json.has("tags_details") && json.getJSONArray("tags_details").length() > 0) {
                    ContentQueries.addTagsDetails(json.getJSONArray("tags_details"), json.getString("nid"), contentType);
                }
            } catch (Exception e) {
                String msg = "FOR LOOP : method - downloadPendingResourcesforChapters";
                msg = msg + "\n data = " + jsonResources.getJSONObject(i)
                        + "\n message:" + e.getMessage();
                logger.error(msg);
            }
            // The event is removed once the last index has been handled, whatever happened to that
            // item.
            if (i == jsonResources.length() - 1) {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }
        }catch (Exception e) {
            logger.error("Exception in downloadPendingResourcesforChaptersTimeOut\n message:" + e.getMessage());
        }
    }

    public final void downloadPendingResourcesForChapters(JSONArray jsonResources, JSONObject jsonMessage, String categoryNID, boolean inBackground) {
        try {
            for (int i = 0; i < jsonResources.length(); i++) {
                downloadResourceForChapter(jsonResources, jsonMessage, i, categoryNID, inBackground);
            }
            // An empty array never reaches a last index, so the event is removed here.
            if (jsonResources.length() == 0) {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }
        } catch (Exception e) {
            logger.error("Exception in downloadPendingResourcesforChapters\n message:" + e.getMessage());
        }
    }

    /**
     * The first argument, json, holds the webinar record id and is sent as "&nid=". The first
     * record of a 200 response is stored under that id and linked to the content nid. Other
     * statuses and empty arrays store nothing.
     */
    public static void saveWebinar(String json, String nid) {
        try {
            String url = AppConstants.Urls.webinarRecordUrl;
            url = url + "&nid=" + json;
            HttpResponse httpResponse = new HttpClient().get(url);
            JSONArray jsonArray;
            if (httpResponse.getStatusCode() == 200) {
                jsonArray = new JSONArray(httpResponse.getBody());
                if (jsonArray.length() > 0) {
                    String webRecordNID = json;
                    ContentQueries.saveObject("webinar_record", webRecordNID, "content", jsonArray.getJSONObject(0).toString(), false, "");
                    ContentQueries.addRelations("webinar_record", webRecordNID, AppConstants.ObjectTypes.CONTENT, nid, "", false);
                }
            }
        } catch(Exception e) {
            AppContext.get().getLogger().error(TAG + " saveWebinar " + e.getMessage());
        }
    }

    /**
     * Only objects with a "command" key are forwarded. Parse errors are logged.
     */
    public static void processCommandJson(String jsonString) {

        try {
            JSONObject commandJSON = new JSONObject(jsonString);
            if (commandJSON.has("command")) {
                handleVideoViewHistoryDelete(commandJSON.toString());
            }

        } catch (Exception e) {
            AppContext.get().getLogger().error(" processModifiedContent " + e.getMessage());
        }
    }

    /**
     * Handles only "video_view_history_delete" commands with operation "delete". param1 names the
     * course. It deletes that course's view history, then each related test collection and its
     * quiz results, and finally the course's test_collection links. The course type falls back to
     * "course" when client-constants lacks OBJECT_COURSE.
     */
    public static void handleVideoViewHistoryDelete(String jsonData) {

        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONObject jsonClientConstant;
            String COURSE_TYPE = "course";
            if (AppConfig.getInstance().getJsonObject("client-constants") != null) {
                jsonClientConstant = AppConfig.getInstance().getJsonObject("client-constants");
                try {
                    if (jsonClientConstant.has("OBJECT_COURSE")) {
                        COURSE_TYPE = jsonClientConstant.getString("OBJECT_COURSE");

                    }
                } catch (Exception e) {
                    AppContext.get().getLogger().error(TAG + " " + e.getMessage());
                }
            }
            if (obj.has("command")) {
                if (obj.getString("command").equalsIgnoreCase("video_view_history_delete") && obj.getString("operation").equalsIgnoreCase("delete")) {
                    long installStamp = Long.parseLong(AppContext.get().getPrefs().getString("KEY_INSTALL_DATE"));
                    long eventChanged = Long.parseLong(obj.getString("changed"));
                    // Commands not newer than the stored install timestamp are ignored. For
                    // example, an install stamp of 500 and a changed value of 400 return here, so
                    // history recorded after installation is not cleared by an older command.
                    if(eventChanged <= installStamp){
                        return;
                    }
                    String id = obj.getString("param1");
                    int total =  ContentQueries.deleteVideoViewHistoryByType(id, COURSE_TYPE);


                    AppContext.get().getLogger().error(" Total record  deleted for VVH ID " + id + " record deleted " +total);
                    String result = ContentQueries.getRelatedObjects(COURSE_TYPE, id, "test_collection");
                    // Related objects are parsed only when the store returns non-empty text
                    // starting with "{".
                    if (result.length() > 0 && result.startsWith("{")) {
                        JSONObject test_coll_json = new JSONObject(result);
                        JSONArray test_collection_ids = test_coll_json.getJSONArray("test_collection");
                        // iterate all collection id and get result
                        for (int i = 0; i < test_collection_ids.length(); i++) {
                            String col_id = test_collection_ids.getString(i);
                            // Each collection is handled in its own try, so one broken collection
                            // does not stop the others or the final relation cleanup.
                            try {
                                String test_results = ContentQueries.getRelatedObjects("test_collection", col_id, "quiz_result");
                                JSONObject result_json = new JSONObject(test_results);
                                JSONArray result_array = result_json.getJSONArray("quiz_result");
                                for (int j = 0; j < result_array.length(); j++) {
                                    try {
                                        ContentQueries.removeObject("quiz_result", result_array.getJSONObject(j).getString("result_id"));
                                    } catch (Exception e) {
                                        AppContext.get().getLogger().error(TAG + " Test Collection Result" + e.getMessage());
                                    }
                                }

                                ContentQueries.removeObject("test_collection", col_id);
                            } catch (Exception e) {
                                AppContext.get().getLogger().error(TAG + " Test Collection Result" + e.getMessage());
                            }

                        }
                         ContentQueries.removeRelationOfType(COURSE_TYPE, id, "test_collection");
                    }

                }
            }

        } catch (Exception e) {
            AppContext.get().getLogger().error(" processModifiedContent " + e.getMessage());
        }
    }

    /**
     * Fetches the quiz for a video break, stores the first element of the response under breakId
     * and replaces its single link to the parent video. Returns the quiz text, or "" for a non-200
     * answer. If the data text is not a JSON array, the raw data text assigned just before the
     * parse is what gets returned.
     */
    public final String saveBreaksForQuiz(String breakId, String parentId) {
        JSONObject jsonValues;
        String quizJSONStr = "";
        try {
            String objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            String subUrl = AppConstants.Urls.quizBreakUrl + breakId +
                    "&requestfrom=syncservice";
            String data = SyncUtil.makeHttpGetCall(subUrl);
            jsonValues = new JSONObject(data);
            if (jsonValues.getInt("status") == 200)
            {
                quizJSONStr = jsonValues.getString("data");
                JSONArray dataJSONArray = new JSONArray(quizJSONStr);

                JSONObject quizObject = dataJSONArray.getJSONObject(0);
                quizJSONStr= quizObject.toString();

                ContentQueries.saveObject(quizType, breakId, "content", quizJSONStr, false, "");
                ContentQueries.removeRelation(objType, parentId, quizType, breakId);
                ContentQueries.addRelations(objType, parentId, quizType, breakId, "", false);
            }


        } catch (Exception e) {
            AppContext.get().getLogger().error("quiz  " + breakId);
            AppContext.get().getLogger().error("saveBreaksForQuiz " + e.getMessage());
            e.printStackTrace();
        }
        return  quizJSONStr;
    }



    /**
     * Fetches a break's question, stores the data text as given under contentQuestionType, and
     * replaces its single link to the parent video. Errors are logged and nothing is returned.
     */
    public final void saveQuestionForBreaks(String questionId, String parentId) {
        JSONObject jsonValues;
        try {
            String objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            String subUrl = AppConstants.Urls.questionUrl + questionId +
                    "&requestfrom=syncservice";
            String data = SyncUtil.makeHttpGetCall(subUrl);
            jsonValues = new JSONObject(data);
            if (jsonValues.getInt("status") == 200) {
                String questionData = jsonValues.getString("data");
                ContentQueries.saveObject(contentQuestionType, questionId, "content", questionData, false, "");
                ContentQueries.removeRelation(objType, parentId, contentQuestionType, questionId);
                ContentQueries.addRelations(objType, parentId, contentQuestionType, questionId, "", false);
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error("question  " + questionId);
            AppContext.get().getLogger().error("saveQuestionForBreaks " + e.getMessage());
            e.printStackTrace();

        }
    }

    public final void prepareResource(String nid, String objectPreset, String appendVal, String thumbnail_id, String thumbnail_filename, String filetype) {
        // No-op
    }

    /**
     * Fetches all breaks of a video. The "data" object's values are break objects whatever their
     * keys. Each is saved, and its single link to the video is replaced. Question breaks pull
     * their question, and quiz breaks pull their quiz. A failure on one break is swallowed, and
     * the loop moves on.
     */
    public final void saveBreaksForVideo(String resourceNID) {
        JSONObject jsonValues;
        JSONObject jsonData, breakObject;
        try {
            String objType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            long currentTime = StringUtils.currentTime();
            String subUrl = AppConstants.Urls.breaksUrl + "&clip_id=" + resourceNID + "&changed=" + currentTime +
                    "&requestfrom=syncservice";
            String data = SyncUtil.makeHttpGetCall(subUrl);
            logger.error(subUrl);
            jsonValues = new JSONObject(data);
            // A non-200 answer sets the failure flags and stores no breaks.
            if (jsonValues.getInt("status") != 200) {
                this.syncEnabled = false;
                syncFailed = true;
                return;
            }
            jsonData = new JSONObject(jsonValues.getString("data"));
            Iterator keys = jsonData.keys();

            while (keys.hasNext()) {
                try {
                    String key = (String) keys.next();
                    breakObject = (JSONObject) jsonData.get(key);
                    String breakId = (String) breakObject.get("breakId");
                    ContentQueries.saveObject(contentBreakType, breakId, "content", breakObject.toString(), false, "");
                    ContentQueries.removeRelation(objType, resourceNID, contentBreakType, breakId);
                    ContentQueries.addRelations(objType, resourceNID, contentBreakType, breakId, "", false);
                    if (breakObject.has("type") && breakObject.getString("type").equals("question")) {
                       saveQuestionForBreaks(breakObject.getString("question_id"), resourceNID);
                    } else if (breakObject.has("type") && breakObject.getString("type").equals("quiz")) {

                        String quizNid = breakObject.getString("quiz_id");
                        String quizJson = saveBreaksForQuiz(quizNid, resourceNID);
                        JSONObject temp_json = new JSONObject(quizJson);
                        // The quiz zip is queued only when the video itself is already downloaded.
                        boolean isDownloaded = FileStatusChecker.isDownloaded(resourceNID);
                        if(isDownloaded)
                        {
                            String timestamp = temp_json.getString("changed");
                            String serverUrl = AppConfig.getInstance().getString2("PORTALDOMAIN") + "/api/downloadquiz?quizid=" + quizNid + "&auth=true";
                            // The queue request starts from the file-expiry row for the quiz id,
                            // or an empty object. The local path uses the quiz's "changed" value,
                            // which is also stored under "youtubeid". For example, quiz 7 changed
                            // at 99 gives "video/7/7_99.zip".
                            JSONObject queueRequest = getFileDownloadDetails(quizNid);
                            queueRequest.put("message","");
                            queueRequest.put("sync", "false");
                            queueRequest.put("expiryduration","");
                            queueRequest.put("onComplete","");
                            queueRequest.put("serverurl", serverUrl);
                            queueRequest.put("format","");
                            queueRequest.put("youtubeid",timestamp);
                            String localPath = "video/" + quizNid+ "/" + quizNid + "_" + timestamp + ".zip";

                            queueRequest.put("localurl", localPath);

                            DownloadQueue.enqueue(queueRequest);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("content  " + resourceNID);
            AppContext.get().getLogger().error("saveBreksForVideo " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * For each subtitle record, an existing stored copy is checked first. If the file status is
     * "Available" and the file is not already queued, the new record is enqueued, and the old
     * object is removed. The new record is then saved, enqueued again if
     * DOWNLOAD_CONTENT_THROUGH_SYNC is on, and linked to its video through "content_nid". Callers
     * that pass a null message get no event removal.
     */
    public final void downloadContentSubtitleResource(final JSONArray jsonResources, JSONObject jsonMessage) {
        JSONObject json = null;
        try {
            for (int i = 0; i < jsonResources.length(); i++) {
                try {
                    json = jsonResources.getJSONObject(i);
                    String changed = json.getString("changed");
                    String file_nid = json.getString("nid");
                    String oldResProperties = ContentQueries.getObjectProperty(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), json.getString("nid"), "content");
                    // getObjectProperty can return "" rather than null, so the length check below
                    // is what decides whether an old copy exists.
                    if (oldResProperties != null) {
                        try {
                            if (oldResProperties.length() > 0) {
                                JSONObject oldJson = new JSONObject(oldResProperties);
                                JSONObject result = new JSONObject(FileStatusChecker.getFileStatus(file_nid, changed, "", AppConfig.getInstance().getString2("USER_PRODUCT_TYPE"), AppConfig.getInstance().getString2("CONTENT_SUBTITLE")));

                                boolean isfileadded = SyncUtil.isFileAddedForDownload(file_nid);
                                if (result.getString("filestatus").equals("Available") && !isfileadded) {
                                    DownloadQueue.enqueue(json);
                                }
                                ContentQueries.removeObject(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), oldJson.getString("nid"));
                            }
                        } catch (Exception ex) {
                            logger.error("downloadContentSubtitleResource: Error removing existing subtitle object. " + ex.getMessage());
                        }

                    }
                    if (json.length() > 0) {
                      try{
                          ContentQueries.saveObject(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), file_nid, "content", json.toString(),false, "");
                          if (Boolean.parseBoolean(AppConfig.getInstance().getString2("DOWNLOAD_CONTENT_THROUGH_SYNC"))) {
                              DownloadQueue.enqueue(json);
                          }
                      }catch (Exception ex){
                          logger.error("downloadContentSubtitleResource: Error downloading subtitles meta data " + ex.getMessage());
                      }
                        ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("content_nid"), AppConfig.getInstance().getString2("CONTENT_SUBTITLE"), json.getString("nid"), "",false);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            if (jsonMessage != null) {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }
        } catch (JSONException e) {
            logger.error("downloadContentSubtitleResource: " + e.getMessage());
        }
    }

    /**
     * Refreshes each resource's stored metadata from a single-resource download. Along the way it
     * resets thumbnails, URLs, html5 id bookkeeping, captions, webinars, uploaded-document files,
     * breaks, indexes, role-plays and tags. Each item fails on its own, and the event is removed
     * after the loop.
     */
    public final void downloadPendingResourceContentMeta(final JSONArray jsonResources, JSONObject jsonMessage) {
        try {
            for (int i = 0; i < jsonResources.length(); i++) {
                try {
                    JSONObject json = jsonResources.getJSONObject(i);
                    String nid = jsonResources.getJSONObject(i).getString("nid");
                    JSONObject oldResProperties = getObjectProperty(AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("nid"), "content");
                    if ((oldResProperties != null) && (!oldResProperties.isNull("thumbnail_id")) && (!oldResProperties.getString("thumbnail_id").equals(json.getString("thumbnail_id")))) {
                        deleteMetaImage(AppConfig.getInstance().getString2("OBJECT_VIDEO"), oldResProperties.getString("nid"));
                    }

                    // This rewrites "sites/default" URLs for every non-empty filetype except html,
                    // whereas downloadResourceForChapter rewrites them only for html.
                    if (( ! json.isNull("filetype") ) && (( ! json.getString("filetype").equals("") ) && ( ! json.getString("filetype").equals("html") ) )) {
                        if (json.getString("url").contains("sites/default")) {
                            json.put("url", getResourcePathFromUrl(json.getString("nid"), json.getString("filetype")));
                        }
                    }
                    // For html5 or Scorm resources that were stored before, the old version suffix
                    // is recorded under the resource nid in a shared "html5_changed_youtubeids"
                    // object. For example, an old youtube_id "12_345" records "345", and an id
                    // equal to the nid with no "_" records "0".
                    if(json.has("type") && (! json.isNull("type")) && (! json.get("type").toString().equals("null")) &&
                            (json.getString("type").equalsIgnoreCase("html5") || json.getString("type").startsWith("Scorm"))
                            && (oldResProperties != null)){
                        JSONObject jsonData;
                        String json_data = ContentQueries.getObjectValue("html5_changed_youtubeids");
                        if(json_data != null && json_data.length() > 0){
                            jsonData = new JSONObject(json_data);
                        }else{
                            jsonData = new JSONObject();
                        }
                        if(oldResProperties.has("youtube_id")) {
                            String youtube_id = oldResProperties.getString("youtube_id");
                            if (youtube_id.contains("_") || !youtube_id.equals(oldResProperties.getString("nid"))) {
                                String split[] = youtube_id.split("_");
                                jsonData.put(json.getString("nid"), split[1]);
                            } else {
                                jsonData.put(json.getString("nid"), "0");
                            }
                        }else{
                            logger.error("resource does not have youtube id " + oldResProperties.toString() );
                        }
                        // The shared map is saved with type "html5" and read back by id alone
                        // through getObjectValue, so each resource adds to one object.
                        ContentQueries.saveObject("html5","html5_changed_youtubeids", "content", jsonData.toString(), false, "");
                    }
                    ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("nid"), "content", json.toString(), false, "");
                    if(json.toString().contains(".mp4")){
                    if(json.has("captions")){
                        try {
                            downloadContentSubtitleResource(json.getJSONArray("captions"), null);
                        }catch (Exception ex){
                            logger.error("Content does not have captions");
                        }

                        }
                    }

                    String type = StringUtils.isMissingOrNull(json, "type") ? null : json.getString("type");
                    String webinarRecordID = StringUtils.isMissingOrNull(json, "webinar_record_id") ? null : json.getString("webinar_record_id");
                    if ("webinar".equalsIgnoreCase(type) && webinarRecordID != null) {
                        saveWebinar(webinarRecordID, json.getString("nid"));
                    }

                    String thumbnail_id = json.isNull("thumbnail_id") ? null : json.getString("thumbnail_id");
                    String filetype = json.isNull("filetype") ? null : json.getString("filetype");
                    // With DELETE_DOC_THROUGH_SYNC on, an old uploaded Document that had a URL has
                    // its queued download removed. Without a URL it is only logged.
                    boolean enable_video_deletion_through_sync =  Boolean.parseBoolean(AppConfig.getInstance().getString2("DELETE_DOC_THROUGH_SYNC"));
                    if(enable_video_deletion_through_sync){
                        if((oldResProperties != null) && oldResProperties.has("type") && (oldResProperties.getString("type").equals("Document") && oldResProperties.getString("source").equals("Upload"))){

                            if(oldResProperties.has("url") && ( ! oldResProperties.isNull("url") ) && (oldResProperties.getString("url").length() > 0)){
                                DownloadQueue.remove(oldResProperties.getString("nid"));
                            }else{
                                String msg = "empty url for delete - downloadPendingResourceContentMeta";
                                msg = msg + "\n data = " + json.toString();
                                logger.error(msg);
                            }

                        }
                    }


                    if(filetype != null && filetype.equalsIgnoreCase("mp4")) {
                        saveBreaksForVideo(nid);
                        downloadIndexForResource(nid);
                    }

                    if(type != null && type.equalsIgnoreCase("roleplay")){
                        RolePlayHelper.addRolePlay(json.getString("roleplay_nid"), nid);
                    }
                    String contentType = AppConstants.ObjectTypes.CONTENT;
                    ContentQueries.removeRelationOfType(contentType, json.getString("nid"), AppConstants.ObjectTypes.TAG);
                    if (json.has("tags_details") && json.getJSONArray("tags_details").length() > 0) {
                        ContentQueries.addTagsDetails(json.getJSONArray("tags_details"), json.getString("nid"), contentType);
                    }
                } catch (Exception e) {
                    String msg = "FOR LOOP : method - downloadPendingResourceContentMeta";
                    msg = msg + "\n data = " + jsonResources.getJSONObject(i).toString() + "\n message:" + e.getMessage();
                    logger.error(msg);
                }
            }
            // Per-item failures are caught inside the loop, so the event is removed after the loop
            // finishes.
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            logger.error("Exception in downloadPendingResourceContentMeta\n message:" + e.getMessage());
        }
    }

    public void deleteMetaImage(String key, String nid) {
        try {
            String objProperties = ContentQueries.getObjectProperty(key, nid, "content");
            JSONObject prop = new JSONObject(objProperties);
            if (!prop.isNull("thumbnail_filename")) {
                String imagePath = prop.getString("thumbnail_filename");
                imagePath = buildPathFromSegments(imagePath, 3);
                imagePath = imagePath.split("\\?")[0];
                if(DownloadQueue.exists(imagePath) && ( ! imagePath.equals(AppConfig.getInstance().getString2("documentroot")) )
                        && (! imagePath.equals("OBJECT_RESOURCE_FOLDER"))) {
                    DownloadQueue.deleteDirectory(imagePath);
                }
            }
        } catch(Exception e) {
            logger.error("Error deleting metaImage. " + e.getMessage());
        }
    }

    /**
     * With a parent chapter nid, that chapter's support-doc links are cleared first, and each doc
     * is then relinked. Each doc's group links are replaced with an offset equal to its 1-based
     * position. A missing "filetype" counts as "content", so its URL can still be rewritten.
     * Reading an entry or its "nid" happens outside the per-item try, so a bad entry aborts the
     * loop and leaves the event queued.
     */
    public final void downloadPendingSupportDocsForChapter(final JSONArray jsonResources, JSONObject jsonMessage, String parentNID, boolean inBackground) {
        try {
            JSONArray newArray = new JSONArray();
            if (parentNID != null) {
                // put(0, ...) overwrites index 0, so newArray always holds just the parent nid.
                newArray.put(0, parentNID);
                ContentQueries.removeRelationOfType(chapterType, parentNID, supportDocType);
            }
            for (int i = 0; i < jsonResources.length(); i++) {
                JSONObject json = jsonResources.getJSONObject(i);
                String nid = json.getString("nid");
                try {
                    JSONArray groups = new JSONArray();
                    JSONObject prevJson = getObjectProperty(supportDocType, nid, "content");
                    String filetype;
                    if (json.has("filetype") && !json.isNull("filetype") && !json.get("filetype").toString().equals("null")) {
                        filetype = json.getString("filetype");
                    } else {
                        filetype = "content";
                    }
                    if (!filetype.equals("html")) {
                        if (json.getString("url").contains("sites/default")) {
                            json.put("url", getResourcePathFromUrl(nid, filetype));
                        }
                    }
                    if (prevJson != null && (! prevJson.isNull("thumbnail_id"))
                            && (! prevJson.getString("thumbnail_id").equals(json.getString("thumbnail_id")))) {
                        deleteMetaImage(supportDocType, prevJson.getString("nid"));
                    }
                    if(json.has("group")== true && ( ! json.isNull("group") )){
                        groups = json.getJSONArray("group");
                    }
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, supportDocType);
                    addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, supportDocType, nid, true, String.valueOf(i + 1), inBackground);
                    ContentQueries.saveObject(supportDocType, nid, "content", json.toString(), inBackground, "");
                    if (parentNID != null) {
                        newArray.put(0, parentNID);
                        addManyToOneRelation(chapterType, newArray, supportDocType, nid, inBackground);
                    }
                    flushPendingRelations();
                } catch (Exception e) {
                    String msg = "FOR LOOP : method - downloadPendingSupportDocsforChapter";
                    msg = msg + "\n data = " + json.toString() + "\n message:" + e.getMessage();
                    logger.error(msg);

                }
            }
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            logger.error("Exception in downloadPendingSupportDocsforChapter\n message:" + e.getMessage());
        }
    }

    /**
     * Same flow as the support-doc handler but keyed to courses and books. Here "filetype" is
     * required, and a book without it is logged and skipped.
     */
    public final void downloadPendingBooksForCourse(final JSONArray jsonResources, JSONObject jsonMessage, String parentNID, boolean inBackground) {
        try {
            JSONArray newArray = new JSONArray();
            if (parentNID != null) {
                newArray.put(0, parentNID);
                ContentQueries.removeRelationOfType(courseType, parentNID, bookType);
            }
            for (int i = 0; i < jsonResources.length(); i++) {
                JSONObject json = jsonResources.getJSONObject(i);
                String nid = json.getString("nid");
                try {

                    JSONArray groups = new JSONArray();
                    JSONObject prevJson = getObjectProperty(bookType, nid, "content");


                    if( ! json.getString("filetype").equals("html")){
                        if(json.getString("url").contains("sites/default")){
                            json.put("url", getResourcePathFromUrl(nid, json.getString("filetype")));
                        }
                    }

                    if(prevJson != null && (! prevJson.isNull("thumbnail_id"))
                            && (! prevJson.getString("thumbnail_id").equals(json.getString("thumbnail_id")))){
                        deleteMetaImage(bookType, prevJson.getString("nid"));
                    }

                    if(json.has("group")== true && ( ! json.isNull("group") )){
                        groups = json.getJSONArray("group");
                    }
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, bookType);
                    addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, bookType, nid, true, String.valueOf(i + 1), inBackground);
                    ContentQueries.saveObject(bookType, nid, "content", json.toString(), inBackground, "");
                    if (parentNID != null) {
                        newArray.put(0, parentNID);
                        addManyToOneRelation(courseType, newArray, bookType, nid, inBackground);
                    }
                    flushPendingRelations();
                } catch (Exception e) {
                    String msg = "FOR LOOP : method - downloadPendingBooksforCourse";
                    msg = msg + "\n data = " + json.toString() + "\n message:" + e.getMessage();
                    logger.error(msg);
                }
            }
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            logger.error("Exception in downloadPendingBooksforCourse\n message:" + e.getMessage());
        }
    }

    /**
     * Each adaptive category arrives with full course objects. They are replaced by a list of
     * course nids, and the summary, avalable_always and external_id fields are dropped before
     * saving. Each course is then saved in full through saveCourseDetails with an empty group nid
     * and its 0-based index. The finally block removes the event.
     */
    public final void downloadPendingAdaptiveCategories(final JSONArray jsonCategories, JSONObject jMessage, boolean inBackground) {
        String id = null;
        try {
            id = jMessage.getString("id");
            for (int i = 0; i < jsonCategories.length(); i++) {
                try {
                    JSONObject json = (JSONObject) jsonCategories.get(i);
                    JSONArray courses = json.getJSONArray(courseType);
                    String nid = json.getString("nid");
                    json.remove(courseType);
                    json.remove("summary");
                    json.remove("avalable_always");
                    json.remove("external_id");
                    JSONArray courseNids = new JSONArray();
                    for (int j = 0; j < courses.length(); j++) {
                        courseNids.put(courses.getJSONObject(j).getString("nid"));
                    }
                    json.put(courseType, courseNids);
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, categoryType);
                    ContentQueries.saveObject(categoryType, nid, "content", json.toString(), inBackground, "");
                    if (AppConfig.getInstance().getString2("OBJECT_GROUP") != null && ! AppConfig.getInstance().getString2("OBJECT_GROUP").equals("")) {
                        addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), json.getJSONArray("group"), categoryType, nid, false, "", inBackground);
                        flushPendingRelations();
                    }
                    for (int j = 0; j < courses.length(); j++) {
                        saveCourseDetails("", courses.getJSONObject(j), j, inBackground);
                    }
                } catch (Exception e) {
                    logger.error("Exception in downloadPendingAdaptiveCategories message" + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventQueue.removePendingEvent(id);
        }
    }

    /**
     * For each category: resets its thumbnail and group links and saves it. When metasync is off,
     * it requests the ordered course list for every stored user group. It also replaces its tag
     * links from the comma-separated "tags" text, for example "3,4" gives two links, and then adds
     * tags_details. The finally block removes the event.
     */
    public final void downloadPendingCategories(final JSONArray jsonCategories, JSONObject jMessage, boolean inBackground) {
        String id = null;
        try {
            id = jMessage.getString("id");
            for (int i = 0; i < jsonCategories.length(); i++) {
                try {
                    JSONObject json = (JSONObject) jsonCategories.get(i);
                    JSONArray groups = getCategoryGroups(json);
                    AppContext.get().getPrefs().getUserId();
                    JSONArray allGroups = ContentQueries.getAllUserGroups();
                    String oldResProperties = ContentQueries.getObjectProperty(categoryType, String.valueOf(json.get("nid")), "content");
                    if ((oldResProperties != null) && (oldResProperties.length() > 0) && (!isEmptyObject(json))) {
                        JSONObject oldCategoryProperties = new JSONObject(oldResProperties);
                        if ((!oldCategoryProperties.isNull("thumbnail_id")) && (!oldCategoryProperties.getString("thumbnail_id").equals(json.getString("thumbnail_id")))) {
                            deleteMetaImage(categoryType, oldCategoryProperties.getString("nid"));
                        }
                    }

                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), json.getString("nid"), categoryType);
                    ContentQueries.saveObject(categoryType, json.getString("nid"), "content", json.toString(), inBackground, "");
                    if (AppConfig.getInstance().getString2("OBJECT_GROUP") != null && ! AppConfig.getInstance().getString2("OBJECT_GROUP").equals("")) {
                        addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, categoryType, json.getString("nid"), false, "", inBackground);
                        flushPendingRelations();
                    }
                    boolean metasync = isMetaSyncEnabled();

                    if (!metasync) {
                        for (int j = 0; j < allGroups.length(); j++) {
                            long timestamp = new Date().getTime();
                            // The key "<courseType>order-<category>-<group>" routes the response
                            // to downloadPendingCourse, which reads the group from the third part
                            // of the name.
                            downloadCoursesForCategoryAsync(json.getString("nid"), allGroups.getString(j), String.valueOf(timestamp), courseType + "order-"+ json.getString("nid")+"-"+ allGroups.getString(j), inBackground);
                        }
                    }
                    String[] tags_ids;

                    if (json.isNull("tags")) {
                        tags_ids = new String[0];
                    } else {

                        tags_ids = json.getString("tags").split(",");
                    }
                    ContentQueries.removeRelationOfType(categoryType, json.getString("nid"), AppConstants.ObjectTypes.TAG);

                    for (int index = 0; index < tags_ids.length; index++) {
                        ContentQueries.addRelations(categoryType, json.getString("nid"), AppConstants.ObjectTypes.TAG, tags_ids[index], "", inBackground);
                    }
                    if (json.has("tags_details") && (json.getJSONArray("tags_details").length() > 0)){
                        JSONArray tags_details_json = json.getJSONArray("tags_details");
                        ContentQueries.addTagsDetails(tags_details_json, json.getString("nid"), categoryType);
                    }
                } catch (Exception e) {
                    logger.error("invalid eventData Error: " + e.getMessage());
                }

            }
        } catch (Exception e) {
            logger.error("Exception in downloadPendingCategories " + e.getMessage());
        } finally {
            EventQueue.removePendingEvent(id);
        }
    }

    /**
     * Returns an empty object for a null nid, null when nothing is stored under the nid, and null
     * after a parse error. Callers test for null before reading fields, and some of them also test
     * for emptiness.
     */
    public JSONObject getObjectProperty(String key, String nid, String column) {

        JSONObject json = null;
        try {
            if (nid != null) {
                String properties = ContentQueries.getObjectProperty(key, nid, column);
                if (properties != null && properties.length() > 0) {
                    json = new JSONObject(properties);
                }
            } else {
                json = new JSONObject();
            }
        } catch (Exception e) {
            logger.error("Exception in getObjectProperty\n message:" + e.getMessage());
        }
        return json;
    }

    /**
     * Returns an empty array when the category has no "group" array, so callers can iterate
     * without checks.
     */
    public final JSONArray getCategoryGroups(JSONObject categoryProperties) {
        JSONArray groupsArray = new JSONArray();
        try {
            groupsArray = categoryProperties.getJSONArray("group");
        } catch (Exception e) {
            logger.error("Exception in getCategoryGroups\n message:" + e.getMessage());
        }
        return groupsArray;
    }


    /**
     * True only for the config text "true" in any letter case. Boolean.parseBoolean treats null
     * and any other text as false.
     */
    public final boolean isMetaSyncEnabled() {
        try {
            return Boolean.parseBoolean(AppConfig.getInstance().getString2("metasync"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each course index is handled separately, and the last one removes the event. An empty array
     * is removed here.
     */
    public final void downloadPendingCoursesForCategory(final JSONArray jsonCourses, JSONObject jMessage, boolean inBackground) {
        try {
            for (int i = 0; i < jsonCourses.length(); i++) {
                downloadCoursesForCategory(jMessage, jsonCourses, i, inBackground);
            }
            if (jsonCourses.length() == 0) {
                String id = jMessage.getString("id");
                EventQueue.removePendingEvent(id);
            }
        } catch (Exception e) {
            logger.error("Exception in downloadPendingCoursesforCategory\n message:" + e.getMessage());
        }
    }

    /**
     * Handles one course at index i. It refreshes the thumbnail, then, when groups and chapter
     * ordering are configured, re-requests ordered course lists, then requests the course's books
     * and quizzes. For example, if the course lists categories [5, 6] and the user group has
     * categories [5, 7], only category 5 is re-requested for that group. The event is removed at
     * the last index whatever the outcome.
     */
    public final void downloadCoursesForCategory(JSONObject jsonMessage, JSONArray jsonCourses, int i, boolean isBackGroundTask) {
        double timestamp;
        String result = null;
        try {
            JSONObject oldCourseProperties = getObjectProperty(courseType, jsonCourses.getJSONObject(i).getString("nid"), "content");
            if ((oldCourseProperties != null) && (!oldCourseProperties.isNull("thumbnail_id")) && (!oldCourseProperties.getString("thumbnail_id").equals(jsonCourses.getJSONObject(i).getString("thumbnail_id")))) {
                deleteMetaImage(courseType, oldCourseProperties.getString("nid"));
            }
            if (jsonCourses.getJSONObject(i) != null) {
                if ((AppConfig.getInstance().getString2("OBJECT_GROUP") != null && AppConfig.getInstance().getString2("OBJECT_GROUP").length() > 0) && Boolean.parseBoolean(AppConfig.getInstance().getString2("CHAPTER_ORDER_REQUIRED"))) {
                    String courseNameSplitByUnderScore = jsonMessage.getString("name").split("-")[1];
                    if (courseNameSplitByUnderScore != null) {
                        JSONArray allGroups = ContentQueries.getAllUserGroups();
                        if (allGroups != null) {
                            for (int j = 0; j < allGroups.length(); j++) {
                                if (ClientFlags.isGroupFilterEnabled && allGroups.getString(j).equals("396390")) {
                                    continue;
                                }
                                // getAllCategories returns JSON texts whose "nid" values are
                                // intersected with the categories listed on the course being
                                // saved.
                                JSONArray coursesOfIterationGroup = new JSONArray(ContentQueries.getAllCategories(categoryType, allGroups.getString(j)));
                                JSONArray jsonCourseGroups = jsonCourses.getJSONObject(i).getJSONArray(categoryType);
                                JSONArray coursesOfPresetGroup = new JSONArray();
                                for (int index = 0; index < coursesOfIterationGroup.length(); index++) {
                                    JSONObject jsonObject = new JSONObject(coursesOfIterationGroup.getString(index));
                                    coursesOfPresetGroup.put(jsonObject.getString("nid"));
                                }
                                JSONArray coursesOfBothGroups = ListParser.intersect(jsonCourseGroups, coursesOfPresetGroup);
                                for (int k = 0; k < coursesOfIterationGroup.length(); k++) {
                                    JSONObject jsonObject = new JSONObject(coursesOfIterationGroup.getString(k));
                                    String courseNid = jsonObject.getString("nid");
                                    if (ListParser.containsValue(coursesOfBothGroups, courseNid)) {
                                        timestamp = StringUtils.currentTime();
                                        downloadCoursesForCategoryAsync(courseNid, allGroups.getString(j),
                                                String.valueOf(timestamp),
                                                courseType + "order-" + courseNid + "-" + allGroups.getString(j),
                                                isBackGroundTask);
                                    }
                                }
                            }
                        }
                    }
                }
                downloadBooksForCourseAsync(jsonCourses.getJSONObject(i).getString("nid"), isBackGroundTask);
                downloadQuizOfCourseAsync(jsonCourses.getJSONObject(i).getString("nid"), isBackGroundTask);
                downloadThumbnail(jsonCourses.getJSONObject(i).getString("nid"), jsonCourses.getJSONObject(i).getString("thumbnail_filename"), AppConfig.getInstance().getString2("OBJECT_PRESET"), AppConfig.getInstance().getString2("FILE_DOWNLOAD_ASYNC"));
            }
        } catch (Exception e) {
            try {
                result = "FOR LOOP : method - downloadPendingCoursesforCategory\n data = " + jsonCourses.getJSONObject(i) + "\n message:" + e.getMessage();
            }catch (Exception je){
                logger.error(je.getMessage());
            }
            logger.error(result);
        }
        if (i == jsonCourses.length() - 1) {
            try {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            } catch (JSONException e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * The key "supportdocsforchapter-<nid>" makes the response replace that chapter's support-doc
     * links.
     */
    public final void downloadSupportingDocsForChapterAsync(String categoryNID, boolean inBackground) {
        try {
            long timestamp;
            timestamp = new Date().getTime();
            String url = AppConstants.Urls.supportDocsForChapterUrl + "&nid=" + categoryNID + "&t=" + timestamp + "&requestfrom=syncservice";

            String key = "supportdocsforchapter-" + categoryNID;

            FormSync.downloadForm(url, key);

        } catch (Exception e) {
            logger.error("Exception in downloadSupportingDocsforChapterAsync message" + e.getMessage());
        }
    }

    /**
     * The key "booksforcourse-<nid>" makes the response replace that course's book links.
     */
    public final void downloadBooksForCourseAsync(String categoryNID, boolean inBackground) {
        try {
            double timestamp;
            timestamp = new Date().getTime();
            String url = AppConstants.Urls.booksForCourseUrl + "&nid=" + categoryNID + "&t=" + timestamp + "&requestfrom=syncservice";
            String key = "booksforcourse-" + categoryNID;
            FormSync.downloadFormWithAdaptive(url, key, inBackground);

        } catch (Exception e) {
            logger.error("Exception in downloadBooksforCourseAsync message" + e.getMessage());
        }
    }

    /**
     * The key "quizofcourse-<nid>" routes the response to downloadPendingQuizOfCourse with that
     * course nid.
     */
    public final void downloadQuizOfCourseAsync(String courseNid, boolean inBackground) {
        try {
            double timestamp = new Date().getTime();
            String url = AppConstants.Urls.quizOfCourseUrl + "&nid=" + courseNid + "&t=" + timestamp + "&requestfrom=syncservice";
            FormSync.downloadFormWithAdaptive(url, "quizofcourse-" + courseNid, inBackground);
        } catch (Exception e) {
            logger.error("Exception in downloadQuizOfCourseAsync message" + e.getMessage());
        }
    }

    /**
     * Requests a category's course list for one group. An empty group id falls back to the stored
     * group matched by CLIENT_GROUP. Nothing is requested unless the category is stored locally
     * and a group parameter was built. The URL uses the category's "tid" field, not its nid.
     */
    public void downloadCoursesForCategoryAsync(String categoryNid, String groupId, String changed, String key, boolean inBackground) {
        String groupPresetUrl = "";
        try {
            if(groupId != null && ! groupId.equals("")) {
                groupPresetUrl = "&groupid=" + groupId;
            }else if(AppConfig.getInstance().getString2("CLIENT_GROUP") != null){
                JSONObject jsonObject = ContentQueries.getObjectOfTypeContaining(AppConfig.getInstance().getString2("CLIENT_GROUP"), AppConstants.ObjectTypes.GROUP);
                String clientGroup = jsonObject.getString("nid");
                groupPresetUrl = "&groupid=" + clientGroup;
            }

            JSONObject cat = getObjectProperty(categoryType, categoryNid, "content");
            if (cat != null && groupPresetUrl.length() > 0) {
                String url = AppConstants.Urls.coursesForCategoryUrl + "&nid=" + cat.getString("tid") + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET") + groupPresetUrl + "&t=" + changed + "&requestfrom=syncservice";
                FormSync.downloadFormWithAdaptive(url, key, inBackground);
            }
        } catch (Exception e) {
            logger.error("Exception in downloadCoursesForCategoryAsync message" + e.getMessage());
        }
    }

    /**
     * Synchronously fetches a resource's index entries, stores each one and links it to the video.
     * A non-200 answer stores nothing.
     */
    public void downloadIndexForResource(String resourceId) {
        try {
            String indexUrl = AppConstants.Urls.videoIndexUrl + "&nid=" + resourceId + "&ts=" + StringUtils.currentTime() + "&requestfrom=syncservice";
            HttpResponse httpResponse = new HttpClient().get(indexUrl);
            JSONArray jsonArray;
            if (httpResponse.getStatusCode() == 200) {
                jsonArray = new JSONArray(httpResponse.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject duration = jsonArray.getJSONObject(i);
                    ContentQueries.saveObject(videoIndexType, duration.getString("nid"),
                            "content", duration.toString(), false, "");
                    ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_VIDEO"), resourceId, videoIndexType, duration.getString("nid"), "", false);
                }
            }
        } catch(Exception e) {
            AppContext.get().getLogger().error("downloadIndexForResource " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The resource nid is the second part of the event name, and its "content" to index links are
     * cleared before the new entries are linked under each entry's clipping_nid. With
     * LIMIT_BOOTSTRAP on, descriptions are dropped from the objects in the event itself. Entries
     * without a nid are skipped. The event is removed in finally once the id was read.
     */
    public final void downloadPendingVideoIndex(final JSONArray jsonResources, JSONObject jsonMessage, boolean inBackground) {
        String id = null;
        try {
            id = jsonMessage.getString("id");
            ContentQueries.removeRelationOfType("content", jsonMessage.getString("name").split("-")[1], videoIndexType);
            JSONArray jsonResourcesNew = new JSONArray(jsonResources.toString());
            for (int i = 0; i < jsonResourcesNew.length(); i++) {
                JSONObject json = jsonResources.getJSONObject(i);
                if (!json.isNull("nid")) {
                    boolean isLimitBootstrap = Boolean.parseBoolean(AppConfig.getInstance().getString2("LIMIT_BOOTSTRAP"));
                    if (isLimitBootstrap) {
                        json.remove("description"); // remove description if limited bootstrap is enabled
                    }
                    ContentQueries.saveObject(AppConfig.getInstance().getString2("OBJECT_VIDEO_INDEX"), json.getString("nid"), "content", json.toString(), inBackground, "");
                    ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_VIDEO"), json.getString("clipping_nid"), AppConfig.getInstance().getString2("OBJECT_VIDEO_INDEX"), json.getString("nid"), "", inBackground);
                }
            }
        } catch (Exception e) {
            logger.error("Exception in downloadPendingVideoIndex\n message:" + e.getMessage());
        } finally {
            if (id != null)
                EventQueue.removePendingEvent(id);
        }
    }

    public final void downloadPendingCourse(JSONArray jsonCourses, JSONObject jsonMessage, boolean inBackground) {
        // Runs before the saves so courses dropped from this category in this group are unlinked
        // first.
        addOrUpdateCourseRelation(jsonMessage);
        for (int i = 0; i < jsonCourses.length(); i++) {
            saveCourseForGroup(jsonMessage, jsonCourses, i, inBackground);
        }
        if (jsonCourses.length() == 0) {
            try {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            } catch (JSONException e) {
                logger.error("Error getting id in downloadPendingCourse " + e.getMessage());
            }
        }
    }

    /**
     * Saves one course from an ordered course-list event and relinks it. The group is the third
     * name part. For example, "<courseType>order-12-34" gives category 12 and group 34. Links to
     * groups reported by SyncUtil.getRemovedGroups are dropped. Category and chapter links are
     * cleared and re-added from the course record.
     */
    public final void saveCourseForGroup(JSONObject jsonMessage, JSONArray jsonCourses, int i, boolean inBackground) {
        try {
            String groupNid = jsonMessage.getString("name").split("-")[2];
            JSONObject json = jsonCourses.getJSONObject(i);
            try {
                JSONObject oldCourseProperties = getObjectProperty(courseType, json.getString("nid"), "content");
                if (!isEmptyObject(oldCourseProperties) && !oldCourseProperties.isNull("thumbnail_id")
                        && !oldCourseProperties.getString("thumbnail_id").equals(json.getString("thumbnail_id"))) {
                    deleteMetaImage(courseType, oldCourseProperties.getString("nid"));
                }
                JSONArray groups = getCategoryGroups(json);
                ContentQueries.saveObject(courseType, json.getString("nid"), "content", json.toString(), inBackground, "");
                for (String removedGroup : SyncUtil.getRemovedGroups(json.getString("nid"), groups)) {
                    ContentQueries.removeRelation(AppConstants.ObjectTypes.GROUP, removedGroup, courseType, json.getString("nid"));
                }
                ContentQueries.removeRelation(AppConstants.ObjectTypes.GROUP, groupNid, courseType, json.getString("nid"));
                ContentQueries.removeRelation(categoryType, json.getString("nid"), courseType);
                ContentQueries.removeRelationOfType(courseType, json.getString("nid"), chapterType);
                // Direct removals and buffered removals both finish before any re-add is queued,
                // so the fresh links are not cleared.
                flushPendingRemovals();
                // With chapter ordering the course keeps its list position. For example, index 0
                // gives "1". Otherwise the group link carries a null offset.
                String offset = Boolean.parseBoolean(AppConfig.getInstance().getString2("CHAPTER_ORDER_REQUIRED")) ? String.valueOf(i + 1) : null;
                ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_GROUP"), groupNid, courseType, json.getString("nid"), offset, inBackground);
                addRelationsWithOffset(categoryType, json.getJSONArray(categoryType), courseType, json.getString("nid"), false, "", inBackground);
                addOneToManyRelation(courseType, json.getString("nid"), chapterType, json.getJSONArray(chapterType), true, inBackground);
                flushPendingRelations();
            } catch (Exception e) {
                String msg = "FOR LOOP : method - downloadPendingCoursesforCategory data = " + jsonCourses.getJSONObject(i)
                        + " message:" + e.getMessage();
                logger.error(msg);
            }
            if (i == jsonCourses.length() - 1) {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            }
        } catch (Exception e) {
            logger.error("Exception in downloadPendingCoursesforCategory\n message:" + e.getMessage());
        }
    }

    /**
     * Works only on names with at least three parts. It lists the courses currently linked to the
     * category within the group and removes those missing from event_data. For example, stored [A,
     * B, C] against event [A, C] unlinks B. The group link of a removed course goes too, unless
     * the filtered count shows it still belongs to another category of the same group.
     */
    public final void addOrUpdateCourseRelation(JSONObject jsonMessage) {
        try {
            String[] nameParts = jsonMessage.getString("name").split("-");
            if (nameParts.length >= 3) {
                String categoryNid = nameParts[1];
                String groupNid = ContentQueries.getObjectOfTypeContaining("group", nameParts[2]).getString("nid");
                String relatedCourses = ContentQueries.getRelatedObjectsForGroup(groupNid, categoryType, categoryNid, courseType);
                List<String> removedCourses = getNidList(new JSONObject(relatedCourses).getJSONArray(courseType));
                removedCourses.removeAll(getNidList(jsonMessage.getJSONArray("event_data")));
                for (String courseNid : removedCourses) {
                    ContentQueries.removeRelation(categoryType, categoryNid, courseType, courseNid);
                    String courseCategories = ContentQueries.getObjectFromRelationsByType(courseType, courseNid, categoryType);
                    String relType;
                    if (courseCategories.length() == 0) {
                        relType = courseType;
                    } else {
                        List<String> categoryNids = getNidList(new JSONObject(courseCategories).getJSONArray(categoryType));
                        if (categoryNids != null && categoryNids.size() != 0) {
                            ArrayList<String> counts = ContentQueries.getFilteredRelatedObjectIds(groupNid, groupNid, categoryType, categoryNids.toString());
                            int count = 0;
                            // The count is read only when the store returns exactly two values,
                            // and the first one is the count. Any other size counts as zero.
                            if (counts.size() == 2) {
                                count = Integer.parseInt(counts.get(0));
                            }
                            // course still belongs to another category of this group
                            if (count != 0) {
                                continue;
                            }
                        }
                        relType = courseType;
                    }
                    ContentQueries.removeRelation("group", groupNid, relType, courseNid);
                }
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error(TAG + " addOrUpdateCourseRelation " + e.getMessage());
        }
    }

    /**
     * Each chapter index is handled by downloadChapterAt, which removes the event at the last
     * index. An empty array is removed here.
     */
    public final void downloadPendingChaptersForCourse(final JSONArray jsonChapters, JSONObject jMessage, boolean isBackGroundTask) {
        try {
            for (int i = 0; i < jsonChapters.length(); i++) {
                downloadChapterAt(jsonChapters, jMessage, i, isBackGroundTask);
            }
            if (jsonChapters.length() == 0) {
                String id = jMessage.getString("id");
                EventQueue.removePendingEvent(id);
            }
        } catch (Exception e) {
            logger.error("Error downloadPendingChaptersforCourse "+e.getMessage());
        }
    }

    /**
     * For each chapter in an ordered list: saves it, clears its group, course and video links, and
     * queues removal of every category and course pair. It then re-adds group and course links at
     * the chapter's 1-based position, every category and course pair, and its videos in array
     * order. For example, categories [1, 2] and courses [9] give 2 pair removals and 2 pair
     * additions.
     */
    public void downloadPendingChapterOrder(JSONArray jsonChapters, JSONObject jsonMessage, boolean inBackground) {
        try {
            for (int i = 0; i < jsonChapters.length(); i++) {
                try {
                    JSONObject oldChapterProperties = getObjectProperty(chapterType, jsonChapters.getJSONObject(i).getString("nid"), "content");
                    if (jsonChapters.get(i) == null) {
                        continue;
                    }
                    JSONObject json = jsonChapters.getJSONObject(i);
                    String nid = json.getString("nid");
                    ContentQueries.saveObject(chapterType, nid, "content", json.toString(), inBackground, "");
                    JSONArray emptyGroups = new JSONArray();
                    ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, chapterType);
                    ContentQueries.removeRelation(courseType, nid, chapterType);
                    removeManyToManyRelation(categoryType, json.getJSONArray(categoryType), courseType, json.getJSONArray(courseType));
                    ContentQueries.removeRelationOfType(chapterType, nid, AppConfig.getInstance().getString2("OBJECT_VIDEO"));
                    if (oldChapterProperties != null && !oldChapterProperties.isNull("thumbnail_id") && !oldChapterProperties.getString("thumbnail_id")
                            .equals(json.getString("thumbnail_id"))) {
                        deleteMetaImage(chapterType, oldChapterProperties.getString("nid"));
                    }
                    // Removals are flushed before any addition is queued, so pairs that were
                    // removed and re-added end up present.
                    flushPendingRemovals();
                    JSONArray groups = json.has("group") ? json.getJSONArray("group") : emptyGroups;
                    addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, chapterType, nid, true, String.valueOf(i + 1), inBackground);
                    addRelationsWithOffset(courseType, json.getJSONArray(courseType), chapterType, nid, true, String.valueOf(i + 1), inBackground);
                    addManyToManyRelation(categoryType, json.getJSONArray(categoryType), courseType, json.getJSONArray(courseType), inBackground);
                    // Missing, empty or "null" video text leaves an empty list, and
                    // addOneToManyRelation then queues nothing.
                    String videos = json.get(AppConfig.getInstance().getString2("OBJECT_VIDEO")).toString();
                    JSONArray videoIds = new JSONArray();
                    if (videos != null && videos.length() > 0 && !videos.equals("null")) {
                        videoIds = new JSONArray(videos);
                    }
                    addOneToManyRelation(chapterType, nid, AppConfig.getInstance().getString2("OBJECT_VIDEO"), videoIds, true, inBackground);
                    flushPendingRelations();
                    downloadThumbnail(nid, json.getString("thumbnail_filename"), AppConfig.getInstance().getString2("OBJECT_PRESET"), AppConfig.getInstance().getString2("FILE_DOWNLOAD_ASYNC"));
                } catch (Exception e) {
                    String msg = "FOR LOOP : method - downloadPendingChaptersforCourse\n data = " + jsonChapters.getJSONObject(i)
                            + "\n message:" + e.getMessage();
                    logger.error(msg);
                }
            }
            // Per-item failures are caught inside the loop, so the event is removed after all
            // chapters.
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            logger.error("Exception in downloadPendingChaptersforCourse\n message:" + e.getMessage());
        }
    }

    /**
     * The key "<chapterType>order-<nid>" routes the ordered chapter list to
     * downloadPendingChapterOrder.
     */
    public void downloadChaptersForCourseWithOrderAsync(String categoryNid, boolean inBackground) {

        try {
            long timestamp;
            timestamp = new Date().getTime();
            String url = AppConstants.Urls.chaptersOrderUrl + "&nid=" + categoryNid + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET") +
                    "&ts=" + timestamp + "&requestfrom=syncservice";
            FormSync.downloadFormWithAdaptive(url, chapterType + "order-" + categoryNid, inBackground);
        } catch (Exception e) {
            logger.error("Exception in downloadChaptersForCourseWithOrderAsync message" + e.getMessage());
        }
    }

    /**
     * For one chapter: a chapter with a course list triggers ordered chapter requests for each
     * course, which save the chapter later. A chapter without one is saved now and unlinked from
     * courses. Both kinds then request the chapter's support docs and resources. The last index
     * removes the event.
     */
    public final void downloadChapterAt(final JSONArray jsonChapters, JSONObject jsonMessage, int i, boolean isBackGroundTask) {
        try {
            try {
                JSONObject oldChapterProperties = getObjectProperty(chapterType, jsonChapters.getJSONObject(i).getString("nid"), "content");
                // null entries are skipped
                if (!jsonChapters.isNull(i)) {
                    if ((oldChapterProperties != null) && (!oldChapterProperties.isNull("thumbnail_id")) && (!oldChapterProperties.getString("thumbnail_id").equals(jsonChapters.getJSONObject(i).getString("thumbnail_id")))) {
                        deleteMetaImage(chapterType, oldChapterProperties.getString("nid"));
                    }
                    if (!jsonChapters.getJSONObject(i).isNull(courseType)) {
                        JSONArray courseNID;
                        courseNID = jsonChapters.getJSONObject(i).getJSONArray(courseType);
                        for (int index = 0; index < courseNID.length(); index++) {
                            downloadChaptersForCourseWithOrderAsync(courseNID.getString(index), isBackGroundTask);
                        }
                    } else {
                        ContentQueries.saveObject(chapterType, jsonChapters.getJSONObject(i).getString("nid"), "content", jsonChapters.getJSONObject(i).toString(), isBackGroundTask, "");
                        ContentQueries.removeRelation(courseType, jsonChapters.getJSONObject(i).getString("nid"), chapterType);
                    }
                    downloadSupportingDocsForChapterAsync(jsonChapters.getJSONObject(i).getString("nid"), isBackGroundTask);
                    downloadResourcesForChapterAsync(jsonChapters.getJSONObject(i).getString("nid"), isBackGroundTask);
                    downloadThumbnail(jsonChapters.getJSONObject(i).getString("nid"), jsonChapters.getJSONObject(i).getString("thumbnail_filename"), AppConfig.getInstance().getString2("OBJECT_PRESET"), AppConfig.getInstance().getString2("FILE_DOWNLOAD_ASYNC"));
                }
            } catch (Exception e) {
                String msg = "FOR LOOP : method - downloadPendingChaptersforCourse";
                msg = msg + "\n data = " + jsonChapters.getJSONObject(i).toString() + "\n message:" + e.getMessage();
                logger.error(msg);
            }
            if (i == jsonChapters.length() - 1) {
                String id = jsonMessage.getString("id");
                EventQueue.removePendingEvent(id);
            }
        }catch (Exception e) {
            logger.error("Exception in downloadPendingChaptersforCourse\n message:" + e.getMessage());
        }
    }

    /**
     * The key "resourcesforchapter-<nid>" makes the resources download link its items to that
     * chapter.
     */
    public final void downloadResourcesForChapterAsync(String categoryNid, boolean inBackground) {
        try {
            long timestamp;
            timestamp = new Date().getTime();
            String url = AppConstants.Urls.resourcesForChapterUrl + "&nid=" + categoryNid + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET") +
                    "&format=" + AppConfig.getInstance().getString2("RESOURCE_FORMAT") + "&ts=" + timestamp + "&requestfrom=syncservice";
            FormSync.downloadFormWithAdaptive(url, "resourcesforchapter-" + categoryNid, inBackground);
        } catch (Exception e) {
            logger.error("Exception in downloadResourcesForChapterAsync message" + e.getMessage());
        }
    }

    /**
     * Finds the latest "expiry" among the products in yyyy-MM-dd form, stores it, and saves the
     * product list under this.userId. The first non-empty value is kept as written, and a later
     * date replaces it in normalized form. Unparsable entries are logged and skipped. The event is
     * removed on success and on failure.
     */
    public final void downloadPendingUserProducts(JSONArray jsonProducts, JSONObject jsonMessage) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            if (jsonProducts != null) {
                String latestExpiry = "";
                for (int i = 0; i < jsonProducts.length(); i++) {
                    try {
                        String expiry = jsonProducts.getJSONObject(i).getString("expiry");
                        if (expiry != null && expiry.length() > 0) {
                            if (latestExpiry.equals("")) {
                                latestExpiry = expiry;
                            } else {
                                Date date = format.parse(expiry);
                                if (format.parse(latestExpiry).before(date)) {
                                    latestExpiry = format.format(date);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppContext.get().getLogger().error("downloadPendingUserProducts: " + e.getMessage());
                        AppContext.get().getLogger().error("pendingObjectData " + jsonProducts.toString() + " error index " + i);
                    }
                }
                // default expiry is two years from now
                if (latestExpiry.length() == 0) {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(new Date());
                    instance.add(Calendar.YEAR, 2);
                    latestExpiry = format.format(instance.getTime());
                }
                ContentQueries.addOrUpdateProductExpiry(latestExpiry);
                ContentQueries.saveObject("userproducts", this.userId, "content", jsonProducts.toString(), false, "");
            }
            EventQueue.removePendingEvent(jsonMessage.getString("id"));
        } catch (Exception e) {
            try {
                EventQueue.removePendingEvent(jsonMessage.getString("id"));
            } catch (JSONException e1) {
                logger.error("Exception in downloadPendingUserProducts\n message:" + e1.getMessage());
            }
            logger.error("Exception in downloadPendingUserProducts\n message:" + e.getMessage());
        }
    }

    /**
     * All stored user ids are joined with commas after "&uid=&userids=". For example, ids 1, 2 and
     * 3 give "&uid=&userids=1,2,3". An empty metasync setting is sent as "false".
     */
    public final void downloadSingleCategory(String nid, String changed, boolean isAdaptive) {
        try {
            String[] userIds = ContentQueries.getLoggedInUserIds();
            StringBuilder builder = new StringBuilder();
            builder.append("&uid=");
            builder.append("&userids=");
            for (int i = 0; i < userIds.length; i++) {
                builder.append(userIds[i]);
                if (i < userIds.length - 1) {
                    builder.append(",");
                }
            }
            String metasync = AppConfig.getInstance().getString2("metasync");
            String metasyncValue = metasync.length() == 0 ? "false" : metasync;
            String url = AppConstants.Urls.categoryUrl + "&nid=" + nid + "&metasync=" + metasyncValue + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET")
                    + "&changed=" + changed + builder.toString() + "&version=" + AppConfig.getInstance().getString2("API_VERSION")
                    + "&requestfrom=syncservice";
            // Adaptive requests add "&adaptive=true" and use the adaptive category key, so they
            // reach downloadPendingAdaptiveCategories. The others reach downloadPendingCategories.
            FormSync.downloadFormWithAdaptive(isAdaptive ? url + "&adaptive=true" : url, isAdaptive ? adaptiveCategoryType + "-" + nid : categoryType + "-" + nid, isAdaptive);
        } catch (Exception e) {
            logger.error("Exception in downloadSingleCategory message" + e.getMessage());
        }
    }

    /**
     * The key "<chapterType>-<nid>" routes the response to downloadPendingChaptersForCourse.
     */
    public void downloadSingleChapter(String nid, String changed, boolean isAdaptive) {
        try {
            String metasync = AppConfig.getInstance().getString2("metasync");
            String metasyncValue = metasync.length() == 0 ? "false" : metasync;
            FormSync.downloadFormWithAdaptive(AppConstants.Urls.chapterUrl + "&nid=" + nid + "&metasync=" + metasyncValue + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET")
                    + "&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION") + "&requestfrom=syncservice",
                    chapterType + "-" + nid, isAdaptive);
        } catch (Exception e) {
            logger.error("Exception in downloadSingleChapter message" + e.getMessage());
        }
    }

    public final void downloadSingleCourse(String nid, String changed, boolean created, boolean isAdaptive) {
        try {
            StringBuilder builder;
            if (created) {
                builder = new StringBuilder();
                builder.append(courseType);
                builder.append("-");
                builder.append(nid);
                builder.append("-created");
            } else {
                builder = new StringBuilder();
                builder.append(courseType);
                builder.append("-");
                builder.append(nid);
            }
            String key = builder.toString();
            String metasync = AppConfig.getInstance().getString2("metasync");
            String metasyncValue = metasync.length() == 0 ? "false" : metasync;
            FormSync.downloadFormWithAdaptive(AppConstants.Urls.courseUrl + "&nid=" + nid + "&metasync=" + metasyncValue + "&preset=" + AppConfig.getInstance().getString2("OBJECT_PRESET")
                    + "&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION") + "&requestfrom=syncservice", key, isAdaptive);
        } catch (Exception e) {
            logger.error("Exception in downloadSingleCourse message" + e.getMessage());
        }
    }

    /**
     * The key "folder-<nid>" reaches the folder branch of processDownloadEvent, which saves the
     * folder and deletes its old directory.
     */
    public void downloadSingleFolder(String nid, String changed) {
        try {
            FormSync.downloadForm(AppConstants.Urls.folderUrl + "&nid=" + nid + "&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION")
                    + "&requestfrom=syncservice", "folder-" + nid);
        } catch (Exception e) {
            logger.error("Exception in downloadSingleFolder message" + e.getMessage());
        }
    }

    /**
     * The key prefix follows objType: "resourcecontent", "book", "supportdoc" or
     * "contentSubtitle", each with a matching branch in processDownloadEvent. The endpoint is
     * "/api/get<apiType>fromid", where apiType is the video type except for subtitles, which use
     * CLIPPING_CAPTION_API.
     */
    public final void downloadSingleResourceMeta(String nid, String changed, String objType, boolean isAdaptive) {
        try {
            new Date().getTime();
            String key = "";
            String apiType = AppConfig.getInstance().getString2("OBJECT_VIDEO");
            StringBuilder builder;
            if (objType.equals(AppConfig.getInstance().getString2("OBJECT_VIDEO"))) {
                builder = new StringBuilder();
                builder.append("resourcecontent-");
                builder.append(nid);
                key = builder.toString();
            } else if (objType.equals(bookType)) {
                builder = new StringBuilder();
                builder.append("book-");
                builder.append(nid);
                key = builder.toString();
            } else if (objType.equals(supportDocType)) {
                builder = new StringBuilder();
                builder.append("supportdoc-");
                builder.append(nid);
                key = builder.toString();
            } else if (objType.equals(AppConfig.getInstance().getString2("CONTENT_SUBTITLE"))) {
                apiType = AppConfig.getInstance().getString2("CLIPPING_CAPTION_API");
                builder = new StringBuilder();
                builder.append("contentSubtitle-");
                builder.append(nid);
                key = builder.toString();
            }
            FormSync.downloadFormWithAdaptive(AppConfig.getInstance().getString2("PORTALDOMAIN") + "/api/get" + apiType + "fromid?nid=" + nid + "&preset="
                    + AppConfig.getInstance().getString2("OBJECT_PRESET") + "&changed=" + changed + "&version=" + AppConfig.getInstance().getString2("API_VERSION")
                    + "&format=" + AppConfig.getInstance().getString2("RESOURCE_FORMAT") + "&requestfrom=syncservice", key, isAdaptive);
        } catch (Exception e) {
            logger.error("Exception in downloadSingleResourceMeta message" + e.getMessage());
        }
    }

    /**
     * Uses the category details endpoint with an empty groups value and the adaptive flag. The key
     * routes the response to downloadPendingAdaptiveCategories.
     */
    public final void downloadAdaptiveCategory(String nid, String changed, boolean isAdaptive) {
        try {
            String currentUserId = AppContext.get().getPrefs().getUserId();
            String url = AppConstants.Urls.categoryDetailsUrl + "&uid=" + currentUserId + "&nid=" + nid + "&groups=&requestfrom=syncservice";
            FormSync.downloadFormWithAdaptive(url + "&adaptive=true", adaptiveCategoryType + "-" + nid, isAdaptive);
        } catch (Exception e) {
            logger.error("Exception in downloadAdaptiveCategory message" + e.getMessage());
        }
    }

    /**
     * Saves each ebook, replaces its group links from the array under the OBJECT_GROUP key, and
     * links it to the course at its 1-based position. The group links are always queued with
     * isAdaptive "0", whatever isAdaptive is.
     */
    public final void saveEbooks(JSONArray ebooks, String courseID, boolean isAdaptive) throws JSONException {
        for(int i = 0;i< ebooks.length();i++) {
            JSONObject ebook = ebooks.getJSONObject(i);
            String nid = ebook.getString("nid");
            ContentQueries.saveObject(bookType, nid, "content", ebook.toString(), isAdaptive, "");
            JSONArray groups = new JSONArray();
            String preset = AppConfig.getInstance().getString2("OBJECT_GROUP");
            if(ebook.has(preset) && (! ebook.isNull(preset)) ){
                groups = ebook.getJSONArray(preset);
            }
            String objectGroup = AppConfig.getInstance().getString2("OBJECT_GROUP");
            ContentQueries.removeRelation(objectGroup, nid, bookType);
            addRelationsWithOffset(objectGroup, groups, bookType, nid, false, "", false);
            flushPendingRelations();
            ContentQueries.addRelations(courseType, courseID, bookType, nid, String.valueOf(i + 1), isAdaptive);
            GroupSyncManager.getInstance().increment(bookType);
        }
    }

    /**
     * Stores each chapter item under the CONTENT type. Its group links use the video type as the
     * related type, with the 1-based position as offset. It replaces the item's chapter link at
     * that position, handles webinars and tags, and then fetches its subtitles synchronously.
     */
    public final void saveResourcesForChapter(JSONArray contents, String categoryId, boolean isAdaptive) throws JSONException {
        for(int i = 0;i< contents.length();i++) {
            JSONObject content = contents.getJSONObject(i);
            String nid = content.getString("nid");
            JSONArray groups = new JSONArray();
            if(content.has("group")== true && ( ! content.isNull("group") )){
                groups = content.getJSONArray("group");
            }
            ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid,  AppConfig.getInstance().getString2("OBJECT_VIDEO"));
            flushPendingRemovals();
            addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, AppConfig.getInstance().getString2("OBJECT_VIDEO"), nid, true, String.valueOf(i + 1), isAdaptive);
            flushPendingRelations();
            String contentType = AppConstants.ObjectTypes.CONTENT;
            ContentQueries.saveObject(contentType, nid, "content", content.toString(), isAdaptive, "");
            ContentQueries.removeRelation(chapterType, categoryId, contentType, nid);
            ContentQueries.addRelations(chapterType, categoryId, contentType, nid, String.valueOf(i + 1), isAdaptive);
            String type = StringUtils.isMissingOrNull(content, "type") ? null : content.getString("type");
            String webinarRecordID = StringUtils.isMissingOrNull(content, "webinar_record_id") ? null : content.getString("webinar_record_id");
            if ("webinar".equalsIgnoreCase(type) && webinarRecordID != null) {
                saveWebinar(webinarRecordID, content.getString("nid"));
            }
            ContentQueries.removeRelationOfType(contentType, nid, AppConstants.ObjectTypes.TAG);
            if (!StringUtils.isMissingOrNull(content, "tags_details") && content.has("tags_details")
                    && content.getJSONArray("tags_details").length() > 0) {
                ContentQueries.addTagsDetails(content.getJSONArray("tags_details"), nid, contentType);
            }
            saveSubtitlesForCourse(content, isAdaptive);
            GroupSyncManager.getInstance().increment(contentType);
        }
    }

    /**
     * For each support doc, groups are read from the key named by OBJECT_GROUP and chapters from
     * the key named by chapterType. A missing, null or empty value leaves an empty list. Group
     * links are ordered by position, and chapter links are not.
     */
    public final void saveSupportDocs(JSONArray supportDocs, boolean isAdaptive ) throws JSONException {
        for(int i = 0;i< supportDocs.length();i++) {
            JSONObject supportDoc = supportDocs.getJSONObject(i);
            String nid = supportDoc.getString("nid");
            JSONArray groups = new JSONArray();
            JSONArray subjects = new JSONArray();
            if( supportDoc.has( AppConfig.getInstance().getString2("OBJECT_GROUP") ) && ( ! supportDoc.isNull( AppConfig.getInstance().getString2("OBJECT_GROUP") ) ) && ( supportDoc.get( AppConfig.getInstance().getString2("OBJECT_GROUP") ).toString().length() > 0 ) ){
                groups = supportDoc.getJSONArray( AppConfig.getInstance().getString2("OBJECT_GROUP") );
            }
            if( supportDoc.has( chapterType ) && ( ! supportDoc.isNull( chapterType ) ) && ( supportDoc.get( chapterType ).toString().length() > 0 ) ){
                subjects = supportDoc.getJSONArray( chapterType );
            }
            ContentQueries.saveObject(supportDocType, nid, "content", supportDoc.toString(), isAdaptive, "");
            ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, supportDocType);
            flushPendingRemovals();
            addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, supportDocType, nid, true, String.valueOf(i + 1), isAdaptive);
            addManyToOneRelation(chapterType, subjects, supportDocType, nid, isAdaptive);
            flushPendingRelations();
            GroupSyncManager.getInstance().increment(supportDocType);
        }
    }

    /**
     * Stores each chapter with its nested contents and support docs reduced to nid lists, then
     * saves those nested items. Every chapter's group links share the course's 1-based position as
     * offset. Any exception ends the loop, and the remaining chapters of that course are not
     * saved.
     */
    public final void saveChaptersForCourse(JSONArray chapters, String courseNid, int courseIndex, boolean isAdaptive) {
        int i = 0;
        try {
            while (i < chapters.length()) {
                JSONObject chapter = chapters.getJSONObject(i);
                String nid = chapter.getString("nid");
                String contentType = AppConstants.ObjectTypes.CONTENT;
                JSONArray contents = chapter.optJSONArray(contentType);
                if (contents == null) contents = new JSONArray();
                JSONArray supportDocs = chapter.optJSONArray("support_docs");
                if (supportDocs == null) supportDocs = new JSONArray();
                chapter.remove(contentType);
                chapter.remove("support_docs");
                JSONArray contentNids = new JSONArray();
                for (int j = 0; j < contents.length(); j++) {
                    contentNids.put(contents.getJSONObject(j).getString("nid"));
                }
                chapter.put(AppConstants.ObjectTypes.CONTENT, contentNids);
                JSONArray supportDocNids = new JSONArray();
                for (int j = 0; j < supportDocs.length(); j++) {
                    supportDocNids.put(supportDocs.getJSONObject(j).getString("nid"));
                }
                chapter.put("support_docs", supportDocNids);
                JSONArray groups = new JSONArray();
                if (chapter.has("group") && !chapter.isNull("group")) {
                    groups = chapter.getJSONArray("group");
                }
                ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, chapterType);
                flushPendingRemovals();
                addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups, chapterType, nid, true, String.valueOf(courseIndex + 1), isAdaptive);
                flushPendingRelations();
                ContentQueries.saveObject(chapterType, nid, "content", chapter.toString(), isAdaptive, "");
                ContentQueries.removeRelation(courseType, courseNid, chapterType, nid);
                // i is raised before the link is added, so the first chapter gets offset "1".
                i++;
                ContentQueries.addRelations(courseType, courseNid, chapterType, nid, String.valueOf(i), isAdaptive);
                saveSupportDocs(supportDocs, isAdaptive);
                saveResourcesForChapter(contents, nid, isAdaptive);
                GroupSyncManager.getInstance().increment(chapterType);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Needs chapterType, "quiz" and "ebook" arrays on the course, and a missing one throws to the
     * caller. Chapters are reduced to nids before saving. The course is relinked to groupNid at
     * the 1-based index, so index 0 gives "1", and to its categories and listed groups. Chapters,
     * quizzes and ebooks are then saved in that order.
     */
    public final void saveCourseDetails(String groupNid, JSONObject course, int index, boolean isAdaptive) throws JSONException {
        JSONArray chapters = course.getJSONArray(chapterType);
        JSONArray quizzes = course.getJSONArray("quiz");
        JSONArray ebooks = course.getJSONArray("ebook");
        course.remove(chapterType);
        course.remove("quiz");
        course.remove("ebook");
        JSONArray chapterNids = new JSONArray();
        for (int i = 0; i < chapters.length(); i++) {
            chapterNids.put(chapters.getJSONObject(i).getString("nid"));
        }
        course.put(chapterType, chapterNids);
        String nid = course.getString("nid");
        for (String removedGroup : SyncUtil.getRemovedGroups(nid, course.getJSONArray("group"))) {
            ContentQueries.removeRelation(AppConstants.ObjectTypes.GROUP, removedGroup, courseType, nid);
        }
        ContentQueries.saveObject(courseType, nid, "content", course.toString(), isAdaptive, "");
        ContentQueries.removeRelation(AppConstants.ObjectTypes.GROUP, groupNid, courseType, nid);
        ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_GROUP"), groupNid, courseType, nid, String.valueOf(index + 1), isAdaptive);
        ContentQueries.removeRelation(categoryType, nid, courseType);
        addRelationsWithOffset(categoryType, course.getJSONArray(categoryType), courseType, nid, false, "", isAdaptive);
        flushPendingRelations();
        if (AppConfig.getInstance().getString2("OBJECT_GROUP") != null && !AppConfig.getInstance().getString2("OBJECT_GROUP").equals("")) {
            ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), nid, courseType);
            flushPendingRemovals();
            addRelationsWithOffset(AppConfig.getInstance().getString2("OBJECT_GROUP"), course.getJSONArray("group"), courseType, nid, false, "", isAdaptive);
            flushPendingRelations();
        }
        String courseNid = course.getString("nid");
        saveChaptersForCourse(chapters, courseNid, index, isAdaptive);
        saveGroupCourses(quizzes, courseNid, index, isAdaptive);
        saveEbooks(ebooks, courseNid, isAdaptive);
    }

    /**
     * Synchronously fetches the categories a group exposes to a user and saves each one, with its
     * courses, through addManyToOneRelationIndexed, advancing the category counter. Null or empty
     * inputs only log a warning. A non-200 answer sets syncFailed and throws an
     * IllegalStateException, which this method does not catch.
     */
    public void addGroupRelations(JSONObject groupProperties, String userID, boolean isbackground) {
        List<String> categoryIds = new ArrayList<String>();
        try {
            JSONObject jsonClientConstant = AppConfig.getInstance().getJsonObject("client-constants");
            String CATEGORY_TYPE = jsonClientConstant.getString("OBJECT_CATEGORY");
            if((groupProperties == null) || (userID == null) || (groupProperties.length() == 0) || (userID.length()==0))
            {
                logger.warn("addGroupRelations group or uid empty group: "+groupProperties + " uid: " + userID );
                return;
            }
            String groupTitle = groupProperties.getString("title");
            String groupID = groupProperties.getString("nid");
            double timestamp = StringUtils.currentTime();
            String url = AppConstants.Urls.groupRelationsUrl + "&uid=" + userID + "&preset=" +
                    AppConfig.getInstance().getString2("OBJECT_PRESET") + "&groupid=" + groupID + "&t=" + timestamp + "&requestfrom=syncservice";
            String content = SyncUtil.makeHttpGetCall(url);
            JSONObject jsonMessage = new JSONObject(content);

            if (jsonMessage.getInt("status") != 200) {
                syncFailed = true;
                throw new IllegalStateException("API " + url + " returned status of " + jsonMessage.getInt("status"));
            }

            JSONArray jsonGroups = new JSONArray(jsonMessage.getString("data"));
            for (int i = 0; i < jsonGroups.length(); i++) {
                JSONObject courseProperties = jsonGroups.getJSONObject(i);
                if (courseProperties.has("nid") && !courseProperties.isNull("nid")) {
                    String courseID = courseProperties.getString("nid");
                    addManyToOneRelationIndexed(userID, groupID, courseID, i, isbackground);
                    GroupSyncManager.getInstance().increment(CATEGORY_TYPE);
                }
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error("uid " + userID + " data " + groupProperties.toString());
            AppContext.get().getLogger().error("addGroupRelations " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Queues one relation per non-empty id in jsonID, each linking that id, under type objectId,
     * to the single object relObjectType and relObjectID. With order set, every entry carries the
     * same offsetVal. For example, "group", ids ["5", "6"], "quiz", "9" and order false queue two
     * entries, the first being
     * {"objecttype":"group","objectid":"5","relobjecttype":"quiz","relobjectid":"9","isAdaptive":"0"}.
     * Nothing is sent until flushPendingRelations.
     */
    public final void addRelationsWithOffset(String objectId, JSONArray jsonID, String relObjectType, String relObjectID, boolean order, String offsetVal, boolean isAdaptive) {
        try {
            if (((! isEmptyArray(jsonID)) & (relObjectID != null)) && ( ! relObjectID.equals("") )) {
                String checkValue = isAdaptive ? "1" : "0";
                for (int i = 0; i < jsonID.length(); i++) {
                    if ((jsonID.optString(i) != null) && (jsonID.optString(i).length() > 0)) {
                        if (relObjectID.length() > 0) {
                            try {
                                if (order) {
                                    pendingRelations.add("{\"objecttype\":\"" + objectId +
                                            "\",\"objectid\":\"" + jsonID.optString(i) +
                                            "\",\"relobjecttype\":\"" + relObjectType +
                                            "\",\"relobjectid\":\"" + relObjectID +
                                            "\",\"offset\":\"" + offsetVal +
                                            "\",\"isAdaptive\":\"" + checkValue + "\"}");
                                } else {
                                    pendingRelations.add("{\"objecttype\":\"" + objectId +
                                            "\",\"objectid\":\"" + jsonID.optString(i) +
                                            "\",\"relobjecttype\":\"" + relObjectType +
                                            "\",\"relobjectid\":\"" + relObjectID +
                                            "\",\"isAdaptive\":\"" + checkValue + "\"}");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                String msg = "FOR LOOP : method - addManyToOneRelation";
                                msg = msg + "\n nid - " + jsonID.getString(i) + " data = " + jsonID.getString(i);
                                logger.error(msg + "  " + e.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception in addManyToOneRelation\n message:" + e.getMessage());
        }
    }

    /**
     * Queues the same unordered entries as addRelationsWithOffset: each id in jsonID becomes
     * objectid, and the last string argument becomes relobjectid. An empty array or an empty
     * related id queues nothing.
     */
    public final void addManyToOneRelation(String typeOfObject, JSONArray jsonID, String objectValue, String idObjectType, boolean isAdaptive) {
        if (jsonID != null) {
            try {
                if (((jsonID.length() > 0) & (idObjectType != null)) && (!idObjectType.equals(""))) {
                    String checkValue = isAdaptive ? "1" : "0";
                    for (int i = 0; i < jsonID.length(); i++) {
                        if ((jsonID.optString(i) != null) && (jsonID.optString(i).length() > 0) && (idObjectType.length() > 0)) {
                            try {
                                pendingRelations.add("{\"objecttype\":\"" + typeOfObject + "\",\"objectid\":\"" + jsonID.optString(i) + "\",\"relobjecttype\":\"" + objectValue + "\",\"relobjectid\":\"" + idObjectType + "\",\"isAdaptive\":\"" + checkValue + "\"}");

                            } catch (Exception e) {
                                e.printStackTrace();
                                String msg = "FOR LOOP : method - addManyToOneRelation";
                                msg = msg + "\n nid - " + jsonID.getString(i) + " data = " + jsonID.getString(i);
                                logger.error(msg + "  " + e.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Exception in addManyToOneRelation\n message:" + e.getMessage());
            }
        }
    }

    /**
     * Queues links from one object to each id in relObjectIds. With order set, the offset is the
     * 1-based array position. An empty entry is skipped but still uses up its number, so [a, "",
     * b] gives offsets 1 and 3.
     */
    public final void addOneToManyRelation(String objectType, String objectId, String relObjectType, JSONArray relObjectIds, boolean order, boolean isAdaptive) {
        try {
            if (isEmptyArray(relObjectIds) || objectId == null || objectId.equals("")) {
                return;
            }
            String checkValue = isAdaptive ? "1" : "0";
            for (int i = 0; i < relObjectIds.length(); i++) {
                if (relObjectIds.getString(i) == null || relObjectIds.getString(i).length() <= 0) {
                    continue;
                }
                if (objectId.length() <= 0) {
                    continue;
                }
                try {
                    if (order) {
                        pendingRelations.add("{\"objecttype\":\"" + objectType + "\",\"objectid\":\"" + objectId + "\",\"relobjecttype\":\"" + relObjectType
                                + "\",\"relobjectid\":\"" + relObjectIds.getString(i) + "\",\"offset\":\"" + (i + 1)
                                + "\",\"isAdaptive\":\"" + checkValue + "\"}");
                    } else {
                        pendingRelations.add("{\"objecttype\":\"" + objectType + "\",\"objectid\":\"" + objectId + "\",\"relobjecttype\":\"" + relObjectType
                                + "\",\"relobjectid\":\"" + relObjectIds.getString(i) + "\",\"isAdaptive\":\"" + checkValue + "\"}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = "FOR LOOP : method - addOneToManyRelation\n nid - " + relObjectIds.getString(i)
                            + " data = " + relObjectIds.getString(i);
                    logger.error(msg + " " + e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception in addOneToManyRelation\n message:" + e.getMessage());
        }
    }

    /**
     * Fetches one category's details for a user and group, adding the adaptive flag when
     * requested. It stores the category with its courses reduced to nids, replaces its group and
     * tag links, and saves each course under the group at its 0-based index. A non-200 answer
     * throws IllegalStateException up through addGroupRelations to saveAllGroupsForUser.
     */
    public final void addManyToOneRelationIndexed(String userID, String groupID, String categoryNid, int position, boolean isAdaptive) {
        try {
            String url = AppConstants.Urls.categoryDetailsUrl + "&uid=" + userID + "&nid=" + categoryNid + "&groups=" + groupID + "&requestfrom=syncservice";
            if (isAdaptive) {
                url = url + "&adaptive=true";
            }
            HttpResponse httpResponse = new HttpClient().get(url);
            if (httpResponse.getStatusCode() != 200) {
                throw new IllegalStateException(" url " + url + " returned a response of " + httpResponse.getStatusCode());
            }
            JSONObject category = new JSONObject(httpResponse.getBody());
            JSONArray courses = category.getJSONArray(courseType);
            category.remove(courseType);
            JSONArray courseNids = new JSONArray();
            for (int i = 0; i < courses.length(); i++) {
                courseNids.put(courses.getJSONObject(i).getString("nid"));
            }
            category.put(courseType, courseNids);
            ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), categoryNid, categoryType);
            ContentQueries.saveObject(categoryType, categoryNid, "content", category.toString(), isAdaptive, "");
            if (AppConfig.getInstance().getString2("OBJECT_GROUP") != null && !AppConfig.getInstance().getString2("OBJECT_GROUP").equals("")) {
                addManyToOneRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), category.getJSONArray("group"), categoryType, categoryNid, false);
                flushPendingRelations();
            }
            ContentQueries.removeRelationOfType(categoryType, categoryNid, AppConstants.ObjectTypes.TAG);
            if (category.has("tags_details") && category.getJSONArray("tags_details").length() > 0) {
                ContentQueries.addTagsDetails(category.getJSONArray("tags_details"), categoryNid, categoryType);
            }
            for (int i = 0; i < courses.length(); i++) {
                saveCourseDetails(groupID, courses.getJSONObject(i), i, isAdaptive);
            }
        } catch (JSONException e) {
            AppContext.get().getLogger().error(TAG + " saveCategoryDetails " + e.getMessage());
        }
    }

    /**
     * Queues removal of every pair across the two arrays. For example, 2 ids by 3 values queue 6
     * entries without an isAdaptive field. They take effect only at flushPendingRemovals.
     */
    public final void removeManyToManyRelation(String typeOfObject, JSONArray idJSONObject, String objectvalue, JSONArray valueJSONObject) {
        try {
            for (int i = 0; i < idJSONObject.length(); i++)
            {
                for (int j = 0; j < valueJSONObject.length(); j++)
                {
                    try {
                        pendingRemovals.add("{\"objecttype\":\"" + typeOfObject + "\",\"objectid\":\"" + idJSONObject.getString(i) + "\",\"relobjecttype\":\"" + objectvalue + "\",\"relobjectid\":\"" + valueJSONObject.getString(j) + "\"}");

                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = "FOR LOOP : method - removeManyToManyRelation";
                        msg = msg + "\n data = " + valueJSONObject.getString(i);
                        logger.error(msg + "  " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception in removeManyToManyRelation\n message:" + e.getMessage());
        }
    }

    /**
     * The additions counterpart: every pair across the two arrays is queued with isAdaptive, for
     * example 2 by 3 gives 6 entries, and is sent at the next flushPendingRelations.
     */
    public final void addManyToManyRelation(String typeOfObject, JSONArray idJSONObject, String objectvalue, JSONArray valueJSONObject, boolean isAdaptive) {
        try {
            for (int i = 0; i < idJSONObject.length(); i++)
            {
                String checkValue = isAdaptive ? "1" : "0";
                for (int j = 0; j < valueJSONObject.length(); j++)
                {
                    try {
                        pendingRelations.add("{\"objecttype\":\"" + typeOfObject + "\",\"objectid\":\"" + idJSONObject.getString(i) + "\",\"relobjecttype\":\"" + objectvalue + "\",\"relobjectid\":\"" + valueJSONObject.getString(j) + "\",\"isAdaptive\":\"" + checkValue + "\"}");

                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = "FOR LOOP : method - addManyToManyRelation";
                        msg = msg + "\n data = " + valueJSONObject.getString(i);
                        logger.error(msg + "  " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Exception in addManyToManyRelation\n message:" + e.getMessage());
        }
    }

    /**
     * Stores each tag under the TAG type keyed by "tag_tid". An entry that is not an object ends
     * the loop through the catch. The finally block removes the event.
     */
    public final void saveTagsForCategory(final JSONArray tags, String id){

        try {
            JSONObject tag = null;
            for(int index = 0; index < tags.length() ; index++){
                tag =  tags.optJSONObject(index);
                String tag_id = tag.getString("tag_tid");
                ContentQueries.saveObject(AppConstants.ObjectTypes.TAG, tag_id, "content", tag.toString(), false, "");
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error(TAG + " saveTagsForCategory " + e.getMessage());
        }
        finally {
            EventQueue.removePendingEvent(id);
        }
    }

    public final void saveBatchSchedule(JSONArray schedules, String id) {
        try {
            if (schedules != null && schedules.length() != 0) {
                for (int i = 0; i < schedules.length(); i++) {
                    try {
                        String nid = schedules.getJSONObject(i).getString("nid");
                        ContentQueries.saveObject(batchScheduleType, nid, "content", schedules.getJSONObject(i).toString(), false, "");
                        // "groups" is read as an array first. When that fails, the catch treats
                        // the value as a single group id and adds one link.
                        if (schedules.getJSONObject(i).has("groups")) {
                            try {
                                JSONArray groups = schedules.getJSONObject(i).getJSONArray("groups");
                                for (int j = 0; j < groups.length(); j++) {
                                    ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_GROUP"), groups.getString(j),
                                            AppConfig.getInstance().getJsonObject("client-constants").getString("BATCH_SCHEDULE"),
                                            schedules.getJSONObject(i).getString("nid"), "", false);
                                }
                            } catch (JSONException e) {
                                // "groups" may be a single id instead of an array
                                String group = schedules.getJSONObject(i).getString("groups");
                                ContentQueries.addRelations(AppConfig.getInstance().getString2("OBJECT_GROUP"), group,
                                        AppConfig.getInstance().getJsonObject("client-constants").getString("BATCH_SCHEDULE"),
                                        schedules.getJSONObject(i).getString("nid"), "", false);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("saveBatchSchedule: i: " + i + " " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            AppContext.get().getLogger().error("saveBatchSchedule " + e.getMessage());
        } finally {
            EventQueue.removePendingEvent(id);
        }
    }


    /**
     * Finds the stored tag matching the feed nid, then removes that tag by its "tag_tid" along
     * with its group links. A lookup without "tag_tid" throws, and the error is logged.
     */
    public final void deleteTag(JSONObject json){
        try{
            JSONObject object = ContentQueries.getObjectOfTypeContaining(tagType, json.getString("nid"));
            String tid = object.getString("tag_tid");
            if(tid != null){
                ContentQueries.removeObject(tagType, tid);
                ContentQueries.removeRelation(AppConfig.getInstance().getString2("OBJECT_GROUP"), tid, tagType);
            }
        }catch(Exception e){
            AppContext.get().getLogger().error(TAG + " deleteTag " + e.getMessage());
        }
    }

    /**
     * contentNid is the second part of the event name. Each record is saved and linked to that
     * content. The finally block removes the event even after a failure.
     */
    public final void saveWebinarRecords(JSONArray webinarRecords, String contentNid, String id) {

        try {
            try {
                JSONObject json;
                for (int i = 0; i < webinarRecords.length(); i++) {
                    json = webinarRecords.optJSONObject(i);
                    String nid = json.optString("nid");
                    ContentQueries.saveObject("webinar_record", nid, "content", json.toString(), false, "");
                    ContentQueries.addRelations("webinar_record", nid, AppConstants.ObjectTypes.CONTENT, contentNid, "", false);
                }
            } catch (Exception e) {
                AppContext.get().getLogger().error(TAG + " saveWebinarRecord " + e.getMessage());
            }
        } finally {
            EventQueue.removePendingEvent(id);
        }
    }

    /**
     * Reads the file-expiry row for the id through a parameterized query. When several rows match,
     * each overwrites the fields, so the last row wins. No row gives an empty object. The cursor
     * is closed in finally. saveBreaksForVideo builds its download request on top of the result.
     */
    public final JSONObject getFileDownloadDetails(String objId) {

        JSONObject jsonOut = new JSONObject();
        try {
            String sqlQuery = "select objectid , objecttype , type from fileexpirytable where objectid = ?";
            Cursor cursor = DatabaseHelper2.rawQuery(sqlQuery, new String[]{objId});
            if(cursor == null){
                return new JSONObject();
            }

            try {
                if (cursor.moveToFirst()) {
                    do {
                        jsonOut.put("objectid", cursor.getString(0));
                        jsonOut.put("objecttype",cursor.getString(1));
                        jsonOut.put("type", cursor.getString(2));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }

            return jsonOut;
        }
        catch(Exception soe)
        {
            AppContext.get().getLogger().error("getFileDownloadDetails " + soe.getMessage());
            soe.printStackTrace();
            return new JSONObject();
        }
    }

}
