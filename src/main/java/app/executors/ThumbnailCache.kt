package app.executors

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

/**
 * The gallery picker's thumbnails kept in memory, shared by the loaders of
 * [ThumbnailLoaderRegistry]: at most an eighth of the app's memory class, the least recently used
 * dropped first. The loaders run on [executors]' disk thread, so access is synchronized.
 */
internal class ThumbnailCache(context: Context, val executors: AppExecutors) {
    private val cache: LruCache<String, Bitmap>

    init {
        val memoryClassMb = context.getSystemService(ActivityManager::class.java)?.memoryClass ?: 64
        cache = object : LruCache<String, Bitmap>(memoryClassMb * 1024 * 1024 / 8) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }
    }

    @Synchronized
    fun get(key: String): Bitmap? = cache.get(key)?.takeUnless { it.isRecycled }

    @Synchronized
    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }
}
