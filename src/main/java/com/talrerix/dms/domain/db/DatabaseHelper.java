/*
 * Opens dms.db through SQLiteOpenHelper and creates the city and exclusive_groups tables on first
 * open. Raising DB_VERSION makes onUpgrade drop both tables and recreate them empty, so stored
 * basic data is gone until saveBasicData fills them again.
 */
package com.talrerix.dms.domain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of basic data: the city tree and the exclusive goods groups.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dms.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (id TEXT PRIMARY KEY, name TEXT, parent_id TEXT)");
        // Each group is one text value; the autoincrement id records insert order, which
        // queryAllBank sorts by.
        db.execSQL("CREATE TABLE exclusive_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS city");
        db.execSQL("DROP TABLE IF EXISTS exclusive_groups");
        onCreate(db);
    }
}
