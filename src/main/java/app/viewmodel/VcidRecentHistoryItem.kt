/*
 * A recent-search entry that Gson serializes under the keys searchText and milliseconds. Equality
 * and hashCode depend only on the text, so two entries with equal text but different times are
 * equal and hash alike. A hash set therefore keeps one entry per text.
 */
package app.viewmodel

import com.google.gson.annotations.SerializedName

class VcidRecentHistoryItem @JvmOverloads constructor(@field:SerializedName("searchText") @JvmField val searchText: String = "") : HistoryItem {
    @field:SerializedName("milliseconds")
    @JvmField
    var milliseconds: Long = 0

    override fun setMilliseconds(milliseconds: Long) {
        this.milliseconds = milliseconds
    }

    override fun getSearchText(): String {
        return searchText
    }

    fun getMilliseconds(): Long {
        return milliseconds
    }

    /**
     * The timestamp is left out on purpose, so a repeated search matches its earlier entry.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is VcidRecentHistoryItem) {
            return false
        }
        if (getSearchText() != o.getSearchText()) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return searchText.hashCode()
    }

    override fun toString(): String {
        return "VcidRecentHistoryItem(searchText=" + getSearchText() + ")"
    }
}
