/* Replacement for OkGo's cookie.store.DBCookieStore (OkGo is not served by Maven Central): the memory store kept in an SQLite table across runs. */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import okhttp3.Cookie;

public class DBCookieStore extends MemoryCookieStore {
    private static final String TABLE = "cookie";
    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context, "okgo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT NOT NULL, name TEXT NOT NULL, cookie TEXT NOT NULL,"
                        + " PRIMARY KEY (host, name))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"host", "name", "cookie"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                restore(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            }
        }
    }

    @Override
    protected void persist(String host, String key, Cookie cookie) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (cookie == null) {
            db.delete(TABLE, "host = ? AND name = ?", new String[]{host, key});
        } else {
            ContentValues values = new ContentValues();
            values.put("host", host);
            values.put("name", key);
            values.put("cookie", cookie.toString());
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
