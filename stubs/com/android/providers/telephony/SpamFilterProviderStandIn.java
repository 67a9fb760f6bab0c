// Stand-in for the messaging app's spam-filter list, which a device serves under the telephony
// provider's authority mms-sms (path spam-filter): rows of filter_type, filter (a number), enable
// and criteria (how the number matches). It keeps them in an in-memory database and answers the
// query, insert and delete that the block list makes. Tests and the start register it under that
// authority, the way the platform joins the real one.
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SpamFilterProviderStandIn extends ContentProvider {
    private static final String TABLE = "spam_filter";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " filter_type INTEGER, filter TEXT, enable INTEGER, criteria INTEGER)");
        return true;
    }

    private static void checkPath(Uri uri) {
        if (!"spam-filter".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkPath(uri);
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkPath(uri);
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkPath(uri);
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkPath(uri);
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
