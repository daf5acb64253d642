/*
 * Keeps raw response bodies in a SQLite table keyed by request URL, each stored with the time it
 * was saved in milliseconds. query returns a body only if it is younger than the age it is given.
 * That lets one row serve both the short fresh-answer window and the long fallback window used
 * when the network fails. save overwrites any earlier row for the same URL.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talratix.app.TopNewsApplication;

/**
 * Response cache: the raw body of a request, keyed by its URL (base URL + method), with the time
 * it was stored.
 */
public class CookieDbUtil {
    private static CookieDbUtil instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private CookieDbUtil(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "rx_cookie_db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cookie (url TEXT PRIMARY KEY, result TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized CookieDbUtil getInstance() {
        Context context = TopNewsApplication.getInstance();
        // The helper is rebuilt whenever the application instance changes, so it never holds an
        // older Context.
        if (instance == null || instance.context != context) {
            instance = new CookieDbUtil(context);
        }
        return instance;
    }

    /**
     * The body stored for url if it is younger than maxAgeSeconds, else null.
     */
    public String query(String url, int maxAgeSeconds) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT result, time FROM cookie WHERE url = ?", new String[]{url});
        try {
            // Age is compared in milliseconds: with maxAgeSeconds 60, a row saved 59 s ago is
            // returned and one saved 60 s ago is not. The 1000L keeps the product in long, since
            // 2,592,000 s times 1000 exceeds the int range.
            if (cursor.moveToFirst() && System.currentTimeMillis() - cursor.getLong(1) < maxAgeSeconds * 1000L) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void save(String url, String result) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("result", result);
        values.put("time", System.currentTimeMillis());
        // replace inserts or overwrites on the url primary key, so each URL keeps at most one row
        // and its time is reset on every save.
        helper.getWritableDatabase().replace("cookie", null, values);
    }

    public void deleteCookieAll() {
        helper.getWritableDatabase().delete("cookie", null, null);
    }
}
