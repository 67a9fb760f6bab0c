// Stand-in for the settings app's vibration-pattern provider (a host outside this app, authority
// com.android.settings.personalvibration.PersonalVibrationProvider): the device's vibration
// patterns, a row each (vibration_pattern: the pattern's index, as the settings ringtone_vibration_sep_index
// and ringtone_vibration_sep_index_2 hold it; vibration_name: its name), kept in an in-memory database for
// the process.
package com.android.settings.personalvibration;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import standin.StandInProvider;

public class PersonalVibrationProviderStandIn extends StandInProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = inMemoryDatabase("CREATE TABLE patterns (_id INTEGER PRIMARY KEY AUTOINCREMENT, vibration_pattern TEXT, vibration_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return helper.getReadableDatabase().query("patterns", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("patterns", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }
}
