/*
 * Lists block-list entries for one match mode and narrows them by search text. filterItems pulls
 * the entries for mMatchMode from the view model, and the base adapter passes the result to
 * updateItems, which replaces the shown list. Binding and clicks then read that list by position.
 */
package app.callsettings3

import android.content.Context

import app.viewmodel.BlockNumberListViewModel
import app.viewmodel.BlockNumberRecentHistoryItem

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem

import java.util.function.Consumer

class BlockNumberFilterAdapter(
    private val mContext: Context,
    private val mViewModel: BlockNumberListViewModel,
    private val mMatchMode: Int
) : FilterableListAdapter<BlockNumberItem, BlockNumberRecentHistoryItem>() {

    /**
     * Matching is a case-insensitive substring test on either number or name, so an empty pattern
     * keeps every entry; pattern "55" keeps number "010-5512".
     */
    override fun filterItems(filterPattern: String): List<BlockNumberItem> {
        return mViewModel.getItems(mMatchMode)
            .filter { it.number.contains(filterPattern, ignoreCase = true) || it.name.contains(filterPattern, ignoreCase = true) }
    }

    override fun onItemSelected(position: Int) {
        onItemClickListener.accept(items[position])
    }

    override fun updateItems(resultList: Collection<*>?) {
        resultList ?: return
        items.clear()
        // This cast does not check the elements, so resultList must hold only BlockNumberItem; a
        // wrong element fails later, when the list is read.
        @Suppress("UNCHECKED_CAST")
        items.addAll(resultList as Collection<BlockNumberItem>)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        if (item.rejectMatch != mMatchMode) return
        holder.bindName(item.name)
        holder.bindNumber(item.number)
        holder.bindNumberAction(item.number)
        holder.bindRejectMatch(item.rejectMatch)
    }

    fun setListeners(
        itemClickListener: Consumer<BlockNumberItem>,
        itemDeleteListener: Runnable
    ) {
        apply {
            setOnItemClickListener(itemClickListener)
            setOnUpdateAdapterListener(itemDeleteListener)
        }
    }
}
