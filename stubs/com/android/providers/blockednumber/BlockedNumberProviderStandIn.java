// Stand-in for the platform's blocked-number provider (authority com.android.blockednumber, the
// store behind android.provider.BlockedNumberContract), which another system app hosts on a device.
// It keeps the blocked list in an in-memory database and answers the contract's calls that the app
// makes: is_blocked, unblock, can_current_user_block_numbers and the block-suppression status
// (suppressed after an emergency call until ended). Tests and the start register it under the
// contract's authority, the way the platform joins the real one. Settings (system properties): the
// device's blocked numbers, `blockednumber.numbers` (';' between them), and
// `blockednumber.emergencyCall` (true: an emergency call was just made, so blocking is suppressed).
package com.android.providers.blockednumber;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;

public class BlockedNumberProviderStandIn extends ContentProvider {
    /** How long blocking stays suppressed after an emergency call (the platform's default, 2 h). */
    private static final long SUPPRESSION_MILLIS = 7200_000L;
    private static final String TABLE = "blocked";

    private SQLiteDatabase db;
    private long suppressedUntil;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " original_number TEXT NOT NULL UNIQUE, e164_number TEXT)");
        for (String number : System.getProperty("blockednumber.numbers", "").split(";")) {
            if (!number.isBlank()) {
                ContentValues values = new ContentValues();
                values.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number.trim());
                db.insert(TABLE, null, values);
            }
        }
        if (Boolean.getBoolean("blockednumber.emergencyCall")) {
            suppressedUntil = System.currentTimeMillis() + SUPPRESSION_MILLIS;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null || !values.containsKey(BlockedNumbers.COLUMN_ORIGINAL_NUMBER)) {
            throw new IllegalArgumentException("Missing a required column " + BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
        }
        long id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(BlockedNumbers.CONTENT_URI, null);
        return ContentUris.withAppendedId(BlockedNumbers.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // a row's URI (CONTENT_URI/id) deletes that row only, as the platform's provider does
        int n = BlockedNumbers.CONTENT_URI.equals(uri) ? db.delete(TABLE, selection, selectionArgs)
                : db.delete(TABLE, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        getContext().getContentResolver().notifyChange(BlockedNumbers.CONTENT_URI, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not supported.");
    }

    @Override
    public String getType(Uri uri) {
        return BlockedNumbers.CONTENT_TYPE;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle res = new Bundle();
        switch (method) {
            case BlockedNumberContract.METHOD_IS_BLOCKED:
                res.putBoolean(BlockedNumberContract.RES_NUMBER_IS_BLOCKED, isBlocked(arg));
                break;
            case BlockedNumberContract.METHOD_UNBLOCK:
                res.putInt(BlockedNumberContract.RES_NUM_ROWS_DELETED, delete(BlockedNumbers.CONTENT_URI,
                        "original_number = ? OR e164_number = ?", new String[]{arg, arg}));
                break;
            case BlockedNumberContract.METHOD_CAN_CURRENT_USER_BLOCK_NUMBERS:
                res.putBoolean(BlockedNumberContract.RES_CAN_BLOCK_NUMBERS, true);
                break;
            case "notify_emergency_contact":
                suppressedUntil = System.currentTimeMillis() + SUPPRESSION_MILLIS;
                break;
            case "end_block_suppression":
                suppressedUntil = 0;
                break;
            case "get_block_suppression_status":
                boolean suppressed = suppressedUntil > System.currentTimeMillis();
                res.putBoolean("blocking_suppressed", suppressed);
                res.putLong("blocking_suppressed_until_timestamp", suppressed ? suppressedUntil : 0);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method " + method);
        }
        return res;
    }

    private boolean isBlocked(String number) {
        if (number == null || number.isEmpty()) {
            return false;
        }
        try (Cursor c = db.query(TABLE, new String[]{"_id"}, "original_number = ? OR e164_number = ?",
                new String[]{number, number}, null, null, null)) {
            return c.getCount() > 0;
        }
    }
}
