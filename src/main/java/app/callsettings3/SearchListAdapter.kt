/*
 * Provides a filterable RecyclerView adapter base for search lists. Its rows show a name, a
 * contact string, an optional reject label and a blocked-number icon. getFilter stores the typed
 * query, asks the subclass for matches through filterItems, hands them back through updateItems,
 * and then runs mOnUpdateAdapterListener. The stored query is shared with the view holders, which
 * colour the first case-insensitive match in names and contact text. Subclasses supply filtering,
 * item replacement and the action for a tapped row icon.
 */
package app.callsettings3

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.binding.ThumbnailRowBinding
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.res.ColorRes
import app.res.ResourceIds
import app.res.StringRes
import java.util.Locale
import java.util.function.Consumer

abstract class SearchListAdapter<T1, T2> : RecyclerView.Adapter<SearchListAdapter<T1, T2>.SearchViewHolder>(), Filterable {
    /**
     * getItemCount reads this list, so the row count follows whatever the subclass keeps here.
     */
    val items: MutableList<T1> = ArrayList<T1>()
    /**
     * Holds the uppercased query after performFiltering. highlightMatch reads it, so highlighting
     * follows the last filter run.
     */
    var query: String = ""
    /**
     * Must be assigned before any filter publishes results, since publishResults calls it
     * unconditionally.
     */
    lateinit var mOnUpdateAdapterListener: Runnable
    lateinit var mOnItemClickListener: Consumer<T1>

    inner class SearchViewHolder(val binding: ThumbnailRowBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        fun handleItemClick(v: View) {
            // Passes the holder's position in this adapter, which can be RecyclerView.NO_POSITION
            // while the holder is not bound to an item.
            onItemSelected(this.getBindingAdapterPosition())
        }

        init {
            // Within this class only the icon view gets a click listener, so only icon taps reach
            // onItemSelected.
            this.binding.iconView.setOnClickListener { view: View -> this.handleItemClick(view) }
        }

        fun setName(name: String) {
            // An empty name hides the primary text and drops the row to
            // single-line height. Any other name shows the text at two-line height.
            if (name.isEmpty()) {
                this.binding.primaryText.visibility = View.GONE
                this.binding.actionContainer.setMinimumHeight(AppContext.getContext().getResources()
                        .getDimensionPixelSize(ResourceIds.LIST_ITEM_MIN_HEIGHT_SINGLE_LINE))
            } else {
                this.binding.primaryText.setText(this.highlightMatch(name))
                this.binding.primaryText.visibility = View.VISIBLE
                this.binding.actionContainer.setMinimumHeight(AppContext.getContext().getResources()
                        .getDimensionPixelSize(ResourceIds.LIST_ITEM_MIN_HEIGHT_TWO_LINE))
            }
        }

        fun setRejectStatusMsg(rejectMatch: Int) {
            // Outside Korea nothing changes, so the secondary text keeps its previous visibility
            // and text. In Korea, 2 shows REJECT_LABEL_2, while 0, 4 or any value outside 1 to 3
            // shows the default label.
            if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry) {
                this.binding.secondaryText.visibility = View.VISIBLE
                when (rejectMatch) {
                    1 -> this.binding.secondaryText.setText(StringRes.REJECT_LABEL_1)
                    2 -> this.binding.secondaryText.setText(StringRes.REJECT_LABEL_2)
                    3 -> this.binding.secondaryText.setText(StringRes.REJECT_LABEL_3)
                    else -> this.binding.secondaryText.setText(StringRes.REJECT_LABEL_DEFAULT)
                }
            }
        }

        fun setContactText(contact: String) {
            this.binding.actionText.setText(this.highlightMatch(contact))
        }

        fun setBlockNumberDescription(number: String) {
            val iconView = this.binding.iconView

            iconView.setClickable(true)

            iconView.setFocusable(true)

            iconView.setVisibility(View.VISIBLE)

            // The tooltip and the content description below use the same string, formatted with
            // the number.
            iconView.setTooltipText(AppContext.getContext().getString(StringRes.BLOCK_NUMBER_DESCRIPTION, number))

            iconView.setEnabled(true)

            iconView.setHapticFeedbackEnabled(false)

            iconView.setContentDescription(AppContext.getContext()
                    .getString(StringRes.BLOCK_NUMBER_DESCRIPTION, number))
        }

        fun highlightMatch(item: String): SpannableStringBuilder {
            val sb = SpannableStringBuilder(item)
            // Only the first match is coloured, and matching ignores case, so the uppercased query
            // still matches. For example, "Alice Abby" with query "AB" is coloured from index 6 to
            // 8.
            if (item.contains(query!!, true)) {
                val index = item.indexOf(query!!, 0, true)
                val end = query!!.length + index
                sb.setSpan(
                        ForegroundColorSpan(
                                AppContext.getContext().getResources().getColor(ColorRes.SEARCH_HIGHLIGHT, null)
                        ),
                        index,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return sb
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(filterString: CharSequence?): FilterResults {
                val results = FilterResults()
                query = filterString.toString()
                // A non-empty query is stored uppercased for highlighting, while filterItems
                // receives it lowercased and trimmed. For example, input " Ab" is stored as " AB"
                // and filterItems gets "ab".
                if (query.length > 0) {
                    query = query.uppercase(Locale.getDefault())
                    val filteredItems: MutableList<T1> = ArrayList<T1>()
                    filteredItems.addAll(filterItems(query.lowercase(Locale.getDefault()).trim().toString()))
                    results.count = filteredItems.size
                    results.values = filteredItems
                } else {
                    // An empty query passes an empty list to updateItems rather than all items.
                    query = ""
                    results.count = 0
                    results.values = ArrayList<T1>()
                }
                return results
            }

            override fun publishResults(filterString: CharSequence?, results: FilterResults?) {
                // Hands the results to the subclass first, so the listener is notified after the
                // items have changed.
                updateItems(results?.values as Collection<*>)
                mOnUpdateAdapterListener.run()
            }
        }
    }

    abstract fun filterItems(filterString: String): List<T1>

    abstract fun updateItems(items: Collection<*>)

    abstract fun onItemSelected(position: Int)

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        // Every row uses the same ThumbnailRowBinding layout, and the viewType argument is not
        // consulted.
        LogUtils.logInfo("CU.ListSearchAdapter", "onCreateViewHolder")
        return SearchViewHolder(
                ThumbnailRowBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                )
        )
    }

    companion object {
    }
}
