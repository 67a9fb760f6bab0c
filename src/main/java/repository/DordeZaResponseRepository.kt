/*
 * Stores, reads and restores per-number language pairs through the content provider at
 * CallSettingsContract.dordeZaNumberUri; each row holds a number, my_selected_language and
 * other_selected_language. Reads walk a cursor into DordeZaListItem objects, newest _id first.
 * Writes build ContentValues from toFilterMap, so an item with an empty number is never written or
 * used as a delete filter. getLiveAll publishes the rows at once, then publishes them again after
 * a background pass adds contact details. backup emits a tab-separated header plus one line per
 * row, and restore clears the table, parses such lines through a MatrixCursor and re-inserts them
 * in batches of at most 2000.
 */
package repository

import android.content.ContentResolver
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem
import app.contacts.ContactUtils
import app.task.BackgroundExecutor
import app.almetia.CallSettingsLiveData
import app.log.LogUtils
import app.callsettings2.LivePreference
import app.calls2.CallSettingsContract

/**
 * All CRUD calls target the single dordeZaNumberUri table; update is handed to the base class with
 * that URI.
 */
class DordeZaResponseRepository : CallSettingsCrudRepository<DordeZaListItem>() {
    private val TAG = "CM.DordeZaResponseRepository"

    /**
     * Sorting by "_id desc" puts the most recently inserted row first. Any exception is logged,
     * and whatever rows were read before it are still returned.
     */
    fun queryAll(): List<DordeZaListItem> {
        val dordeZaLists = ArrayList<DordeZaListItem>()
        try {
            resolver.query(CallSettingsContract.dordeZaNumberUri, null, null, null, "_id desc")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val num : String = cursor.getString(cursor.getColumnIndex("number"))
                        val myLanguage : String = cursor.getString(cursor.getColumnIndex("my_selected_language"))
                        // A null other language becomes "", so the item never holds null for that
                        // field.
                        val otherLanguage : String = cursor.getString(cursor.getColumnIndex("other_selected_language")) ?: ""
                        val dordeZa = DordeZaListItem(num)
                        dordeZa.mySelectedLanguage = myLanguage
                        dordeZa.otherSelectedLanguage = otherLanguage
                        dordeZaLists.add(dordeZa)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getAll fail : $e")
        }
        return dordeZaLists
    }

    override fun insert(entity: DordeZaListItem): Int {
        LogUtils.logInfo(TAG, "insert")
        // toFilterMap returns an empty map for an item with an empty number, which is how this
        // guard rejects it.
        val contents: ContentValues = toContentValues(toFilterMap(entity))
        if (contents.size() == 0) {
            LogUtils.logInfo(TAG, "insert() : ContentValue is empty!")
            return -1
        }
        val dordeZaInsertedUri : Uri = resolver.insert(CallSettingsContract.dordeZaNumberUri, contents)
           ?: return -1
        // The provider's returned Uri ends in the new row id, so a Uri ending in 42 yields 42. A
        // missing Uri or last segment yields -1.
        return dordeZaInsertedUri.lastPathSegment?.let { Integer.parseInt(it) } ?: -1
    }

    override fun update(filter: DordeZaListItem?, value: DordeZaListItem?): Int {
        return super.update(filter, value, CallSettingsContract.dordeZaNumberUri)
    }

    override fun insertAll(entities: List<DordeZaListItem>): Int {
        val contentValues = ArrayList<ContentValues?>()
        for (entity in entities) {
            // Entities with an empty number map to empty ContentValues and are skipped here rather
            // than failing the whole batch.
            val value: ContentValues = toContentValues(toFilterMap(entity))

            if (!value.isEmpty) {
                contentValues.add(value)
            }
        }

        if (contentValues.isEmpty()) {
            LogUtils.logInfo(TAG, "insertAll() : ContentValue is empty!")
            return -1
        }
        // The result is whatever row count bulkInsert reports, while -1 is kept for the case where
        // nothing was insertable.
        return resolver.bulkInsert(CallSettingsContract.dordeZaNumberUri, contentValues.toTypedArray())
    }

    override fun delete(entity: DordeZaListItem): Int {
        val contentResolver : ContentResolver = resolver
        val mappingTable : HashMap<String, String> = toFilterMap(entity)
        // The filter matches number and both languages together, so a row is deleted only when all
        // three match. If toSelection yields no clause, nothing is deleted and -1 is returned.
        val whereClause : String? = toSelection(mappingTable)
        val whereArgs : ArrayList<String> = toSelectionArgs(mappingTable)
        if (whereClause == null) {
            LogUtils.logInfo(TAG, "delete() : entity should not be null or empty")
            return -1
        }
        return contentResolver.delete(CallSettingsContract.dordeZaNumberUri, whereClause, whereArgs.toTypedArray())
    }

    override fun getCount(): Int {
        var counter = 0
        try {
            // The count(*) projection returns a single row whose column 0 is the total. No row or
            // a failed query leaves the result at 0.
            resolver.query(CallSettingsContract.dordeZaNumberUri, arrayOf("count(*) AS count"), null, null, null)
                ?.use { cursor ->
                    counter = if (cursor.moveToFirst()) cursor.getInt(0) else 0
                }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getCount fail : $e")
        }
        LogUtils.logInfo(TAG, "getCount : $counter")
        return counter
    }

    override fun getLiveAll(): LivePreference<List<DordeZaListItem>> {
        LogUtils.logInfo(TAG, "getLiveAll")
        val liveData : CallSettingsLiveData<List<DordeZaListItem>> = CallSettingsLiveData()
        val dordeZaLists : ArrayList<DordeZaListItem> = ArrayList<DordeZaListItem>()
        try {
            resolver.query(CallSettingsContract.dordeZaNumberUri, null, null, null, "_id desc")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val num : String = cursor.getString(cursor.getColumnIndex("number"))
                        val myLanguage = cursor.getString(cursor.getColumnIndex("my_selected_language"))
                        val otherLanguage = cursor.getString(cursor.getColumnIndex("other_selected_language"))
                        val dordeZa = DordeZaListItem(num)
                        // The number is masked before logging, while the language values are
                        // logged as they are.
                        LogUtils.logInfo(TAG, "num : ${LogUtils.maskSensitive(num)} , myLanguage:$myLanguage , otherLanguage:$otherLanguage")
                        dordeZa.mySelectedLanguage = myLanguage
                        dordeZa.otherSelectedLanguage = otherLanguage
                        dordeZaLists.add(dordeZa)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithThrowable(TAG, e, "getLiveAll fail : $e")
        }
        // Contact details are looked up off the caller's thread and posted once ready
        BackgroundExecutor.generalWorker.scheduleWithCallback(
                { fillContactInfo(dordeZaLists) }
        ) { result -> liveData.setValue(result as MutableList<DordeZaListItem>) }
        // Observers first get the rows without contact details. The background callback later sets
        // the same list again after fillContactInfo has filled those same items in place.
        liveData.setValue(dordeZaLists)
        return liveData
    }

    override fun toFilterMap(entity: DordeZaListItem): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Language values are copied as they are, even if empty; only the number decides whether
        // the map is empty.
        if (entity.number.isNotEmpty()) {
            map["number"] = entity.number
            map["my_selected_language"] = entity.mySelectedLanguage
            map["other_selected_language"] = entity.otherSelectedLanguage
        }
        return map
    }

    override fun backup(): List<String> {
        val columns : Array<String> = arrayOf(
                "_id",
                "number",
                "my_selected_language",
                "other_selected_language"
        )
        val result = ArrayList<String>()
        // The header is the column names joined by tabs, the same shape restore expects as its
        // first line.
        result.add(columns.reduce { acc, s -> "$acc\t$s" })
        val dordeZaLists : List<DordeZaListItem> = queryAll()
        LogUtils.logInfo(TAG, "backup : dordeZaLists : $dordeZaLists")
        // queryAll returns newest first, so walking the indices backwards writes the oldest row
        // first. The first field is the list index, not the stored _id: for three rows the lines
        // start with 2, 1 and 0.
        for (i in dordeZaLists.indices.reversed()) {
            result.add((i.toString()) + "\t"
                + dordeZaLists[i].number + "\t"
                + dordeZaLists[i].mySelectedLanguage + "\t"
                + dordeZaLists[i].otherSelectedLanguage)
        }
        return result
    }

    override fun restore(rawData : List<String>?) {
        // Null or empty input returns before reset, so existing rows are kept when there is
        // nothing to restore.
        if (rawData == null || rawData.isEmpty()) {
            LogUtils.logInfo(TAG, "restore: No backup data")
            return
        }
        reset()
        val rawDataList = ArrayList<String>(rawData)
        val schemeString = rawDataList.removeAt(0)
        // A comma-separated header is accepted by turning its commas into tabs; data rows are
        // split only on tabs.
        val scheme: String = if (schemeString.contains(",")) schemeString.replace(",", "\t") else schemeString
        try {
            MatrixCursor(scheme.split("\t").dropLastWhile { it.isEmpty() }
                .toTypedArray()).use { adapter ->
                for (row in rawDataList) {
                    val data = row.split("\t").toTypedArray()
                    // Every field, trailing empty ones included, goes into the cursor.
                    adapter.addRow(data)
                }
                // Only a header line means no rows, so nothing is inserted after the reset.
                if (adapter.count <= 0) {
                    return
                }
                val dordeZaList : List<DordeZaListItem> = ArrayList()
                var count = 0
                if (adapter.moveToFirst()) {
                    val backupSize = adapter.count
                    val maxDataCount = 2000
                    // The outer loop runs bulkCount + 1 times, each pass taking at most
                    // maxDataCount rows. With 4500 rows bulkCount is 2, and the passes insert
                    // 2000, 2000 and 500. With exactly 4000 the third pass has nothing to add, and
                    // insertAll logs and returns -1.
                    val bulkCount = backupSize / maxDataCount
                    var bulkResetCount = 0
                    // Rows are inserted in batches of at most maxDataCount
                    while (true) {
                        for (i in 0 until backupSize) {
                            if (i >= maxDataCount || count >= backupSize) break
                            // Columns are looked up by name, so header order may vary. A header
                            // lacking one of these three columns makes the read throw, which ends
                            // in the catch below. The backed-up _id is never read, so the provider
                            // assigns new ids.
                            val num: String = adapter.getString(adapter.getColumnIndex("number"))
                            val myLanguage : String = adapter.getString(adapter.getColumnIndex("my_selected_language"))
                            val otherLanguage : String = adapter.getString(adapter.getColumnIndex("other_selected_language"))
                            val dordeZaTemp = DordeZaListItem(num);
                            dordeZaTemp.mySelectedLanguage = myLanguage
                            dordeZaTemp.otherSelectedLanguage = otherLanguage

                            (dordeZaList as ArrayList).add(dordeZaTemp)
                            count++
                            adapter.moveToNext()
                        }
                        insertAll(dordeZaList)
                        (dordeZaList as ArrayList).clear()
                        if (bulkResetCount == bulkCount) break
                        bulkResetCount++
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
            resolver.delete(CallSettingsContract.dordeZaNumberUri, null, null)
        } catch (e: Exception) {
            LogUtils.logError(TAG, "reset fail : $e")
        }
    }

    companion object {
        /**
         * Each item is changed in place with the name, photo and id from ContactUtils, plus
         * whether that contact has several phones. The same list is returned as Any to fit the
         * scheduler callback, which casts it back.
         */
        fun fillContactInfo(dordeZaLists: ArrayList<DordeZaListItem>): Any {
            for (dordeZa in dordeZaLists) {
                val contactInfo : Triple<String, ByteArray?, Long> =
                    ContactUtils.getContactInfo(dordeZa.number)
                val name = contactInfo.first
                val photo : ByteArray? = contactInfo.second
                val contactId : Long = contactInfo.third
                val hasMultiNumber : Boolean = ContactUtils.hasMultiplePhones(contactId)
                dordeZa.contactName = name
                dordeZa.contactPhoto = photo
                dordeZa.contactId = contactId
                dordeZa.hasMultiNumber = hasMultiNumber
            }
            return dordeZaLists
        }
    }

    override fun isEmptyValue(input: Any?): Boolean {
        // Null and any value whose string form is empty count as empty; 0 or "0" does not.
        return input == null || input.toString().isEmpty()
    }
}
