/*
 * Backs a searchable list of VcidListItem entries. filterItems narrows the view model's items,
 * updateItems replaces the adapter's items with a result list, and binding and selection read
 * those items by position.
 */
package app.callsettings3

import android.content.Context
import app.log.LogUtils
import app.viewmodel.SelectableListViewModel
import app.viewmodel.VcidRecentHistoryItem
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem
import java.util.function.Consumer

class VcidListSearchAdapter(
    val context: Context,
    val viewModel: SelectableListViewModel<VcidListItem>
) : FilterableListAdapter<VcidListItem, VcidRecentHistoryItem>() {

    /**
     * Matches a case-insensitive substring in the number or the name and keeps the view model's
     * order. An empty pattern matches every item. For example, pattern "ab" keeps an item named
     * "Abby".
     */
    override fun filterItems(filterPattern: String): List<VcidListItem> {
        val arrayList: MutableList<VcidListItem> = ArrayList()
        val items: List<VcidListItem> = this.viewModel.items
        for (vcidListItem in items) {
            if (vcidListItem.number.contains(filterPattern, true) || vcidListItem.name.contains(filterPattern, true)) {
                arrayList.add(vcidListItem)
            }
        }
        return arrayList
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onItemSelected(position: Int) {
        this.getOnItemClickListener().accept(this.items.get(position))
    }

    /**
     * A null result leaves the current items untouched instead of clearing them.
     */
    override fun updateItems(resultList: Collection<*>?) {
        if (resultList != null) {
            items.clear()
            items.addAll(resultList as Collection<VcidListItem>)
        }
    }

    /**
     * The number fills both the title and the number field; the name fills the subtitle.
     */
    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val vcidListItem = this.items.get(position)
        LogUtils.logInfo("CU.ListSearchAdapter", "position : " + position + " , item : " + vcidListItem)
        viewHolder.setTitle(vcidListItem.number)
        viewHolder.setSubtitle(vcidListItem.name)
        viewHolder.setNumber(vcidListItem.number)
    }

    /**
     * Sets the click listener that onItemSelected passes the chosen item to, together with the
     * update listener.
     */
    fun setListeners(onItemClickListener: Consumer<VcidListItem>, onUpdateAdapterListener: Runnable) {
        this.setOnItemClickListener(onItemClickListener)
        this.setOnUpdateAdapterListener(onUpdateAdapterListener)
    }

}
