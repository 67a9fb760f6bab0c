/*
 * Keeps the list of blocked-number entries from the call settings repository and adds new entries
 * to it. addItems first lets getAddResult prune the passed list in place and pick a result code.
 * It then starts the repository insert and shows the remaining items at once; a zero count or an
 * error triggers a resync. syncWithRepository reloads through the base class and then schedules a
 * background pass that fills in names from a messaging content provider, with a callback that runs
 * the base sync again. onCleared cancels that pass and sets the flag the pass checks. The grouped
 * accessors read matchCategories by index.
 */
package app.viewmodel

import android.net.Uri
import android.provider.BlockedNumberContract
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import app.context.AppContext
import app.log.LogUtils
import app.task.BackgroundExecutor
import app.task.TaskFactory
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem

class BlockNumberListViewModel : BaseRepositoryViewModel<BlockNumberItem?>() {
    /**
     * Handle of the latest scheduled name pass, kept so onCleared can cancel it.
     */
    private var queryHandle = 0
    /**
     * Set by onCleared; the name loop checks it before each item and stops early.
     */
    private var isCancelled = false
    private val matchCategories = mutableListOf<BlockNumberMatchCategoryItem?>()

    override val repository: CrudRepository<BlockNumberItem?> get() {
        return CallSettingsApi.getInstance().getRepository<BlockNumberItem?>(BlockNumberItem::class.java)
    }

    public override fun onCleared() {
        // Cancels the pending pass first; the flag then stops a pass that is already running.
        BackgroundExecutor.generalWorker.cancel(queryHandle)
        isCancelled = true
        super.onCleared()
    }

    override fun addItems(items: MutableList<BlockNumberItem?>): Int {
        // Must run before the empty check: it removes items already shown or already
        // system-blocked, so a request made only of such items returns its code without any
        // insert.
        var result = getAddResult(items)

        if (items.isEmpty()) {
            return result
        }
        // The insert's inserted count is passed to onSuccess.
        val task = TaskFactory.create().runOnMain<Int> {
            repository.insertAll2(items)
        }
        // A count of zero or an error means the rows shown ahead of the insert may not be stored,
        // so the list is reloaded from the repository.
        task.launchWithCallbacks(onSuccess = { count: Int ->
                    OnQuerySuccess(count)
                    if (count == 0) syncWithRepository()
                }, onCancel = OnQueryCancel,
                onError = { error: Throwable ->
                    OnQueryError(error)
                    syncWithRepository()
                })

        // Must run on the main thread; the newly added items go in front of the shown ones, in
        // reverse order, as the base class adds them.
        itemsLiveData.prependAll(items.reversed())
        return result
    }

    // Drops items that are already present or already blocked and classifies the request by those counts
    override fun getAddResult(items: MutableList<BlockNumberItem?>): Int {
        // Distinct requested items that are not yet in the list.
        val blockedAlreadyItems = items.toSet() - this.items.toSet()
        // Requested items that are shown already or repeated in the request. For example, request
        // [A, A, B] with B shown gives set {A} and count 3 - 1 = 2.
        var additionalAlreadyCount = items.size - blockedAlreadyItems.size

        // Removes every occurrence of any item already in the list, so duplicates of shown entries
        // go too.
        items.removeAll(this.items)
        // Plain entries (rejectMatch 0) that the system already blocks are dropped and counted as
        // already present.
        items.removeIf { item: BlockNumberItem? ->
            val isBlocked = item!!.rejectMatch == 0 && BlockedNumberContract.isBlocked(AppContext.context, item.number)

            if (isBlocked) {
                additionalAlreadyCount++
            }

            isBlocked
        }

        val result: Int
        // Traced codes: [A] with A shown gives 1, since nothing is left and the count is 1. [A, B]
        // both shown gives 2. [A] new and not blocked gives 0. [A, B] with only A shown gives 3,
        // since B remains and the count is 1.
        if (blockedAlreadyItems.isEmpty() && items.size == 1 || items.isEmpty() && additionalAlreadyCount == 1) {
            result = 1
        } else if (blockedAlreadyItems.isEmpty() || items.isEmpty() && additionalAlreadyCount > 1) {
            result = 2
        } else if (additionalAlreadyCount == 0) {
            result = 0
        } else if (additionalAlreadyCount > 0) {
            result = 3
        } else {
            result = 4
        }

        return result
    }

    /**
     * Runs on the background worker. For each item it looks up display_name by number and
     * overwrites the item's name only with a non-empty result. A failure on one item is logged and
     * the loop moves on to the next item.
     */
    private fun queryChatbotNames() {
        LogUtils.logInfo("BlockNumberListViewModel", "start query chatbot name")
        var index = 0
        // Count taken once at the start of the loop.
        val size = this.itemCount
        while (index < size && !isCancelled) {
            try {
                val next = getItem(index)
                // The number is encoded so characters such as + or # stay inside one path segment.
                val contactUri = Uri.withAppendedPath(CHATBOT_QUERY_URI, Uri.encode(next!!.number))
                AppContext.context.contentResolver.query(contactUri, arrayOf<String>("display_name"), null, null,
                        null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex = cursor.getColumnIndex("display_name")
                        // A null column value reads as empty and leaves the existing name
                        // unchanged.
                        val name = cursor.getString(nameIndex) ?: ""
                        if (name.length > 0) {
                            next.name = name
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.logError("BlockNumberListViewModel", "queryChatbotName e : %s", e)
            }
            index++
        }
        LogUtils.logInfo("BlockNumberListViewModel", "end query chatbot name")
    }

    public override fun syncWithRepository() {
        // The base sync runs first so the name pass walks the freshly loaded items; the handle is
        // kept for onCleared.
        super.syncWithRepository()
        queryHandle = BackgroundExecutor.generalWorker.scheduleWithCallback({ this.queryChatbotNames() },
                { super@BlockNumberListViewModel.syncWithRepository() })
    }

    /**
     * Returns the matchModeRes of the category at that index; an index out of range throws, and so
     * does a null entry.
     */
    fun getGroupItemCount(matchType: Int): Int {
        return matchCategories.get(matchType)!!.matchModeRes
    }

    val groups: MutableList<BlockNumberMatchCategoryItem?> get() {
        return matchCategories
    }

    /**
     * Returns the matchModePosition of the category at that index, with the same index rules.
     */
    fun getGroupSize(matchMode: Int): Int {
        return matchCategories.get(matchMode)!!.matchModePosition
    }

    /**
     * Returns the blockList of the category at that index; getItem and getItemCount build on it.
     */
    fun getItems(matchType: Int): MutableList<BlockNumberItem> {
        return matchCategories.get(matchType)!!.blockList
    }

    fun getItem(matchType: Int, position: Int): BlockNumberItem {
        return getItems(matchType).get(position)
    }

    fun getItemCount(matchType: Int): Int {
        return getItems(matchType).size
    }

    /**
     * Only logs; the inserted count is not used.
     */
    object OnQuerySuccess : Function1<Int, Unit> {
        fun logSuccess(result: Int) {
            LogUtils.logInfo("BlockNumberListViewModel", "onSuccess")
        }

        override fun invoke(result: Int) {
            this.logSuccess(result)
        }
    }

    object OnQueryCancel : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            LogUtils.logInfo("BlockNumberListViewModel", "onCancel")
        }
    }

    /**
     * Logs a fixed message; the error itself is not written.
     */
    object OnQueryError : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            LogUtils.logInfo("BlockNumberListViewModel", "onError")
        }
    }

    companion object {
        /**
         * Base URI for name lookups; each number is appended to it as one path segment.
         */
        private val CHATBOT_QUERY_URI =
                Uri.parse("content://com.samsung.android.messaging.ui.MessageExportProvider/bot_name_query")
    }
}
