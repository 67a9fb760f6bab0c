package app.viewmodel

import androidx.lifecycle.ViewModel
import app.callsettings2.CrudRepository

// abstract class with a type parameter T and a property `liveItems` of type `ObservableList<T>`
// The superclass `ViewModel` provides lifecycle-sensitive data storage
abstract class BaseRepositoryViewModel<T> : ViewModel() {

    // ObservableList is a MutableLiveData holding the items shown by the UI
    private val liveItems: ObservableList<T> = ObservableList()

    val items: MutableList<T>
        get() = liveItems.items

    val itemsLiveData: ObservableList<T>
        get() = liveItems

    val itemCount: Int
        get() = liveItems.size

    // Observer callback for repository changes: re-publishes the current items
    private fun onItemsChanged(blockNumberViewModel: BaseRepositoryViewModel<T>, list: List<T>){
        blockNumberViewModel.notifyChanged()

    }


    abstract val repository: CrudRepository<T>

    /**
     * The code is computed before filtering. The caller's list is changed in place. If insertAll2
     * reports no rows, that count is returned instead of the code.
     */
    open fun addItems(items: MutableList<T>): Int {
        val result = getAddResult(items)
        // Exclude items which are already in the model.
        items.removeAll(this.items)
        if (items.isEmpty()) {
            return result
        }
        val numItems = repository.insertAll2(items)
        // Reversing before prepending puts the last item first: [a, b] onto [c] gives [b, a, c].
        if (numItems > 0) liveItems.prependAll(items.reversed()) else return numItems
        return result
    }

    fun addItemIfAbsent(item: T) {
        // Keeps model in sync for new items.
        if (!liveItems.containsItem(item)) liveItems.prepend(item)
    }

    fun clear() {
        liveItems.clearAll()
    }

    /**
     * Unlike addItemIfAbsent, this does not check for duplicates; the list only changes when rows
     * were written.
     */
    fun insertItem(item: T): Int {
        val numItems = repository.insert2(item)
        if (numItems > 0) liveItems.prepend(item)
        return numItems
    }

    /**
     * The repository is reset before the list is cleared, so the view never shows an empty list
     * while rows remain.
     */
    fun clearItems() {
        repository.reset()
        // Clear the list after we call repository function to delete all items of type T
        liveItems.clearAll()
    }

    /**
     * Codes: 1 = the single item is already present, 2 = all present (an empty list also gives 2),
     * 0 = none present, 3 = some present. Input duplicates raise numberOfItems: [a, a] with a
     * absent gives difference {a}, so 2 - 1 = 1 and the result is 3.
     */
    open fun getAddResult(items: MutableList<T>): Int {
        // 1. Create a temporary list of items that we want to insert.
        // 2. Exclude items which are already in the model.
        val difference = items.toSet().minus(this.items.toSet()) // toSet() removes duplicates
        val numberOfItems = items.size - difference.size

        // if all items are already in the model
        return if (difference.isEmpty() && items.size == 1){
            1
        } else if (difference.isEmpty()){
            2
        } else if (numberOfItems == 0) {
            0
        } else if (numberOfItems > 0) {
            3
        } else {
            4
        }
    }
    fun getItem(index: Int): T {
        return liveItems.getItem(index)
    }

    /**
     * This only resyncs when the counts differ. Same count with different contents is left as is.
     */
    open fun syncWithRepository() {
        val numItems = repository.count
        // We should not display any items in the view when there are none in the repository.
        if (numItems == 0) {
            clear()
            return
        }

        // If the total number of items from repository is not the same as the current total,
        // sync the current `liveItems` list with repository.
        if (numItems != itemCount) {
            val liveList = repository.liveAll
            if (liveList.get() != null) {
                val list = liveList.get()!!

                // Remove struck off items from repo.
                // Find items in our model which are not in the DB repo.
                val lostItems = items.toSet().subtract(list.toSet())
                // Remove them.
                items.removeAll(lostItems)

                // Prepend items not in our model (LIFO).
                val newItems = list.toSet().minus(items.toSet())
                // The removal above does not notify on its own; this call publishes both changes.
                liveItems.prependAll(newItems.toList())
            }
            // Re-publish the items whenever the repository data changes.
            val blockNumberViewModel = this
            liveList.observe{ list -> onItemsChanged(blockNumberViewModel, list) }
        }
    }

    fun containsItem(item: T): Boolean {
        return liveItems.containsItem(item)
    }

    fun hasItems(): Boolean {
        return liveItems.isNotEmpty()
    }

    fun deleteItem(item: T): Int {
        val numItems = repository.delete2(item)
        if (numItems > 0) liveItems.removeItem(item)
        return numItems
    }

    /**
     * Only the in-memory list changes; the repository is untouched.
     */
    fun removeItems(items: List<T>) {
        liveItems.removeAllItems(items)
    }

    /**
     * Observers are notified before update2 runs, so they see local edits whatever its result.
     */
    open fun mergeItem(filterItem: T, requestItem: T): Int {
        notifyChanged()
        return repository.update2(filterItem, requestItem)
    }

    open fun notifyChanged() {
        liveItems.notifyChanged()
    }


    /** Shows the repository's rows, in the repository's order, in place of the current items. */
    fun loadItems() {
        val rows = repository.all
        liveItems.items.clear()
        liveItems.prependAll(rows)
    }
}
