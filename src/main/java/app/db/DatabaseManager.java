/*
 * Keeps a registry of open DatabaseHandles keyed by name without ".db", and routes object types
 * and tables either to the single user database or to the current content database. The content
 * database name is kept in preferences. Content updates are downloaded as files into the
 * databases/update directory. When the singleton is first built, swapDatabases() moves them into
 * place: DatabaseUpdater first copies adaptive rows into each update file, then the older file of
 * the same group is deleted, the new one renamed in, and the current name and the "group-db"
 * preference re-keyed. Group membership is decided by getGroupBaseName(), which drops the last "_"
 * segment of a name.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppContext;
import app.core.FileUtils;

import com.elvonia.core.CoreApplication;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.AppConstants.DataStore;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.StringUtils;

import app.sync.DatabaseSync;
import app.sync2.CronManager;
import app.content.ContentQueries;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.schema.MetaTableNames;
import app.schema.TableNames;

public class DatabaseManager {

    public static final String TAG = "f";
    // Database handling
    public static volatile DatabaseManager instance = null;
    // Holds the manager while swapDatabases runs; only read by the thread holding the class lock.
    private static DatabaseManager creating = null;
    /**
     * Nothing in this class reads or sets this flag.
     */
    public boolean ready = false;
    public String currentDbName;
    /**
     * Keys have any trailing ".db" removed by registerDatabase(). USER_DB is stored under the enum
     * constant's name.
     */
    public Map<String, DatabaseHandle> databases = new HashMap<>();

    /**
     * Filled in the constructor. Types missing from the map are treated as META_DB by
     * getDbTypeForObject() and recorded in unmappedObjects.
     */
    public final Map<String, AppConstants.DataStore> objectDbTypes = new HashMap<>();
    public static final String databaseDir = CoreApplication.getInstance().getApplicationInfo().dataDir + "/databases/";

    public final Map<String, AppConstants.DataStore> tableDbTypes = new HashMap<>();

    /**
     * Used as a set of object types that had no store mapping; the values are always empty
     * strings.
     */
    public final Map<String , String> unmappedObjects = new HashMap<>();

    public DatabaseManager() {

        for (String objectType : TableNames.getObjectTypes()) {
            objectDbTypes.put(objectType, AppConstants.DataStore.USER_DB);
        }

        // The meta loops run after the user loops, so a type or table listed by both ends up
        // mapped to META_DB.
        for (String objectType : MetaTableNames.getObjectTypes()) {
            objectDbTypes.put(objectType, AppConstants.DataStore.META_DB);
        }

        for (String table : TableNames.getTableNames()) {
            tableDbTypes.put(table, AppConstants.DataStore.USER_DB);
        }

        for (String table : MetaTableNames.getTableNames()) {
            tableDbTypes.put(table, AppConstants.DataStore.META_DB);
        }

        // A stored name such as "content_5.db" becomes "content_5". A null or empty preference
        // leaves currentDbName null.
        String currentDbName = AppContext.getInstance().getPreferences().getCurrentDatabase();
        if (currentDbName != null && currentDbName.length() > 0) {
            if (currentDbName.endsWith(".db")) {
                currentDbName = currentDbName.substring(0, currentDbName.length() - 3);
            }

            this.currentDbName = currentDbName;
        }
    }

    /**
     * Example: for "content_5.db" the group base is "content", so "content_4.db" and
     * "content_5.db" both match. The dir argument is ignored.
     */
    private boolean isGroupDbFile(String groupDbName, File dir, String name) {
        return name.startsWith(getGroupBaseName(groupDbName)) && name.endsWith(".db");
    }

    /**
     * Only the prefix is checked, so the user database's -journal, -wal and -shm files match as
     * well.
     */
    public static boolean isUserDbFile(File dir, String name) {
        return name.startsWith(AppConstants.DataStore.USER_DB.name());
    }

    /**
     * swapDatabases runs once, when the instance is first created. The instance is published after
     * the swap; the getInstance() calls made during the swap get this same object instead of
     * creating another one.
     */
    public static DatabaseManager getInstance() {
        // Double-checked locking on the volatile field: other threads block on the class lock
        // until the swap has finished. Only the thread building the manager can reach the creating
        // check, which serves DatabaseUpdater's nested getInstance() call during the swap.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    if (creating != null) {
                        return creating;
                    }
                    AppContext.getInstance().getLogger().debug("Database: Database Manager instance not present. Creating");
                    DatabaseManager manager = new DatabaseManager();
                    creating = manager;
                    try {
                        manager.swapDatabases();
                    } finally {
                        instance = manager;
                        creating = null;
                    }
                }
            }
        }

        return instance;
    }

    public static boolean isInstantiated() {
        return instance != null;
    }

    /**
     * currentDbName must be non-null. startsWith throws NullPointerException on null, and in
     * swapDatabases that exception ends the whole update loop through its outer catch.
     */
    public static boolean matchesDbPrefix(String currentDbName, File dir, String name) {
        return name.startsWith(currentDbName) && name.endsWith(".db");
    }

    public void loadAllDatabases() {
        try {
            AppContext.getInstance().getLogger().debug("Database: loadAllDatabases");
            File dbDir = new File(databaseDir);
            // File.list returns null if the directory is missing or unreadable, and that case is
            // treated like an empty directory.
            String[] databases = dbDir.list();
            if (databases == null || databases.length == 0)
                return;

            boolean hasALangDb = false;
            boolean hasUserDb = false;
            String clientName = AppConfig.getInstance().getString2("client_name").toLowerCase();
            for (String dbName : databases) {
                // Content files are recognised by the configured client name, compared in lower
                // case against the lower-cased file name.
                if (dbName.endsWith(".db") && dbName.toLowerCase().startsWith(clientName)) {
                    openDatabase(dbName);
                    hasALangDb = true;
                }

                if (dbName.endsWith(".db") && dbName.startsWith(AppConstants.DataStore.USER_DB.name())) {
                    openUserDatabase();
                    hasUserDb = true;
                }
            }

            // When content files exist but no user file was found, applyPendingUpdates() creates
            // the user database and syncs the content databases into it.
            if (!hasUserDb && hasALangDb) {
                AppContext.getInstance().getLogger().debug("Database: userDB is not present");
                applyPendingUpdates();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void importDatabaseFromAssets(String dbName, String dbFile) throws IOException {
        List<String> dbFiles = new ArrayList<>();
        try {
            dbFiles = Arrays.asList(CoreApplication.getAppContext().getAssets().list("database"));
        } catch (IOException ex) {
            dbFiles = new ArrayList<>();
        }

        String[] dbFilesArray = CoreApplication.getAppContext().getAssets().list("database");
        // The version segment is dropped to find the bundled zip: "content_5" searches for assets
        // starting with "content" and ending in ".zip", and the last match in the listing wins. A
        // name without "_" makes substring throw StringIndexOutOfBoundsException.
        String dbSearch = dbName.substring(0, dbName.lastIndexOf("_"));
        String extractName = "";
        for (String dbFileForExtract : dbFilesArray) {
            if (dbFileForExtract.startsWith(dbSearch) && dbFileForExtract.endsWith(".zip")) {
                extractName = dbFileForExtract;
            }
        }

        DatabaseHandle db;
        if (!StringUtils.isEmpty(extractName)) {
            // A bundled asset replaces the requested name, so registration and the current name
            // use the asset's own version.
            dbName = extractName.replace(".zip", "");
            // is asset
            db = new DatabaseHandle(dbName);
            db.open();
        } else {
            // is remote
            db = new DatabaseHandle(dbName);
            db.openFromArchive(dbFile);
        }

        if (db.isOpen()) {
            registerDatabase(dbName, db);
        }

        if (!databases.containsKey(AppConstants.DataStore.USER_DB.name())) {
            openUserDatabase();
        }

        // Every non-user database imported here becomes the current content database and is
        // persisted to preferences.
        if (!dbName.startsWith(AppConstants.DataStore.USER_DB.name())) {
            setCurrentDbName(dbName);
        }
    }

    public final void openDatabase(String dbName) {
        // The one-argument constructor gives META_DB, so open() may copy a bundled asset first.
        DatabaseHandle handle = new DatabaseHandle(dbName);
        handle.open();
        if (handle.isOpen()) {
            registerDatabase(dbName, handle);
        }
    }

    public final void openUserDatabase() {
        String name = AppConstants.DataStore.USER_DB.name();
        // Each call builds a new handle. Registering it replaces any handle already stored under
        // USER_DB without closing it.
        DatabaseHandle db = new DatabaseHandle(name, AppConstants.DataStore.USER_DB);
        db.open();
        if (db.isOpen()) {
            registerDatabase(name, db);
        }
    }

    public void downloadDatabase(String database) throws JSONException {
        // The update zip is written by DatabaseHandle.backupTo() and only takes effect at the next
        // swapDatabases(), when the singleton is first created.
        String dbUrl = buildDownloadUrl(database);
        DatabaseHandle dbUpdateHandle = new DatabaseHandle(database, AppConstants.DataStore.META_DB);
        dbUpdateHandle.backupTo(dbUrl);
    }

    public void setCurrentDbName(String currentDbName) {
        this.currentDbName = currentDbName;
        AppContext.getInstance().getPreferences().setCurrentDatabase(currentDbName);
    }

    public boolean hasCurrentGroupDb(){
        try {
            String currentDB = AppContext.getInstance().getPreferences().getCurrentDatabase();
            // Only the part before the first dot is kept ("content_5.db" gives "content_5"). A
            // null preference throws NullPointerException, which is caught, so the method returns
            // false.
            if (currentDB.contains(".")) {
                String[] split = currentDB.split("\\.");
                currentDB = split[0];
            }

            return hasLocalGroupDb(currentDB);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public final void applyPendingUpdates() {
        AppContext.getInstance().getLogger().debug("Database: updating database");
        Set<String> databases = this.databases.keySet();
        List<DatabaseHandle> newDatabases = new ArrayList<>();
        // Any half-downloaded update files are discarded before syncing, so a later swap has
        // nothing left to apply.
        FileUtils.deleteRecursively(new File(databaseDir + "update"));
        for (String database : databases) {
            if (!database.equals(AppConstants.DataStore.USER_DB.name())) {
                DatabaseHandle db = this.databases.get(database);
                newDatabases.add(db);
            }
        }

        // With only the user database registered there is nothing to sync, and the user database
        // is not reopened.
        if (newDatabases.isEmpty()) {
            return;
        }

        openUserDatabase();
        DatabaseSync dbSync = new DatabaseSync(this.databases.get(AppConstants.DataStore.USER_DB.name()), newDatabases);
        dbSync.runSync();
    }

    public final void registerDatabase(String name, DatabaseHandle db) {
        if (name == null || db == null) {
            return;
        }

        // Only one trailing ".db" is removed, matching how getOpenDatabase() and isDbOpen() look
        // names up.
        if (name.endsWith(".db")) {
            name = name.substring(0, name.length() - 3);
        }

        databases.put(name, db);
    }

    public void deleteAllDatabases() {
        try {
            File databaseDirectory = new File(databaseDir);
            Set<String> dbKeys = databases.keySet();
            for (String key : dbKeys) {
                DatabaseHandle dbObj = databases.get(key);
                if (dbObj != null) {
                    dbObj.close();
                }
            }

            FileUtils.deleteRecursively(databaseDirectory);
            // A fresh map is assigned only after the files are gone. If deleting throws, the
            // closed handles stay registered.
            databases = new HashMap<>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a database and its journals.
     * @param database The database file to delete.
     * @return True if deletion succeeded, false otherwise.
     */
    public final boolean deleteDatabaseFiles(File database) {
        String filePath = database.getAbsolutePath();
        File databaseJournal = new File(filePath.replace(".db", ".db-journal"));
        File databaseShm = new File(filePath.replace(".db", ".db-shm"));
        File databaseWal = new File(filePath.replace(".db", ".db-wal"));

        // Short-circuit evaluation governs which deletes run. Nothing more is tried if the main
        // file can't be deleted. The -shm and -wal files are tried only when deleting the -journal
        // file returns false. Every ".db" in the path is replaced, not only the extension.
        return (database.delete() && (databaseJournal.delete() || (databaseShm.delete() && databaseWal.delete())));
    }

    /**
     * Swaps the current database with the new one downloaded for an update. This new one will be found in the
     * applications databases/update/ directory.
     */
    public final void swapDatabases() {
        try {
            AppContext.getInstance().getLogger().debug("Database: doDatabaseSwap");
            // Without a user database file nothing is swapped and pending files stay in the update
            // directory.
            if (!hasUserDbFile()) {
                AppContext.getInstance().getLogger().debug("Database: user database is not present. Updating from an older version");
                return;
            }

            openUserDatabase();
            String groupDbsString = AppContext.getInstance().getPreferences().getValue("group-db");
            // A missing or malformed "group-db" preference throws JSONException here, and the
            // catch below abandons the whole swap.
            JSONObject groupDbs = new JSONObject(groupDbsString);
            List<File> pendingUpdateFiles = getPendingUpdateFiles();

            // carry adaptive rows over into the pending update databases
            DatabaseUpdater.applyUpdates();

            // Every entry of the update directory is processed, including files that don't end in
            // ".db".
            for (File newDbFile : pendingUpdateFiles) {

                String newDbFileName = newDbFile.getName();
                // This is re-read on each pass because a previous iteration may have switched the
                // current name to a new version.
                String currentDbName = getCurrentDbName();
                // "content_5.db" gives "content_5".
                String newDbName = newDbFileName.replace(".db", "");

                String currentDatabaseFileName = "";
                File dbFile = new File(databaseDir);
                // File.list gives no fixed order, so with several matching files the one chosen is
                // arbitrary.
                String[] currentDbFilesList = dbFile.list((dir, name) -> matchesDbPrefix(currentDbName, dir, name));

                if (currentDbFilesList != null && currentDbFilesList.length > 0) {
                    currentDatabaseFileName = currentDbFilesList[0];
                }

                if (StringUtils.isNullOrEmpty(currentDatabaseFileName)) {
                    AppContext.getInstance().getLogger().error(TAG + " Error switching databases. Current Database not found at path: " + currentDatabaseFileName);
                    continue;
                }

                String currentDatabasePath = databaseDir + currentDatabaseFileName;
                File currentDbFile = new File(currentDatabasePath);
                if (!currentDbFile.exists()) {
                    AppContext.getInstance().getLogger().error(TAG + " Error switching databases. Current Database not found at path: " + currentDbFile.getAbsolutePath());
                    continue;
                }

                // Deleting the older file of the same group first frees the target name and
                // removes the superseded version; only the first match in the listing is deleted.
                String[] oldGroupDbFileNames = new File(databaseDir).list((dir, name) -> isGroupDbFile(newDbFileName, dir, name));

                String oldGroupDbFile = "";
                if (oldGroupDbFileNames != null && oldGroupDbFileNames.length > 0) {
                    oldGroupDbFile = oldGroupDbFileNames[0];
                }

                if (!StringUtils.isNullOrEmpty(oldGroupDbFile)) {
                    String oldDatabasePath = databaseDir + oldGroupDbFile;
                    File oldDbFile = new File(oldDatabasePath);
                    deleteDatabaseFiles(oldDbFile);
                }

                // move the new database into place
                boolean renameSuccess = newDbFile.renameTo(new File(databaseDir, newDbFileName));
                if (!renameSuccess) {
                    AppContext.getInstance().getLogger().error(TAG + " Error renaming the new database.");
                    continue;
                }

                // Example: current "content_4" and new "content_5" share the base "content", so
                // the current name becomes "content_5". A new file from another group leaves the
                // current name unchanged.
                if (currentDbName.startsWith(getGroupBaseName(newDbName))) {
                    setCurrentDbName(newDbName);
                }

                // The group key is renamed to the new database name while its group array is kept,
                // and the preference is saved immediately. The loop stops straight after changing
                // the object it iterates over.
                Iterator<String> groupDbKeys = groupDbs.keys();
                while (groupDbKeys.hasNext()) {
                    String key = groupDbKeys.next();
                    if (key.startsWith(getGroupBaseName(newDbName))) {
                        JSONArray groups = new JSONArray(groupDbs.getString(key));
                        groupDbs.remove(key);
                        groupDbs.put(newDbName, groups.toString());
                        AppContext.getInstance().getPreferences().setValue("group-db", groupDbs.toString());
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   public void forceUpdateDatabase(){

        try {
            // A null current name makes buildDownloadUrl() throw, and the message is logged here.
            downloadDatabase(currentDbName);
        }catch (Exception ex){
            AppContext.getInstance().getLogger().error(TAG + " forceUpdateDatabase "+ex.getMessage());
        }
    }

    public List<File> getPendingUpdateFiles() {
        List<File> databases = new ArrayList<File>();
        try {
            File updatesDir = new File(databaseDir, "update");
            // listFiles returns null when the update directory doesn't exist, which produces an
            // empty list.
            File[] files = updatesDir.listFiles();

            if (files == null || files.length == 0) {
                return databases;
            }

            // Arrays.asList gives a fixed-size list, so callers can't add to or remove from the
            // result.
            databases = Arrays.asList(files);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return databases;
    }

    public String getCurrentDbName() {
        return currentDbName;
    }

    // returns the base name used to match a database against its updated versions
    public String getGroupBaseName(String name) {
        // Returns the key used to group a database with its other versions. Example:
        // "content_5.db" gives "content". A name with the fixed prefix checked below that ends in
        // "_" plus the CoreApplication version is returned whole. A name without "_" makes
        // substring throw StringIndexOutOfBoundsException.
        String suffix;
        if (name.endsWith(".db")) {
            name = name.substring(0, name.length() - ".db".length());
        }

        suffix = "_" + CoreApplication.getDatabaseVersion();
        if (name.startsWith("iTutor") && name.endsWith(suffix)) {
            return name;
        }

        // drop the last "_" segment
        return name.substring(0, name.lastIndexOf("_"));
    }


    public SQLiteDatabase getOpenDatabase(String dbName) {
        if (dbName == null || dbName.length() == 0) {
            return null;
        }

        if (dbName.endsWith(".db")) {
            dbName = dbName.substring(0, dbName.length() - 3);
        }

        // Returns null for names that were never registered, and getDatabase() also returns null
        // when the registered handle is closed.
        if (!databases.containsKey(dbName) || databases.get(dbName) == null) return null;
        return databases.get(dbName).getDatabase();
    }

    public SQLiteDatabase getDatabaseForObject(String objectType) {
        // Unmapped object types give a null type here and therefore go to the current content
        // database.
        DataStore type = objectDbTypes.get(objectType);
        if (type == AppConstants.DataStore.USER_DB)
            return getOpenDatabase(AppConstants.DataStore.USER_DB.name());
        else
            return getOpenDatabase(currentDbName);
    }

    public String getDatabaseNameFromUrl(String url) {

        String database = null;
        try {

            // This is appended with "&", so the given URL must already contain a query string.
            url += "&redirect=false";
            HttpClient client = new HttpClient();

            HttpResponse response = client.get(url);
            if (response.getStatusCode() == 200) {
                String responseString = response.getBody();
                JSONArray responseArray = new JSONArray(responseString);
                JSONObject firstObject = responseArray.getJSONObject(0);
                String databaseUrlString = StringUtils.normalizeUrl(firstObject.getString("database_url"));

                URL databaseUrl = new URL(databaseUrlString);
                String[] databaseUrlParts = databaseUrl.getPath().split("/");
                // The last path segment loses its final four characters without checking them.
                // Example: ".../content_5.zip" gives "content_5".
                String databaseNameWithExt = databaseUrlParts[databaseUrlParts.length - 1];
                // A non-200 status leaves the result null. An empty array or a missing key throws
                // JSONException, which is caught, so the result is also null.
                database = databaseNameWithExt.substring(0, databaseNameWithExt.length() - ".zip".length());
            }
        } catch (JSONException | MalformedURLException ex) {
            ex.printStackTrace();
        }

        return database;
    }

    public DataStore getDbTypeForObject(String objectType) {
        // META_DB is the fallback for unknown types, and each unknown type is printed and
        // recorded.
        DataStore dbType = DataStore.META_DB;
        if(objectDbTypes.containsKey(objectType))
            dbType = objectDbTypes.get(objectType);
        else{
            System.out.println("Object type "+objectType+" does not have a specified db");
            unmappedObjects.put(objectType,"");
        }
        return dbType;
    }

    public DataStore getDbTypeForPair(String lObj1, String lObj2) {
        DataStore type1 = getDbTypeForObject(lObj1);
        DataStore type2 = getDbTypeForObject(lObj2);
        // A pair involving any user-side object is stored in the user database.
        if (type1 == DataStore.USER_DB || type2 == DataStore.USER_DB)
            return DataStore.USER_DB;
        else
            return DataStore.META_DB;
    }

    public final String buildDownloadUrl(String database) throws JSONException {

        // The name only feeds the group lookup; it is not part of the returned URL.
        if (!database.endsWith(".db"))
            database = database + ".db";

        String groups = "";
        String userId = "";
        JSONObject syncConfig = AppConfig.getInstance().getJsonObject("sync");
        // Only an explicit "group_sync": false uses the single active group from preferences. A
        // missing flag or true takes the groups mapped to this database in "group-db".
        if (syncConfig.has("group_sync") && !syncConfig.getBoolean("group_sync")) {
            groups = AppContext.getInstance().getPreferences().getString("activegroupid");
            if (StringUtils.isNullOrEmpty(groups)) {
                groups = "";
            }
        } else {
            groups = GroupDbUtils.getGroupIdsFor(database);
        }

        userId = AppContext.getInstance().getPreferences().getUserId();

        String dbversion = AppConfig.getInstance().getString2("database_version");

        return AppConstants.ApiEndpoints.databaseUrl + "&groups=" + groups + "&uid=" + userId + "&version=" + dbversion;
    }

    public boolean isDatabaseAvailable() {
        try {
            File dir = new File(databaseDir);
            String[] databases = dir.list();
            String clientName = AppConfig.getInstance().getString2("client_name").toLowerCase();
            // A missing directory means no content database is available.
            if (databases == null) {
                return false;
            }

            for (String db : databases) {
                if (db.endsWith(".db") && db.toLowerCase().startsWith(clientName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppContext.getInstance().getLogger().error(TAG + " isDatabaseAvailable "+ex.getMessage());
        }
        return false;
    }

    public boolean isCurrentDbOpen() {
        if (this.currentDbName == null || this.currentDbName.length() == 0) {
            return false;
        }
        return isDbOpen(currentDbName);
    }

    /**
     * This checks registration only. A registered handle closed later through its own close()
     * still counts as open.
     */
    public boolean isDbOpen(String dbName) {
        dbName = dbName.replace(".db", "");
        return databases.containsKey(dbName) && databases.get(dbName) != null;
    }

    public synchronized boolean isDatabaseUpdateAvailable() {

        boolean isUpdate = false;

        try {
            // No update check is made while a sync is running, and the method is synchronized so
            // concurrent checks can't download twice.
            if (AppConstants.AppState.syncInProgress) {
                return false;
            }

            String currentDbName = AppContext.getInstance().getPreferences().getCurrentDatabase();
            String[] dbArray = currentDbName.split("\\.");
            String lastDB = dbArray[0];

            // An update for the current group already waiting in the update directory suppresses
            // another download.
            if (hasLocalGroupDb(lastDB)) {
                return false;
            }

            String userId = AppContext.getInstance().getPreferences().getUserId();
            String groupIds = ContentQueries.getUserGroups(userId);

            String timeStamp = CronManager.getLastCronTimeStamp(userId);
            // A timestamp of "0" is treated as no completed cron run, so no request is made.
            if (timeStamp.equalsIgnoreCase("0")) {
                return false;
            }

            String updateURL = AppConstants.ApiEndpoints.dbTimestampUrl + "?uid=" + userId + "&timestamp=" + timeStamp + "&dbname=" + lastDB + "&requestfrom=syncservice";

            String dbVersion = AppConfig.getInstance().getString2("database_version");
            JSONObject syncConfig = AppConfig.getInstance().getJsonObject("sync");
            // With group sync explicitly off, the active group replaces the user's groups both in
            // this request and in the download URL below.
            if (syncConfig.has("group_sync") && !syncConfig.getBoolean("group_sync")) {
                groupIds = AppContext.getInstance().getPreferences().getString("activegroupid");
                updateURL += "&groups=" + groupIds;
            }

            HttpClient client = new HttpClient();
            HttpResponse response = client.get(updateURL);
            if (response.getStatusCode() == 200 && response.getBody() != null) {

                JSONObject responseJson = new JSONObject(response.getBody());

                // A true "status" in the response triggers a download into the update directory.
                // True is returned only after downloadDatabase() completes without throwing.
                if (responseJson.optBoolean("status")) {
                    currentDbName = AppContext.getInstance().getPreferences().getCurrentDatabase();
                    dbArray = currentDbName.split("\\.");
                    lastDB = dbArray[0];

                    AppContext.getInstance().getLogger().debug("updateDatabase: isDatabaseUpdateAvailable containsKey Thread id: " + Thread.currentThread().getId());

                    String downloadUrl = AppConstants.ApiEndpoints.databaseUrl + "&uid=" + userId + "&groups=" + groupIds + "&version=" + dbVersion;

                    String downloadedDb = getDatabaseNameFromUrl(downloadUrl);

                    downloadDatabase(downloadedDb);
                    isUpdate = true;
                }

            }
        } catch (Exception ex) {
            // Every failure is logged and leads to false, including a null current-database
            // preference when it is split.
            AppContext.getInstance().getLogger().error(TAG + " isDatabaseUpdateAvailable "+ex.getMessage());
        }

        return isUpdate;
    }

    public boolean hasLocalGroupDb(String currentDb) {
        List<File> pendingUpdates = getPendingUpdateFiles();
        for (File pendingUpdate : pendingUpdates) {
            // Group bases are compared, so "content_5.db" pending in the update directory matches
            // the current "content_4".
            if (getGroupBaseName(pendingUpdate.getName()).equals(getGroupBaseName(currentDb))) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasUserDbFile() {
        File dbFile = new File(databaseDir);
        String[] userDbFile = dbFile.list((dir, name) -> isUserDbFile(dir, name));

        return (userDbFile != null && userDbFile.length > 0);
    }
}
