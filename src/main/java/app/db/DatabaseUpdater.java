/*
 * Copies the current content database's adaptive rows (isAdaptive = '1') from objectstore and
 * objectrelation into each pending update file before swapDatabases() renames that file into
 * place. Each update file is attached to the current database as "sourcedb" so one INSERT ...
 * SELECT per table moves the rows, and then it is detached. deleteJournals() clears journal files
 * from the update directory after each file. applyUpdates() reaches the manager through
 * DatabaseManager.getInstance(), which during the first swap returns the manager still being
 * built.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

public class DatabaseUpdater {

    public static String pendingName = "";
    public static final String databasesPath = DatabaseManager.databaseDir;

    /**
     * A missing or unreadable folder makes listFiles return null, and then nothing is deleted.
     */
    public static void deleteJournals(String path) {
        try {
            File folder = new File(path);
            File[] files = folder.listFiles((dir, name) -> isJournalFile(dir, name));

            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isJournalFile(File dir, String name) {
        // Rollback journals such as "x.db-journal" match, while -wal and -shm files do not.
        return name.endsWith(".journal") || name.endsWith("-journal");
    }

    public static void applyUpdates() {

        try {
            // Each pending file is merged into the current content database named by the manager,
            // so the current name must already be set.
            List<File> updates = DatabaseManager.getInstance().getPendingUpdateFiles();
            for (File update : updates) {
                SQLiteDatabase currentDatabase, updating;
                String currentdb = "";

                currentdb = DatabaseManager.getInstance().getCurrentDbName();
                String currentPath = DatabaseUpdater.databasesPath + currentdb + ".db";
                String updatePath = DatabaseUpdater.databasesPath + "update/" + update.getName();

                currentDatabase = SQLiteDatabase.openDatabase(currentPath, null, SQLiteDatabase.OPEN_READWRITE);
                updating = null;
                try {
                    updating = SQLiteDatabase.openDatabase(updatePath, null, SQLiteDatabase.OPEN_READWRITE);

                    // If opening or attaching fails, both connections are closed and the exception
                    // is rethrown. The outer catch then stops processing any remaining update
                    // files.
                    currentDatabase.execSQL("ATTACH DATABASE '" + updatePath + "' AS sourcedb");
                } catch (RuntimeException e) {
                    if (updating != null) {
                        updating.close();
                    }
                    currentDatabase.close();
                    throw e;
                }

                try {
                    // The column lists are spelled out on both sides, so the update file's
                    // objectstore must have all ten columns.
                    currentDatabase.execSQL("INSERT INTO  sourcedb.objectstore " +
                            "(object_id," +
                            "object_value," +
                            "object_type," +
                            "object_name," +
                            "timestamp," +
                            "server_time," +
                            "uid," +
                            "file_type," +
                            "type," +
                            "isAdaptive" +
                            ") SELECT object_id ," +
                            "object_value," +
                            "object_type," +
                            "object_name," +
                            "timestamp," +
                            "server_time," +
                            "uid," +
                            "file_type," +
                            "type," +
                            "isAdaptive" +
                            " FROM main.objectstore where main.objectstore.isAdaptive ='1'");

                    // The two inserts are not wrapped in a transaction. If this one fails, rows
                    // already copied into objectstore stay in the update file.
                    currentDatabase.execSQL("INSERT INTO sourcedb.objectrelation " +
                            "(object_id," +
                            "object_type," +
                            "relation_object_id," +
                            "relation_object_type," +
                            "offset," +
                            "uid," +
                            "isAdaptive" +
                            ") SELECT object_id," +
                            "object_type," +
                            "relation_object_id," +
                            "relation_object_type," +
                            "offset," +
                            "uid," +
                            "isAdaptive " +
                            "FROM main.objectrelation where isAdaptive ='1'");

                }catch(Exception e){
                    e.printStackTrace();

                    // After a failed copy the file is still detached and closed, and the loop
                    // moves on to the next update.
                    currentDatabase.execSQL("DETACH DATABASE sourcedb");
                    deleteJournals(databasesPath + "update");

                    updating.close();
                    currentDatabase.close();
                    continue;
                }

                // The database must be detached before it is closed so that the next file can be
                // attached under the same "sourcedb" alias.
                currentDatabase.execSQL("DETACH DATABASE sourcedb");
                deleteJournals(databasesPath + "update/");

                currentDatabase.close();
                updating.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
