/*
 * Opens database files for DatabaseHandle and builds their tables according to the store type it
 * is given. USER_DB files receive the user tables when first created. META_DB files receive the
 * meta tables on creation and again on every open, so files copied in from assets or archives also
 * end up with them.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppConfig;
import app.config.AppConstants;

import app.schema.MetaTableNames;
import app.schema.TableNames;

/**
 * onUpgrade and onDowngrade do nothing, so a version change never migrates data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public Context context;
    public AppConstants.DataStore dbType;
    public AppConfig config = AppConfig.getInstance();

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, AppConstants.DataStore dbType) {
        super(context, name, factory, version);
        this.context = context;
        this.dbType = dbType;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file's stored version is 0, meaning a new
        // or empty file; copied-in files that already carry a version skip it.
        if(dbType == AppConstants.DataStore.USER_DB) {
            TableNames.createUserTables(db);
        }

        if(dbType == AppConstants.DataStore.META_DB) {
            MetaTableNames.createMetaTables(db);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return;
    }

    /**
     * Leaving this empty replaces SQLiteOpenHelper's default, which throws on a downgrade. A lower
     * version from CoreApplication therefore just opens the file.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // This runs on every open, including files that already hold the meta tables.
        if(dbType == AppConstants.DataStore.META_DB) {
            MetaTableNames.createMetaTables(db);
        }
    }
}
