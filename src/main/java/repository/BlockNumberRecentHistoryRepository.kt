/*
 * Keeps recent block-number history as one JSON array in its own private SharedPreferences file.
 * getAll reads the whole array back and insertAll overwrites it whole.
 */
package repository

import android.content.Context
import android.content.SharedPreferences
import app.log.LogUtils
import app.viewmodel.BlockNumberRecentHistoryItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BlockNumberRecentHistoryRepository(mContext: Context) : CallSettingsCrudRepository<Any>() {

    private val context: Context
    private val logTag = "CM.BlockNumberRecentHistoryRepository"
    private val preferences: SharedPreferences
    private val preferencesName: String = "block_number_recent_history"
    private val historyKey = "key_search_history"

    init {
        context = mContext
        preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    /**
     * Ignores which entity is passed: clearAll wipes the entire preferences file.
     */
    override fun delete(entity: Any?): Int {
        return clearAll(entity as BlockNumberRecentHistoryItem?)
    }

    /**
     * A missing or empty entry yields an empty list; a parse error is logged and also yields an
     * empty list, since list is replaced only on success.
     */
    override fun getAll(): MutableList<BlockNumberRecentHistoryItem> {
        var list: MutableList<BlockNumberRecentHistoryItem> = ArrayList()
        try {
            val json: String = preferences.getString(historyKey, "")!!
            if (json.length > 0) {
                list = Gson().fromJson<ArrayList<BlockNumberRecentHistoryItem>>(json, BlockNumberHistoryListType().getType())
            }
        } catch (e: Exception) {
            LogUtils.logError(logTag, "getAll : $e")
        }
        return list
    }

    /**
     * Replaces the stored history with the full given list and always returns 0; apply updates
     * memory at once and writes to disk in the background.
     */
    override fun insertAll(entities: MutableList<Any?>): Int {
        var gson = Gson()
        var json = gson.toJson(entities)
        preferences.edit().putString(historyKey, json).apply()
        return 0

    }

    override fun toFilterMap(entity: Any?): HashMap<String, String>? {
        // findByEntity always returns null, so this yields null.
        return findByEntity(entity as BlockNumberRecentHistoryItem?) as HashMap<String, String>?
    }

    fun findByEntity(entity: BlockNumberRecentHistoryItem?): Void? {
        return null
    }

    fun clearAll(entity: BlockNumberRecentHistoryItem?): Int {
        preferences.edit().clear().apply()
        return 0
    }

    override fun isEmptyValue(input: Any?): Boolean {
        return false
    }

    /**
     * Subclassing TypeToken keeps the generic element type that erasure would drop, so Gson builds
     * BlockNumberRecentHistoryItem objects.
     */
    class BlockNumberHistoryListType : TypeToken<ArrayList<BlockNumberRecentHistoryItem>>()
}
