/*
 * Stores the exclusive groups as one text value per row in exclusive_groups. queryAllBank gives
 * them back in insert order, and replaceAll rewrites the table in one transaction.
 */
package com.talrerix.dms.domain.db.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrerix.dms.domain.model.ExclusiveGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * 互斥商品组 in the local database.
 */
public class ExclusiveGroupRepository {

    private final SQLiteOpenHelper helper;

    public ExclusiveGroupRepository(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Every exclusive group.
     */
    public List<ExclusiveGroups> queryAllBank() {
        List<ExclusiveGroups> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("exclusive_groups", new String[]{"value"},
                null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(new ExclusiveGroups(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void replaceAll(List<ExclusiveGroups> groups) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("exclusive_groups", null, null);
            for (ExclusiveGroups group : groups) {
                ContentValues values = new ContentValues();
                values.put("value", group.getValue());
                db.insert("exclusive_groups", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // If an insert throws before setTransactionSuccessful, the delete is rolled back too
            // and the previous groups remain.
            db.endTransaction();
        }
    }
}
