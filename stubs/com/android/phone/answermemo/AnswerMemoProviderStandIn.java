// Stand-in for the phone app's answering-memo provider (a host outside this app, authority
// com.android.phone.answermemo): one table answer_memos of the recorded messages, with the columns
// the app reads, kept in an in-memory database for the process.
package com.android.phone.answermemo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import standin.StandInProvider;

public class AnswerMemoProviderStandIn extends StandInProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = inMemoryDatabase("CREATE TABLE answer_memos (_id INTEGER PRIMARY KEY AUTOINCREMENT, memo_display_name TEXT,"
                + " memo_contact_name TEXT, memo_duration INTEGER, memo_create_time INTEGER, memo_data TEXT,"
                + " memo_mime_type TEXT, memo_heard INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor cursor = helper.getReadableDatabase().query("answer_memos", projection, selection, args, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("answer_memos", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = helper.getWritableDatabase().delete("answer_memos", selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = helper.getWritableDatabase().update("answer_memos", values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
