/*
 * Stores VCID phone numbers in the content provider at CallSettingsContract.vcidNumberUri and
 * attaches contact display names looked up through ContactsContract.PhoneLookup. Reads return rows
 * newest first by _id, and names are filled in afterwards, one contacts query per number. Writes
 * turn each item into a filter map holding only its number, which base-class helpers turn into
 * ContentValues or a selection. backup writes a tab-separated header and rows, and restore clears
 * the table, parses that text into a MatrixCursor and re-inserts the numbers in batches.
 */
package repository

import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import app.calls2.CallSettingsContract
import app.callsettings2.LivePreference
import app.carrier2.TuiFunctionFeature
import app.almetia.CallSettingsLiveData
import app.log.LogUtils
import app.task.BackgroundExecutor
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem

class VcidResponseRepository : CallSettingsCrudRepository<VcidListItem>() {
    /**
     * Holds a single column, so getContactName reads the name at index 0.
     */
    val nameProjection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
    /**
     * Gives the backup header, and restore finds the number column by the name at index 1.
     */
    val projection = arrayOf("_id", "number")

    /**
     * Returns an empty string when no contact matches or the lookup throws; when several contacts
     * match, only the first row's name is used.
     */
    fun getContactName(number: String): String {
        var name = ""
        val contentResolver = getResolver()
        // The number is URI-encoded so that characters such as '+' or '#' stay inside one path
        // segment of the filter URI.
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))

        try {
            contentResolver.query(uri, nameProjection, null, null, null).use {
                it?.apply {
                    if (moveToFirst()) {
                        name = getString(0)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getContactName fail : $e")
        }

        return name
    }

    /**
     * Leaves names unset; if the query throws part way, the rows read so far are still returned.
     */
    fun queryAll(): List<VcidListItem> {
        val list = arrayListOf<VcidListItem>()

        try {
            getResolver().query(CallSettingsContract.vcidNumberUri, null, null, null, "_id desc").use { cursor ->
                cursor?.apply {
                    if (moveToFirst()) {
                        do {
                            val number = getString(getColumnIndex("number"))
                            list.add(VcidListItem(number))
                        } while (moveToNext())
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getAll fail : $e")
        }

        return list
    }

    /**
     * An item with an empty number yields an empty map, so it adds no column to insert or delete.
     */
    override fun toFilterMap(entity: VcidListItem): HashMap<String, String> {
        val map = HashMap<String, String>()

        if (entity.number.isNotEmpty()) {
            map["number"] = entity.number
        }

        return map
    }

    /**
     * Treats null and any value whose string form is empty as empty.
     */
    override fun isEmptyValue(input: Any?): Boolean = input == null || input.toString().isEmpty()

    override fun getCount(): Int {
        var count = 0
        try {
            // The projection is an SQL aggregate, so the result is one row whose column 0 holds
            // the row count; with no row the count stays 0.
            getResolver().query(CallSettingsContract.vcidNumberUri, arrayOf(DATA_COUNT_ALIAS), null, null, null).use { cursor ->
                count = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getInt(0)
                } else {
                    0
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getCount fail : $e")
        }
        LogUtils.logInfo(TAG, "getCount : $count")

        return count
    }

    /**
     * apply returns the queried list itself; map runs only for its side effect of setting each
     * name, with one contacts query per item on the calling thread.
     */
    override fun getAll(): List<VcidListItem> {
        return queryAll().apply {
            map {
                it.name = getContactName(it.number)
            }
        }
    }

    override fun getLiveAll(): LivePreference<List<VcidListItem>> {
        LogUtils.logInfo(TAG, "getLiveAll")
        val liveData = CallSettingsLiveData<List<VcidListItem>>()
        val list = arrayListOf<VcidListItem>()
        try {
            getResolver().query(CallSettingsContract.vcidNumberUri, null, null, null, "_id desc").use { cursor ->
                cursor?.apply {
                    if (moveToFirst()) {
                        do {
                            val number = getString(getColumnIndex("number"))
                            list.add(VcidListItem(number))
                        } while (moveToNext())
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logException(TAG, e, "getLiveAll fail : $e")
        }
        // Contact names are looked up in the background and published once resolved
        BackgroundExecutor.generalWorker.scheduleWithCallback(
            {
                // Mutates the same item objects already published below, so observers may see
                // names appear on them before the callback fires.
                list.forEach {
                    it.name = getContactName(it.number)
                }
                list
            },
            { result -> liveData.setValue(result as MutableList<VcidListItem>) }
        )
        // Publishes the list at once without names; the callback above publishes it again once
        // every name is resolved.
        liveData.setValue(list)

        return liveData
    }

    /**
     * Returns the new row id parsed from the last segment of the returned URI, or -1 when there
     * are no values or the provider returns null.
     */
    override fun insert(entity: VcidListItem): Int {
        LogUtils.logInfo(TAG, "insert")
        val filterMap = toFilterMap(entity)
        val contentValues = toContentValues(filterMap)
        if (contentValues.size() == 0) {
            LogUtils.logInfo(TAG, "insert() : ContentValue is empty!")
            return -1
        }
        return getResolver().insert(CallSettingsContract.vcidNumberUri, contentValues)?.lastPathSegment?.toInt() ?: -1
    }

    /**
     * Items with empty values are skipped; -1 means nothing was left to insert, otherwise the
     * bulkInsert result is returned.
     */
    override fun insertAll(entities: List<VcidListItem>): Int {
        val contentValuesList = ArrayList<ContentValues>()
        entities.forEach {
            val filterMap = toFilterMap(it)
            val contentValues = toContentValues(filterMap)
            if (!contentValues.isEmpty()) {
                contentValuesList.add(contentValues)
            }
        }
        if (contentValuesList.isEmpty()) {
            LogUtils.logInfo(TAG, "insertAll() : ContentValue is empty!")
            return -1
        }
        return getResolver().bulkInsert(
            CallSettingsContract.vcidNumberUri,
            contentValuesList.toTypedArray()
        )
    }

    override fun delete(entity: VcidListItem): Int {
        val resolver = getResolver()
        val selectionEntry = toFilterMap(entity)
        val selection = toSelection(selectionEntry)
        val selectionArg = toSelectionArgs(selectionEntry)
        // The selection is checked only after the arguments have been built, so an empty filter
        // map stops here with -1.
        if (selection == null) {
            LogUtils.logInfo(TAG, "delete() : entity should not be null or empty")
            return -1
        }
        return resolver.delete(
            CallSettingsContract.vcidNumberUri,
            selection,
            selectionArg.toTypedArray()
        )
    }

    override fun backup(): List<String> {
        val backup = ArrayList<String>()
        // Joins the column names with tabs, giving the header "_id\tnumber".
        val header = projection.reduceOrNull { acc, colName -> acc + TAB + colName } ?: ""
        backup.add(header)

        val list = queryAll()
        // Walks backwards so rows come out oldest first; the first field is the list index, not
        // the stored _id. With three items the rows are "2\t<oldest>", "1\t…", "0\t<newest>".
        for (i in list.size - 1 downTo 0) {
            backup.add("$i$TAB${list[i].number}")
        }

        return backup
    }

    override fun restore(rawData: List<String>?) {
        // Returns before reset, so existing data is kept when the feature is off or there is no
        // backup.
        if (!TuiFunctionFeature.INSTANCE.supportVcid) {
            LogUtils.logInfo(TAG, "Not support VCID")
            return
        }
        if (rawData.isNullOrEmpty()) {
            LogUtils.logInfo(TAG, "restore: No backup data")
            return
        }
        reset()

        val backupData = ArrayList<String>(rawData)
        // Older backups separate the header columns with commas
        val defaultLine = backupData.removeAt(0).run {
            if (contains(",")) {
                ",".toRegex().replace(this, replacement = TAB)
            } else {
                return@run this
            }
        }

        try {
            // dropLastWhile removes trailing empty fields that split leaves behind.
            val header = defaultLine.split(TAB.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            MatrixCursor(header).use { cursor ->
                backupData.forEach {
                    val stringArray = it.split(TAB.toRegex()).dropLastWhile { col -> col.isEmpty() }.toTypedArray()
                    // MatrixCursor.addRow throws IllegalArgumentException when a row's field count
                    // differs from the header's; the catch below then ends the restore.
                    cursor.addRow(stringArray)
                }

                if (cursor.count > 0) {
                    val restoredData = arrayListOf<VcidListItem>()
                    if (cursor.moveToFirst()) {
                        val maxCount = cursor.count
                        // loopGap is the number of full batches, and the loop runs loopGap + 1
                        // times. With 4500 rows, loopGap is 2 and the batches are 2000, 2000 and
                        // 500; with exactly 4000 rows the third pass is empty and insertAll
                        // returns -1.
                        val loopGap = maxCount / TRANSACTION_MAX_COUNT
                        var loopCount = 0
                        var i = 0

                        // Insert the restored rows in batches of at most TRANSACTION_MAX_COUNT
                        while (true) {
                            var count = 0
                            while (count < maxCount &&
                                count < TRANSACTION_MAX_COUNT &&
                                i < maxCount
                            ) {
                                // Reads the column whose header name is "number", whatever its
                                // position in the restored header.
                                val number = cursor.getString(cursor.getColumnIndex(projection[1]))
                                restoredData.add(VcidListItem(number))
                                count++
                                i++

                                cursor.moveToNext()
                            }

                            insertAll(restoredData)
                            restoredData.clear()

                            if (loopCount == loopGap) {
                                break
                            }

                            loopCount++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "restore: exception occurred. : $e")
        }
    }

    override fun reset() {
        try {
            // A null selection deletes every row in the table.
            getResolver().delete(CallSettingsContract.vcidNumberUri, null, null)
        } catch (e: Exception) {
            LogUtils.logError(TAG, "reset fail : $e")
        }
    }

    companion object {
        private const val TAG = "CM.VcidResponseRepository"
        private const val TAB = "\t"
        private const val DATA_COUNT_ALIAS = "count(*) AS count"
        /**
         * Sets the largest number of rows passed to one bulkInsert during restore.
         */
        private const val TRANSACTION_MAX_COUNT = 2000
    }
}
