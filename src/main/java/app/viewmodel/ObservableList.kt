package app.viewmodel

import androidx.lifecycle.MutableLiveData

class ObservableList<T> : MutableLiveData<List<T>>() {
    // This class wraps a MutableList and uses LiveData to notify when the list changes.
    // LiveData will notify observers when the list is changed.

    // Use the items accessor to get the backing list.
    val items: MutableList<T> = mutableListOf()
    init {
        // Initialize LiveData with our mutable list
        value = items
    }
    /**
     * The batch keeps its own order at the front: [a, b] onto [c] gives [a, b, c].
     */
    fun prependAll(items: List<T>) {
        // Place items at the beginning of the list
        this.items.addAll(0, items)
        notifyChanged()
    }

    fun prepend(item: T) {
        items.add(0, item)
        // Notify LiveData that the list has changed
        notifyChanged()
    }

    fun clearAll() {
        items.clear()
        // Notify LiveData that the list has changed
        notifyChanged()
    }

    fun getItem(index: Int): T {
        return items[index]
    }

    val size: Int
        get() {
            return items.size
        }

    fun containsItem(item: T): Boolean {
        return items.contains(item)
    }

    fun isNotEmpty(): Boolean {
        // `isNotEmpty()` is a Kotlin extension function on Collections
        return items.isNotEmpty()
    }
    /**
     * Only the first equal element is removed.
     */
    fun removeItem(item: T) {
        // Remove an item from the list
        items.remove(item)
        // Notify LiveData that the list has changed
        notifyChanged()
    }

    /**
     * Every element equal to any listed item is removed, duplicates included.
     */
    fun removeAllItems(items: List<T>) {
        // Remove multiple items from the list
        this.items.removeAll(items)
        // Notify LiveData that the list has changed
        notifyChanged()
    }
    /**
     * Sets the same list instance again rather than a snapshot, so observers see the mutated list.
     * setValue must run on the main thread.
     */
    fun notifyChanged() {
        // Notify LiveData that the list has changed
        value = items
    }
}
