/*
 * Reads and rewrites the city table, where each row points to its parent through parent_id.
 * queryChildren walks that tree one level at a time. Each read opens the readable database and
 * closes its cursor in finally, and replaceAll swaps the whole table inside one transaction.
 */
package com.talrerix.dms.domain.db.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrerix.dms.domain.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区 in the local database.
 */
public class CityRepository {

    private final SQLiteOpenHelper helper;

    public CityRepository(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The city with this id, or null.
     */
    public City query(String id) {
        // A null id returns null without querying, since a null selection argument cannot be
        // bound.
        if (id == null) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query("city", new String[]{"id", "name", "parent_id"},
                "id = ?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Columns are read by position, in the order of the projection above.
                return new City(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The cities whose parent is parentId ("0" gives the provinces), ordered by id.
     */
    public List<City> queryChildren(String parentId) {
        List<City> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("city", new String[]{"id", "name", "parent_id"},
                "parent_id = ?", new String[]{parentId}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(new City(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void replaceAll(List<City> cities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("city", null, null);
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put("id", city.getId());
                values.put("name", city.getName());
                values.put("parent_id", city.getParentId());
                // A duplicate id makes insert return -1 instead of throwing, so that row is
                // skipped and the transaction still commits.
                db.insert("city", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when an exception leaves the loop,
            // this rolls back and the old rows stay.
            db.endTransaction();
        }
    }
}
