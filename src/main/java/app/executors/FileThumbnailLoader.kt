package app.executors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.cynelor.ResizeBitmapUtils
import app.cynelor.BitmapUtils
import app.cynelor.ImagePathUtils
import app.log.LogUtils

/**
 * Thumbnail loader for image files.
 *
 * Decodes via [BitmapFactory] with [BitmapOrientationUtils.readOrientationFromPath]
 * EXIF rotation, then delegates cache retrieval, resize, and placeholder
 * fallback to [ThumbnailBaseLoader].
 *
 * Files that [BitmapFactory] cannot decode fall back to
 * [ThumbnailBaseLoader.getPlaceholder] and are logged via
 * [LogUtils.logError].
 *
 * @see ThumbnailBaseLoader for shared caching and scaling utilities.
 * @see app.cynelor.ImagePathUtils.getFilePath for URI → path resolution.
 */
internal class FileThumbnailLoader(context: Context, thumbnailCache: ThumbnailCache) :
    ThumbnailBaseLoader(context, thumbnailCache) {

    /**
     * Resolve the [uri] to a file path via [ImagePathUtils.getFilePath],
     * then delegate to [loadFromPath].
     */
    override fun loadFromUri(uri: Uri, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        // extraData is not forwarded, so loadFromPath runs with its default of null.
        val filePath = ImagePathUtils.getFilePath(context, uri)
        return loadFromPath(filePath, reqMaxSize)
    }

    /**
     * Generate a thumbnail bitmap for an image file.
     *
     * Resolves the target size via [resolveReqSize], checks the cache
     * with a composite key ([path] + size), and if not cached:
     * decodes the file with [decodeThumbnail] (which applies EXIF
     * orientation), then scales and caches it via [scaleAndCache].
     */
    override fun loadFromPath(path: String, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        // The size is resolved first so the cache key holds the concrete size; a request of -1 and
        // one of thumbSize share an entry.
        val reqMaxSize = resolveReqSize(reqMaxSize)
        // Path and size are joined with no separator, e.g. "/a.jpg" at 256 gives "/a.jpg256".
        val cacheKey = "$path$reqMaxSize"
        var bitmap = getCached(cacheKey)
        if (bitmap != null) {
            LogUtils.logInfo(TAG, "load() / cache exist")
        } else {
            val original = decodeThumbnail(path, reqMaxSize)
            if (original == null) {
                LogUtils.logError(TAG, "load() / cache not exist, decoded Thumbnail bitmap is null, $path")
                // The placeholder is returned without going through scaleAndCache, so a later call
                // decodes the file again.
                bitmap = placeholder
            } else {
                bitmap = scaleAndCache(cacheKey, original, true, reqMaxSize)
            }
        }
        return bitmap
    }

    /**
     * Decode a thumbnail bitmap from a file path with EXIF-aware
     * rotation and downsampling.
     *
     * 1. Read image bounds via [BitmapFactory.Options.inJustDecodeBounds]
     * 2. Read EXIF orientation via [BitmapOrientationUtils.readOrientationFromPath]
     * 3. Derive the sample size from [targetSize] and the larger
     *    dimension via [BitmapUtils.floorSampleSize]
     * 4. Decode again with the sample size and rotate via
     *    [BitmapOrientationUtils.rotateBitmap]
     *
     * @param path     Absolute file path of the image.
     * @param targetSize Target longest-edge pixel count.
     * @return The decoded bitmap, or `null` if [BitmapFactory] fails.
     */
    @Suppress("KDocUnresolvedReference")
    fun decodeThumbnail(path: String, targetSize: Int): Bitmap? {
        val boundsOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, boundsOptions)

        val imageWidth = boundsOptions.outWidth
        val imageHeight = boundsOptions.outHeight
        // EXIF is read from the file, since the decoded bitmap carries no orientation.
        val orientation = BitmapUtils.readUriOrientation(context, Uri.fromFile(java.io.File(path)))
        // -- read exif

        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inJustDecodeBounds = false
            val largerDimension = maxOf(imageWidth, imageHeight)
            // Ratio of target to the longer side, e.g. 512 / 4000 = 0.128 for a 4000×3000 image;
            // floorSampleSize turns it into inSampleSize.
            val scaledSize = targetSize.toFloat() / largerDimension
            val powerOfTwoSize = BitmapUtils.floorSampleSize(scaledSize)
            inSampleSize = powerOfTwoSize
        }
        val originalBitmap = BitmapFactory.decodeFile(path, options)
        LogUtils.logInfo(TAG, "decodeThumbnail() sample size: ${options.inSampleSize} $originalBitmap")
        
        if (originalBitmap != null) {
            // Both bounds passed to rotateBitmap are targetSize.
            return ResizeBitmapUtils.fitBitmap(
                originalBitmap, orientation, targetSize, targetSize, true,
            )
        }
        // Only reached when decoding failed, so this returns null.
        return originalBitmap
    }

    /**
     * Resolve special request-size values to a concrete pixel value.
     *
     *   | Value | Resolution |
     *   |-------|-----------|
     *   | `-2`  | a quarter of the larger screen side |
     *   | `-1`  | [thumbSize] |
     */
    fun resolveReqSize(reqMaxSize: Int): Int = when (reqMaxSize) {
        -2 -> maxOf(screenSize.width / 4, screenSize.height / 4)
        -1 -> thumbSize
        else -> reqMaxSize
    }

    companion object {
        private const val TAG = "CyneLor_Gallery_Picker : ThumbnailImageLoader"
    }
}
