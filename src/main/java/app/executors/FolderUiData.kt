package app.executors

import android.content.Context

/**
 * UI sizing data for the folder items of the gallery picker.
 *
 * Extends [ItemUiData] with the folder size and the spacing and
 * outside margin of the thumbnails.
 *
 * @see FolderUiDataLibrary for the actual calculation logic.
 */
open class FolderUiData(context: Context) : ItemUiData(context) {
    /** Width of the folder area. */
    var folderWidth = 0

    /** Height of the folder area. */
    var folderHeight = 0

    /** Spacing between adjacent thumbnails. */
    var thumbSpacing = 0

    /** Outside margin of the thumbnails. */
    var thumbOutside = 0

    /** Height added to the folder below its thumbnails; none by default. */
    var thumbHeightUnused = 0
}
