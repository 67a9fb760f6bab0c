/*
 * Contract for search-history entries: a settable timestamp and the searched text.
 */
package app.viewmodel

interface HistoryItem {
    fun setMilliseconds(milliseconds: Long)

    fun getSearchText(): String
}
