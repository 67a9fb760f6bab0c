package app.executors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.media.VideoBgUtils

/**
 * Thumbnail loader for video items.
 *
 * ## `android.resource://` URIs
 *
 * Only a cached bitmap is returned; on a cache miss the placeholder
 * is used.
 *
 * ## `content://` URIs
 *
 * A preview image is taken via [VideoBgUtils.getPreviewImageFromUri],
 * then scaled and cached with the URI as key.
 *
 * ## File paths
 *
 * [BitmapFactory] first attempts a static decode, falling back
 * to [VideoBgUtils.createThumbnail] if that fails.
 *
 * ## Delegation
 *
 * Cache retrieval, resize, and placeholder return are inherited from
 * [ThumbnailBaseLoader].
 *
 * @see ThumbnailLoaderRegistry for loader-type selection logic.
 * @see app.media.VideoBgUtils.createThumbnail for video frame extraction.
 * @see ThumbnailBaseLoader.getCached for shared cache lookup.
 */
internal class ResourceThumbnailLoader(context: Context, thumbnailCache: ThumbnailCache) :
    ThumbnailBaseLoader(context, thumbnailCache) {

    /** Wallpaper resource package name. */
    private val resourcePackage = "com.samsung.android.wallpaper.res"

    /**
     * Load a thumbnail bitmap for the resource identified by [uri].
     *
     * Delegates to [loadFromResourceUri] or [loadFromContentUri]
     * based on the URI scheme. Other schemes return the placeholder.
     */
    override fun loadFromUri(uri: Uri, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        val scheme = uri.scheme
        // The constant is on the left, so a null scheme, as with a bare path, compares unequal and
        // yields the placeholder.
        val isAndroidResource = "android.resource" == scheme
        val isContent = "content" == scheme
        return when {
            isAndroidResource -> loadFromResourceUri(uri, reqMaxSize, extraData)
            isContent -> loadFromContentUri(uri, reqMaxSize)
            else -> placeholder
        }
    }

    /**
     * Load a thumbnail bitmap from an absolute file [path].
     *
     * The cache uses the path as key.
     * [BitmapFactory] attempts a static decode first; if
     * [BitmapFactory.decodeFile] returns `null`, the loader falls back
     * to [VideoBgUtils.createThumbnail].
     */
    override fun loadFromPath(path: String, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        // The key is the path alone, so a later call with another size gets the bitmap cached for
        // the first one.
        var bitmap = getCached(path)
        if (bitmap == null) {
            val reqMaxSize = if (reqMaxSize == -1) thumbSize else reqMaxSize
            // Decoded at full size with no sampling; a video file returns null here and falls to
            // createThumbnail.
            var original = BitmapFactory.decodeFile(path)
            if (original == null) {
                original = VideoBgUtils.createThumbnail(path, reqMaxSize, reqMaxSize)
            }
            // When both attempts fail, the placeholder is returned without being cached, so the next
            // call tries again.
            bitmap = if (original != null) scaleAndCache(path, original, true, reqMaxSize) else placeholder
        }
        return bitmap
    }

    /**
     * Load a thumbnail bitmap for an `android.resource` URI.
     *
     * Returns the bitmap cached under the key [uri] + `"0"`; on a cache
     * miss, the placeholder is returned.
     */
    fun loadFromResourceUri(uri: Uri, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        // No decode is attempted here; only an existing entry under the URI plus "0" gives a real
        // thumbnail.
        val cacheKey = "${uri}0"
        var bitmap = getCached(cacheKey)
        if (bitmap == null) {
            val reqMaxSize = if (reqMaxSize == -1) thumbSize else reqMaxSize
            bitmap = placeholder
        }
        return bitmap
    }

    /**
     * Load a thumbnail bitmap from a content URI by extracting a preview image.
     *
     * The cache key is the URI itself. On cache miss, delegates to
     * [VideoBgUtils.getPreviewImageFromUri], and the result is then
     * scaled and cached.
     */
    fun loadFromContentUri(uri: Uri, reqMaxSize: Int): Bitmap? {
        // The key is the URI with no size, so every size requested for a URI shares one entry.
        val cacheKey = "${uri}"
        var bitmap = getCached(cacheKey)
        if (bitmap == null) {
            val reqMaxSize = if (reqMaxSize == -1) thumbSize else reqMaxSize
            val original = VideoBgUtils.getPreviewImageFromUri(uri)
            if (original != null) {
                bitmap = scaleAndCache(cacheKey, original, true, reqMaxSize)
                // A null from scaleAndCache falls through to the placeholder, which is not cached
                // here, so the next call tries again.
                if (bitmap != null) return bitmap
            }
            bitmap = placeholder
        }
        return bitmap
    }

}
