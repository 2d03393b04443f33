package app.config;

import com.elvonia.core.CoreApplication;

import java.io.File;

import app.core.AppContext;
import app.prefs.Preferences;
import app.screen.InstallationId;

/** Constants and shared state flags the app reads by name. */
public class AppConstants {

    /** Config value, "" while config.txt is not loaded yet. */
    public static String config(String key) {
        return AppConfig.getInstance().json == null ? "" : AppConfig.getInstance().getString2(key);
    }

    /** Re-reads the config-built fields; AppConfig.load() and AppState.refresh() call it. */
    public static void refresh() {
        Urls.refresh();
        ApiUrls.refresh();
        ApiEndpoints.refresh();
        Endpoints.refresh();
        String domains = config("excluded_email_domains");
        excludedEmailDomains = domains.length() == 0 ? new String[0] : domains.split(",");
    }

    /** Email domains whose users may capture the screen (config "excluded_email_domains", comma separated). */
    public static String[] excludedEmailDomains = new String[0];

    /** The content server's API path: PORTALDOMAIN/api/name?client=... (callers append "&..."). */
    public static String portalApi(String name) {
        return config("PORTALDOMAIN") + "/api/" + name + "?client=" + config("client_name");
    }

    /** The API server's path: APIDOMAIN/api/name?client=... (callers append "&..."). */
    public static String api(String name) {
        return config("APIDOMAIN") + "/api/" + name + "?client=" + config("client_name");
    }

    /** Content sync endpoints (PORTALDOMAIN). */
    public static class Urls {
        public static String categoryUrl, courseUrl, chapterUrl, folderUrl, categoryDetailsUrl, quizUrl, tagUrl;
        public static String batchScheduleUrl, subtitlesUrl, resourcePathUrl, webinarRecordUrl, WEBINAR_RECORD_URL;
        public static String quizBreakUrl, questionUrl, breaksUrl, supportDocsForChapterUrl, booksForCourseUrl;
        public static String quizOfCourseUrl, coursesForCategoryUrl, videoIndexUrl, chaptersOrderUrl, resourcesForChapterUrl;
        public static String userGroupsUrl, userProductsUrl, groupRelationsUrl, objectsModifiedUrl;
        public static String notificationsUrl, deleteNotificationUrl, pdfViewHistoryUrl, videoViewHistoryUrl;
        public static String NOTES_UPLOAD_URL, learningPathUrl, programsUrl;

        static {
            refresh();
        }

        public static void refresh() {
            categoryUrl = portalApi("getcategory");
            courseUrl = portalApi("getcourse");
            chapterUrl = portalApi("getchapter");
            folderUrl = portalApi("getfolder");
            categoryDetailsUrl = portalApi("getcategorydetails");
            quizUrl = portalApi("getquiz");
            tagUrl = portalApi("gettag");
            batchScheduleUrl = portalApi("getbatchschedule");
            subtitlesUrl = portalApi("getsubtitles");
            resourcePathUrl = portalApi("getresourcepath");
            webinarRecordUrl = portalApi("getwebinarrecord");
            WEBINAR_RECORD_URL = webinarRecordUrl;
            quizBreakUrl = portalApi("getquizbreak") + "&quizid=";
            questionUrl = portalApi("getquestion") + "&questionid=";
            breaksUrl = portalApi("getbreaks");
            supportDocsForChapterUrl = portalApi("getsupportdocsforchapter");
            booksForCourseUrl = portalApi("getbooksforcourse");
            quizOfCourseUrl = portalApi("getquizofcourse");
            coursesForCategoryUrl = portalApi("getcoursesforcategory");
            videoIndexUrl = portalApi("getvideoindex");
            chaptersOrderUrl = portalApi("getchaptersorder");
            resourcesForChapterUrl = portalApi("getresourcesforchapter");
            userGroupsUrl = portalApi("getusergroups");
            userProductsUrl = portalApi("getuserproducts");
            groupRelationsUrl = portalApi("getgrouprelations");
            objectsModifiedUrl = ApiEndpoints.syncUrl("getobjectsmodified");
            notificationsUrl = portalApi("getnotifications");
            deleteNotificationUrl = portalApi("deletenotification");
            pdfViewHistoryUrl = portalApi("pdfviewhistory");
            videoViewHistoryUrl = portalApi("videoviewhistory");
            NOTES_UPLOAD_URL = portalApi("uploadnotes");
            learningPathUrl = portalApi("getlearningpath");
            programsUrl = portalApi("getprograms");
        }
    }

    /** Sync feeds and content databases. */
    public static class ApiEndpoints {
        public static String SYNC_URL, ADAPTIVE_SYNC_URL, databaseUrl, dbTimestampUrl;

        static {
            refresh();
        }

        /** The objects-modified feeds carry auth (SyncRequest drops it for one client). */
        public static String syncUrl(String name) {
            return config("PORTALDOMAIN") + "/api/" + name + "?auth=" + config("AUTH_ENABLED");
        }

        public static void refresh() {
            SYNC_URL = syncUrl("getobjectsmodified");
            ADAPTIVE_SYNC_URL = syncUrl("getadaptiveobjectsmodified");
            databaseUrl = api("getdatabase");
            dbTimestampUrl = config("APIDOMAIN") + "/api/getdbtimestamp";
        }
    }

    /** The same endpoints under the names AppController, ContentQueries and AppUtils use. */
    public static class ApiUrls {
        public static String databaseUrl, sdcardKeyUrl, OBJECTS_MODIFIED, INSTALL_COUNT, APP_RATINGS;

        static {
            refresh();
        }

        public static void refresh() {
            databaseUrl = api("getdatabase");
            sdcardKeyUrl = api("getsdcardkey");
            OBJECTS_MODIFIED = ApiEndpoints.syncUrl("getobjectsmodified");
            INSTALL_COUNT = api("installcount");
            APP_RATINGS = api("getappratings");
        }
    }

    public static class Endpoints {
        public static String quizUrl;

        static {
            refresh();
        }

        public static void refresh() {
            quizUrl = api("getquiz");
        }
    }

    /** Local places: the page server's URL and the document root folders. */
    public static class BaseUrls {

        /** The app's own page server, e.g. http://localhost:9999. */
        public static String getUrl() {
            return config("LOCALDOMAIN");
        }

        public static String getBaseUrl() {
            return getUrl();
        }

        public static String getErrorUrl() {
            return getUrl();
        }

        /** The document root the page server serves (created by AppController.initialize). */
        public static String getServerUrl() {
            return CoreApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "www";
        }

        public static String getBasePath() {
            String root = config("documentroot");
            return root.length() > 0 ? root : getServerUrl();
        }

        public static String getStoragePath() {
            return getBasePath();
        }

        /** Where queued download bodies are written before they become events. */
        public static String getFormDir() {
            return getBasePath() + File.separator + "forms";
        }

        public static String getAuthToken() {
            return AppContext.getInstance().getSession().getToken();
        }
    }

    /** Process-wide run flags. reset() clears them; refresh() re-reads the config-built fields. */
    public static class AppState {
        public static boolean syncInProgress, stopped, isStopped, paused, cancelled, isCancelled;
        public static boolean stopSync, offline, disableUserLookup, shuttingDown;

        public static void reset() {
            syncInProgress = stopped = isStopped = paused = cancelled = isCancelled = false;
            stopSync = offline = disableUserLookup = shuttingDown = false;
        }

        public static void refresh() {
            AppConstants.refresh();
        }
    }

    public static final AppState appState = new AppState();

    /** Values of the "bootStrap" (setup status) preference. */
    public static class BootStrap {
        public static final String INITIAL = "initial";
        public static final String COMPLETE = "completed";
    }

    public enum StateFlags {
        initial(BootStrap.INITIAL), ready(BootStrap.COMPLETE);

        public final String value;

        StateFlags(String value) {
            this.value = value;
        }
    }

    public enum SyncType { AUTO }

    /** Form kinds: the form/formupload table and the event type of queued downloads. */
    public static class kinds {
        public static final String downloadKind = "FORMDOWNLOAD";
        public static final String uploadKind = "FORMUPLOAD";
        public static final String[] adaptiveKinds = {"adaptive"};
    }

    public static class Keys {
        public static final String MIGRATION_FLAG = "notes_migration_done";
    }

    /** The per-install id (InstallationId); its first use also stamps the install time (seconds) SyncManager reads. */
    public static class InstallInfo {
        public static String getInstallId() {
            String id = InstallationId.getInstallationId(CoreApplication.getAppContext());
            Preferences prefs = AppContext.getInstance().getPreferences();
            if (prefs.getString("KEY_INSTALL_DATE").length() == 0) {
                prefs.putString("KEY_INSTALL_DATE", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return id;
        }
    }

    /** The two kinds of database: the per-user USER_DB and the content (META_DB) databases. */
    public enum DataStore { USER_DB, META_DB }

    /** Object type names as stored in object_type / relation_object_type and the content JSON. */
    public static class ObjectTypes {
        public static final String DEFAULT_TYPE = "content";
        public static final String GROUP = "group", groupType = GROUP;
        public static final String CATEGORY = "category", category = CATEGORY, categoryType = CATEGORY;
        public static final String COURSE = "course", course = COURSE, courseType = COURSE;
        public static final String chapterType = "chapter";
        public static final String CONTENT = "content", resourceType = CONTENT;
        /** OfflineContentManager reads the course lists under this key, as ContentQueries writes them (OBJECT_COURSE). */
        public static final String content = COURSE;
        public static final String quiz = "quiz", quizType = quiz;
        public static final String COLLECTION = "collection", CATALOG = "catalog", TOPIC = "topic", SUBJECT = "subject";
        public static final String TAG = "tag", BATCH = "batch", UNCOUNTED_TYPE = "uncounted";
        public static final String PRIMARY_COUNT_FILTER = "chapter", PRIMARY_COUNTED_TYPE = "content";
        public static final String SECONDARY_COUNTED_TYPE = "quiz", TERTIARY_COUNTED_TYPE = "book";
        public static final String VIDEO = "video", video = VIDEO;
        public static final String linkedObject = "linkedobject", ebook = "ebook", document = "document";
        public static final String lti = "lti", html = "html", resource = "resource", streamType = "mp4";
        public static final String supportDocType = "supportdocs", contentSubtitleType = "subtitle";
        public static final String testCollectionType = "test_collection", userObjectType = "user";
        /** The object the page may not overwrite: the blocked-user list that the block check reads. */
        public static final String protectedType = "blocked_users";
    }

    /** Keys and relation type of the per-group content counts. */
    public static class RelationCount {
        public static final String OBJECT_TYPE = "group", CONTENT = "content", BOOK = "book", QUIZ = "quiz";
    }
}
