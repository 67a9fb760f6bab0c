/*
 * Stores one search text with a timestamp, which Gson serializes under the keys searchText and
 * milliseconds.
 */
package app.viewmodel

import com.google.gson.annotations.SerializedName

class BlockNumberRecentHistoryItem(
    @SerializedName("searchText")
    @JvmField val searchText: String = ""
) : HistoryItem {
    @SerializedName("milliseconds")
    @JvmField var milliseconds: Long = 0

    override fun setMilliseconds(milliseconds: Long) { this.milliseconds = milliseconds }

    override fun getSearchText(): String = searchText

    /**
     * Equality and hashCode use only searchText, so entries with the same text but different
     * milliseconds count as equal and collapse in sets.
     */
    override fun equals(other:Any?):Boolean{
        if(this === other)return true
        if(other !is BlockNumberRecentHistoryItem) return false

        if(searchText != other.searchText) return false

        return true
    }

    override  fun hashCode(): Int = searchText.hashCode()

    override fun toString() = "BlockNumberRecentHistoryItem(searchText=$searchText)"

}
