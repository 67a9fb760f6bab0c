/*
 * Shows block-number search history entries in a RecyclerView, one row per item, capped at 30 by
 * updateItems. Each row shows the search text, a subtitle with the time of day for entries from
 * today or a locale-ordered date otherwise, and an icon description that includes the search text.
 * Clicks are routed through the listener given to the adapter: the icon reports onItemSelected and
 * the row container reports onItemDeselected, each with the row's adapter position.
 */
package app.callsettings3

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AppCompatRowBinding
import app.callbacks.SelectionListener
import app.context.AppContext
import app.res.StringRes
import app.viewmodel.BlockNumberRecentHistoryItem
import java.text.SimpleDateFormat
import java.util.Locale

class SearchHistoryAdapter constructor(private val mSearchHistoryListener: SelectionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty and is replaced as a whole on each updateItems call.
     */
    private var items: List<BlockNumberRecentHistoryItem> = ArrayList()

    // Keeps at most the first 30 entries
    fun updateItems(lists: List<BlockNumberRecentHistoryItem>) {
        // take(30) returns the whole list when it is shorter, e.g. 12 entries stay 12 and 45
        // become the first 30 in the given order.
        this.items = lists.take(30)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always creates this type, so the check always passes; viewType is not
        // used.
        if (holder is SearchHistoryViewHolder) {
            val item: BlockNumberRecentHistoryItem = items[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: AppCompatRowBinding = AppCompatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchHistoryViewHolder(binding, mSearchHistoryListener)
    }

    class SearchHistoryViewHolder constructor(
        private val binding: AppCompatRowBinding,
        private val searchHistoryListener: SelectionListener
    ) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        fun bind(historyItem: BlockNumberRecentHistoryItem) {
            binding.titleText.text = historyItem.searchText
            binding.subtitleText.text =
                formatDate(pickDatePattern(DateUtils.isToday(historyItem.milliseconds)), historyItem.milliseconds)
            binding.iconView.contentDescription =
                AppContext.context.getString(StringRes.search_history_item_description, historyItem.searchText)
        }

        // Time of day for today's entries, otherwise the date
        private fun pickDatePattern(isTime: Boolean): String {
            // Follows the system 24-hour setting; "KK" gives hours 0 to 11, paired with the AM/PM
            // marker "aa".
            val timePattern: String = if (DateFormat.is24HourFormat(AppContext.context)) "HH:mm" else "KK:mm aa"
            // Used as a skeleton, not a final format: formatDate lets the locale choose field
            // order and separators.
            val datePattern: String = "yyyMMdd"
            return if (isTime) timePattern else datePattern
        }

        private fun formatDate(format: String, currentMilliseconds: Long): String {
            // Turns the skeleton into the locale's preferred pattern, e.g. month/day/year order
            // for US English.
            val bestDateTimePattern: String = DateFormat.getBestDateTimePattern(Locale.getDefault(), format)
            val formatter: SimpleDateFormat = SimpleDateFormat(bestDateTimePattern, Locale.getDefault())
            // The Long is formatted as epoch milliseconds.
            return formatter.format(currentMilliseconds)
        }

        override fun onClick(v: View?) {
            if (v == binding.iconView) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is
                // being removed, and that value is passed on unchanged.
                searchHistoryListener.onItemSelected(getBindingAdapterPosition())
            } else if (v == binding.container) {
                searchHistoryListener.onItemDeselected(getBindingAdapterPosition())
            }
        }

        /**
         * Registers this holder as the click handler for both targets that onClick tells apart.
         */
        init {
            binding.iconView.setOnClickListener(this)
            binding.container.setOnClickListener(this)
        }
    }
}
