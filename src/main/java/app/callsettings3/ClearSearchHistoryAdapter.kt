/*
 * Shows a list with exactly one row; tapping it tells the supplied SelectionListener to clear the
 * selection. Each holder registers itself as the click listener on the row layout. When a
 * button-background setting is on, the holder also recolors the row text. Binding does nothing
 * because the row has no per-position data.
 */
package app.callsettings3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.HistoryItemBinding
import app.callbacks.SelectionListener
import app.carrier2.TuiUtilFeature
import app.context.AppContext
import app.res.ColorRes

class ClearSearchHistoryAdapter(private val mSearchHistoryListener: SelectionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistoryViewHolder(
            HistoryItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), mSearchHistoryListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        // The count is always one, so onBindViewHolder never needs to read position data.
        return 1
    }

    class HistoryViewHolder(
        private val binding: HistoryItemBinding,
        private val searchHistoryListener: SelectionListener
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        override fun onClick(v: View?) {
            searchHistoryListener.onSelectionCleared()
        }

        init {
            binding.itemLayout.setOnClickListener(this)

            // The colors are applied once, when the holder is created, so a change to this setting
            // only shows on holders created afterwards.
            if (TuiUtilFeature.isShowButtonBackgroundEnabled(AppContext.getContext())) {
                binding.itemText.setBackgroundColor(AppContext.getContext().getColor(ColorRes.backgroundColor))
                binding.itemText.setTextColor(AppContext.getContext().getColor(ColorRes.textColor))
            }
        }
    }
}
