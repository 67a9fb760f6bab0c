/*
 * Owns photoring.database at schema version 3 with one table of reject numbers and an integer
 * checked flag per row; an upgrade wipes it and recreates the table.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.log.LogUtils

class PhotoRingRejectDbHelper(val context: Context) : SQLiteOpenHelper(context, "photoring.database", null, 3) {
    override fun onCreate(db: SQLiteDatabase) {
        LogUtils.logInfo(TAG, "onCreate")
        // The number column is NOT NULL but not unique, so the same number can appear in several
        // rows.
        val createPhotoRingRejectNumberTable = "CREATE TABLE photoring_reject_num " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "photoring_reject_number TEXT NOT NULL,photoring_reject_checked INTEGER);"
        db.execSQL(createPhotoRingRejectNumberTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.logInfo(TAG, "onUpgrade " + oldVersion + " -> " + newVersion)
        db.execSQL("DROP TABLE IF EXISTS photoring_reject_num")
        // phrase_table is dropped here but onCreate does not recreate it, so it is gone after any
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS phrase_table")
        onCreate(db)
    }

    companion object {
        private const val TAG = "CU.PhotoRingRejectHelper"
    }
}
