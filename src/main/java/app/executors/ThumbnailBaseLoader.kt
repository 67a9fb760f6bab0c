package app.executors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import app.cynelor.ImagePathUtils
import app.cynelor.ResizeBitmapUtils

/**
 * What the thumbnail loaders share: the cache, the default thumbnail size ([thumbSize], the
 * longest edge in pixels), the screen size, scaling a decoded bitmap down and caching it, and the
 * placeholder shown for what can't be decoded (a plain grey square).
 */
internal abstract class ThumbnailBaseLoader(
    protected val context: Context,
    private val thumbnailCache: ThumbnailCache
) : ImageLoader {

    protected val thumbSize: Int = 256

    protected val screenSize: Size by lazy { ImagePathUtils.getScreenSize(context) }

    protected val placeholder: Bitmap by lazy {
        Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    }

    protected fun getCached(key: String): Bitmap? = thumbnailCache.get(key)

    /** Scales [bitmap] down so its longest edge is at most [maxSize], caches it under [key]. */
    protected fun scaleAndCache(key: String, bitmap: Bitmap, recycle: Boolean, maxSize: Int): Bitmap? {
        val longest = maxOf(bitmap.width, bitmap.height)
        val scaled = if (maxSize in 1 until longest) {
            ResizeBitmapUtils.scaleBitmap(bitmap, maxSize.toFloat() / longest, recycle && bitmap !== placeholder)
        } else {
            bitmap
        }
        thumbnailCache.put(key, scaled)
        return scaled
    }
}
