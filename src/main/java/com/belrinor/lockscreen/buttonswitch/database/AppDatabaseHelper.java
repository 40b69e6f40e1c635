/*
 * Stores the excluded package names in one SQLite table keyed by name, with list, add and remove
 * operations on a connection the caller opens first.
 */
package com.belrinor.lockscreen.buttonswitch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The packages that the user excluded from locking, one row each.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "excluded_apps";
    private static final String PACKAGE_NAME = "package_name";

    /**
     * Null until openDatabase runs; every query, add and remove needs it set.
     */
    private SQLiteDatabase database;

    public AppDatabaseHelper(Context context) {
        super(context, "apps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key makes each package appear at most once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + PACKAGE_NAME + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        database = getWritableDatabase();
    }

    public Cursor getAppPackageNames() {
        return database.query(TABLE, new String[]{PACKAGE_NAME}, null, null, null, null, null);
    }

    public void addApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put(PACKAGE_NAME, packageName);
        // Adding a package already stored hits the key and is skipped without error.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeApp(String packageName) {
        // Removing an absent package deletes zero rows and is not an error.
        database.delete(TABLE, PACKAGE_NAME + " = ?", new String[]{packageName});
    }
}
