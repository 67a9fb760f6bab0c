/*
 * Shows a single row that is dimmed and disabled in action mode and reports the row's bottom edge
 * to a callback after layout. Both lateinit callbacks must be set first: the height callback
 * before the first bind, the click one before the first tap.
 */
package app.cyvadex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextItemBinding
import java.util.function.Consumer

class HeightReportAdapter : RecyclerView.Adapter<HeightReportAdapter.SpacerViewHolder>() {
    private var actionMode = false
    private lateinit var itemClickListener: Runnable
    private lateinit var notifyAddItemHeight: Consumer<Int>

    inner class SpacerViewHolder(val binding: ImageTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                itemClickListener.run()
            }
        }

        fun updateEnabledState() {
            // In action mode the row is drawn at half opacity, and disabling it keeps touch clicks
            // from reaching the click listener.
            binding.root.alpha = if (actionMode) 0.5f else 1.0f
            binding.root.isEnabled = !actionMode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacerViewHolder {
        return SpacerViewHolder(ImageTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: SpacerViewHolder, position: Int) {
        holder.updateEnabledState()
        // The read is posted to run after layout, so bottom holds the laid-out position rather
        // than a value from before layout.
        holder.itemView.post {
            notifyAddItemHeight.accept(holder.itemView.bottom)
        }
    }

    /**
     * The count is fixed, so there is always exactly one row.
     */
    override fun getItemCount(): Int = 1

    fun setActionMode(isActionMode: Boolean) {
        actionMode = isActionMode
    }

    fun setItemClickListener(itemClickListener: Runnable) {
        this.itemClickListener = itemClickListener
    }

    fun setNotifyAddItemHeight(notifyAddItemHeight: Consumer<Int>) {
        this.notifyAddItemHeight = notifyAddItemHeight
    }
}
