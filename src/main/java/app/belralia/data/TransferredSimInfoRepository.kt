/*
 * Stores one SimTransferInfo per ICCID in a SQLite table and implements the CRUD repository on top
 * of TransferredSimInfoHelper. Writes go from an item through toContentValues to insertValues or
 * updateWithIccId. Reads go fetch → getByIccId → queryList → fromCursor, which also decodes the
 * Gson-encoded subscription data. Each public CRUD method passes the ICCID through
 * SimUtils.toFullIccId, so stored keys and lookups agree. Failures are logged and reported as -1,
 * null or an empty list rather than thrown.
 */
package app.belralia.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.carrier2.SimUtils
import app.log.LogUtils
import app.belralia.model.SimTransferInfo
import app.solrarex.BelraLiaCrudRepository
import app.sim.transfer2.TransferredSimInfoHelper
import com.google.gson.Gson
import com.samsung.oda.lib.message.data.DownloadInfo
import app.context.AppContext
import java.io.Serializable
import java.util.Collections

class TransferredSimInfoRepository : BelraLiaCrudRepository<SimTransferInfo> {
    private val dbHelper: TransferredSimInfoHelper = TransferredSimInfoHelper(AppContext.getContext())

    init {
        // Creates the table on construction if it is missing. When the database cannot be opened
        // this step is skipped silently, and later calls return their failure values.
        val db = writableDb
        db?.execSQL(
            "CREATE TABLE IF NOT EXISTS D2dTransferredSimInfo(" +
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
        )
    }

    companion object {
        private const val TAG: String = "TransferredSimInfoRepository"
        private const val DB_TABLE_NAME = "D2dTransferredSimInfo"

        // columns
        object Columns {
            const val ICCID: String = "ICCID"
            const val IS_TRANSFER_COMPLETED: String = "IS_TRANSFER_COMPLETED"
            const val NEW_DEVICE_NAME: String = "NEW_DEVICE_NAME"
            const val NEW_DEVICE_SERIAL: String = "NEW_DEVICE_SERIAL"
            const val ODA_SUBSCRIPTION_RESULT_CODE: String = "ODA_SUBSCRIPTION_RESULT_CODE"
            const val ODA_SUBSCRIPTION_TYPE: String = "ODA_SUBSCRIPTION_TYPE"
            const val ODA_SUBSCRIPTION_DATA: String = "ODA_SUBSCRIPTION_DATA"
            const val PHONE_NUMBER: String = "PHONE_NUMBER"
            const val CARRIER_NAME: String = "CARRIER_NAME"
            const val SUBSCRIPTION_EXTRA_DATA_INT = "SUBSCRIPTION_EXTRA_DATA_INT"
            const val SUBSCRIPTION_EXTRA_DATA_STRING = "SUBSCRIPTION_EXTRA_DATA_STRING"
        }

        /**
         * ICCID is the primary key, so this matches at most one row. trim() is applied before use
         * to drop the surrounding newlines.
         */
        private const val SELECT_SIM_ROW_QUERY = "\n            SELECT * \n            FROM $DB_TABLE_NAME \n            WHERE ${Columns.ICCID} = ?;\n            "

        private const val DELETE_ROW_QUERY = "\n            DELETE \n            FROM $DB_TABLE_NAME \n            WHERE \n            ${Columns.ICCID} = ?;\n            "
    }

    /**
     * Opens through the helper on every access and returns null instead of throwing when SQLite
     * cannot open the database.
     */
    val writableDb: SQLiteDatabase?
        get() {
            var db: SQLiteDatabase? = null
            try {
                db = dbHelper.getWritableDatabase()
            } catch (e: SQLiteException) {
                LogUtils.logErrorWithThrowable(TAG, e, "getWritableDatabase fail")
            }
            return db
        }

    val readableDb: SQLiteDatabase?
        get() {
            var db: SQLiteDatabase? = null
            try {
                db = dbHelper.getReadableDatabase()
            } catch (e: SQLiteException) {
                LogUtils.logErrorWithThrowable(TAG, e, "getReadableDatabase fail")
            }
            return db
        }

    /**
     * Returns -1 for a null filter, an empty ICCID, an unavailable database or an SQL error.
     * Otherwise it returns 1, even when no row matched, because execSQL reports no count. The
     * database is closed afterwards.
     */
    override fun delete(filter: SimTransferInfo?): Int {
        LogUtils.logInfo(TAG, "delete iccId, $filter")
        if (filter?.iccId == null || filter.iccId.length == 0) {
            return -1
        }
        val db = writableDb ?: return -1

        val query = DELETE_ROW_QUERY.trim()
        try {
            db.execSQL(query, arrayOf<String>(SimUtils.toFullIccId(filter.iccId)))
        } catch (e: SQLiteException) {
            LogUtils.logError(TAG, "delete SQLiteFullException, " + e.message)
            return -1
        } finally {
            db.close()
        }

        return 1
    }

    /**
     * Looks up only by ICCID. A null filter, an empty ICCID or a missing row all yield null.
     */
    override fun fetch(filter: SimTransferInfo?): SimTransferInfo? {
        LogUtils.logInfo(TAG, "getItem, $filter")
        if (filter == null) return null

        if (filter.iccId.isNotEmpty()) {
            return getByIccId(SimUtils.toFullIccId(filter.iccId))
        }

        return null
    }

    /**
     * Maps the current cursor row, and IS_TRANSFER_COMPLETED counts as true only for the stored
     * value 1. Any failure, such as a missing column reported by getColumnIndexOrThrow, is logged
     * and gives null, so queryList skips that row.
     */
    fun fromCursor(c: Cursor): SimTransferInfo? {
        try {
            val transferredSimInfo = SimTransferInfo(
                iccId = c.getString(c.getColumnIndexOrThrow(Columns.ICCID)),
                isTransferCompleted = c.getInt(c.getColumnIndexOrThrow(Columns.IS_TRANSFER_COMPLETED)) == 1,
                newDeviceName = c.getString(c.getColumnIndexOrThrow(Columns.NEW_DEVICE_NAME)),
                newDeviceSerial = c.getString(c.getColumnIndexOrThrow(Columns.NEW_DEVICE_SERIAL)),
                subscriptionData = parseSubscriptionData(c),
                phoneNumber = c.getString(c.getColumnIndexOrThrow(Columns.PHONE_NUMBER)),
                carrierName = c.getString(c.getColumnIndexOrThrow(Columns.CARRIER_NAME)),
                subscriptionResultCode = c.getInt(c.getColumnIndexOrThrow(Columns.ODA_SUBSCRIPTION_RESULT_CODE)),
                transferType = c.getInt(c.getColumnIndexOrThrow(Columns.ODA_SUBSCRIPTION_TYPE)),
                subscriptionExtraDataInt = c.getInt(c.getColumnIndexOrThrow(Columns.SUBSCRIPTION_EXTRA_DATA_INT)),
                subscriptionExtraDataString = c.getString(c.getColumnIndexOrThrow(Columns.SUBSCRIPTION_EXTRA_DATA_STRING)),
            )
            return transferredSimInfo

        } catch (e: Exception) {
            LogUtils.logError(TAG, "createTransferredSimInfo exception : %s", e.toString())
        }

        return null
    }

    /**
     * Inserts a new row and returns its row id as an Int. It returns -1 for a null item or a
     * failed insert.
     */
    override fun insert(item: SimTransferInfo?): Int {
        LogUtils.logInfo(TAG, "insert, $item")
        if (item == null) return -1
        return insertValues(toContentValues(item)).toInt()
    }

    fun insertValues(values: ContentValues): Long {
        val db = writableDb ?: return -1
        var row = -1L
        LogUtils.logInfo(TAG, "insertWithOnConflict, value : $values")

        try {
            // With CONFLICT_IGNORE an existing ICCID is left untouched and -1 is returned, so
            // changing a stored row needs update instead.
            row = db.insertWithOnConflict(
                DB_TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_IGNORE
            )
        } catch (e: SQLiteException) {
            LogUtils.logError(TAG, "Exception, insertWithOnConflict, " + e.message)
        }

        return row
    }

    /**
     * Reads the JSON text written by toContentValues and always decodes it as DownloadInfo. A null
     * subscriptionData was stored as the text "null", which decodes back to null. Malformed JSON
     * is logged and also gives null.
     */
    fun parseSubscriptionData(cursor: Cursor): Serializable? {
        try {
            val json =
                cursor.getString(cursor.getColumnIndexOrThrow(Columns.ODA_SUBSCRIPTION_DATA))
            val gson = Gson()
            return gson.fromJson(json, DownloadInfo::class.java)
        } catch (e: Exception) {
            LogUtils.logError(TAG, "parseSubscriptionData, Exception " + e.message)
        }
        return null
    }

    /**
     * Expects an ICCID that is already in full form and returns the first matching row, or null.
     */
    fun getByIccId(iccId: String?): SimTransferInfo? {
        val query = SELECT_SIM_ROW_QUERY.trim()
        val profile = queryList(query, arrayOf(iccId))

        if (profile.isEmpty()) {
            return null
        }

        return profile[0]
    }

    /**
     * Returns every row the query yields, minus the rows fromCursor cannot map. An unavailable
     * database gives an empty list, and an exception mid-scan keeps the rows already collected.
     * use closes the cursor.
     */
    fun queryList(query: String, selectionArgs: Array<String?>?): List<SimTransferInfo> {
        val db = readableDb ?: return Collections.emptyList()
        val list = ArrayList<SimTransferInfo>()

        try {
            db.rawQuery(query, selectionArgs).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val simInfo = fromCursor(cursor)
                        if (simInfo != null) list.add(simInfo)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getAllProfile exception : " + e.message)
        }

        return list
    }

    /**
     * filter is ignored: the row is chosen by value.iccId, and every column is overwritten from
     * value. Returns the affected row count from updateWithIccId, or -1 when value is null or has
     * an empty ICCID.
     */
    override fun update(filter: SimTransferInfo?, value: SimTransferInfo?): Int {
        LogUtils.logInfo(TAG, "update, filter : $filter, value : $value")
        if (value == null) return -1

        if (value.iccId.isNotEmpty()) {
            return updateWithIccId(SimUtils.toFullIccId(value.iccId), toContentValues(value))
        }

        return -1
    }

    /**
     * Returns 0 when no row has this ICCID, and -1 when the database is unavailable or an SQLite
     * error occurs.
     */
    fun updateWithIccId(iccId: String?, values: ContentValues): Int {
        val db = writableDb ?: return -1
        var row = -1

        LogUtils.logInfo(TAG, "updateWithIccId, value : $values")

        try {
            row = db.updateWithOnConflict(
                DB_TABLE_NAME, values, Columns.ICCID + " = ?",
                arrayOf(iccId), SQLiteDatabase.CONFLICT_IGNORE
            )
        } catch (e: SQLiteException) {
            LogUtils.logError(TAG, "SQLiteFullException, updateWithOnConflict, " + e.message)
        }

        return row
    }

    /**
     * Maps every field to its column, storing the Boolean as 1 or 0 and the ICCID in full form.
     */
    fun toContentValues(simInfo: SimTransferInfo): ContentValues {
        val values = ContentValues()
        values.put(Columns.ICCID, SimUtils.toFullIccId(simInfo.iccId))
        values.put(Columns.IS_TRANSFER_COMPLETED, if (simInfo.isTransferCompleted) 1 else 0)
        values.put(Columns.NEW_DEVICE_NAME, simInfo.newDeviceName)
        values.put(Columns.NEW_DEVICE_SERIAL, simInfo.newDeviceSerial)
        values.put(Columns.ODA_SUBSCRIPTION_RESULT_CODE, simInfo.subscriptionResultCode)
        values.put(Columns.ODA_SUBSCRIPTION_TYPE, simInfo.transferType)
        // If serialization fails, the subscription column is left out. An insert then stores NULL
        // there, and an update keeps the previous value.
        try {
            val jsonObject = Gson().toJson(simInfo.subscriptionData)
            values.put(Columns.ODA_SUBSCRIPTION_DATA, jsonObject)
        } catch (e: Exception) {
            LogUtils.logInfo(TAG, "wrong format")
        }
        values.put(Columns.PHONE_NUMBER, simInfo.phoneNumber)
        values.put(Columns.CARRIER_NAME, simInfo.carrierName)
        values.put(Columns.SUBSCRIPTION_EXTRA_DATA_INT, simInfo.subscriptionExtraDataInt)
        values.put(Columns.SUBSCRIPTION_EXTRA_DATA_STRING, simInfo.subscriptionExtraDataString)
        return values
    }

}
