// Stand-in for the platform's media provider (a host outside this app, authority media): the audio
// files of each volume (content://media/VOLUME/audio/media[/ID]; internal holds the phone's own
// tones), one table with the columns that the app and the platform's ringtone calls read and write,
// kept in an in-memory database for the process. Other media (images, video, files) are not held.
package com.android.providers.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInProvider;

public class MediaProviderStandIn extends StandInProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = inMemoryDatabase("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, is_ringtone INTEGER DEFAULT 0, relative_path TEXT,"
                + " date_modified INTEGER DEFAULT 0)");
        return true;
    }

    /** True for an audio URI: content://media/VOLUME/audio/media, with an id or not. */
    private static boolean isAudio(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() >= 3 && path.get(1).equals("audio") && path.get(2).equals("media");
    }

    /** The URI's rows (its volume's, its id's) that also match the caller's selection. */
    private static String where(Uri uri, String selection) {
        String where = "volume = ?" + (uri.getPathSegments().size() > 3 ? " AND _id = ?" : "");
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    /** The URI's volume and id, then the caller's selection arguments. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>(uri.getPathSegments().subList(0, 1));
        if (uri.getPathSegments().size() > 3) {
            args.add(uri.getLastPathSegment());
        }
        args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!isAudio(uri)) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query("audio", projection, where(uri, selection), args(uri, args), null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isAudio(uri)) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        long id = helper.getWritableDatabase().insert("audio", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!isAudio(uri)) {
            return 0;
        }
        int count = helper.getWritableDatabase().delete("audio", where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (!isAudio(uri)) {
            return 0;
        }
        int count = helper.getWritableDatabase().update("audio", values, where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
