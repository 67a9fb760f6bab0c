/*
 * Owns vcid.database at schema version 1 with one table mapping each unique number to an optional
 * e164_number value.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.log.LogUtils

class VcidDbHelper(val mContext: Context) : SQLiteOpenHelper(mContext, "vcid.database", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        LogUtils.logInfo(TAG, "onCreate")

        db.execSQL(
            "CREATE TABLE vcid_number (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "e164_number TEXT, number TEXT NOT NULL UNIQUE);"
        )
    }

    /**
     * Drops the table before recreating it, so every stored number is lost on any version change.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS vcid_number")
        onCreate(db)
    }

    companion object {
        private const val TAG = "CP.VcidDbHelper"
    }

}
