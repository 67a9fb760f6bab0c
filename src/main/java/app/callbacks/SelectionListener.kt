/*
 * Callbacks for selecting, deselecting or clearing items by list position.
 */
package app.callbacks

interface SelectionListener {
    fun onItemSelected(position: Int)
    fun onItemDeselected(position: Int)
    fun onSelectionCleared()
}
