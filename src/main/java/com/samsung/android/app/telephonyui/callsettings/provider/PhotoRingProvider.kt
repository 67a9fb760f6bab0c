/*
 * Exposes a SQLite database file through a content provider with two paths under one authority:
 * code 1 for photoring_reject_num and code 2 for phrase_table. Query accepts either path, while
 * insert, update and delete accept only code 1 and throw IllegalArgumentException for every other
 * URI. The SQLiteManager created in onCreate supplies the database for each call and is closed on
 * low memory and on shutdown. Writes notify the content resolver, and query cursors are registered
 * for their URI, so observers reload after changes.
 */
package com.samsung.android.app.telephonyui.callsettings.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.calls2.CallSettingsContract
import app.database.SQLiteManager
import app.log.LogUtils
import java.util.Optional

class PhotoRingProvider : ContentProvider() {

    /**
     * Assigned in onCreate, and any operation before that throws because the lateinit property is
     * still unset.
     */
    private lateinit var mSQLiteManager: SQLiteManager

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        LogUtils.logInfo("CU.PhotoRingProvider", "delete: uri= %s", uri.toString())
        // Returns the deleted row count and notifies the URI even when no row matched.
        when (uriMatcher.match(uri)) {
            1 -> getWritableDatabase().delete("photoring_reject_num", selection, selectionArgs)
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.let {
            notifyUriChanged(uri)
            return it
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        LogUtils.logInfo("CU.PhotoRingProvider", "insert: uri= %s", uri.toString())
        if (values == null) {
            throw IllegalArgumentException("ContentValues is null!")
        }
        return when (uriMatcher.match(uri)) {
            1 -> {
                // The returned URI is photoringRejectNumUri with the row id from this insert
                // appended, and that URI is what observers are notified of.
                val newRowId =
                    getWritableDatabase().insertWithOnConflict("photoring_reject_num", null, values, 4)
                ContentUris.withAppendedId(
                    CallSettingsContract.photoringRejectNumUri,
                    newRowId
                )
            }
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.also {
            notifyUriChanged(it)
        }
    }

    override fun onCreate(): Boolean {
        LogUtils.logInfo("CU.PhotoRingProvider", "OnCreate")
        mSQLiteManager = SQLiteManager.create(context)
        return false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mSQLiteManager.closeAll()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        LogUtils.logInfo("CU.PhotoRingProvider", "query: uri= %s", uri.toString())
        val c = when (uriMatcher.match(uri)) {
            1 -> {
                getWritableDatabase().query(
                    "photoring_reject_num", projection, selection, selectionArgs,
                    null, null, sortOrder
                )
            }
            // phrase_table can be read but has no write path in this provider.
            2 -> {
                getWritableDatabase().query(
                    "phrase_table",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
        // Without a context the cursor is closed and null is returned, rather than a cursor with
        // no notification URI.
        if (context == null) {
            c.close()
            return null
        }
        c.setNotificationUri(context?.contentResolver, uri)
        return c
    }

    override fun shutdown() {
        super.shutdown()
        mSQLiteManager.closeAll()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?): Int {
        // Returns the updated row count, and the URI is notified even when that count is 0.
        return when (uriMatcher.match(uri)) {
            1 -> getWritableDatabase().update("photoring_reject_num", values, selection, selectionArgs)
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.also {
            notifyUriChanged(uri)
        }
    }

    private fun getWritableDatabase(): SQLiteDatabase {
        return mSQLiteManager.getWritableDatabase("photoring.database")
    }

    private fun notifyUriChanged(uri: Uri) {
        Optional.ofNullable(context).ifPresent {
            it.contentResolver.notifyChange(uri, null)
        }
    }

    companion object {
        /**
         * Kept in the companion object, so every instance of this provider shares one matcher.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.samsung.android.app.telephonyui.photoring", "photoring_reject_num", 1)
            addURI("com.samsung.android.app.telephonyui.photoring", "phrase_table", 2)
        }
    }
}
