/*
 * Reads images and videos from the media store's external files table, newest modification first,
 * and folds the rows into an insertion-ordered map keyed by bucket id. Each value pairs the
 * bucket's display name with its thumbnails, and the map is then turned into one LibraryItem per
 * album. cancel() may be called from another thread while getLibraryCategory() runs.
 * setIntentLauncher() must come before the read, or the entries carry no launcher.
 */
package app.executors

import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import app.context.AppContext
import app.log.LogUtils

/**
 * The gallery picker's source: reads the device's pictures and videos from the media store, newest
 * first, and groups them by album into one folder entry each (its name, its first four thumbnails
 * and the gallery's pick intent for that album).
 */
internal class EmbeddedProfile {
    /**
     * Volatile so that a cancel() on another thread is seen by the read loop.
     */
    @Volatile
    private var cancelled = false
    /**
     * Stays null until setIntentLauncher(); FolderViewHolder calls launch through a null check, so
     * an entry built without a launcher does nothing when tapped.
     */
    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    fun setIntentLauncher(launcher: ActivityResultLauncher<Intent>) {
        intentLauncher = launcher
    }

    /** Stops a read in progress; it returns what it has read so far. */
    fun cancel() {
        cancelled = true
    }

    /**
     * The gallery category. A positive [limit] reads at most that many of the newest media, -1
     * reads them all.
     */
    fun getLibraryCategory(limit: Int): LibraryCategory {
        // Reset at the start of each read, so a cancel() made before this call has no effect; only
        // a cancel during the loop stops it.
        cancelled = false
        // Rows arrive newest first and LinkedHashMap keeps insertion order, so albums are listed
        // by their newest item.
        val albums = LinkedHashMap<Int, Pair<String, ArrayList<ThumbnailItem>>>()
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE
        )
        // The two placeholders take the image and video media-type values, which leaves audio and
        // other files out.
        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)"
        val args = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        // Without media permission the query throws SecurityException. The catch logs it, and the
        // method still returns a category with whatever albums were read.
        try {
            AppContext.getContext().contentResolver.query(
                uri, projection, selection, args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                var read = 0
                // Any negative limit reads everything. A limit of 3 stops after three rows, and a
                // limit of 0 reads none.
                while (!cancelled && cursor.moveToNext() && (limit < 0 || read < limit)) {
                    read++
                    val id = cursor.getLong(0)
                    // Column indices follow the projection order: 0 id, 1 media type, 2 bucket id,
                    // 3 bucket name, 4 MIME type.
                    val video = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    val bucketId = cursor.getInt(2)
                    // A video never becomes GIF; only an image whose MIME type is exactly
                    // "image/gif" does.
                    val type = when {
                        video -> LibraryItemType.VIDEO
                        cursor.getString(4) == "image/gif" -> LibraryItemType.GIF
                        else -> LibraryItemType.IMAGE
                    }
                    // The row's id is appended to the video or image collection URI, not to the
                    // files URI that was queried.
                    val mediaUri = ContentUris.withAppendedId(
                        if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                    )
                    // The display name is read only from an album's first row; a null name becomes
                    // an empty string.
                    val album = albums.getOrPut(bucketId) { Pair(cursor.getString(3) ?: "", ArrayList()) }
                    // Rows past the fourth are still counted in read. An album with ten rows in a
                    // row uses ten of the limit for four thumbnails.
                    if (album.second.size < 4) {
                        album.second.add(ThumbnailItem(mediaUri, type))
                    }
                }
            }
        } catch (e: SecurityException) {
            LogUtils.logError(TAG, "getLibraryCategory() / no access to the media store: %s", e)
        }
        val items = ArrayList<LibraryItem>()
        // getOrPut creates an empty list and the add that follows always fills it, so
        // album.second[0] exists for every album.
        for ((bucketId, album) in albums) {
            val builder = LibraryItem.Builder()
                .setIntent(GalleryIntentFactory.createPickIntent(true, false, bucketId, 1))
                .setThumbnailList(album.second)
                .setItemName(album.first)
                .setLibraryItemType(album.second[0].libraryItemType)
            intentLauncher?.let { builder.setIntentResultLauncher(it) }
            items.add(builder.build())
        }
        LogUtils.logInfo(TAG, "getLibraryCategory() / albums=%s", items.size)
        // The category's own intent uses the same arguments as an album's, with 0 in place of a
        // bucket id.
        return LibraryCategory(
            LibraryCategoryType.GALLERY.stringId, LibraryCategoryType.GALLERY, items,
            GalleryIntentFactory.createPickIntent(true, false, 0, 1)
        )
    }

    companion object {
        private const val TAG = "CyneLor_Gallery_Picker : EmbeddedProfile"
    }
}
