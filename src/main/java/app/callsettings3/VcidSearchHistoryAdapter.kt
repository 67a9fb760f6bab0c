/*
 * Shows up to 30 recent search history entries in a RecyclerView, each row giving the search text
 * and a time or date. The nested HistoryViewHolder binds one entry and reports taps to the shared
 * SelectionListener by adapter position. The adapter starts empty until setHistoryItems supplies
 * entries.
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
import app.viewmodel.VcidRecentHistoryItem
import java.text.SimpleDateFormat
import java.util.Locale

class VcidSearchHistoryAdapter(
    val searchHistoryListener: SelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Readable from outside, but replaced only through setHistoryItems.
     */
    var historyItems: List<VcidRecentHistoryItem> = ArrayList()
        private set

    class HistoryViewHolder(
        val binding: AppCompatRowBinding,
        val searchHistoryListener: SelectionListener
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Both the icon and the whole row route to onClick, which tells them apart by view.
         */
        init {
            binding.iconView.setOnClickListener(this)
            binding.container.setOnClickListener(this)
        }

        fun bindItem(item: VcidRecentHistoryItem) {
            binding.titleText.text = item.searchText
            binding.subtitleText.text = formatTime(getDatePattern(DateUtils.isToday(item.milliseconds)), item.milliseconds)
        }

        // Time of day for today's entries, otherwise a date.
        fun getDatePattern(isTime: Boolean): String {
            // The time skeleton is "HH:mm" when the device uses a 24-hour clock and "KK:mm aa"
            // otherwise. The setting is read even when the date skeleton then replaces it.
            var pattern: String = if (!DateFormat.is24HourFormat(AppContext.getContext())) "KK:mm aa" else "HH:mm"
            if (!isTime) {
                pattern = "yyyMMdd"
            }
            return pattern
        }

        /**
         * The format is a skeleton; getBestDateTimePattern turns it into the default locale's
         * field order and separators before SimpleDateFormat formats the milliseconds.
         */
        fun formatTime(format: String, currentMilliseconds: Long): String {
            return SimpleDateFormat(
                DateFormat.getBestDateTimePattern(
                    Locale.getDefault(),
                    format
                ), Locale.getDefault()
            ).format(currentMilliseconds)
        }

        /**
         * A tap on the icon reports onItemSelected, and a tap on the container reports
         * onItemDeselected. bindingAdapterPosition can be RecyclerView.NO_POSITION when the holder
         * is not bound.
         */
        override fun onClick(view: View) {
            if (view == binding.iconView) {
                this.searchHistoryListener.onItemSelected(
                    this.bindingAdapterPosition
                )
            } else if (view == binding.container) {
                this.searchHistoryListener.onItemDeselected(
                    this.bindingAdapterPosition
                )
            }
        }
    }

    // Keeps at most the first 30 entries.
    fun setHistoryItems(items: List<VcidRecentHistoryItem>) {
        // take(30) builds a new list, so later changes to the caller's list do not show here.
        this.historyItems = items.take(30)
    }

    override fun getItemCount(): Int {
        return this.historyItems.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns a HistoryViewHolder, so this check passes for every
        // row this adapter creates.
        if (viewHolder is HistoryViewHolder) {
            viewHolder.bindItem(
                this.historyItems.get(
                    position
                )
            )
        }
    }

    /**
     * Every view type gets a HistoryViewHolder. The row is inflated with attachToRoot false
     * because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistoryViewHolder(
            AppCompatRowBinding.inflate(
                LayoutInflater.from(
                    viewGroup.context
                ), viewGroup, false
            ),
            this.searchHistoryListener
        )
    }

}
