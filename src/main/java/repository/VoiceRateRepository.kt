/*
 * Reads and writes per-language translation voice settings (language code, rate and voice name)
 * through the content provider at CallSettingsContract.dordeZaVoiceUri. It also mirrors successful
 * changes into the shared AiManager.voiceDataList cache. Every write first passes through
 * toFilterMap, which maps an entity to provider column names, and then through the inherited
 * toContentValues before insert or bulkInsert. getAll returns rows, while getAll2 fills the shared
 * cache instead. backup emits a tab-separated header and rows, and restore clears the table,
 * parses that text through a MatrixCursor and reinserts the rows in batches via insertAll.
 */
package repository

import android.content.ContentValues
import android.database.MatrixCursor
import app.calls2.CallSettingsContract
import app.log.LogUtils
import calls.settings.AiManager
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData
import java.util.Arrays

class VoiceRateRepository : CallSettingsCrudRepository<DordeZaVoiceData>() {
    /**
     * backup writes these names as its header line, and restore looks columns up by these exact
     * names, so renaming one breaks restoring older backups.
     */
    val projection =
        arrayOf( // voice rate projection
            "_id",
            "call_translate_voice_language_code",
            "call_translate_voice_rate",
            "call_translate_voice_name"
        )

    override fun getAll(): List<DordeZaVoiceData> {
        val voiceData: MutableList<DordeZaVoiceData> = ArrayList()
        try {
            // A null projection returns every column, and "_id desc" puts the newest row first, so
            // index 0 of the result is the latest row.
            getResolver().query(
                CallSettingsContract.dordeZaVoiceUri,
                null,
                null,
                null,
                "_id desc"
            ).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val languageCode: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_language_code"))
                        val rate: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_rate"))
                        // Only the voice name falls back to an empty string when the column is
                        // null.
                        val name: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_name")) ?: ""
                        val item = DordeZaVoiceData(languageCode)
                        item.rate = rate
                        item.selectedVoiceName = name
                        voiceData.add(item)
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            // Any exception stops the loop, and the rows collected before it are still returned.
            LogUtils.logError(
                "CM.DordeZaVoiceRateResponseRepository",
                "getAll fail : $e"
            )
        }

        // Empty when the table has no rows or the query fails.
        return voiceData
    }

    override fun insert(entity: DordeZaVoiceData): Int {
        LogUtils.logInfo(
            "CM.DordeZaVoiceRateResponseRepository",
            "insert"
        )
        // toFilterMap returns an empty map when languageCode is empty, which is what makes this
        // path return -1.
        val content = toFilterMap(entity)
        val contentValues = toContentValues(content)
        if (contentValues.size() == 0) {
            LogUtils.logInfo(
                "CM.DordeZaVoiceRateResponseRepository",
                "insert() : ContentValue is empty!"
            )
            return -1
        } else {
            val uri =
                getResolver().insert(CallSettingsContract.dordeZaVoiceUri, contentValues)
                    ?: return -1
            // The provider's returned URI ends with the new row id; for example, a URI ending in 7
            // yields 7.
            val lastPathSegment = uri.lastPathSegment
            if (lastPathSegment == null) {
                return -1
            }
            // The entity is cached only when a positive row id came back.
            if (lastPathSegment.toInt() > 0) {
                AiManager.voiceDataList.add(entity)
            }
            return lastPathSegment.toInt()
        }
    }

    override fun update(
        `is`: DordeZaVoiceData?,
        with: DordeZaVoiceData?
    ): Int {
        // The shared parent update performs the provider write against this table's URI.
        val updated = super.update(
            `is`, with, CallSettingsContract.dordeZaVoiceUri
        )
        // updated >= 0 includes zero rows changed, so the cache is synced even when no row
        // matched. If no cached entry has that language, nothing is added.
        if (updated >= 0 && with != null) {
            // Keep the cached entry of the same language in sync
            val item = AiManager.voiceDataList
                .firstOrNull { it.languageCode == with.languageCode }
            item?.rate = with.rate
            item?.selectedVoiceName = with.selectedVoiceName
        }
        return updated
    }

    /**
     * Items whose filtered values are empty are skipped. Returns the bulkInsert row count, or -1
     * when nothing is left to insert. The cache is not touched here.
     */
    override fun insertAll(items: List<DordeZaVoiceData>): Int {
        val contentValuesList: MutableList<ContentValues> = ArrayList()
        for (item in items) {
            val content = toFilterMap(item)
            val contentValues = toContentValues(content)
            if (!contentValues.isEmpty()) {
                contentValuesList.add(contentValues)
            }
        }
        if (contentValuesList.isEmpty()) {
            LogUtils.logInfo(
                "CM.DordeZaVoiceRateResponseRepository",
                "insertAll() : ContentValue is empty!"
            )
            return -1
        } else {
            return getResolver().bulkInsert(
                CallSettingsContract.dordeZaVoiceUri,
                contentValuesList.toTypedArray()
            )
        }
    }

    override fun getCount(): Int {
        var count = 0
        try {
            // A count(*) projection returns a single row whose first column holds the total.
            getResolver().query(
                CallSettingsContract.dordeZaVoiceUri, arrayOf<String?>(
                    "count(*) AS count"
                ), null, null, null
            ).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0)
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(
                "CM.DordeZaVoiceRateResponseRepository",
                "getCount fail : $e"
            )
        }
        LogUtils.logInfo(
            "CM.DordeZaVoiceRateResponseRepository",
            "getCount : $count"
        )
        // Stays 0 when the query fails or returns no row.
        return count
    }

    // Fills the shared voice data list; the returned list itself stays empty
    override fun getAll2(): MutableList<DordeZaVoiceData>? {
        val voiceData: MutableList<DordeZaVoiceData> = ArrayList()
        try {
            getResolver().query(
                CallSettingsContract.dordeZaVoiceUri,
                null,
                null,
                null,
                "_id desc"
            ).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val languageCode: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_language_code"))
                        val rate: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_rate"))
                        val name: String =
                            cursor.getString(cursor.getColumnIndex("call_translate_voice_name")) ?: ""
                        val item = DordeZaVoiceData(languageCode)
                        item.rate = rate
                        item.selectedVoiceName = name
                        val voiceDataList = AiManager.voiceDataList
                        // Duplicates are detected with DordeZaVoiceData equality, so a row equal
                        // to a cached item is not appended again.
                        if (!voiceDataList.contains(item)) {
                            voiceDataList.add(item)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithThrowable(
                "CM.DordeZaVoiceRateResponseRepository",
                e,
                "getLiveAll fail : $e"
            )
        }
        return voiceData
    }

    override fun backup(): List<String>? {
        val all = ArrayList<String>()
        // Joins the projection names with tabs, giving
        // "_id\tcall_translate_voice_language_code\tcall_translate_voice_rate\tcall_translate_voice_name".
        val header: String =
            Arrays.stream(projection).reduce { s1, s2 -> joinWithTab(s1, s2) }.orElse("")
        all.add(header)
        val voiceItems: List<DordeZaVoiceData> = getAll()
        // getAll is newest first, so iterating indices in reverse writes the oldest row first. The
        // first column is the list position, not the stored _id. With three rows, the lines start
        // with 2, 1 and 0.
        for (i in voiceItems.indices.reversed()) {
            val item: String =
                (i.toString() + "\t"
                        + voiceItems.get(i).languageCode + "\t"
                        + voiceItems.get(i).rate + "\t"
                        + voiceItems.get(i).selectedVoiceName)
            all.add(item)
        }
        return all
    }

    override fun restore(items: MutableList<String>?) {
        if (items.isNullOrEmpty()) {
            LogUtils.logInfo(
                "CM.DordeZaVoiceRateResponseRepository",
                "restore: No backup data"
            )
        } else {
            // The table is emptied before parsing, so if parsing throws, the table stays empty.
            reset()
            // A copy is made so that removing the header does not change the caller's list.
            val data: MutableList<String> = ArrayList(items)
            var column = data.removeAt(0)
            // Only the header accepts commas; data rows are still split on tabs.
            if (column.contains(",")) {
                column = column.replace(",".toRegex(), "\t")
            }
            try {
                // Trailing empty names caused by a trailing tab in the header are dropped.
                val columns: Array<String> = column
                    .split("\t".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                MatrixCursor(columns).use { cursor ->
                    for (s in data) {
                        // Kotlin's split keeps trailing empty strings, so an empty voice name
                        // still fills its column. A row whose value count differs from the header
                        // makes addRow throw, which the catch below logs.
                        val values: Array<String> = s
                            .split("\t".toRegex())
                            .toTypedArray()
                        cursor.addRow(values)
                    }
                    val count = cursor.count
                    if (count > 0) {
                        val voiceDataList: MutableList<DordeZaVoiceData> = ArrayList()
                        if (cursor.moveToFirst()) {
                            // Insert the restored rows in batches of 500
                            val limit = count / 500
                            var i = 0
                            var j = 0
                            while (i <= limit) {
                                var ii = 0
                                // j counts rows across all batches and stops reading at the
                                // cursor's end; ii caps each batch at 500.
                                while (ii < count && ii < 500 && j < count) {
                                    val languageCode: String =
                                        cursor.getString(cursor.getColumnIndex("call_translate_voice_language_code"))
                                    val rate: String =
                                        cursor.getString(cursor.getColumnIndex("call_translate_voice_rate"))
                                    val name: String =
                                        cursor.getString(cursor.getColumnIndex("call_translate_voice_name")) ?: ""
                                    val item = DordeZaVoiceData(languageCode)
                                    item.rate = rate
                                    item.selectedVoiceName = name
                                    voiceDataList.add(item)
                                    ii++
                                    j++
                                    cursor.moveToNext()
                                }
                                // insertAll does not update AiManager.voiceDataList, so restored
                                // rows reach the cache only through a later getAll2.
                                insertAll(voiceDataList)
                                voiceDataList.clear()
                                i++
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.logError(
                    "CM.DordeZaVoiceRateResponseRepository",
                    "restore: exception occurred. : $e"
                )
            }
        }
    }

    override fun reset() {
        try {
            // A null selection deletes every row. The shared cache is left unchanged.
            getResolver().delete(CallSettingsContract.dordeZaVoiceUri, null, null)
        } catch (e: Exception) {
            LogUtils.logError(
                "CM.DordeZaVoiceRateResponseRepository",
                "reset fail : $e"
            )
        }
    }

    override fun isEmptyValue(value: Any?): Boolean {
        // Treats both null and a value whose string form is empty as empty.
        return value == null || value.toString().isEmpty()
    }

    override fun delete(entity: DordeZaVoiceData): Int {
        val resolver = getResolver()
        val mappingTable = toFilterMap(entity)
        // The selection is built from all three mapped columns, so only a row matching the
        // language code, rate and voice name is deleted.
        val selection: String? = toSelection(mappingTable)
        val selectionArgs: ArrayList<String> = toSelectionArgs(mappingTable)
        // A null selection returns -1 without touching the provider.
        if (selection == null) {
            LogUtils.logInfo(
                "CM.DordeZaVoiceRateResponseRepository",
                "delete() : entity should not be null or empty"
            )
            return -1
        }
        val deleted = resolver.delete(
            CallSettingsContract.dordeZaVoiceUri,
            selection,
            selectionArgs.toTypedArray()
        )
        if (deleted > 0) {
            // Removal from the cache relies on entity equality and happens only after at least one
            // row was deleted.
            AiManager.voiceDataList.remove(entity)
        }
        return deleted
    }

    override fun toFilterMap(entity: DordeZaVoiceData): HashMap<String, String> {
        val map = HashMap<String, String>()
        // An empty language code yields an empty map, which insert, insertAll and delete all treat
        // as "nothing to write".
        if (entity.languageCode.isNotEmpty()) {
            map["call_translate_voice_language_code"] = entity.languageCode
            map["call_translate_voice_rate"] = entity.rate
            map["call_translate_voice_name"] = entity.selectedVoiceName
        }
        return map
    }

    companion object {
        /**
         * Used as the reducer that builds backup's tab-separated header.
         */
        private fun joinWithTab(s1: String, s2: String): String {
            return s1 + "\t" + s2
        }
    }
}
