package com.dalterix.enalytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the requests still to be sent (url and JSON body), oldest first by id, so nothing is lost
 * while the server can't be reached. Used from the Worker's thread only.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "enalytics.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "pending";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, body TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String url, String body) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("body", body);
        getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /**
     * The oldest pending row as (id, url, body), or an empty cursor; the caller closes it.
     */
    public Cursor oldest() {
        return getReadableDatabase().query(TABLE, new String[]{"id", "url", "body"}, null, null, null, null, "id", "1");
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
