/*
 * Turns course, category and question-bank content lists into file download jobs, and reports or
 * clears what has already been downloaded. downloadCourseDetails and downloadCategory set the
 * shared groupId and downloadMode, load a content list from the local cache or from
 * ContentQueries, and pass it to handleDownloadMode, which deletes, downloads or does both. Each
 * item is filtered in processCourseItems or processQBankItems. fileDownload then checks the item's
 * file status, and downloadResourceAsync builds a server URL and a local path and enqueues a job
 * on DownloadQueue. Progress is read back from the fileexpirytable, categorydownload and
 * coursedownload tables, and the verify and status methods compare those counts to mark work
 * complete. The static fields userId, downloadMode, groupId and networkMode are shared by all of
 * these methods and are filled by the constructor and setGroupAndMode, so an instance should exist
 * before the static download methods run.
 */
package app.download;

import android.database.Cursor;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.config.AppConstants;
import app.config.DownloadQueue;
import app.config.FileStatusChecker;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.Logger;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.core.AppContext;
import app.core.FileUtils;
import app.db.DatabaseHelper2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most members are static helpers that share state through static fields; the single instance from
 * getInstance loads user settings and holds the logger that processCourseItems uses.
 */
public class OfflineContentManager {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static OfflineContentManager instance;
    public static final String mediaTypeList = "Video," + AppConstants.ObjectTypes.linkedObject + "," +
            AppConstants.ObjectTypes.ebook + ",practice,certificate";

    public static final String mediaTypeListCopy = "Video," + AppConstants.ObjectTypes.linkedObject + "," +
            AppConstants.ObjectTypes.ebook + ",practice,certificate";
    /**
     * Filled once by the static initializer. Callers test it with a case-sensitive contains, so
     * the filters also check several of these names again with equalsIgnoreCase.
     */
    public static ArrayList<String> excludedTypes;

    /**
     * Copied into every resource download URL as the uid parameter; initUserSettings reads it from
     * preferences.
     */
    public static String userId;
    /**
     * Holds "0", "1" or "2" as read by handleDownloadMode. It stays null until setDownloadMode
     * receives a non-empty value, and a switch on a null string throws, which handleDownloadMode
     * catches, so nothing is downloaded.
     */
    public static String downloadMode;
    /**
     * Set by setGroupAndMode at the start of each course or category run. downloadCategory queries
     * with it, and downloadResourceAsync copies it into every queue entry as groupid.
     */
    public static String groupId;
    /**
     * The configured USER_PRODUCT_TYPE. When it is "online", isFileAvailable reports every file as
     * not available; otherwise it is forwarded as the last status argument of
     * checkContentAvailable.
     */
    public static String networkMode;


    public String authToken;
    public String pathPrefix;
    /**
     * Used only by processCourseItems; the static methods get the logger from AppContext each time
     * instead.
     */
    public Logger logger;
    public DownloadTracker downloadTracker;

    static {
        // Runs once when the class loads, so excludedTypes is filled before any static method
        // reads it.
        initExcludedTypes();
    }


    /**
     * Building the instance also runs initUserSettings, which refreshes the shared static user
     * fields that every later download call reads.
     */
    public OfflineContentManager() {
        pathPrefix = "";
        logger = AppContext.getInstance().getLogger();
        downloadTracker = new DownloadTracker();
        initUserSettings();
    }

    /**
     * Only the first call constructs the object. Later calls return the same instance and do not
     * rerun initUserSettings, so settings loaded at that first call stay in the statics until
     * initUserSettings is called again.
     */
    public static OfflineContentManager getInstance() {
        if (instance == null) {
            instance = new OfflineContentManager();
        }
        return instance;
    }

    /**
     * Applies the shared downloadMode to one parent's content list. parentId is the course or
     * category whose files are affected, and contentType chooses the filters used in processItems.
     * A mode other than "0", "1" or "2" matches no case and changes nothing. Any exception is
     * printed and swallowed, so the caller never sees a failure.
     */
    public void handleDownloadMode(String parentId, JSONArray contentList, String contentType) {
        try {

            switch (downloadMode) {
                case "0": // Download only
                case "1": // Delete existing files, then download
                    // Mode "1" shares the case body with "0". This check makes mode "1" delete the
                    // parent's old files first and then download everything again, exactly as mode
                    // "0" would.
                    if (downloadMode.equalsIgnoreCase("1")) {
                        deleteCategoryFiles(groupId, parentId, contentType);
                    }
                    processItems(parentId, contentList, contentType);
                    break;
                case "2": // Delete files and the download entry
                    // Mode "2" removes the files and the category's categorydownload row and
                    // queues nothing new.
                    deleteCategoryFiles(groupId, parentId, contentType);
                    deleteDownloadedFilesByCategory(parentId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads userId and networkMode, which are static and seen by every caller, and the instance
     * authToken, from preferences, config and AppConstants.
     */
    public final void initUserSettings() {
        userId = AppContext.getInstance().getPrefs().getUserId();
        networkMode = AppConfig.getInstance().getString2("USER_PRODUCT_TYPE");
        authToken = AppConstants.BaseUrls.getAuthToken();
    }

    /**
     * Must run before the content is processed, because processing reads groupId and downloadMode.
     * Going through getInstance also creates the singleton if it does not exist yet, and that runs
     * initUserSettings.
     */
    public final void setGroupAndMode(String paramGroupId, String mode) {
        groupId = paramGroupId;
        getInstance().setDownloadMode(mode);
    }

    /**
     * A null or empty mode is ignored and the previous mode stays in force. For example, calling
     * with "" after "1" leaves the mode at "1".
     */
    public void setDownloadMode(String mode) {
        if (mode != null && mode.length() > 0) {
            downloadMode = mode;
        }

    }

    /**
     * Loads the course's content list and downloads or deletes its files according to
     * downloadModeParam. The list comes from the local cache when an entry exists; otherwise a
     * contentType-specific query fills it and the result is cached. A null contentType makes one
     * of the equalsIgnoreCase calls throw; the catch leaves items null and the method returns
     * without downloading anything.
     */
    public void downloadCourseDetails(String courseId, String groupIdParam, String downloadModeParam, String contentType) {
        setGroupAndMode(groupIdParam, downloadModeParam);

        JSONArray items = null;
        try {
            // Example: group "g1", course "c9" and contentType "videos" give the key
            // "getCourseDetails-g1-c9-false-videos". The branches below override this key for an
            // empty type, drug_chart and qbank, and the query chosen later must match the key.
            String cachekey = "getCourseDetails" + "-" + groupIdParam + "-" + courseId + "-" + "false" + "-" + contentType;
            if (StringUtils.isEmpty(contentType)) {
                cachekey = "getCourseDetails" + "-" + groupIdParam + "-" + courseId + "-" + "false" + "-" + contentType + "-" + "osce,bodymap";
            } else if (contentType.equalsIgnoreCase("drug_chart")) {
                cachekey = "getCourseDetailsFromContentType" + "-" + groupIdParam + "-" + courseId + "-" + "Scorm";
            } else if (contentType.equalsIgnoreCase("qbank")) {
                cachekey = groupIdParam + "-" + courseId + "-" + "qbank";
            }
            String contentData = "";
            // A cache entry that exists but holds empty data is normalised to "", so the fetch
            // branches below still run.
            if (ContentQueries.isCacheEntryPresent(cachekey)) {
                contentData = ContentQueries.getCacheDetails(cachekey);
                if (StringUtils.isEmpty(contentData)) {
                    contentData = "";
                }
            }

            // Each branch runs only when the cache supplied nothing. osce filters by the content
            // type itself, while videos and the default branch pass "osce,bodymap" in the position
            // osce uses for its type.
            if (contentType.equalsIgnoreCase("osce") && StringUtils.isEmpty(contentData)) {
                contentData = ContentQueries.getCoursesWithContentLength(groupIdParam, courseId, contentType, "", "");
                cacheData(cachekey, contentData);
            } else if (contentType.equalsIgnoreCase("videos") && StringUtils.isEmpty(contentData)) {
                contentData = ContentQueries.getCoursesWithContentLength(groupIdParam, courseId, "", "osce,bodymap", "");
                cacheData(cachekey, contentData);
            } else if (contentType.equalsIgnoreCase("drug_chart") && StringUtils.isEmpty(contentData)) {
                contentData = ContentQueries.getCourseDetailsFromContentType(groupIdParam, courseId, "Scorm");
                cacheData(cachekey, contentData);
            } else if (contentType.equalsIgnoreCase("qbank") && StringUtils.isEmpty(contentData)) {
                contentData = ContentQueries.getQuizDetailsForCourse(groupIdParam, courseId);
                cacheData(cachekey, contentData);
            } else if (StringUtils.isEmpty(contentData)) {
                String courseDetails = ContentQueries.getCoursesWithContentLength(groupIdParam, courseId, "", "osce,bodymap", "");

                String documentContent = ContentQueries.getCourseDetailsFromContentType(groupIdParam, courseId, AppConstants.ObjectTypes.document);

                courseDetails = mergeContentArrays(courseDetails, documentContent);
                String scormContent = ContentQueries.getCourseDetailsFromContentType(groupIdParam, courseId, "Scorm");

                courseDetails = mergeContentArrays(courseDetails, scormContent);
                contentData = courseDetails;
                // cacheData stores nothing for empty, "{}" or "[]" data, so an empty result is
                // queried again on the next call.
                cacheData(cachekey, contentData);
            }
            if (StringUtils.isEmpty(contentData)) {
                return;
            }
            // The stored text may be a JSON array, in which case its first object is used, or a
            // single object.
            JSONObject contentObject = StringUtils.isJsonArray(contentData) ? new JSONArray(contentData).getJSONObject(0) : new JSONObject(contentData);

            items = contentObject.getJSONArray(AppConstants.ObjectTypes.content);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also covers a parse or query failure caught above. In these cases handleDownloadMode is
        // not called and no session is started.
        if (items == null || items.length() == 0) {
            return;
        }

        handleDownloadMode(courseId, items, contentType);
        // Runs only after handleDownloadMode has returned, that is, after the download jobs are
        // enqueued or the files deleted.
        AppController.getInstance().startSession();

    }

    /**
     * Same flow as downloadCourseDetails without the cache. The topic list is fetched for courseId
     * but handled under tid, so deletions and status records use tid as the parent. A non-array
     * result throws JSONException to the caller.
     */
    public void downloadCategory(String tid, String courseId, String groupIdParam, String downloadModeParam, String contentType) throws JSONException {
        setGroupAndMode(groupIdParam, downloadModeParam);

        // Reads the static groupId that setGroupAndMode has just set, which equals groupIdParam.
        String items = ContentQueries.getTopicDetails(groupId, courseId, "", "", "");
        if (!StringUtils.isEmpty(items)) {

            handleDownloadMode(tid, new JSONArray(items), contentType);

        }


    }

    /**
     * Maps an item's file status to a code: 2 means in progress, 1 means available with version
     * "new", 3 means available with version "old", and 0 means not available. An unknown status
     * and any exception also give 0, so the caller cannot tell an error from an absent file.
     */
    public int getDownloadStatusCode(final String contentId, String objectType, String parentId, String changeValue) {

        int statusCode = 0;

        String type = objectType;
        String youtube = changeValue;

        try {
            // Linked objects and quizzes keep the type they were given. Every other item reads its
            // stored content to decide the status type. For example, stored type "Document" gives
            // "ebook", and a stored type containing "scorm" in any case gives the configured
            // ISAVAILABLE_HTML_TYPE.
            if (!type.equals(AppConstants.ObjectTypes.linkedObject) && !type.equals(AppConstants.ObjectTypes.quiz)) {
                JSONObject contentData = new JSONObject(ContentQueries.getObjectProperty(objectType, contentId, "content"));
                String contentType = contentData.getString("type");
                // The stored youtube id replaces changeValue as the version key. When both fields
                // exist, youtubeid wins because it is read second.
                if (contentData.has("youtube_id")) {
                    youtube = contentData.getString("youtube_id");
                }
                if (contentData.has("youtubeid")) {
                    youtube = contentData.getString("youtubeid");
                }


                if (contentData.getString("type").equals("Document")) {
                    type = "ebook";
                } else if (contentData.getString("type").equals(AppConstants.ObjectTypes.linkedObject)) {
                    type = AppConstants.ObjectTypes.quiz;
                } else if (contentType.equals(AppConfig.getInstance().getString2("RESOURCE_TYPE_HTML")) || contentType.equals(AppConstants.ObjectTypes.lti) || contentType.toLowerCase().indexOf("scorm") >= 0 || contentType.toLowerCase().equals("html")) {
                    type = AppConfig.getInstance().getString2("ISAVAILABLE_HTML_TYPE");
                } else {
                    type = "video";
                }
            }


            // The status lookup uses the configured USER_PRODUCT_TYPE as its mode argument and an
            // empty format.
            String isFileAvailable = FileStatusChecker.getFileStatus(contentId, youtube, "", AppConfig.getInstance().getString2("USER_PRODUCT_TYPE"), type);

            JSONObject contentFileAvailable = new JSONObject(isFileAvailable);

            // Example: {"filestatus":"Available","version":"old"} skips the first three tests and
            // yields 3.
            if (contentFileAvailable.getString("filestatus").equals("In Progress")) {
                statusCode = 2;
            } else if (contentFileAvailable.getString("filestatus").equals("Available") && contentFileAvailable.getString("version").equals("new")) {
                statusCode = 1;
            } else if (contentFileAvailable.getString("filestatus").equals("Not Available")) {
                statusCode = 0;
            } else if (contentFileAvailable.getString("filestatus").equals("Available") && contentFileAvailable.getString("version").equals("old")) {
                statusCode = 3;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusCode;
    }

    /**
     * Deletes every downloaded file of the category's current content from storage and cache,
     * clears their status records, and removes the category's coursedownload row. Failures
     * anywhere are printed and swallowed, so a partial deletion can remain.
     */
    public void deleteCategoryFiles(String paramGroupId, String categoryId, String contentType) {
        try {

            JSONObject params = new JSONObject();
            // groupid is added only when it is present; categoryid is always sent with the status
            // update.
            if (paramGroupId != null && paramGroupId.length() > 0) {
                params.put("groupid", paramGroupId);
            }

            params.put("categoryid", categoryId);

            // Returns object ids from fileexpirytable for this category, limited to the content
            // ids that getContentIdsFromCourse lists for the contentType. It returns an empty list
            // on any query failure.
            ArrayList<String> objectIdsToDelete = getAllFileDownloadPathByCourse(paramGroupId, categoryId, contentType);

            for (int i = 0; i < objectIdsToDelete.size(); i++) {
                String objectId = objectIdsToDelete.get(i).toString();
                if (objectId != null && objectId.length() > 0) {

                    // Example: object id "42" gives "/video/42/". It is then resolved to the SD
                    // card path when sdcarddocumentroot is configured and to internal storage
                    // otherwise.
                    String relativePath = "/video/" + objectId + "/";

                    if (!AppConfig.getInstance().getString2("sdcarddocumentroot").isEmpty()) {
                        relativePath = StringUtils.getSdcardPath(relativePath);
                    } else {
                        relativePath = StringUtils.getInternalPath(relativePath);
                    }
                    String filePath = FileUtils.getStoragePath(relativePath);
                    File outFile = new File(filePath);
                    // The cached file details are removed before the existence check, so an entry
                    // whose file is already gone is still cleared.
                    ContentQueries.deleteFileDetailsFromCache(objectId);
                    if (outFile.exists()) {
                        StringUtils.deleteFile(filePath);
                    }
                }

            }
            // Status records are cleared for every id at once after the loop, including ids whose
            // files did not exist.
            FileStatusChecker.clearStatuses(objectIdsToDelete);
            FileStatusChecker.saveStatus(params);


            // The category id is used as the key in the coursedownload table.
            deleteDownloadedFilesByCourse(categoryId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each item has its own try block, so one malformed item is printed and skipped without
     * stopping the rest of the list.
     */
    public void processItems(String parentId, JSONArray items, String contentType) {
        for (int index = 0; index < items.length(); index++) {
            try {
                JSONObject item = items.getJSONObject(index);

                // Question-bank items go to processQBankItems with an empty content type; all
                // other content types use the course-item filters.
                if (contentType.equalsIgnoreCase("QBank")) {
                    processQBankItems(parentId, item, "");
                } else {
                    processCourseItems(parentId, item, contentType);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Filters each entry of the row's content list and queues a download for the items that
     * remain. Linked objects are downloaded as the quiz they point to. categoryId is passed to
     * fileDownload as classHandler, and downloadResourceAsync turns it into the category key of
     * the URL.
     */
    public void processCourseItems(String categoryId, JSONObject rowData, String contentType) {
        try {
            // A row without this array throws here, and the outer catch logs the message and skips
            // the whole row.
            JSONArray contentItems = rowData.getJSONArray("all" + "_" + AppConstants.ObjectTypes.content + "_" + "contents");

            for (int i = 0; i < contentItems.length(); i++) {
                try {
                    JSONObject detail = contentItems.getJSONObject(i);
                    String contentId = detail.getString("nid");
                    String parentContentId = detail.getString(AppConstants.ObjectTypes.content + "_" + "id");
                    String type = detail.getString("type");
                    String filetype = "";
                    // A missing or JSON-null filetype becomes "", which counts as "not pdf" in the
                    // Document filter below.
                    if (detail.has("filetype") && !detail.isNull("filetype")) {
                        filetype = detail.getString("filetype");
                    }

                    // Skipped: excluded types, flashcards, webinars, LTI, feedback, Documents that
                    // are not pdf, HTML items when contentType is empty or "videos", and Video or
                    // Document items whose source is "Link". Example: a Document with filetype
                    // "docx" is skipped, while one with "PDF" passes because the test ignores
                    // case.
                    if (excludedTypes.contains(type) ||
                            type.equalsIgnoreCase("flashcard") ||
                            type.equalsIgnoreCase("webinar") ||
                            type.equalsIgnoreCase(AppConstants.ObjectTypes.lti) ||
                            type.equalsIgnoreCase("feedback") ||
                            (type.equalsIgnoreCase("Document") && !filetype.equalsIgnoreCase("pdf")) ||
                            ((StringUtils.isEmpty(contentType) || contentType.equalsIgnoreCase("videos")) &&
                                    type.equalsIgnoreCase("HTML")) ||
                            ((type.equalsIgnoreCase("Video") || type.equalsIgnoreCase("Document")) &&
                                    detail.has("source") && detail.getString("source").equalsIgnoreCase("Link"))
                    ) {
                        continue;
                    }

                    if (type.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject)) {
                        // The item's url field is used as the quiz nid. A null result, either
                        // nothing stored locally or nothing fetched, means this item is not
                        // queued.
                        JSONObject quizData = getQuizByNid(detail.getString("url"));
                        int downloadStatus = 0;
                        if (quizData != null && downloadMode.equals("0")) {
                            downloadStatus = getDownloadStatusCode(contentId, "content", categoryId, detail.getString("link_changed"));
                        }

                        // The status check uses link_changed as the version value. An in-progress
                        // quiz is skipped only in mode "0"; modes "1" and "2" always queue it.
                        if (quizData != null && (downloadStatus != 2 || !downloadMode.equalsIgnoreCase("0"))) {
                            // Records the linking content's id on the quiz data before it is
                            // handed to fileDownload.
                            quizData.put("contentid", contentId);
                            fileDownload(quizData, "", "", "", parentContentId, AppConstants.ObjectTypes.quiz, categoryId, contentType, contentId);
                        }
                    } else {
                        int downloadStatus = 0;
                        // As for linked objects, the status is fetched only in mode "0", and only
                        // there can an in-progress item be skipped. fileDownload still skips items
                        // that are already available or in progress.
                        if (downloadMode.equals("0")) {
                            downloadStatus = getDownloadStatusCode(contentId, "content", categoryId, detail.getString("youtube_id"));
                        }

                        if (downloadStatus != 2 || !downloadMode.equalsIgnoreCase("0")) {
                            // parentContentId becomes the course id and categoryId the category of
                            // the queued job, and contentId becomes the queue entry's containerid.
                            fileDownload(detail, AppConfig.getInstance().getString2("RESOURCE_FORMAT"), "", "",
                                    parentContentId, AppConstants.ObjectTypes.course, categoryId, contentType, contentId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached only when the row itself fails, for example when the content array is
            // missing. Per-item failures are printed by the inner catch.
            logger.log(e.getMessage());
        }
    }


    /**
     * Queues each quiz of one question-bank row. The row's nid becomes the course id of each job
     * and parentId its category. Excluded quiz types are skipped.
     */
    public void processQBankItems(String parentId, JSONObject rowData, String contentType) {
        try {
            String contentId = rowData.getString("nid");
            JSONArray quizItems = rowData.getJSONArray(AppConstants.ObjectTypes.quiz);
            for (int i = 0; i < quizItems.length(); i++) {
                JSONObject quiz = quizItems.getJSONObject(i);
                String type = quiz.getString("type");
                if (excludedTypes.contains(type)) {
                    continue;
                }

                // Quiz status uses the quiz's changed value as its version key.
                // getDownloadStatusCode leaves quiz types unchanged, so no stored content is read
                // for the quiz.
                int downloadStatus = getDownloadStatusCode(quiz.getString("nid"), AppConstants.ObjectTypes.quiz, parentId, quiz.getString("changed"));
                if (downloadStatus == 2 && downloadMode.equalsIgnoreCase("download")) {
                    continue;
                }

                fileDownload(quiz, "", "", "", contentId, AppConstants.ObjectTypes.quiz, parentId, contentType, quiz.getString("nid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the quiz object for a nid from local storage, or fetches it and stores it when local
     * storage has nothing and the notifier check passes. It returns null when nothing usable is
     * found or on any failure.
     */
    public static JSONObject getQuizByNid(String quizNid) {
        try {
            String localQuizContent = ContentQueries.getObjectProperty(AppConstants.ObjectTypes.quiz, quizNid, "content");
            JSONObject quizContent = null;
            if (!StringUtils.isEmpty(localQuizContent)) {
                // Stored text starting with "{" is one object and text starting with "[" is an
                // array whose first element is used. Any other non-empty text yields null, without
                // a network fetch.
                if (localQuizContent.startsWith("{")) {
                    quizContent = new JSONObject(localQuizContent);
                } else if (localQuizContent.startsWith("[")) {
                    JSONArray quizArray = new JSONArray(localQuizContent);
                    quizContent = quizArray.getJSONObject(0);
                }
                return quizContent;
            }

            if (AppContext.getInstance().getNotifier().isEnabled("true")) {
                HttpResponse response = new HttpClient().get(AppConstants.Endpoints.quizUrl + "&nid=" + quizNid);
                try {
                    // A non-200 response returns null and nothing is saved, so the next call tries
                    // the network again.
                    if (response.getStatusCode() != 200) {
                        return null;
                    }

                    String body = response.getBody();
                    JSONArray quizArray = new JSONArray(body);
                    quizContent = quizArray.getJSONObject(0);
                    // Saving the first quiz of the response means later calls for this nid are
                    // answered from local storage.
                    ContentQueries.saveObject(AppConstants.ObjectTypes.quiz, quizNid, "content", quizContent.toString(), false, "");
                } catch (Exception e) {
                    String urlMessage = "url :" + AppConstants.Endpoints.quizUrl + "&nid=" + quizNid;
                    AppContext.getInstance().getLogger().log(urlMessage);
                }
            }

            // An empty object counts as not found.
            return (quizContent != null && quizContent.length() > 0) ? quizContent : null;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : getQuizbyNid\n message:" + e.getMessage());
            return null;
        }
    }

    /**
     * Builds the server URL, local path and metadata for one item and enqueues them on
     * DownloadQueue. It returns false on every path, including success, so the return value does
     * not report whether a job was queued. Errors are logged and swallowed.
     */
    public static boolean downloadResourceAsync(String contentId, String youTubeId, String createdType, String duration,
                                                String threadId, String onCompleteFlag, String objectId, String objectType,
                                                String youTubeCoursePath, String containerId) {
        try {
            // An empty objectType falls back to the course type. fileDownload passes "" for media
            // types it does not map.
            String type = objectType.length() > 0 ? objectType : AppConstants.ObjectTypes.course;
            String contentData = ContentQueries.getObjectProperty(type, contentId, "content");
            JSONObject rowData = new JSONObject();
            if (StringUtils.isJsonArray(contentData)) {
                JSONArray jsonArray = new JSONArray(contentData);
                rowData = jsonArray.getJSONObject(0);
            } else if (StringUtils.isJsonObject(contentData)) {
                rowData = new JSONObject(contentData);
            }

            // When the given type finds no content, the item's own stored object type is looked up
            // and the read is retried with it.
            if (isEmptyObject(rowData)) {
                String objectType1 = ContentQueries.getObjectType(contentId);

                objectType1.equalsIgnoreCase(AppConstants.ObjectTypes.document);
                contentData = ContentQueries.getObjectProperty(objectType1, contentId, "content");
                if (StringUtils.isJsonArray(contentData)) {
                    JSONArray jsonArray = new JSONArray(contentData);
                    rowData = jsonArray.getJSONObject(0);
                } else if (StringUtils.isJsonObject(contentData)) {
                    rowData = new JSONObject(contentData);
                }
            }

            if (isEmptyObject(rowData)) {
                return false;
            }

            // The local path is computed before the type check, so getResourceLocalPath runs even
            // for items that are rejected next.
            String localurl = getResourceLocalPath(rowData);
            String contentType = rowData.getString("type");

            // Only an exact, case-sensitive match against excludedTypes stops the item here.
            if (excludedTypes.contains(contentType)) {
                return false;
            }

            String selectedLanguage = AppContext.getInstance().getPrefs().getString("lang");
            String language = "";

            String fileType = "";
            if (rowData.has("filetype") && !StringUtils.isEmpty(rowData.getString("filetype"))) {
                fileType = rowData.getString("filetype");
            }

            if (rowData.length() > 0) {
                String enablelanguage = AppConfig.getInstance().getString2("ENABLE_LANG_SUPPORT");
                if (enablelanguage == null) {
                    enablelanguage = "";
                }

                // When language support is enabled and the item lists languages, an item that does
                // not match the selected language from preferences is not queued.
                if (enablelanguage.equalsIgnoreCase("true")) {
                    if (rowData.has("language")) {
                        JSONArray languageList = rowData.getJSONArray("language");
                        if (!StringUtils.containsLanguage(languageList, language, selectedLanguage)) {
                            return false;
                        }
                    }
                }
                String param = "";
                // A pdf uses the configured DOCUMENT_FORMAT, and everything else uses
                // RESOURCE_FORMAT. The value is sent as the format query parameter.
                if (fileType != "undefined" && fileType != null && fileType.equalsIgnoreCase("pdf")) {
                    param = "&format=" + AppConfig.getInstance().getString2("DOCUMENT_FORMAT");
                } else {
                    param = "&format=" + AppConfig.getInstance().getString2("RESOURCE_FORMAT");
                }

                String url = "";
                if (AppConfig.getInstance().getString2("DOCUMENT_FORMAT").equalsIgnoreCase("original")) {
                    if (fileType != "undefined" && fileType != null && fileType.equalsIgnoreCase("pdf")
                            && AppConfig.getInstance().getString2("DOCUMENT_TRANSCODE").equalsIgnoreCase("true")) {
                        url = AppConfig.getInstance().getString2("APIDOMAIN") + "/api/download" + AppConstants.ObjectTypes.course;
                    } else {
                        url = AppConfig.getInstance().getString2("APIDOMAIN") + "/api/download" + AppConstants.ObjectTypes.course;
                    }
                } else {
                    url = AppConfig.getInstance().getString2("APIDOMAIN") + "/api/download" + AppConstants.ObjectTypes.course;
                }

                String courseKey = "";
                // An empty objectId omits the courseid parameter entirely.
                if (objectId != null && objectId.length() > 0) {
                    courseKey = "&courseid=" + objectId;
                }

                String categoryKey = "";
                // The category's stored content supplies its tid. For example, a category whose
                // content has tid "5" adds "&cat_id=5". A missing or unparsable category throws,
                // and the outer catch drops the whole job.
                if (youTubeCoursePath != null && youTubeCoursePath.length() > 0) {
                    String categoryDetail = ContentQueries.getObjectProperty(AppConstants.ObjectTypes.category, youTubeCoursePath, "content");
                    JSONObject categoryObj = new JSONObject(categoryDetail);
                    String tid = categoryObj.getString("tid");
                    categoryKey = "&cat_id=" + tid;
                }

                String streamKey = "";
                String streamType = AppConstants.ObjectTypes.streamType;

                // Only Video items get a stream parameter: the configured streamType when it is
                // set, otherwise m3u8.
                if (streamType != null && contentType.equalsIgnoreCase("Video")) {
                    streamKey = "&stream=" + streamType;
                } else if (contentType.equalsIgnoreCase("Video")) {
                    streamKey = "&stream=m3u8";
                }

                String finalUrl;

                // Only "modified" requests include youtubeid; fileDownload always passes
                // "created". Example result: url +
                // "?nid=42&redirect=true&format=<fmt>&uid=u1&auth=<flag>&download=true" followed
                // by the course, category and stream keys.
                if (createdType.equalsIgnoreCase("modified")) {
                    finalUrl = url + "?nid=" + contentId + "&redirect=true" + param + "&youtubeid=" + youTubeId +
                            "&uid=" + userId + "&auth=" + AppConfig.getInstance().getString2("AUTH_ENABLED") + "&download=true" +
                            courseKey + categoryKey + streamKey;
                } else {
                    finalUrl = url + "?nid=" + contentId + "&redirect=true" + param + "&uid=" + userId +
                            "&auth=" + AppConfig.getInstance().getString2("AUTH_ENABLED") + "&download=true" +
                            courseKey + categoryKey + streamKey;
                }

                String expiryDuration = threadId;
                // Quiz-like items replace the whole URL with the quiz download endpoint keyed by
                // quizid, and they get an empty expiry duration instead of threadId.
                if (contentType.equalsIgnoreCase("PRACTICE") || contentType.equalsIgnoreCase("CERTIFICATE") ||
                        contentType.equalsIgnoreCase(AppConstants.ObjectTypes.quiz) ||
                        contentType.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject)) {

                    finalUrl = AppConfig.getInstance().getString2("APIDOMAIN") + "/api/download" +
                            AppConstants.ObjectTypes.quiz + "?quizid=" + contentId + "&auth=" +
                            AppConfig.getInstance().getString2("AUTH_ENABLED") + categoryKey + courseKey;

                    // Every client except one configured client_name also asks for additional
                    // details.
                    if (!AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("wizklub")) {
                        finalUrl = finalUrl + "&additionaldetails=true";
                    }
                    expiryDuration = "";
                }

                String message = "";
                // A success message is set only when a duration is given. fileDownload callers in
                // this class pass "", so their jobs carry an empty message.
                if (duration.length() > 0) {
                    message = rowData.getString("title") + " downloaded successfully";
                }

                // The queue entry carries both ids and routing data. containerid, courseid,
                // categoryid and the shared groupid link the finished file back to its content so
                // that it can be counted in fileexpirytable.
                JSONObject videoInfo = new JSONObject();
                videoInfo.put("objectid", contentId);
                videoInfo.put("containerid", containerId);
                videoInfo.put("objecttype", "resource");
                videoInfo.put("serverurl", finalUrl);
                videoInfo.put("message", message);
                videoInfo.put("localurl", localurl);
                videoInfo.put("sync", AppConfig.getInstance().getString2("FILE_DOWNLOAD_ASYNC"));
                videoInfo.put("expiryduration", expiryDuration);
                videoInfo.put("courseid", objectId);
                videoInfo.put("categoryid", youTubeCoursePath);
                videoInfo.put("groupid", groupId);
                videoInfo.put("localurl", localurl);
                videoInfo.put("onComplete", onCompleteFlag);
                videoInfo.put("youtubeid", youTubeId);
                videoInfo.put("format", AppConfig.getInstance().getString2("RESOURCE_FORMAT"));
                videoInfo.put("type", "content");

                DownloadQueue.enqueue(videoInfo);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : downloadResourceAsync" + e.getMessage());
        }

        return false;
    }

    /**
     * Null and {} are both treated as empty.
     */
    public static boolean isEmptyObject(JSONObject jsonObj) {
        if (jsonObj == null) {
            return true;
        }

        return jsonObj.length() == 0;
    }

    /**
     * Derives the local storage path for a content row from its type, nid and URL fields.
     * Quiz-like and HTML or Scorm items get a zip path under "video/" with no leading slash.
     * Video, mp3 and pdf items get paths under "/video". Any missing field that is read with
     * getString, or a path split that runs short, ends in the catch and returns "".
     */
    public static String getResourceLocalPath(JSONObject row) {
        try {
            String subUrl = "/video";
            String type = row.has("type") ? row.getString("type") : "";
            String nid = row.has("nid") ? row.getString("nid") : "";
            String filetype = row.has("filetype") ? row.getString("filetype") : "";
            String resourceurl = row.has("resourceurl") ? row.getString("resourceurl") : "";
            String url = row.has("url") ? row.getString("url") : "";

            if (type.equalsIgnoreCase("PRACTICE") || type.equalsIgnoreCase("CERTIFICATE") ||
                    type.equalsIgnoreCase(AppConstants.ObjectTypes.quiz) ||
                    type.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject)) {
                // Example: nid "7" with changed "1690" gives "video/7/7_1690.zip".
                subUrl = "video/" + nid + "/" + nid + "_" + row.getString("changed") + ".zip";
            } else if (type.equalsIgnoreCase(AppConstants.ObjectTypes.html) || type.toLowerCase().indexOf("scorm") >= 0) {
                // Example: an HTML or Scorm item with nid "7" gives "video/7/content.zip".
                subUrl = "video/" + nid + "/content.zip";
            } else {
                if (resourceurl.length() > 0 && !filetype.equalsIgnoreCase("html") &&
                        url.indexOf("sites/default") > -1) {
                    String[] itemPathInfo = resourceurl.split("\\?");
                    String[] itemPathInner = itemPathInfo[0].split("/");
                    url = itemPathInner[3] + "/";
                } else if (url.indexOf("sites/default") > -1) {
                    if (url.indexOf("sites/default/files") > -1) {
                        String[] itemPathInner = url.split("sites/default/files/");
                        if (filetype.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("Video")) {
                            url = itemPathInner[1] + ".m3u8";
                        } else if (filetype.equalsIgnoreCase("pdf")) {
                            url = itemPathInner[1] + ".pdf";
                        } else {
                            url = "";
                        }
                    } else if (url.indexOf("sites/default/videos") > -1) {
                        String[] itemPathInner = url.split("sites/default/videos/");
                        if (filetype.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("Video")) {
                            url = itemPathInner[1] + ".mp4";
                        } else if (filetype.equalsIgnoreCase("pdf")) {
                            url = itemPathInner[1] + ".pdf";
                        } else {
                            url = "";
                        }
                    } else {
                        url = "";
                    }
                } else if (url.indexOf("sites") > -1) {
                    String[] itemPathInner = url.split("/");
                    url = itemPathInner[3] + "/";
                    if (filetype.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("Video")) {
                        url = url + ".mp4";
                    } else if (filetype.equalsIgnoreCase("pdf")) {
                        url = url + ".zip";
                    } else {
                        url = "";
                    }
                }

                // For other file types the parsed url is not used and the result stays "/video".
                if (filetype.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("Video")) {
                    String key = "/video/" + url;

                    // The .mp4 to .m3u8 swap depends on the DOWNLOAD_STREAM setting, not on the
                    // stream chosen for the URL.
                    key = AppConfig.getInstance().getString2("DOWNLOAD_STREAM").equalsIgnoreCase("m3u8") ?
                            key.replace(".mp4", ".m3u8") : key;

                    // Replace the last three characters before the extension with the resource format
                    String[] keys = key.split("\\.");
                    // Example: "/video/media/lesson480.mp4" splits into "/video/media/lesson480"
                    // and "mp4"; dropping three characters and adding RESOURCE_FORMAT gives
                    // "/video/media/lesson<format>.mp4". A key without a dot has no keys[1], so
                    // the method falls to the catch and returns "".
                    String result = keys[0].substring(0, keys[0].length() - 3);

                    result = result + AppConfig.getInstance().getString2("RESOURCE_FORMAT");
                    subUrl = result + "." + keys[1];
                } else if (filetype.equalsIgnoreCase("pdf")) {
                    // The pdf path is "/video/<nid>/<youtube_id>.pdf". A row without youtube_id
                    // throws and the method returns "".
                    subUrl = AppConfig.getInstance().getString2("DOCUMENT_FORMAT").equalsIgnoreCase("native") ?
                            subUrl + "/" + nid + "/" + row.getString("youtube_id") + ".pdf" :
                            subUrl + "/" + nid + "/" + row.getString("youtube_id") + ".pdf";
                }
            }

            return subUrl;

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : getResourceLocalPath\n message" + e.getMessage());
            return "";
        }
    }

    /**
     * True when categorydownload has any row for the id. A failed query also returns false.
     */
    public static boolean isCategoryDownloaded(String category_id) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select categoryid from categorydownload" + " where  categoryid = ?", new String[]{category_id});
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Removes the category's rows from categorydownload and logs how many were deleted; failures
     * are only logged.
     */
    public static void deleteDownloadedFilesByCategory(String categoryid) {
        try {
            String whereClause = " categoryid = ? ";


            int id = DatabaseHelper2.delete("categorydownload", whereClause, new String[]{categoryid});

            AppContext.getInstance().getLogger().log(" ObjectHandler deleteAllDownloadedFileEntryByCategory status -" + id);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler deleteAllDownloadedFileEntryByCategory function error -" + e.getMessage());
        }

    }

    /**
     * Removes the course's rows from coursedownload and logs the count; failures are only logged.
     */
    public static void deleteDownloadedFilesByCourse(String courseid) {
        try {
            String whereClause = " courseid = ? ";


            int id = DatabaseHelper2.delete("coursedownload", whereClause, new String[]{courseid});

            AppContext.getInstance().getLogger().log(" ObjectHandler deleteAllDownloadedFileEntryByCourse status -" + id);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler deleteAllDownloadedFileEntryByCourse function error -" + e.getMessage());
        }

    }

    /**
     * Appends every inner content item of arg2 into the first content entry of arg1's first object
     * and returns arg1 re-serialised. arg1 comes back unchanged when arg2 is an empty array or
     * when either string fails to parse. For example, "" for arg2 throws and is caught. arg1Json
     * holds the parsed arg2.
     */
    public static String mergeContentArrays(String arg1, String arg2) {

        try {
            JSONArray arg1Json = new JSONArray(arg2);
            if (arg1Json.length() > 0) {
                JSONArray mainJsonArray = new JSONArray(arg1);
                JSONArray contentArray1 = mainJsonArray.getJSONObject(0).getJSONArray(AppConstants.ObjectTypes.content);
                JSONArray contentArray2 = arg1Json.getJSONObject(0).getJSONArray(AppConstants.ObjectTypes.content);

                // Only the first content entry of arg1 receives the new items, whichever entry of
                // arg2 they came from.
                JSONArray allContents1 = contentArray1.getJSONObject(0).getJSONArray("all" + "_" + AppConstants.ObjectTypes.content + "_" + "contents");

                for (int index = 0; index < contentArray2.length(); index++) {
                    JSONArray allContents = contentArray2.getJSONObject(index).getJSONArray("all" + "_" + AppConstants.ObjectTypes.content + "_" + "contents");
                    for (int secIndex = 0; secIndex < allContents.length(); secIndex++) {
                        allContents1.put(allContents.getJSONObject(secIndex));
                    }
                }

                // The appended items are added to the parsed arg1 in place, so serialising
                // mainJsonArray yields the merged list.
                arg1 = mainJsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arg1;
    }

    /**
     * Checks each pending category download and, when every added file counts as downloaded, marks
     * it done with status "2" and shows a notification. The cancelled flag is checked before
     * starting and again before each category, so a cancel stops the scan between categories.
     */
    public static void verifyCategoryLevelDownloadCompleted() {
        try {
            if (AppConstants.AppState.cancelled) {
                return;
            }

            ArrayList<String> downloads = getDownloadCategoryIds();

            if (downloads.size() > 0) {
                for (int index = 0; index < downloads.size(); index++) {
                    if (AppConstants.AppState.cancelled) {
                        break;
                    }

                    // Each entry has the form "groupid##categoryid" from getDownloadCategoryIds,
                    // so index 0 is the group and index 1 the category.
                    String[] categoryIds = downloads.get(index).split("##");

                    String downloaded = getCategoryDownloadedFileCount(categoryIds[0], categoryIds[1], "");
                    String totalFileAdded = getTotalFileAddedByCategory(categoryIds[0], categoryIds[1], "");

                    // A category with no rows in fileexpirytable stays pending rather than being
                    // marked complete.
                    if (totalFileAdded.equalsIgnoreCase("0")) {
                        AppContext.getInstance().getLogger().log(" Zero file is added for Category level download");
                        continue;
                    }

                    // The counts are compared as strings. For example, "3" and "3" mark the
                    // category complete, while "2" against "3" leaves it pending for a later
                    // check.
                    if (totalFileAdded.equalsIgnoreCase(downloaded)) {
                        ContentQueries.addOrUpdateCategoryDownloadStatus(categoryIds[0], categoryIds[1], "2");

                        if (AppConfig.getInstance().getJsonObject("client-constants") != null) {
                            JSONObject clientConstantsObject = AppConfig.getInstance().getJsonObject("client-constants");
                            try {
                                String typeName = clientConstantsObject.getString("OBJECT_CATEGORY");
                                String contentData = ContentQueries.getObjectProperty(typeName, categoryIds[1], "content");

                                if (contentData == null || contentData.length() <= 0) {
                                    // Inside the loop this continue moves on to the next category.
                                    // The status is already set to "2" at this point; only the
                                    // notification is skipped.
                                    continue;
                                }

                                JSONObject category = new JSONObject(contentData);
                                JSONObject actionObject = new JSONObject();
                                JSONObject actionData = new JSONObject();
                                // The notification action is
                                // {"action_data":{"action_type":"category","cat_id":<id>,"download":"true"}},
                                // built from the category id and shown with the category title.
                                actionData.put("action_type", "category");
                                String categoryId = categoryIds[1];

                                actionData.put("cat_id", categoryId);
                                actionData.put("download", "true");

                                actionObject.put("action_data", actionData);

                                String categoryTitle = category.getString("title");
                                String message = categoryTitle + " downloaded successfully";
                                String action = actionObject.toString();
                                AppContext.getInstance().getNotifier().show(message, action, "");
                            } catch (Exception e) {
                                AppContext.getInstance().getLogger().log("\n verifyIsCourseLevelDownloadCompleted OBJECT_COURSE not added " + e.getMessage());
                            }
                        }


                    }
                }
            } else {
                AppContext.getInstance().getLogger().log(" No pending download for Category level ");
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler verifyIsCategoryLevelDownloadCompleted function error -" + e.getMessage());
        }
    }

    /**
     * The course-level counterpart of verifyCategoryLevelDownloadCompleted. It compares the
     * downloaded rows against all added rows for each pending course, sets status "2" when they
     * are equal, and notifies the user.
     */
    public static void verifyCourseLevelDownloadCompleted() {
        try {
            if (AppConstants.AppState.cancelled) {
                return;
            }

            ArrayList<String> downloads = getDownloadCourseIds();
            if (downloads.size() > 0) {
                for (int index = 0; index < downloads.size(); index++) {
                    if (AppConstants.AppState.cancelled) {
                        break;
                    }
                    String downloaded = getCourseDownloadedFileCount(downloads.get(index));
                    String totalFileAdded = getTotalFileAddedByCourse(downloads.get(index));
                    if (totalFileAdded.equalsIgnoreCase("0")) {
                        AppContext.getInstance().getLogger().log(" Zero file is added for course level download");
                        continue;
                    }

                    if (totalFileAdded.equalsIgnoreCase(downloaded)) {

                        ContentQueries.addOrUpdateCourseDownloadStatus(downloads.get(index), "2");

                        if (AppConfig.getInstance().getJsonObject("client-constants") != null) {
                            JSONObject clientConstantsObject = AppConfig.getInstance().getJsonObject("client-constants");
                            try {
                                String typeName = clientConstantsObject.getString("OBJECT_COURSE");
                                String contentData = ContentQueries.getObjectProperty(typeName, downloads.get(index), "content");
                                String tid = getDownloadedCategoryTidForCourse(downloads.get(index));

                                // The notification also needs a category tid from the course's
                                // first fileexpirytable row; without one the course is marked done
                                // silently.
                                if (contentData == null || contentData.length() <= 0 || tid.length() <= 0) {
                                    continue;
                                }

                                JSONObject category = new JSONObject(contentData);
                                JSONObject actionObject = new JSONObject();
                                // Unlike the category notification, action_type sits at the top
                                // level here and action_data holds tid, courseid and download.
                                actionObject.put("action_type", "course");
                                JSONObject actionData = new JSONObject();
                                actionData.put("tid", tid);
                                actionData.put("courseid", downloads.get(index));
                                actionData.put("download", "true");
                                actionObject.put("action_data", actionData);

                                String title = category.getString("title");
                                title = title + " downloaded successfully";
                                String action = actionObject.toString();
                                AppContext.getInstance().getNotifier().show(title, action, "");
                            } catch (Exception e) {
                                AppContext.getInstance().getLogger().log("\n verifyIsCourseLevelDownloadCompleted OBJECT_COURSE not added " + e.getMessage());
                            }
                        }


                    }


                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler verifyIsCourseLevelDownloadCompleted function error -" + e.getMessage());
        }

    }

    /**
     * The names are matched case-sensitively wherever the list is used, so "Webinar" here does not
     * stop a "webinar" item; the callers add separate ignore-case checks for those names.
     */
    public static void initExcludedTypes() {
        excludedTypes = new ArrayList<>();
        excludedTypes.add("Webinar");
        excludedTypes.add("Linkedobject");
        excludedTypes.add("feedback");
        excludedTypes.add("Test Collection");
        excludedTypes.add("Lti");
        excludedTypes.add("clipping_caption");
        excludedTypes.add("flashcard");
        excludedTypes.add("Scorm Resource");
    }

    /**
     * Stores data under key as a {"cacheid","cachedata"} JSON string. Empty data, "{}" and "[]"
     * are not stored, so empty results are never cached.
     */
    public static void cacheData(String key, String data) {
        try {
            if (StringUtils.isEmpty(data) || data.equals("{}") || data.equals("[]")) {
                return;
            }

            JSONObject cacheObject = new JSONObject();
            cacheObject.put("cacheid", key);
            cacheObject.put("cachedata", data);

            ContentQueries.addOrUpdateCache(cacheObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the status type and object type for one item, and queues it through
     * downloadResourceAsync unless its file is already available or in progress. classHandler
     * carries the category id, objectId the course id and containerId the owning content id.
     */
    public static void fileDownload(JSONObject contentDetails, final String type, final String onCompleteFlag, String duration,
                                    String objectId, String containerType, String classHandler, String contentType, String containerId) {
        try {


            if (contentDetails == null) {
                System.out.println("function : fileDownload\n message : Unable to downloadContent file");
                return;
            }

            String nid = contentDetails.getString("nid");
            String youTubeId = "";
            if (contentDetails.has("youtube_id")) {

                youTubeId = contentDetails.getString("youtube_id");
            }
            String type1 = "";
            String objectType = "";
            String mediaType = contentDetails.getString("type");

            // Quiz-like items use their changed value as the version key in place of the youtube
            // id.
            if (mediaType.equalsIgnoreCase("PRACTICE") || mediaType.equalsIgnoreCase("CERTIFICATE") || mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.quiz) ||
                    mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject)) {
                type1 = AppConstants.ObjectTypes.quiz;
                youTubeId = contentDetails.getString("changed");
                objectType = AppConstants.ObjectTypes.quiz;
            } else {
                // Video and ebook items take the container's type as their object type. For
                // ebooks, any container other than a document or a course maps to the resource
                // type.
                if (mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.video)) {
                    type1 = "video";
                    if (containerType.equalsIgnoreCase(AppConstants.ObjectTypes.document)) {
                        objectType = AppConstants.ObjectTypes.document;
                    } else {
                        objectType = AppConstants.ObjectTypes.course;
                    }
                } else if (mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.ebook)) {
                    type1 = "ebook";
                    if (containerType.equalsIgnoreCase(AppConstants.ObjectTypes.document)) {
                        objectType = AppConstants.ObjectTypes.document;
                    } else if (containerType.equalsIgnoreCase(AppConstants.ObjectTypes.course)) {
                        objectType = AppConstants.ObjectTypes.course;
                    } else {

                        objectType = AppConstants.ObjectTypes.resource;
                    }
                } else if (mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.html) || mediaType.equalsIgnoreCase(AppConstants.ObjectTypes.lti) || mediaType.toLowerCase().contains("scorm") || mediaType.equalsIgnoreCase("html")) {
                    type1 = AppConfig.getInstance().getString2("ISAVAILABLE_HTML_TYPE");
                    objectType = "content";
                } else if (mediaType.equalsIgnoreCase("flashcard") && contentType.equalsIgnoreCase("flash_card")) {
                    type1 = AppConstants.ObjectTypes.quiz;
                    youTubeId = contentDetails.getString("changed");
                    objectType = type1;
                }
            }

            String contentFileAvailable = isFileAvailable(nid, youTubeId, objectId, type1, classHandler);
            JSONObject response = new JSONObject();

            // An empty status string is treated as an unknown status, so the item is queued.
            if (StringUtils.isEmpty(contentFileAvailable)) {
                response.put("filestatus", "");
            } else {
                response = new JSONObject(contentFileAvailable);
            }

            // Example: {"filestatus":"Not Available"} passes this check and is queued, while
            // "available" in any case returns here.
            if (response.getString("filestatus").equalsIgnoreCase("In Progress") || response.getString("filestatus").equalsIgnoreCase("Available")) {
                return;
            }

            downloadResourceAsync(nid, youTubeId, "created", duration, "", onCompleteFlag, objectId, objectType, classHandler, containerId);

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : fileDownload\n message:" + e.getMessage());
        }
    }


    /**
     * Returns the status JSON as a string. A failure, for example a null networkMode, is logged
     * and gives "".
     */
    public static String isFileAvailable(String contentId, String youtubeId, String parentId, String type, String elementId) {
        try {
            // In online mode every file is reported as not available.
            if (networkMode.equalsIgnoreCase("online")) {
                return "{ \"filestatus\": \"Not Available\" }";
            }

            String fileData = checkContentAvailable(contentId, youtubeId, type, networkMode);
            return fileData;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : isFileAvailable\n message:" + e.getMessage());
        }

        return "";
    }


    /**
     * Queries the file status and returns it re-serialised, or null on any failure. updateExpiry
     * receives the network mode from isFileAvailable.
     */
    public static String checkContentAvailable(String nid, String youtubeid, String type, String updateExpiry) {
        try {

            // With an m3u8 stream type, video status is looked up as type "m3u8".
            if (type.equalsIgnoreCase("video") && AppConstants.ObjectTypes.streamType.equalsIgnoreCase("m3u8")) {
                type = "m3u8";
            }
            if (type.equalsIgnoreCase(AppConstants.ObjectTypes.quiz) || type.equalsIgnoreCase("quiz")
                    || type.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject)) {
                String responseStr = FileStatusChecker.getFileStatus(nid, youtubeid, AppConfig.getInstance().getString2("RESOURCE_FORMAT"), updateExpiry, AppConstants.ObjectTypes.quiz);
                JSONObject response = new JSONObject(responseStr);
                // A quiz not found under its version key is looked up again with an empty version,
                // and that second answer is returned.
                if (response.getString("filestatus").equalsIgnoreCase("Not Available")) {
                    responseStr = FileStatusChecker.getFileStatus(nid, "", AppConfig.getInstance().getString2("RESOURCE_FORMAT"), updateExpiry, AppConstants.ObjectTypes.quiz);
                    response = new JSONObject(responseStr);
                }
                return response.toString();
            }

            String responseStr = FileStatusChecker.getFileStatus(nid, youtubeid, AppConfig.getInstance().getString2("RESOURCE_FORMAT"), updateExpiry, type);
            JSONObject response = new JSONObject(responseStr);
            return response.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("function : contentAvailable\n message:" + e.getMessage());
        }

        return null;
    }

    // Each entry is "groupid##categoryid"
    public static ArrayList<String> getDownloadCategoryIds() {
        Cursor cursor = null;

        ArrayList<String> downloads = new ArrayList<>();

        // Status 1 marks a pending download; verifyCategoryLevelDownloadCompleted moves complete
        // categories to status 2.
        String query = "select groupid,categoryid from categorydownload where status" + " = 1 ";

        try {
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    downloads.add(cursor.getString(0) + "##" + cursor.getString(1));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getDownloadCategoryID function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downloads;
    }


    /**
     * Returns the ids of pending courses (status 1). A query failure is logged and an empty or
     * partial list is returned.
     */
    public static ArrayList<String> getDownloadCourseIds() {
        Cursor cursor = null;

        ArrayList<String> downloads = new ArrayList<>();

        String query = "select courseid from coursedownload where status" + " = 1 ";

        try {
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor.moveToFirst()) {

                do {
                    downloads.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getDownloadCourseID function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return downloads;
    }

    /**
     * Returns a JSON array with one object per categorydownload row: its status and the two file
     * counts, limited to the content ids for contentType. Each row runs both count queries, and
     * each count rebuilds the content id list from cache or queries.
     */
    public static String getAllDownloadStatusByCategory(String contentType) {
        Cursor cursor = null;

        JSONArray downloads = new JSONArray();

        String query = "select categoryid,status,groupid from categorydownload ";

        try {
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    JSONObject download = new JSONObject();
                    download.put("categoryid", cursor.getString(0));
                    download.put("status", cursor.getString(1));
                    download.put("groupid", cursor.getString(2));
                    download.put("totalfiledownloaded", getCategoryDownloadedFileCount(cursor.getString(2), cursor.getString(0), contentType));
                    download.put("totalfileAdded", getTotalFileAddedByCategory(cursor.getString(2), cursor.getString(0), contentType));
                    downloads.put(download);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getAllDownloadStatusByCategory function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downloads.toString();
    }


    /**
     * Returns a JSON array of every coursedownload row with its status, the count of downloaded
     * files and the count of added files.
     */
    public static String getAllDownloadStatusByCourse() {
        Cursor cursor = null;

        JSONArray downloads = new JSONArray();

        String query = "select courseid,status from coursedownload ";

        try {
            cursor = DatabaseHelper2.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    JSONObject download = new JSONObject();
                    download.put("courseid", cursor.getString(0));
                    download.put("status", cursor.getString(1));
                    download.put("totalfiledownloaded", getCourseDownloadedFileCount(cursor.getString(0)));
                    download.put("totalfileAdded", getTotalFileAddedByCourse(cursor.getString(0)));
                    downloads.put(download);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getAllDownloadStatusByCourse function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return downloads.toString();
    }


    /**
     * Returns every object id recorded in fileexpirytable for the category, with no filter on
     * content type or status.
     */
    public static ArrayList<String> getAllDownloadedFileIdByCategory(String categoryid) {
        Cursor cursor = null;

        ArrayList<String> downloads = new ArrayList<>();

        String query = "select objectid from fileexpirytable where categoryid = ? ";

        try {
            cursor = DatabaseHelper2.rawQuery(query, new String[]{categoryid});
            if (cursor.moveToFirst()) {
                do {
                    downloads.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getAllDownloadedFileIDByCategory function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return downloads;
    }


    /**
     * Returns the object ids in fileexpirytable for the category whose container is one of the
     * content ids for contentType. A null id list makes inValues throw, which is caught and gives
     * an empty list.
     */
    public static ArrayList<String> getAllFileDownloadPathByCourse(String groupid, String categoryid, String contentType) {
        ArrayList<String> downloads = new ArrayList<>();

        Cursor cursor = null;

        try {
            String[] containerIds = inValues(getContentIdsFromCourse(groupid, categoryid, contentType));
            // Example: three container ids give "container_id in (?,?,?)", and queryArgs puts
            // categoryid first to match the first placeholder.
            String query = "select objectid from fileexpirytable where categoryid = ? and " + " container_id in (" + placeholders(containerIds.length) + ")";

            cursor = DatabaseHelper2.rawQuery(query, queryArgs(new String[]{categoryid}, containerIds));
            if (cursor.moveToFirst()) {
                do {
                    downloads.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getAllFileDownloadPathByCourse function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return downloads;
    }


    /**
     * Returns the ids of the category's downloadable content items for contentType, using the same
     * filters as processCourseItems, so the counting queries and deletions cover exactly what can
     * be downloaded. It returns null when no content details were found, and an empty or partial
     * array when parsing fails part way.
     */
    public static String[] getContentIdsFromCourse(String groupid, String categoryid, String contentType) {
        String contentDetails = "";
        List<String> allContentDetails = new ArrayList<>();
        // The key variants mirror those of downloadCourseDetails with a different prefix, so id
        // lists and content details are cached separately.
        String cachekey = "getContentIDFromCourse" + "-" + groupid + "-" + categoryid + "-" + "false" + "-" + contentType;
        try {
            if (StringUtils.isEmpty(contentType)) {
                cachekey = "getContentIDFromCourse" + "-" + groupid + "-" + categoryid + "-" + "false" + "-" + contentType + "-" + "osce,bodymap";
            } else if (contentType.equalsIgnoreCase("drug_chart")) {
                cachekey = "getContentIDFromCourse" + "-" + groupid + "-" + categoryid + "-" + "Scorm";
            } else if (contentType.equalsIgnoreCase("qbank")) {
                cachekey = "getContentIDFromCourse" + "-" + groupid + "-" + categoryid + "-" + "qbank";
            }
            if (ContentQueries.isCacheEntryPresent(cachekey)) {
                String contentData = ContentQueries.getCacheDetails(cachekey);
                if (!StringUtils.isEmpty(contentData)) {
                    // Cached value is a list's string form: "[id1, id2, ...]"
                    contentData = contentData.substring(1, contentData.length() - 1);
                    contentData = contentData.replaceAll("\\s", "");
                    List<String> items = Arrays.asList(contentData.split(","));
                    String[] contentStrings = items.toArray(new String[items.size()]);
                    return contentStrings;
                }

            }

            // flash_card matches no branch, so contentDetails stays empty and the method returns
            // null without caching anything.
            if (contentType.equalsIgnoreCase("osce") && StringUtils.isEmpty(contentDetails)) {
                contentDetails = ContentQueries.getCoursesWithContentLength(groupid, categoryid, contentType, "", "");
            } else if (contentType.equalsIgnoreCase("videos") && StringUtils.isEmpty(contentDetails)) {
                contentDetails = ContentQueries.getCoursesWithContentLength(groupid, categoryid, "", "osce,bodymap", "");
            } else if (contentType.equalsIgnoreCase("drug_chart") && StringUtils.isEmpty(contentDetails)) {

                contentDetails = ContentQueries.getCourseDetailsFromContentType(groupid, categoryid, "Scorm");

            } else if (contentType.equalsIgnoreCase("qbank") && StringUtils.isEmpty(contentDetails)) {
                contentDetails = ContentQueries.getQuizDetailsForCourse(groupid, categoryid);
            } else if (!contentType.equalsIgnoreCase("flash_card") && StringUtils.isEmpty(contentDetails)) {
                contentDetails = ContentQueries.getCoursesWithContentLength(groupid, categoryid, "", "osce,bodymap", "");

                String documentArray = ContentQueries.getCourseDetailsFromContentType(groupid, categoryid, AppConstants.ObjectTypes.document);
                contentDetails = mergeContentArrays(contentDetails, documentArray);

                String scormArray = ContentQueries.getCourseDetailsFromContentType(groupid, categoryid, "Scorm");
                contentDetails = mergeContentArrays(contentDetails, scormArray);
            }


            if (StringUtils.isEmpty(contentDetails)) {
                return null;
            }
            JSONObject category;
            if (StringUtils.isJsonArray(contentDetails)) {
                JSONArray array = new JSONArray(contentDetails);
                category = array.getJSONObject(0);
            } else {
                category = new JSONObject(contentDetails);

            }
            // Each entry of the content array is a subcategory; question banks read its quiz list
            // and all other types read its inner content list.
            JSONArray subcategories = category.getJSONArray(AppConstants.ObjectTypes.content);
            String client = AppConfig.getInstance().getString2("client_name").toLowerCase();
            for (int index = 0; index < subcategories.length(); index++) {
                JSONObject subcategory = subcategories.getJSONObject(index);
                if (contentType.equalsIgnoreCase("qbank")) {
                    JSONArray quizes = subcategory.getJSONArray(AppConstants.ObjectTypes.quiz);
                    for (int quizIndex = 0; quizIndex < quizes.length(); quizIndex++) {
                        JSONObject quiz = quizes.getJSONObject(quizIndex);
                        String contentId = quiz.getString("nid");
                        String type = quiz.getString("type");
                        if (excludedTypes.contains(type)) {
                            continue;
                        }
                        // Ids are kept in first-seen order, with duplicates dropped.
                        if (!allContentDetails.contains(contentId)) {
                            allContentDetails.add(contentId);
                        }
                    }
                } else {
                    JSONArray contents = subcategory.getJSONArray("all" + "_" + AppConstants.ObjectTypes.content + "_" + "contents");
                    for (int contentIndex = 0; contentIndex < contents.length(); contentIndex++) {
                        JSONObject content = contents.getJSONObject(contentIndex);
                        String contentId = content.getString("nid");
                        String type = content.getString("type");
                        String filetype = "";
                        if (content.has("filetype") && !content.isNull("filetype")) {
                            filetype = content.getString("filetype");
                        }
                        boolean linkedObject = type.equalsIgnoreCase(AppConstants.ObjectTypes.linkedObject);
                        if (linkedObject) {
                            // A linked object is filtered by the type of the quiz it points to. If
                            // no quiz is found, the item is skipped, as it is not downloaded.
                            JSONObject samplequiz = getQuizByNid(content.getString("url"));
                            if (samplequiz == null) {
                                continue;
                            }
                            type = samplequiz.getString("type");
                            if (excludedTypes.contains(type)) {
                                continue;
                            }

                        }

                        // The same exclusions as processCourseItems except the HTML rule, so HTML
                        // items are listed even for an empty or "videos" contentType.
                        if (excludedTypes.contains(type) ||
                                type.equalsIgnoreCase("webinar") ||
                                (type.equalsIgnoreCase("Document") && !filetype.equalsIgnoreCase("pdf")) ||
                                type.equalsIgnoreCase("flashcard") ||
                                type.equalsIgnoreCase(AppConstants.ObjectTypes.lti) ||
                                type.equalsIgnoreCase("feedback") ||

                                ((type.equalsIgnoreCase("Video") || type.equalsIgnoreCase("Document")) &&
                                        content.has("source") &&
                                        content.getString("source").equalsIgnoreCase("Link"))
                        ) {
                            continue;

                        }
                        // For one configured client_name, Scorm items are left out when no content
                        // type is given.
                        if (client.equalsIgnoreCase("diginerve")) {
                            if (type.contains("Scorm") && StringUtils.isEmpty(contentType)) {
                                continue;
                            }
                        }
                        if (!allContentDetails.contains(contentId)) {
                            allContentDetails.add(contentId);

                        }

                    }

                }

            }

        } catch (Exception e) {
            // A failure here still returns the ids collected so far; their string form is cached
            // unless the list is empty.
            e.getMessage();
        }

        // The list's toString form, for example "[11, 12]", is the format the cache-hit branch
        // above parses.
        String[] contentStrings = allContentDetails.toArray(new String[allContentDetails.size()]);
        cacheData(cachekey, allContentDetails.toString());
        return contentStrings;
    }

    /**
     * Counts distinct containers with status 2 for this category and group among the content ids
     * for contentType, returned as a string. It returns "0" on no result or on failure.
     */
    public static String getCategoryDownloadedFileCount(String groupid, String categoryid, String contentType) {
        String totalFile = "0";
        Cursor cursor = null;

        try {
            String[] containerIds = inValues(getContentIdsFromCourse(groupid, categoryid, contentType));
            // This counts distinct container_id values, while getTotalFileAddedByCategory counts
            // object rows; verifyCategoryLevelDownloadCompleted marks a category complete only
            // when the two strings are equal.
            String query = "select count(DISTINCT container_id) from fileexpirytable where categoryid = ? and groupid" + " = ? and " + "status" + " = 2 and " + " container_id in (" + placeholders(containerIds.length) + ")";

            cursor = DatabaseHelper2.rawQuery(query, queryArgs(new String[]{categoryid, groupid}, containerIds));


            if (cursor.moveToFirst()) {
                totalFile = cursor.getString(0);
                if (totalFile == null || totalFile.equalsIgnoreCase("null")) {
                    totalFile = "0";
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getCategoryDownloadedFileCount function error -" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return totalFile;
    }

    /**
     * Counts every object row in fileexpirytable for the category, the group and the listed
     * containers, whatever its status. It returns "0" on failure.
     */
    public static String getTotalFileAddedByCategory(String groupid, String categoryid, String contentType) {
        String totalFile = "0";
        Cursor cursor = null;

        try {
            String[] containerIds = inValues(getContentIdsFromCourse(groupid, categoryid, contentType));
            String query = "select count(objectid) from fileexpirytable where categoryid = ? and groupid" + " = ? and " + "container_id in (" + placeholders(containerIds.length) + ") ";

            cursor = DatabaseHelper2.rawQuery(query, queryArgs(new String[]{categoryid, groupid}, containerIds));
            if (cursor.moveToFirst()) {
                totalFile = cursor.getString(0);
                if (totalFile == null || totalFile.equalsIgnoreCase("null")) {
                    totalFile = "0";
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getTotalFileAddedForDownloadByCategory function error -" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return totalFile;
    }

    /**
     * Counts the course's fileexpirytable rows with status 2, as a string; it returns "0" on
     * failure.
     */
    public static String getCourseDownloadedFileCount(String courseid) {
        String totalFile = "0";
        Cursor cursor = null;
        String query = "select count(objectid) from fileexpirytable where courseid = ? and status" + " = 2 ";

        try {

            cursor = DatabaseHelper2.rawQuery(query, new String[]{courseid});


            if (cursor.moveToFirst()) {
                totalFile = cursor.getString(0);
                if (totalFile == null || totalFile.equalsIgnoreCase("null")) {
                    totalFile = "0";
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getCourseDownloadedFileCount function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return totalFile;
    }


    /**
     * Counts all of the course's fileexpirytable rows, whatever their status, as a string; it
     * returns "0" on failure.
     */
    public static String getTotalFileAddedByCourse(String courseid) {
        String totalFile = "0";
        Cursor cursor = null;
        String query = "select count(objectid) from fileexpirytable where courseid = ? ";

        try {

            cursor = DatabaseHelper2.rawQuery(query, new String[]{courseid});
            if (cursor.moveToFirst()) {
                totalFile = cursor.getString(0);
                if (totalFile == null || totalFile.equalsIgnoreCase("null")) {
                    totalFile = "0";
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getTotalFileAddedForDownloadByCourse function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return totalFile;
    }


    /**
     * For each category linked to the given comma-separated groups, counts its matching content
     * items and asks FileStatusChecker how many are available. It returns one {categoryid,
     * groupid, totalfiledownloaded, totalfileAdded} object per category as a JSON array string.
     */
    public static String getDownloadStatusByGroup(String groupid, String mediaTypeList1, String contentType) {
        Cursor cursor = null;
        JSONArray downloads = new JSONArray();

        try {
            // Example: "g1,g2" gives "object_id in (?,?)", with the category relation type bound
            // as the last argument.
            String[] groupIds = inValues(groupid.split(","));
            String query = "select relation_object_id from objectrelation" + " where object_id in (" + placeholders(groupIds.length) + ") and " + "relation_object_type = ?";
            String relationType = AppConfig.getInstance().getJsonObject("client-constants").getString("OBJECT_CATEGORY");
            cursor = DatabaseHelper2.rawQuery(query, queryArgs(groupIds, new String[]{relationType}));
            if (cursor.moveToFirst()) {
                do {
                    String categoryId = cursor.getString(0);

                    // A category is reported only when it is in categorydownload, except for one
                    // configured client_name, for which every linked category is reported. The
                    // full groupid string, not the single group, is passed on to
                    // getContentIdsFromCourse.
                    if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("liqvid") || isCategoryDownloaded(categoryId)) {
                        String[] contentIDs = getContentIdsFromCourse(groupid, categoryId, contentType);
                        if (contentIDs == null) continue; // one category without content must not end the list

                        int totalMedia = contentIDs.length;

                        int downloadStatus = 0;
                        int downloadCompletedDemo = 0;
                        if (contentIDs.length > 0) {
                            for (String contentId : contentIDs) {
                                String contentDetail = ContentQueries.getObjectValue(contentId);
                                // Items with no stored detail, or whose detail fails to parse or
                                // has no youtube_id, are skipped but still counted in totalMedia.
                                if (StringUtils.isEmpty(contentDetail)) {
                                    continue;
                                }
                                JSONObject contentData;
                                String youtube;
                                String type;

                                try {
                                    contentData = new JSONObject(contentDetail);
                                    youtube = contentData.getString("youtube_id");

                                    String itemType = contentData.has("type") ? contentData.getString("type") : "content";
                                    // Items whose type is not in mediaTypeList1 are removed from
                                    // the total. For example, 5 ids with one unlisted type give a
                                    // totalMedia of 4.
                                    if (!StringUtils.splitToList(mediaTypeList1).contains(itemType)) {
                                        totalMedia = totalMedia - 1;
                                        continue;
                                    }
                                    type = itemType.toLowerCase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;

                                }

                                try {
                                    // The type is lowercased first, so "Document" reaches the
                                    // "document" case. Assessments are checked as quizzes using
                                    // the item they link to and its link_changed version.
                                    switch (type) {
                                        case "ilt":
                                            contentId = contentData.getString("url");
                                            break;
                                        case "roleplay":
                                            contentId = contentData.getString("roleplay_nid");
                                            break;
                                        case "assessment":
                                            contentId = contentData.getString("url");
                                            youtube = contentData.getString("link_changed");
                                            type = "quiz";
                                            break;
                                        case "document":
                                            type = "pdf";
                                            break;
                                        case "scorm 1.2":
                                        case "scorm 2004":
                                        case "scorm resource":
                                            type = "html5conversion";
                                            break;
                                        default:
                                            break;
                                    }

                                    // Uses fixed format and mode arguments instead of the
                                    // configured values used elsewhere in this class.
                                    String contentFileAvailable = FileStatusChecker.getFileStatus(contentId, youtube, "480", "hybrid", type);

                                    JSONObject contentFileDetails = new JSONObject(contentFileAvailable);

                                    if (contentFileDetails.getString("filestatus").equalsIgnoreCase("Available")) {

                                        downloadStatus++;
                                    }

                                    if (contentFileDetails.getString("filestatus").equalsIgnoreCase("In Progress")) {
                                        downloadCompletedDemo++;
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }

                        JSONObject downloadObject = new JSONObject();
                        downloadObject.put("categoryid", cursor.getString(0));
                        downloadObject.put("groupid", groupid);
                        downloadObject.put("totalfiledownloaded", downloadStatus);
                        downloadObject.put("totalfileAdded", totalMedia);

                        // When nothing is available or in progress, the total is reported as 0.
                        // For example, 4 matching items that are all absent give
                        // totalfiledownloaded 0 and totalfileAdded 0.
                        if (downloadCompletedDemo == 0 && downloadStatus == 0) {
                            downloadObject.put("totalfileAdded", 0);
                        }

                        downloads.put(downloadObject);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(" ObjectHandler getDownloadStatusByGroup function error -" + e.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return downloads.toString();


    }

    /**
     * An empty id list becomes one empty-string value, so placeholders never yields "in ()", which
     * would be invalid SQL.
     */
    private static String[] inValues(String[] values) {
        return values.length == 0 ? new String[]{""} : values;
    }

    /**
     * Example: a count of 3 gives "?,?,?".
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * The leading arguments come first to match the placeholders that precede the in-list. For
     * example, {cat, grp} and {a, b} give {cat, grp, a, b}.
     */
    private static String[] queryArgs(String[] leading, String[] values) {
        String[] args = new String[leading.length + values.length];
        System.arraycopy(leading, 0, args, 0, leading.length);
        System.arraycopy(values, 0, args, leading.length, values.length);
        return args;
    }

    /**
     * Takes the category id from the course's first fileexpirytable row and returns that
     * category's stored tid. It returns "" when there is no row or when the lookup or parse fails.
     */
    public static String getDownloadedCategoryTidForCourse(String courseId) {
        Cursor cursor = null;
        try {

            cursor = DatabaseHelper2.query("fileexpirytable", new String[]{"categoryid"}, "courseid" + "=?", new String[]{courseId}, null, null, null, "1");

            if (cursor != null && cursor.moveToFirst()) {
                String categoryid = cursor.getString(0);
                String categoryData = ContentQueries.getObjectValue(categoryid);
                JSONObject rowData = new JSONObject(categoryData);

                String tid = rowData.getString("tid");

                return tid;


            }
        } catch (Exception e) {
            String message = " getDownloadedCategoryTidForCourse " + e.getMessage();
            AppContext.getInstance().getLogger().log(message);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return "";
    }
}
