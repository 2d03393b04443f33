/*
 * Wraps one SQLite database file by name and type, and opens it in one of two ways. open() first
 * copies a bundled asset for META_DB handles whose file is missing, then opens the file through
 * DatabaseHelper and sets WAL mode, synchronous off and a busy timeout. openFromArchive() copies
 * from a URL and opens the result. DatabaseManager creates these handles, registers them once
 * isOpen() is true, and later reads the connection through getDatabase(). The database field is
 * the only state: it is null until an open succeeds and is reset by close().
 */
package app.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvonia.core.CoreApplication;

import java.io.File;

import app.config.AppConstants;

public class DatabaseHandle {

    public String name;
    public String suffix = "";
    public int version;
    /**
     * Set to META_DB by the one-argument constructor. It decides whether open() copies a bundled
     * asset first, and which tables DatabaseHelper creates.
     */
    public AppConstants.DataStore type;
    public SQLiteDatabase database;

    /**
     * Every ".db" is removed from the name. The database version becomes the SQLiteOpenHelper version,
     * or 1 while it is not set yet (the service started without the activity).
     */
    public DatabaseHandle(String name) {
        this.name = name.replace(".db", "");
        this.type = AppConstants.DataStore.META_DB;
        this.version = Math.max(1, CoreApplication.getDatabaseVersion());
    }

    public DatabaseHandle(String name, AppConstants.DataStore type) {
        this(name);
        this.type = type;
    }

    /**
     * Close errors are only printed; the field is cleared whatever happens, so isOpen() reports
     * false afterwards.
     */
    public void close() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        database = null;
    }

    public void backupTo(String dbUrl) {
        // The zip goes under an "update" folder of the base path, which keeps it apart from the
        // file that openFromArchive() writes for the same name.
        String path = "update/" + name + ".zip";
        ArchiveUtils.copyDatabaseFile(dbUrl, AppConstants.BaseUrls.getBasePath() + File.separator + "database" + File.separator + path, name, true);
    }

    public SQLiteDatabase getDatabase() {
        if (isOpen()) {
            return database;
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void open() {
        try {
            boolean success = false;
            if (type == AppConstants.DataStore.META_DB) {
                String desPath = DatabaseManager.databaseDir + name + ".db";
                String[] dbFiles = CoreApplication.getAppContext().getAssets().list("database");
                File dbFile = new File(desPath);
                // The asset is copied only when no file exists yet, so an existing local copy is
                // never overwritten by the bundled one.
                if (!dbFile.exists()) {
                    success = true;
                }

                if (success) {
                    ArchiveUtils.copyAssetDatabase(name, desPath);
                }
            }

            // The absolute path makes the helper open the file inside DatabaseManager.databaseDir.
            File file = new File(DatabaseManager.databaseDir, name + ".db");
            String dbPath = file.getAbsolutePath();
            DatabaseHelper mOpenHelper = new DatabaseHelper(CoreApplication.getAppContext(), dbPath, null, version, type);
            database = mOpenHelper.getWritableDatabase();
            // WAL mode together with synchronous=OFF trades durability on power loss for write
            // speed; the busy timeout makes a locked database wait up to 60000 ms before failing.
            database.enableWriteAheadLogging();
            database.execSQL("PRAGMA synchronous=OFF");
            DatabaseUtils.longForQuery(database, "PRAGMA busy_timeout=60000;", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openFromArchive(String dbUrl) {
        String path = name + ".zip";
        ArchiveUtils.copyDatabaseFile(dbUrl, AppConstants.BaseUrls.getBasePath() + File.separator + "database" + File.separator + path, name, false);
        // Only a bare file name is passed here, which SQLiteOpenHelper resolves inside the app's
        // default database directory. Nothing is caught, so copy or open errors reach the caller.
        DatabaseHelper helper = new DatabaseHelper(CoreApplication.getAppContext(), name + ".db", null, version, type);
        database = helper.getWritableDatabase();
    }
}
