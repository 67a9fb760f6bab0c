/*
 * Opens a SQLite database at a fixed absolute path with schema version 1, holding one table of
 * transfer records keyed by ICCID. onConfigure switches on write-ahead logging if it is off.
 * onCreate and onOpen both run the same CREATE TABLE IF NOT EXISTS. Any version change, up or
 * down, drops the table and recreates it empty. Apart from ICCID and IS_TRANSFER_COMPLETED, every
 * column accepts null.
 */
package app.sim.transfer2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import app.log.LogUtils

class TransferredSimInfoHelper(private val context: Context) : SQLiteOpenHelper(context, dbName, null, 1) {
    override fun onConfigure(db: SQLiteDatabase) {
        // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onOpen, so the journal
        // mode is set before any schema work.
        if (!db.isWriteAheadLoggingEnabled) {
            LogUtils.logInfo(TAG, "Sqlite WAL mode is disabled. enabling it.")
            db.enableWriteAheadLogging()
        }
    }

    // The file may already be at version 1 when another helper opened it first, so the table is
    // created on each open when it is missing.
    override fun onOpen(db: SQLiteDatabase) {
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        LogUtils.logInfo(TAG, "onCreate")
        // ICCID is the primary key, so a plain insert of a second row with the same ICCID fails.
        val sql = "CREATE TABLE IF NOT EXISTS D2dTransferredSimInfo(" +
                "ICCID TEXT NOT NULL PRIMARY KEY," +
                "IS_TRANSFER_COMPLETED INTEGER NOT NULL," +
                "NEW_DEVICE_NAME TEXT," +
                "NEW_DEVICE_SERIAL TEXT," +
                "ODA_SUBSCRIPTION_RESULT_CODE INTEGER," +
                "ODA_SUBSCRIPTION_TYPE INTEGER," +
                "ODA_SUBSCRIPTION_DATA TEXT," +
                "PHONE_NUMBER TEXT," +
                "CARRIER_NAME TEXT," +
                "SUBSCRIPTION_EXTRA_DATA_INT INTEGER," +
                "SUBSCRIPTION_EXTRA_DATA_STRING TEXT)"
        db.execSQL(sql)
    }

    // A downgrade rebuilds the table the same way an upgrade does.
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.logInfo(TAG, "onUpgrade")
        db.execSQL("DROP TABLE IF EXISTS D2dTransferredSimInfo")
        onCreate(db)
    }

    companion object {
        private const val TAG = "TransferredSimInfoOpenHelper"
        private const val dbName = "/efs/sec_efs/sim_profile.db"
    }
}
