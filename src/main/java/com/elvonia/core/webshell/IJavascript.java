package com.elvonia.core.webshell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.GoogleLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bootstrap.AppController;
import app.bootstrap.JsBridgeTask;
import app.content.ContentQueries;
import app.config.FileStatusChecker;
import app.core.AppContext;
import app.download.OfflineContentManager;
import app.permission.PermissionManager;
import app.screen.DownloadHelper;

/**
 * The page's "Platform" and "Android" objects: its way to the app's native jobs. JsBridgeTask's
 * "internalapi" requests call these methods by name with String arguments.
 */
public class IJavascript {
    public static final String TAG = IJavascript.class.getSimpleName();

    public Context context;

    public IJavascript(Context context) {
        this.context = context;
    }

    // The page's native jobs, one line each, by area (each area adds its own under its heading).

    // --- session: AppController ---
    @JavascriptInterface public String bootstrapUser(String json) { return AppController.getInstance().bootstrapUser(json); }
    @JavascriptInterface public String saveUserObject(String json) { return String.valueOf(AppController.getInstance().saveUserObject(json)); }
    @JavascriptInterface public void startSession() { AppController.getInstance().startSession(); }
    @JavascriptInterface public String isSessionActive() { return String.valueOf(AppController.getInstance().isSessionActive()); }
    @JavascriptInterface public String isUserInDb(String json) { return String.valueOf(AppController.getInstance().isUserInDb(json)); }
    @JavascriptInterface public void updateCurrentUserGroups(String uid) { AppController.getInstance().updateCurrentUserGroups(uid); }
    @JavascriptInterface public void logOffUser() { AppController.getInstance().logOffUser(); }
    @JavascriptInterface public String deleteDatabase() { return String.valueOf(AppController.getInstance().deleteDatabase()); }
    @JavascriptInterface public String getServerPort() { return String.valueOf(AppController.getInstance().getServerPort()); }

    // --- content: ContentQueries ---
    @JavascriptInterface public String getDownloadedContentDetails(String filter, String keyword) { return ContentQueries.getDownloadedContentDetails(filter, keyword); }
    @JavascriptInterface public String getDownloadedContentByCategory(String category, String filter) { return ContentQueries.getDownloadedContentByCategory(category, filter); }
    @JavascriptInterface public String isNotesAdded(String uid, String nid) { return String.valueOf(ContentQueries.isNotesAdded(uid, nid)); }
    @JavascriptInterface public String getCourseStatusToBeUploaded() { return String.valueOf(ContentQueries.getCourseStatusToBeUploaded()); }
    @JavascriptInterface public String getAllCourseStatus(String uid) { return ContentQueries.getAllCourseStatus(uid); }
    @JavascriptInterface public String getAllDownloadedContentIDsByCourse(String courseId) { return ContentQueries.getAllDownloadedContentIDsByCourse(courseId); }
    @JavascriptInterface public String getAllNotesByUserID(String uid, String resourceIds) { return ContentQueries.getAllNotesByUserID(uid, resourceIds); }
    @JavascriptInterface public String getAllNotesToCreate(String userId) { return ContentQueries.getAllNotesToCreate(userId); }
    @JavascriptInterface public String getAllNotesToDelete(String userId) { return ContentQueries.getAllNotesToDelete(userId); }
    @JavascriptInterface public String getAllNotesToUpdate(String userId) { return ContentQueries.getAllNotesToUpdate(userId); }
    @JavascriptInterface public String getAllUnsubmittedQuestions() { return String.valueOf(ContentQueries.getAllUnsubmittedQuestions()); }
    @JavascriptInterface public String getAllUserSubscribedCategory(String type, String id, String uid) { return ContentQueries.getAllUserSubscribedCategory(type, id, uid); }
    @JavascriptInterface public String getAssessmentFromTopic(String ltValues, String courseId) { return ContentQueries.getAssessmentFromTopic(ltValues, courseId); }
    @JavascriptInterface public String getAssessmentFromTopic(String subjectCode, String categoryItemId, String contentType) { return ContentQueries.getAssessmentFromTopic(subjectCode, categoryItemId, contentType); }
    @JavascriptInterface public String getClippingBreaks(String courseId) { return ContentQueries.getClippingBreaks(courseId); }
    @JavascriptInterface public String getCompleteVideoViewHistoryOfUser(String userId) { return String.valueOf(ContentQueries.getCompleteVideoViewHistoryOfUser(userId)); }
    @JavascriptInterface public String getContestLastSyncTime(String uid) { return ContentQueries.getContestLastSyncTime(uid); }
    @JavascriptInterface public String getContestsToBeSynced(String uid) { return ContentQueries.getContestsToBeSynced(uid); }
    @JavascriptInterface public String getCoursesByGroup(String groupId, String tagTitles, String excludeIds) { return ContentQueries.getCoursesByGroup(groupId, tagTitles, excludeIds); }
    @JavascriptInterface public String getEbookFromTopic(String courseId, String topicId) { return ContentQueries.getEbookFromTopic(courseId, topicId); }
    @JavascriptInterface public String getEncryptedObjectProperty(String objectType, String objectId) { return ContentQueries.getEncryptedObjectProperty(objectType, objectId); }
    @JavascriptInterface public String getLastVideoViewedByType(String uid, String group, String type) { return ContentQueries.getLastVideoViewedByType(uid, group, type); }
    @JavascriptInterface public String getNextContentAfterLastVideoViewed(String uid, String groupName, String courseId) { return ContentQueries.getNextContentAfterLastVideoViewed(uid, groupName, courseId); }
    @JavascriptInterface public String getNextContentToWatchFromCourse(String uid, String courseId, String groupId) { return ContentQueries.getNextContentToWatchFromCourse(uid, courseId, groupId); }
    @JavascriptInterface public String getNextLearningMaterial(String uid, String seriesId, String courseId, String subjectId) { return ContentQueries.getNextLearningMaterial(uid, seriesId, courseId, subjectId); }
    @JavascriptInterface public String getNotificationUnReadCount(String userId) { return ContentQueries.getNotificationUnReadCount(userId); }
    @JavascriptInterface public String getObjectFromRelations(String relationObjectType, String relationObjectId, String objectType) { return ContentQueries.getObjectFromRelations(relationObjectType, relationObjectId, objectType); }
    @JavascriptInterface public String getObjectsByIdContaining(String ids) { return ContentQueries.getObjectsByIdContaining(ids); }
    @JavascriptInterface public String getObjectsByIds(String key, String ids, String type) { return ContentQueries.getObjectsByIds(key, ids, type); }
    @JavascriptInterface public String getObjectsOfType(String type) { return ContentQueries.getObjectsOfType(type); }
    @JavascriptInterface public String getQuizDetailsForCourse(String courseId, String moduleIds, String assessmentType) { return ContentQueries.getQuizDetailsForCourse(courseId, moduleIds, assessmentType); }
    @JavascriptInterface public String getQuizResultsByID(String resourceIds, String uid) { return String.valueOf(ContentQueries.getQuizResultsByID(resourceIds, uid)); }
    @JavascriptInterface public String getRelatedObjects3(String objectType, String ids, String type) { return ContentQueries.getRelatedObjects3(objectType, ids, type); }
    @JavascriptInterface public String getRelatedObjectsFilter(String objectType, String ids, String type, String filter) { return ContentQueries.getRelatedObjectsFilter(objectType, ids, type, filter); }
    @JavascriptInterface public String getRelatedObjectsFilter(String filterType, String filterId, String refType, String refId, String filterTypes) { return ContentQueries.getRelatedObjectsFilter(filterType, filterId, refType, refId, filterTypes); }
    @JavascriptInterface public String getRelatedObjectsFilterForOneId(String relationObjectType, String relationObjectId, String objectType, String filters) { return ContentQueries.getRelatedObjectsFilterForOneId(relationObjectType, relationObjectId, objectType, filters); }
    @JavascriptInterface public String getRelationObjectCount(String groupId, String type) { return String.valueOf(ContentQueries.getRelationObjectCount(groupId, type)); }
    @JavascriptInterface public String getRelationObjectCountByType(String relationObjectType, String objectId, String filters) { return String.valueOf(ContentQueries.getRelationObjectCountByType(relationObjectType, objectId, filters)); }
    @JavascriptInterface public String getRelationsAsJson(String objectType, String objectId) { return ContentQueries.getRelationsAsJson(objectType, objectId); }
    @JavascriptInterface public String getRelationsOfType(String objectType, String objectId, String relationType) { return ContentQueries.getRelationsOfType(objectType, objectId, relationType); }
    @JavascriptInterface public String getSubtopicDetails(String objectId, String relationIds) { return String.valueOf(ContentQueries.getSubtopicDetails(objectId, relationIds)); }
    @JavascriptInterface public String getSyncItemCount() { return ContentQueries.getSyncItemCount(); }
    @JavascriptInterface public String getSyncItemCount(String uid, String detailsArray, String courseIds, String catIds, String resourceEnabledCat, String title) { return ContentQueries.getSyncItemCount(uid, detailsArray, courseIds, catIds, resourceEnabledCat, title); }
    @JavascriptInterface public String getTotalDurationOfVideoWatched(String contentId) { return String.valueOf(ContentQueries.getTotalDurationOfVideoWatched(contentId)); }
    @JavascriptInterface public String getTotalVideoWatchedDuration(String userId) { return ContentQueries.getTotalVideoWatchedDuration(userId); }
    @JavascriptInterface public String getUserLanguages() { return ContentQueries.getUserLanguages(); }
    @JavascriptInterface public String getUserLearningPath(String uid) { return ContentQueries.getUserLearningPath(uid); }
    @JavascriptInterface public String getUserNotes(String objectIds, String objectType, String relObjectType) { return ContentQueries.getUserNotes(objectIds, objectType, relObjectType); }
    @JavascriptInterface public String getUserNotification(String uid) { return ContentQueries.getUserNotification(uid); }
    @JavascriptInterface public String getUserSubscribedItems(String userId, String allLearningGroup, String programId) { return ContentQueries.getUserSubscribedItems(userId, allLearningGroup, programId); }
    @JavascriptInterface public String getVideoFeedback(String ids) { return ContentQueries.getVideoFeedback(ids); }
    @JavascriptInterface public String getVideoViewHistoryByType(String uid, String sourceKey, String sourceValue, String sourceType, String contentType) { return ContentQueries.getVideoViewHistoryByType(uid, sourceKey, sourceValue, sourceType, contentType); }
    @JavascriptInterface public String getVideoViewHistoryCompletedCountByUserId(String userId) { return String.valueOf(ContentQueries.getVideoViewHistoryCompletedCountByUserId(userId)); }
    @JavascriptInterface public String getVideoViewHistoryCount(String userId, String parentObjectId, String resourceId, String filterType) { return String.valueOf(ContentQueries.getVideoViewHistoryCount(userId, parentObjectId, resourceId, filterType)); }
    @JavascriptInterface public String getVideoViewHistoryCount2(String uid, String lang, String objectIds, String topicType) { return String.valueOf(ContentQueries.getVideoViewHistoryCount2(uid, lang, objectIds, topicType)); }
    @JavascriptInterface public String getVideoViewedResourceCount(String uid) { return String.valueOf(ContentQueries.getVideoViewedResourceCount(uid)); }
    @JavascriptInterface public String getVideoViewedStatus(String uid, String id) { return ContentQueries.getVideoViewedStatus(uid, id); }
    @JavascriptInterface public String isUserBlocked() { return String.valueOf(ContentQueries.isUserBlocked()); }
    @JavascriptInterface public String subscribedChapter(String chapterId, String userId) { return String.valueOf(ContentQueries.subscribedChapter(chapterId, userId)); }
    @JavascriptInterface public String countCompletedVideoViewsByTag(String uid, String objectId, String ids, String objectType, String tagName) { return String.valueOf(ContentQueries.countCompletedVideoViewsByTag(uid, objectId, ids, objectType, tagName)); }
    @JavascriptInterface public String countVideoViewHistory(String userId, String timestamp, String objectIds, String objectType, String timestamp2) { return String.valueOf(ContentQueries.countVideoViewHistory(userId, timestamp, objectIds, objectType, timestamp2)); }
    @JavascriptInterface public void addOrUpdateLastSyncTime(String currentTime) { ContentQueries.addOrUpdateLastSyncTime(Long.parseLong(currentTime)); }
    @JavascriptInterface public String addOrUpdateNotes(String noteObject) { return String.valueOf(ContentQueries.addOrUpdateNotes(noteObject)); }
    @JavascriptInterface public void addOrUpdatePdfViewHistory(String json) { ContentQueries.addOrUpdatePdfViewHistory(json); }
    @JavascriptInterface public String addOrUpdateUserSubscription(String json) throws JSONException { return String.valueOf(ContentQueries.addOrUpdateUserSubscription(new JSONObject(json))); }
    @JavascriptInterface public String addOrUpdateVideoViewHistory(String json) throws JSONException { return String.valueOf(ContentQueries.addOrUpdateVideoViewHistory(new JSONObject(json))); }
    @JavascriptInterface public void checkIsQuizAttemptedAndSynced(String json) throws JSONException { ContentQueries.checkIsQuizAttemptedAndSynced(new JSONObject(json)); }
    @JavascriptInterface public void deleteAllUserSubscriptions(String uid) { ContentQueries.deleteAllUserSubscriptions(uid); }
    @JavascriptInterface public void deleteCacheDetailsById(String cacheId) { ContentQueries.deleteCacheDetailsById(cacheId); }
    @JavascriptInterface public String deleteNotes(String json) { return String.valueOf(ContentQueries.deleteNotes(json)); }
    @JavascriptInterface public String deleteUserSubscription(String json) throws JSONException { return String.valueOf(ContentQueries.deleteUserSubscription(new JSONObject(json))); }
    @JavascriptInterface public String deleteVideoViewHistoryByResource(String vid, String uid) { return String.valueOf(ContentQueries.deleteVideoViewHistoryByResource(vid, uid)); }
    @JavascriptInterface public String getLoggedInUsers() { return new JSONArray(Arrays.asList(ContentQueries.getLoggedInUsers())).toString(); }
    @JavascriptInterface public String getUserSubscriptionByGroup(String queryCondition, String relatedGroup) throws JSONException { return ContentQueries.getUserSubscriptionByGroup(new JSONObject(queryCondition), new JSONArray(relatedGroup)); }
    @JavascriptInterface public void saveCourseStatus(String courseId, String learnerId, String status, String facultyId, String updatedTime) { ContentQueries.saveCourseStatus(courseId, learnerId, status, facultyId, updatedTime); }
    @JavascriptInterface public void saveEncryptedObject(String objectType, String objectSubType, String objectKey, String objectValue) { ContentQueries.saveEncryptedObject(objectType, objectSubType, objectKey, objectValue); }
    @JavascriptInterface public String saveObjectStore(String type, String objectId, String name, String courseValue, String rolePlayId) { return String.valueOf(ContentQueries.saveObjectStore(type, objectId, name, courseValue, rolePlayId)); }
    @JavascriptInterface public String updateContest(String objectId, String objectName, String objectValue, String activityObject, String uid) { return String.valueOf(ContentQueries.updateContest(objectId, objectName, objectValue, activityObject, uid)); }
    @JavascriptInterface public String updateContestLastSyncTime(String userId, String contestLastSyncTime) { return ContentQueries.updateContestLastSyncTime(userId, contestLastSyncTime); }
    @JavascriptInterface public String updateContestObjectId(String newObjectId, String oldObjectId) { return String.valueOf(ContentQueries.updateContestObjectId(newObjectId, oldObjectId)); }
    @JavascriptInterface public String updateContestRelation(String newObjectId, String oldObjectId) { return String.valueOf(ContentQueries.updateContestRelation(newObjectId, oldObjectId)); }
    @JavascriptInterface public void updatePdfDuration(String json) throws JSONException { ContentQueries.updatePdfDuration(new JSONObject(json)); }
    @JavascriptInterface public String updateQuizRelation(String newResourceId, String oldResourceId) { return String.valueOf(ContentQueries.updateQuizRelation(newResourceId, oldResourceId)); }
    @JavascriptInterface public void updateVideoViewHistoryDuration(String json) throws JSONException { ContentQueries.updateVideoViewHistoryDuration(new JSONObject(json)); }
    @JavascriptInterface public void updateVideoViewHistoryEndTime() { ContentQueries.updateVideoViewHistoryEndTime(); }

    // --- offline downloads: OfflineContentManager, DownloadStateManager ---
    @JavascriptInterface public void downloadCourseDetails(String courseId, String groupId, String mode, String contentType) { OfflineContentManager.getInstance().downloadCourseDetails(courseId, groupId, mode, contentType); }
    @JavascriptInterface public void downloadCategory(String tid, String courseId, String groupId, String mode, String contentType) throws JSONException { OfflineContentManager.getInstance().downloadCategory(tid, courseId, groupId, mode, contentType); }
    @JavascriptInterface public String downloadResourceAsync(String contentId, String youTubeId, String createdType, String duration, String threadId, String onCompleteFlag, String objectId, String objectType, String categoryId, String containerId) { return String.valueOf(OfflineContentManager.downloadResourceAsync(contentId, youTubeId, createdType, duration, threadId, onCompleteFlag, objectId, objectType, categoryId, containerId)); }
    @JavascriptInterface public String getDownloadStatusCode(String contentId, String objectType, String parentId, String changeValue) { return String.valueOf(OfflineContentManager.getInstance().getDownloadStatusCode(contentId, objectType, parentId, changeValue)); }
    @JavascriptInterface public String getAllDownloadStatusByCategory(String contentType) { return OfflineContentManager.getAllDownloadStatusByCategory(contentType); }
    @JavascriptInterface public String getAllDownloadStatusByCourse() { return OfflineContentManager.getAllDownloadStatusByCourse(); }
    @JavascriptInterface public String getDownloadStatusByGroup(String groupIds, String mediaTypes, String contentType) { return OfflineContentManager.getDownloadStatusByGroup(groupIds, mediaTypes, contentType); }
    @JavascriptInterface public String isCategoryDownloaded(String categoryId) { return String.valueOf(OfflineContentManager.isCategoryDownloaded(categoryId)); }
    @JavascriptInterface public String getFileStatus(String objectId, String version, String format, String mode, String type) { return FileStatusChecker.getFileStatus(objectId, version, format, mode, type); }
    @JavascriptInterface public void setAllPaused(String pauseStatus) { AppContext.getInstance().getCancelToken().setAllPaused(pauseStatus); }
    @JavascriptInterface public void setFilePaused(String url, String pauseStatus) { AppContext.getInstance().getCancelToken().setFilePaused(url, pauseStatus); }
    @JavascriptInterface public void cancelDownloads(String objectId) { AppContext.getInstance().getCancelToken().cancelDownloads(objectId); }
    @JavascriptInterface public String downloadFile(String url, String destinationFileName) { return String.valueOf(DownloadHelper.downloadFile(url, destinationFileName)); }
    @JavascriptInterface public String buildAuthUrl(String serviceUrl, String relativePath, String scheme) { return DownloadHelper.buildAuthUrl(serviceUrl, relativePath, scheme); }

    // --- PDF: PdfShareTask, PdfDownloader ---
    @JavascriptInterface public void sharePdf(String json) { ((Activity) context).runOnUiThread(() -> new app.screen.PdfShareTask(context).execute(json)); }
    @JavascriptInterface public void savePdfWithSafeName(String contents, String fileName) { app.screen.PdfDownloader.getInstance().savePdfWithSafeName(context, contents, fileName); }

    // --- screens and media ---
    @JavascriptInterface public void sendSms(String phoneNumber, String message) { app.screen.SmsSender.sendSms(phoneNumber, message); }
    @JavascriptInterface public void showLogActivity() { context.startActivity(new Intent(context, com.elvonia.core.utils.LogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }
    @JavascriptInterface public void showBarCodeActivity() { withCamera("QRREADER|", () -> BrowserShell.getBorwserShellActivity().startActivityForResult(new Intent(context, com.elvonia.core.activity.BarCodeActivity.class), com.elvonia.core.activity.BarCodeActivity.REQUEST_CODE)); }
    @JavascriptInterface public void startImageCrop(String name) { withCamera("CAMERA|" + name, () -> app.screen.AppUtils.startImageCrop(name)); }
    @JavascriptInterface public void showImageViewActivity(String url, String title, String username) { context.startActivity(new Intent(context, com.elvonia.core.imageannotation.ImageViewActivity.class).putExtra("url", url).putExtra("title", title).putExtra("username", username)); }
    @JavascriptInterface public void showVideoRecorder(String filePath) { context.startActivity(new Intent(context, com.elvonia.core.utils.VideoRecorder.class).putExtra("filepath", filePath)); }
    @JavascriptInterface public void showVideoPlayer(String filePath) { context.startActivity(new Intent(context, com.elvonia.core.utils.VideoPlayer.class).putExtra("filepath", filePath)); }
    @JavascriptInterface public void toggleAudioManager(String filePath) { BrowserShell shell = (BrowserShell) BrowserShell.getBorwserShellActivity(); shell.runOnUiThread(() -> shell.toggleAudioManager(filePath)); }
    @JavascriptInterface public void pauseMediaService() { com.elvonia.core.activity.MediaPlayerService.getInstance().pauseMediaService(); }
    @JavascriptInterface public void dismissMediaNotification() { com.elvonia.core.activity.MediaPlayerService.getInstance().dismissNotification(); }
    @JavascriptInterface public void startSpeechRecognition() { ((Activity) context).startActivityForResult(new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), context instanceof com.elvonia.core.activity.WebViewActivity ? 1 : 100); }

    /**
     * Runs a camera job, or asks for the camera first; CoreActivity.onRequestPermissionsResult
     * reads the "kind|arg" callback back once it is granted.
     */
    public static void withCamera(String callback, Runnable job) {
        if (PermissionManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            job.run();
        } else {
            AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", callback);
            PermissionManager.requestSinglePermission(Manifest.permission.CAMERA);
        }
    }

    // --- requests: JsBridgeTask ---
    @JavascriptInterface public void execute(String json) { ((Activity) context).runOnUiThread(() -> new JsBridgeTask((Activity) context).execute(json)); }

    /**
     * Calls the number, or asks for the phone permission first; the grant comes back to
     * CoreActivity.onRequestPermissionsResult, which calls this again.
     */
    public static void makeCall(String number) {
        Activity activity = CoreApplication.getCurrentActivity();
        if (PermissionManager.isPermissionGranted(Manifest.permission.CALL_PHONE)) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", "CALL|" + number);
            // asked on the UI thread: page requests (JsBridgeTask "internalapi") come on a worker thread
            activity.runOnUiThread(PermissionManager::requestCallPhonePermission);
        }
    }

    /**
     * Google sign-in, after the accounts permission; the page hears back through
     * onSocialLoginSuccess / onSocialLoginFailed.
     */
    public static void getGoogleAccount() {
        loginToSocialNetwork("GOOGLEACC");
    }

    public static void loginToSocialNetwork(String account) {
        Activity activity = CoreApplication.getCurrentActivity();
        if (PermissionManager.isPermissionGranted(Manifest.permission.GET_ACCOUNTS)) {
            activity.startActivity(new Intent(activity, GoogleLoginActivity.class));
        } else {
            AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", account + "|" + account);
            // asked on the UI thread: page requests (JsBridgeTask "internalapi") come on a worker thread
            activity.runOnUiThread(PermissionManager::requestPhonePermission);
        }
    }

    /**
     * A script for the WebView that reads a blob: URL and hands its bytes, as base64, to
     * saveBase64File under the given file name.
     */
    public static String getBase64StringFromBlobUrl(String url, String fileName) {
        if (!url.startsWith("blob")) {
            return "javascript:console.log('not a blob url: " + url + "');";
        }
        return "javascript:(function(){var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + url + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function() { if (this.status == 200) { var reader = new FileReader();"
                + "reader.onloadend = function() { Platform.saveBase64File(reader.result, '" + fileName + "'); };"
                + "reader.readAsDataURL(this.response); } };"
                + "xhr.send();})()";
    }

    /**
     * Writes a data URL's bytes into Downloads and returns the file's path.
     */
    @JavascriptInterface
    public String saveBase64File(String dataUrl, String fileName) {
        try {
            byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloads, fileName);
            if (!file.getCanonicalPath().startsWith(downloads.getCanonicalPath() + File.separator)) {
                return "";
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(TAG + " saveBase64File " + e.getMessage());
            return "";
        }
    }
}
