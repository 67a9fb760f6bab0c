package app.executors

import android.graphics.Bitmap
import android.net.Uri

/**
 * Abstraction for loading thumbnail bitmaps of library items, either
 * from a content [Uri] or from a file path.
 *
 * ## Implementations
 *
 * @see FileThumbnailLoader     LibraryItemType.IMAGE
 * @see ResourceThumbnailLoader LibraryItemType.VIDEO
 * @see DefaultImageLoader      LibraryItemType.GIF
 *
 * ## Usage
 *
 * ```kotlin
 * val loader = registry.getLoader(item.libraryItemType)
 * val bitmap = loader?.loadFromUri(uri, reqSize, extraData)
 * val bitmap = loader?.loadFromPath(path, reqSize, extraData)
 * ```
 */
internal interface ImageLoader {

    /**
     * Load a thumbnail bitmap for the content identified by [uri].
     *
     * @param uri        The content URI.
     * @param reqMaxSize Target thumbnail longest-edge pixel count (-1 = the loader's default size).
     * @param extraData  Optional loader-specific data.
     * @return The thumbnail bitmap.
     */
    fun loadFromUri(uri: Uri, reqMaxSize: Int = -1, extraData: ThumbnailExtraData? = null): Bitmap?

    /**
     * Load a thumbnail bitmap from an absolute file [path].
     *
     * @see loadFromUri
     */
    fun loadFromPath(path: String, reqMaxSize: Int = -1, extraData: ThumbnailExtraData? = null): Bitmap?
}
