package app.executors

import android.net.Uri

/**
 * One picture or video shown as a thumbnail in a gallery picker folder: its media URI and type.
 */
data class ThumbnailItem(val uri: Uri, val libraryItemType: LibraryItemType)
