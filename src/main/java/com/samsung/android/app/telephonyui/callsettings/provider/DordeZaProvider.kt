/*
 * Exposes two SQLite tables, call_translate_number and call_translate_voice, through a content
 * provider, with UriMatcher code 1 for the number path and code 2 for the voice path under one
 * authority. Any other URI makes each operation throw IllegalArgumentException, except bulkInsert,
 * which hands it to the base class. Every operation gets the same database file from the
 * SQLiteManager created in onCreate, and onLowMemory and shutdown close it through closeAll.
 * Writes notify the content resolver, and query registers its cursor for the queried URI, so
 * observers see inserts, updates and deletes. Calls are logged with the calling package, and
 * inserted or updated values are logged with the number masked.
 */
package com.samsung.android.app.telephonyui.callsettings.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.core.content.contentValuesOf
import app.calls2.CallSettingsContract
import app.database.SQLiteManager
import app.log.LogUtils
import java.util.Optional

class DordeZaProvider : ContentProvider() {
    /**
     * Both paths share one authority, and each operation picks its table from the code returned
     * here.
     */
    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("com.samsung.android.app.telephonyui.call_translate", "call_translate_number", 1)
        addURI("com.samsung.android.app.telephonyui.call_translate", "call_translate_voice", 2)
    }
    /**
     * Assigned in onCreate, and every database call goes through it, so it must be set before any
     * operation runs.
     */
    private lateinit var sQLiteManager: SQLiteManager

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        logCallingPackage("delete")
        // The result is the number of deleted rows, and observers are notified even when that
        // count is zero.
        when (uriMatcher.match(uri)) {
            1 -> {
                getWritableDatabase().delete(
                    "call_translate_number",
                    selection,
                    selectionArgs
                )
            }

            2 -> {
                getWritableDatabase().delete(
                    "call_translate_voice",
                    selection,
                    selectionArgs
                )
            }

            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.let {
            notifyUriChanged(uri)
            return it
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Null values throw before anything is logged or written.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (values == null) {
            throw IllegalArgumentException("ContentValues is null!")
        }

        logCallingPackage("insert")
        logValues(values)

        return when (uriMatcher.match(uri)) {
            1 -> {
                // With CONFLICT_IGNORE a conflicting row is skipped and -1 comes back. No row
                // was added, so null is returned and nothing is notified.
                val newRowId = getWritableDatabase().insertWithOnConflict(
                    "call_translate_number",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
                if (newRowId == -1L) {
                    return null
                }
                // The returned URI is the contract's number URI with the new row id appended as a
                // path segment, so for example row id 7 gives that URI ending in /7.
                ContentUris.withAppendedId(
                    CallSettingsContract.dordeZaNumberUri,
                    newRowId
                )
            }

            2 -> {
                val newRowId = getWritableDatabase().insertWithOnConflict(
                    "call_translate_voice",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
                if (newRowId == -1L) {
                    return null
                }
                ContentUris.withAppendedId(
                    CallSettingsContract.dordeZaVoiceUri,
                    newRowId
                )
            }

            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.also {
            // Observers are notified of the new row's URI and not of the table URI that was passed
            // in.
            notifyUriChanged(it)
        }
    }

    /**
     * No database is requested here; each operation asks for one through getWritableDatabase.
     */
    override fun onCreate(): Boolean {
        sQLiteManager = SQLiteManager.create(context)
        return false
    }

    override fun onLowMemory() {
        super.onLowMemory()
        sQLiteManager.closeAll()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        logCallingPackage("query")
        val uriType = uriMatcher.match(uri)
        LogUtils.logInfo(TAG, "query uriType : $uriType")
        // Projection, selection, arguments and sort order go straight to SQLite, and grouping and
        // having are always null.
        val c =
            when (uriType) {
                1 -> {
                    getWritableDatabase().query(
                        "call_translate_number",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                    )
                }

                2 -> {
                    getWritableDatabase().query(
                        "call_translate_voice",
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
        // Without a context there is no resolver to register the cursor with, so the cursor is
        // closed and null is returned.
        if (context == null) {
            c.close()
            return null
        }
        // Registers the cursor for the queried URI, so a notifyChange on that URI from the write
        // methods tells the cursor's observers to reload.
        c.setNotificationUri(context?.contentResolver, uri)
        return c
    }

    override fun shutdown() {
        super.shutdown()
        sQLiteManager.closeAll()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        logCallingPackage("update")
        // Null values are logged as an empty set, so the logged fields come out empty, but the
        // null values are still passed to update.
        logValues(values ?: contentValuesOf())

        return when (uriMatcher.match(uri)) {
            1 -> {
                getWritableDatabase().update(
                    "call_translate_number",
                    values,
                    selection,
                    selectionArgs
                )
            }

            2 -> {
                getWritableDatabase().update(
                    "call_translate_voice",
                    values,
                    selection,
                    selectionArgs
                )
            }

            else -> throw IllegalArgumentException("Unknown URI $uri")
        }.also {
            notifyUriChanged(uri)
        }
    }

    /**
     * Unlike insert, this method logs no values.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val uriType = uriMatcher.match(uri)
        logCallingPackage("bulkInsert")

        return when (uriType) {
            1 -> {
                var cnt = 0
                // All rows go in one transaction. If an insert throws, endTransaction runs without
                // setTransactionSuccessful, and every row of this call is rolled back.
                getWritableDatabase().also { db ->
                    db.beginTransaction()
                    try {
                        for (value in values) {
                            val rowId = db.insertWithOnConflict(
                                "call_translate_number",
                                null,
                                value,
                                SQLiteDatabase.CONFLICT_IGNORE
                            )
                            // Rows skipped by CONFLICT_IGNORE return -1 and are not counted. For
                            // example, three values where one conflicts give a count of 2.
                            if (rowId != -1L) {
                                cnt++
                            }
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
                // The table URI is notified once for the whole batch, and not at all when every
                // row was skipped or the array was empty.
                if (cnt > 0) {
                    notifyUriChanged(CallSettingsContract.dordeZaNumberUri)
                }

                cnt
            }

            2 -> {
                var cnt = 0
                getWritableDatabase().also { db ->
                    db.beginTransaction()
                    try {
                        for (value in values) {
                            val rowId = db.insertWithOnConflict(
                                "call_translate_voice",
                                null,
                                value,
                                SQLiteDatabase.CONFLICT_IGNORE
                            )
                            if (rowId != -1L) {
                                cnt++
                            }
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
                if (cnt > 0) {
                    notifyUriChanged(CallSettingsContract.dordeZaVoiceUri)
                }
                cnt
            }

            else -> {
                // The base implementation calls insert for each value, and insert throws for an
                // unknown URI. A non-empty array therefore ends in IllegalArgumentException, while
                // an empty one returns 0.
                super.bulkInsert(uri, values)
            }
        }
    }

    private fun getWritableDatabase(): SQLiteDatabase {
        // The number and voice tables live in the same database file.
        return sQLiteManager.getWritableDatabase("call_translate.database")
    }

    private fun notifyUriChanged(uri: Uri) {
        // context is null before the provider is attached, and in that case no notification is
        // sent.
        Optional.ofNullable(context).ifPresent {
            it.contentResolver.notifyChange(uri, null)
        }
    }

    private fun logCallingPackage(action: String) {
        // callingPackage is null when no client call is being handled, and it is then logged as an
        // empty string.
        val callingPackage = callingPackage ?: ""
        LogUtils.logInfo(TAG, "calling package : $callingPackage , action :$action ")
    }

    /**
     * Missing keys are logged as empty strings. Only number, my_selected_language and
     * other_selected_language are read, and the message says insert even when update calls this.
     */
    private fun logValues(values: ContentValues) {
        // The number is masked before it is written to the log
        val number = LogUtils.maskSensitive(values.getAsString("number") ?: "")
        val myLanguage = values.getAsString("my_selected_language") ?: ""
        val otherLanguage = values.getAsString("other_selected_language") ?: ""
        LogUtils.logInfo(
            TAG,
            "insert number : $number , myLanguage : $myLanguage , otherLanguage : $otherLanguage "
        )
    }

    companion object {
        private const val TAG = "CP.DordeZaProvider"
    }
}
