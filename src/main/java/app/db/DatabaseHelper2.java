package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConstants.DataStore;

/**
 * Static SQL facade over the open databases. Each call runs on the database that DatabaseManager
 * routes its tables to: USER_DB for the user tables, the current content database for the rest. A
 * statement that reads tables of both kinds runs on the content database with USER_DB attached.
 * When the database is not open, queries give null and writes change nothing.
 */
public class DatabaseHelper2 {

    private static final Pattern TABLE = Pattern.compile("(?i)\\b(?:from|join|into|update|table)\\s+([A-Za-z_][A-Za-z0-9_]*)");
    private static final Map<SQLiteDatabase, Boolean> userDbAttached = new WeakHashMap<>();

    /** The tables a statement names after FROM, JOIN, INTO, UPDATE or TABLE. */
    static List<String> tablesOf(String sql) {
        List<String> tables = new ArrayList<>();
        Matcher m = TABLE.matcher(sql);
        while (m.find()) {
            tables.add(m.group(1));
        }
        return tables;
    }

    public static SQLiteDatabase getDatabase(String table) {
        List<String> tables = new ArrayList<>();
        tables.add(table);
        return getDatabase(tables);
    }

    public static SQLiteDatabase getDatabase(List<String> tables) {
        DatabaseManager manager = DatabaseManager.getInstance();
        boolean user = false;
        boolean meta = false;
        for (String table : tables) {
            DataStore type = manager.tableDbTypes.get(table.toLowerCase());
            user |= type == DataStore.USER_DB;
            meta |= type == DataStore.META_DB;
        }
        if (user && !meta) {
            return manager.getOpenDatabase(DataStore.USER_DB.name());
        }
        SQLiteDatabase db = manager.getOpenDatabase(manager.getCurrentDbName());
        if (user && db != null) {
            attachUserDb(db);
        }
        return db;
    }

    private static synchronized void attachUserDb(SQLiteDatabase db) {
        if (userDbAttached.containsKey(db)) {
            return;
        }
        db.execSQL("ATTACH DATABASE ? AS userdb", new Object[]{DatabaseManager.databaseDir + DataStore.USER_DB.name() + ".db"});
        userDbAttached.put(db, Boolean.TRUE);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = getDatabase(tablesOf(sql));
        return db == null ? null : db.rawQuery(sql, selectionArgs);
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        return queryDistinct(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs,
                                        String groupBy, String having, String orderBy, String limit) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                                       String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = getDatabase(table);
        return db == null ? null : db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return insert(getDatabase(table), table, nullColumnHack, values);
    }

    public static long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        return db == null ? -1 : db.insert(table, nullColumnHack, values);
    }

    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return update(getDatabase(table), table, values, whereClause, whereArgs);
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db == null ? 0 : db.update(table, values, whereClause, whereArgs);
    }

    public static int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase(table);
        return db == null ? 0 : db.delete(table, whereClause, whereArgs);
    }
}
