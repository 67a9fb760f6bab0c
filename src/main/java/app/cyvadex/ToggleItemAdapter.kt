/*
 * Holds a single button row that can be shown or hidden. Tapping it runs the click listener, which
 * must be set before the first tap, and setVisible switches the row count between zero and one.
 */
package app.cyvadex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ButtonItemBinding

class ToggleItemAdapter : RecyclerView.Adapter<ToggleItemAdapter.ButtonViewHolder>() {

    private lateinit var itemClickListener: Runnable
    private var visible = false

    inner class ButtonViewHolder(val binding: ButtonItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                itemClickListener.run()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        return ButtonViewHolder(ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * There is no per-item data, so the row shows just as inflated.
     */
    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return if (visible) 1 else 0
    }

    fun setItemClickListener(itemClickListener: Runnable) {
        this.itemClickListener = itemClickListener
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        // RecyclerView must be told to query the count again, otherwise the row would not appear
        // or vanish until some other refresh.
        notifyDataSetChanged()
    }
}
