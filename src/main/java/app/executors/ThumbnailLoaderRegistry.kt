package app.executors

import app.context.AppContext

/**
 * Maps each [LibraryItemType] to the [ImageLoader] that creates its
 * thumbnails.
 *
 * - **Registration** — [loaders]
 * - **Lookup** — [getLoader]
 * - **Shared cache** — [thumbnailCache], used by all loaders
 */
internal class ThumbnailLoaderRegistry {

    private val imageLoader: ImageLoader
    private val videoLoader: ImageLoader
    private val gifLoader: ImageLoader
    private val loaders = HashMap<LibraryItemType, ImageLoader>()

    /**
     * Declared above init, so it exists before the loaders are built; all three loaders share this
     * one cache.
     */
    private val thumbnailCache = ThumbnailCache(AppContext.getContext(), AppExecutors.getInstance())

    /**
     * Currently does nothing.
     */
    internal fun release() {}

    /**
     * Return the [ImageLoader] for the given [LibraryItemType], or `null`
     * if no loader is registered.
     */
    internal fun getLoader(libraryItemType: LibraryItemType): ImageLoader? = loaders[libraryItemType]

    /**
     * One loader per type; any other type, such as HEADER, gets null from getLoader.
     */
    init {
        imageLoader = FileThumbnailLoader(AppContext.getContext(), thumbnailCache)
        videoLoader = ResourceThumbnailLoader(AppContext.getContext(), thumbnailCache)
        gifLoader = DefaultImageLoader(AppContext.getContext(), thumbnailCache)
        loaders[LibraryItemType.IMAGE] = imageLoader
        loaders[LibraryItemType.VIDEO] = videoLoader
        loaders[LibraryItemType.GIF] = gifLoader
    }
}
