package app.executors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.cynelor.ImagePathUtils
import app.log.LogUtils

/**
 * Thumbnail loader for animated GIFs: the first frame, decoded by [BitmapFactory], scaled and
 * cached under the path and size; a file that can't be decoded gives the placeholder.
 */
internal class DefaultImageLoader(context: Context, thumbnailCache: ThumbnailCache) :
    ThumbnailBaseLoader(context, thumbnailCache) {

    override fun loadFromUri(uri: Uri, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        val path = ImagePathUtils.getFilePath(context, uri) ?: return placeholder
        return loadFromPath(path, reqMaxSize, extraData)
    }

    override fun loadFromPath(path: String, reqMaxSize: Int, extraData: ThumbnailExtraData?): Bitmap? {
        val size = if (reqMaxSize == -1) thumbSize else reqMaxSize
        val cacheKey = "$path$size"
        getCached(cacheKey)?.let { return it }
        val frame = BitmapFactory.decodeFile(path)
        if (frame == null) {
            LogUtils.logError("CyneLor_Gallery_Picker : DefaultImageLoader", "load() / not decoded: $path")
            return placeholder
        }
        return scaleAndCache(cacheKey, frame, true, size)
    }
}
