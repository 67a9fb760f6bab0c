/*
 * Shows VcidListItem rows in a RecyclerView, reading the count and each item straight from the
 * view model instead of keeping its own list. Each row shows the number, an optional name and a
 * clickable icon. An icon tap maps the holder's current adapter position back to a view-model item
 * and hands that item to the listener set through setItemClickListener.
 */
package app.callsettings3

import app.context.AppContext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.ThumbnailRowBinding
import app.res.StringRes
import app.viewmodel.SelectableListViewModel

import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem

import java.util.function.Consumer

class VcidListAdapter(
    val mViewModel: SelectableListViewModel<VcidListItem>
) : RecyclerView.Adapter<VcidListAdapter.ItemViewHolder>() {

    /**
     * Stays unset until setItemClickListener runs; an icon tap before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnItemClickListener: Consumer<VcidListItem>

    inner class ItemViewHolder(private val binding: ThumbnailRowBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The click handler is set once, when the holder is created, so it must look up the
            // item when the tap happens instead of keeping the item it was first bound to.
            binding.iconView.setOnClickListener(::handleItemClick)
        }

        private fun handleItemClick(view: View) {
            val position = bindingAdapterPosition
            // NO_POSITION occurs while the holder is detached or its item is being removed;
            // returning early avoids reading the view model with an invalid index.
            if (position == RecyclerView.NO_POSITION) return
            val item = mViewModel.getItem(position)
            mOnItemClickListener.accept(item)
        }

        fun bindNumber(item: VcidListItem) {
            binding.actionText.text = item.number
        }

        fun bindName(item: VcidListItem) {
            when {
                // An empty name hides the primary text; the else branch makes it visible again,
                // which matters because a recycled holder may come from a row that hid it.
                item.name.isEmpty() -> binding.primaryText.visibility = View.GONE
                else -> {
                    binding.primaryText.visibility = View.VISIBLE
                    binding.primaryText.text = item.name
                }
            }
        }

        fun bindNumberIcon(item: VcidListItem) {
            binding.iconView.apply {
                isClickable = true
                isFocusable = true
                visibility = View.VISIBLE
                // The tooltip and the content description use the same formatted string, with the
                // item's number inserted.
                tooltipText =
                    AppContext.getContext().getString(StringRes.numberActionDescription, item.number)
                isEnabled = true
                isHapticFeedbackEnabled = false
                contentDescription =
                    AppContext.getContext().getString(StringRes.numberActionDescription, item.number)
            }
        }
    }

    override fun getItemCount(): Int {
        return mViewModel.itemCount
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mViewModel.getItem(position)

        holder.bindNumber(item)
        holder.bindName(item)
        holder.bindNumberIcon(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ThumbnailRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    fun setItemClickListener(onItemClickListener: Consumer<VcidListItem>) {
        this.mOnItemClickListener = onItemClickListener
    }
}
