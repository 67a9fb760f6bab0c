/*
 * Stores Vcid recent search history as one Gson-serialized list under a single key in a private
 * preferences file named vcid_number_recent_history. Reads and writes always handle the whole list
 * at once.
 */
package repository

import android.content.Context
import android.content.SharedPreferences
import app.log.LogUtils
import app.viewmodel.VcidRecentHistoryItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class VcidRecentHistoryRepository(mContext: Context) : CallSettingsCrudRepository<Any>() {
    /**
     * Never treats any input as empty.
     */
    override fun isEmptyValue(input: Any?): Boolean {
        return false
    }


    private val context: Context
    private val logTag = "CM.VcidRecentHistoryRepository"
    private val preferences: SharedPreferences
    private val preferencesName: String = "vcid_number_recent_history"
    private val historyKey = "key_search_history"

    init {
        context = mContext
        preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    /**
     * The entity is not used; every stored entry is removed.
     */
    override fun delete(entity: Any?): Int {
        return clearAll(entity as VcidRecentHistoryItem?)
    }

    /**
     * Returns an empty list when nothing is stored or parsing throws; the exception is only
     * logged.
     */
    override fun getAll(): MutableList<VcidRecentHistoryItem> {
        var list: MutableList<VcidRecentHistoryItem> = ArrayList()
        try {
            val json: String = preferences.getString(historyKey, "")!!
            if (json.length > 0) {
                list = Gson().fromJson<ArrayList<VcidRecentHistoryItem>>(json, VcidHistoryListType().getType())
            }
        } catch (e: Exception) {
            LogUtils.logError(logTag, "getAll : $e")
        }
        return list
    }

    /**
     * Each call overwrites the previous JSON with the whole serialized list, so callers must pass
     * every item they want kept; the return is always 0.
     */
    override fun insertAll(entities: MutableList<Any?>): Int {
        var gson = Gson()
        var json = gson.toJson(entities)
        preferences.edit().putString(historyKey, json).apply()
        return 0


    }

    override fun toFilterMap(entity: Any?): HashMap<String, String>? {
        // Resolves to null because findByEntity returns null.
        return findByEntity(entity as VcidRecentHistoryItem?) as HashMap<String, String>?
    }

    fun findByEntity(entity: VcidRecentHistoryItem?): Void? {
        return null
    }

    fun clearAll(entity: VcidRecentHistoryItem?): Int {
        preferences.edit().clear().apply()
        return 0
    }

    /**
     * Gives Gson the full ArrayList<VcidRecentHistoryItem> type at runtime.
     */
    class VcidHistoryListType : TypeToken<ArrayList<VcidRecentHistoryItem>>()
}
