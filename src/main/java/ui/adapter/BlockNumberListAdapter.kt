/*
 * Lists the blocked numbers for one match mode, taking the count and items from the view model
 * keyed by mMatchMode and position. Each row shows the name, or hides it and uses a shorter
 * minimum height. It also shows the number and a delete icon, plus a match-type label when the
 * current country is Korea. Tapping the icon disables it and hands the item at the holder's
 * current position to the consumer given to setOnItemClickListener. That consumer must be set
 * before any tap. Only bindButton re-enables the icon, so the row must be rebound to be usable
 * again.
 */
package ui.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailRowBinding
import app.carrier2.SalesCodeFeature
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem
import app.log.LogUtils
import res.ResourceIds
import app.res.StringRes
import app.viewmodel.BlockNumberListViewModel
import java.util.function.Consumer

class BlockNumberListAdapter(private val mContext: Context, private val mViewModel: BlockNumberListViewModel, private val mMatchMode: Int) :
    RecyclerView.Adapter<BlockNumberListAdapter.BlockNumberViewHolder>() {

    /**
     * lateinit: the first tap throws unless setOnItemClickListener ran earlier.
     */
    private lateinit var mOnItemClickListener: Consumer<BlockNumberItem>

    override fun getItemCount(): Int {
        return mViewModel.getItemCount(mMatchMode)
    }

    private val handler = Handler(Looper.getMainLooper())

    inner class BlockNumberViewHolder(val binding: ThumbnailRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Attached once per holder, so recycled holders keep the same listener.
            binding.iconView.setOnClickListener { onItemClick(this, this@BlockNumberListAdapter, it) }
        }
        private fun onItemClick(
            viewHolder: BlockNumberViewHolder,
            adapter: BlockNumberListAdapter,
            view: View
        ) {
            // Disabling and clearing the tooltip first stops repeated taps from sending the same
            // item again before the list refreshes; bindButton restores all of these.
            view.setEnabled(false)
            view.setFocusable(false)
            view.setTooltipText("")
            val position: Int = viewHolder.bindingAdapterPosition
            LogUtils.logInfo(
                TAG,
                "bindingAdapterPosition : %s",
                Integer.valueOf(position)
            )
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer
            // bound to a position, and the tap is then ignored.
            if (position >= 0) {
                // The item is looked up again at tap time rather than captured at bind time, so it
                // matches the current position.
                adapter.getOnItemClickListener().accept(
                    adapter.getViewModel().getItem(adapter.getMatchMode(), position)
                )
            }
        }

        fun bindName(item: BlockNumberItem) {
            // Both branches set visibility and minimum height, because a recycled holder may still
            // carry the other state from an earlier row.
            if (item.name.isEmpty()) {
                binding.primaryText.visibility = View.GONE
                binding.actionContainer.setMinimumHeight(
                    mContext.getResources().getDimensionPixelSize(ResourceIds.rowMinHeightNumberOnly)
                )
            } else {
                binding.primaryText.setText(item.name)
                binding.primaryText.visibility = View.VISIBLE
                binding.actionContainer.setMinimumHeight(
                    mContext.getResources().getDimensionPixelSize(ResourceIds.rowMinHeightWithName)
                )
            }
        }

        fun bindNumber(item: BlockNumberItem) {
            binding.actionText.setText(item.number)
        }

        fun bindButton(item: BlockNumberItem) {
            // All icon state is reset here because onItemClick may have disabled this same
            // recycled view.
            binding.iconView.setClickable(true)
            binding.iconView.setFocusable(true)
            binding.iconView.setVisibility(View.VISIBLE)
            binding.iconView.setEnabled(true)
            binding.iconView.setHapticFeedbackEnabled(false)
            binding.iconView.setTooltipText(mContext.getString(StringRes.deleteNumberDescription, item.number))
            binding.iconView
                .setContentDescription(mContext.getString(StringRes.deleteNumberDescription, item.number))
        }

        fun bindRejectLabel(item: BlockNumberItem) {
            // Outside Korea secondaryText is not touched at all, so it keeps whatever visibility
            // the layout gives it.
            if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry) {
                return
            }
            binding.secondaryText.setVisibility(View.VISIBLE)

            // rejectMatch 1, 2 and 3 pick the full, normal precise and weak precise labels; any
            // other value gets the default label.
            when (item.rejectMatch) {
                1 -> binding.secondaryText
                    .setText(
                        StringRes.fullMatchLabel
                    )

                2 -> binding.secondaryText
                    .setText(
                        StringRes.normalPreciseMatchLabel
                    )

                3 -> binding.secondaryText
                    .setText(
                        StringRes.weakPreciseMatchLabel
                    )

                else -> binding.secondaryText
                    .setText(
                        StringRes.defaultMatchLabel
                    )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockNumberViewHolder {
        val binder = ThumbnailRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return BlockNumberViewHolder(binder)
    }

    override fun onBindViewHolder(holder: BlockNumberViewHolder, position: Int) {
        val item = mViewModel.getItem(mMatchMode, position)
        // When the item's rejectMatch differs from this adapter's mode, nothing is bound and the
        // holder's views stay as they were.
        if (item.rejectMatch != mMatchMode) {
            return
        }

        holder.bindName(item)
        holder.bindNumber(item)
        holder.bindButton(item)
        holder.bindRejectLabel(item)
    }

    fun getMatchMode(): Int {
        return mMatchMode
    }

    fun getOnItemClickListener(): Consumer<BlockNumberItem> {
        return mOnItemClickListener
    }

    fun getViewModel(): BlockNumberListViewModel {
        return mViewModel
    }

    fun setOnItemClickListener(onItemClickListener: Consumer<BlockNumberItem>) {
        this.mOnItemClickListener = onItemClickListener
    }

    companion object {
        private const val TAG = "BlockNumberListsAdapter"
    }
}
