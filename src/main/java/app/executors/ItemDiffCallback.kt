/*
 * Tells DiffUtil how to match entries between two LibraryItem lists, using each item's thumbnail
 * text as its identity.
 */
package app.executors

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback(
    private val oldList: List<LibraryItem>,
    private val newList: List<LibraryItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // The key is thumbnail.toString(), else thumbnailList.toString(), else an empty string.
        // Two items that have neither value both map to "" and count as the same item.
        return (oldItem.thumbnail?.toString() ?: oldItem.thumbnailList?.toString().orEmpty()) == (newItem.thumbnail?.toString() ?: newItem.thumbnailList?.toString().orEmpty())
    }

    /**
     * Reuses the identity check, so a matched pair is never reported as having changed contents.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Check if the contents of the items are the same
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
