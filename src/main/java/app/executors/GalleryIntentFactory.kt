package app.executors

import android.content.Intent
import java.util.Locale

/**
 * Factory for creating gallery pick intents and hashing album identifiers.
 *
 * Provides:
 *
 * - Virtual album keys: the hash codes of the lower-cased album names
 *   `"Virtual/Favourites"`, `"Virtual/Recently"` and `"Virtual/Video"`
 * - [createPickIntent] / [putPickExtras] — `ACTION_GET_CONTENT` for the
 *   gallery app, limited to one album when a bucket id is given
 *
 * The intents pass local-only (`LOCAL_ONLY = true`), max-item-count,
 * and multi-pick flags to the gallery app via intent extras.
 */
internal class GalleryIntentFactory {

    companion object {

        fun getFavouritesKey(): Int = hashAlbumKey("Virtual/Favourites")

        fun getRecentlyKey(): Int = hashAlbumKey("Virtual/Recently")

        fun getVideoKey(): Int = hashAlbumKey("Virtual/Video")

        /**
         * Locale.US keeps the lower-casing independent of the device locale, so a key is the same
         * on every device; String.hashCode is fixed by the language.
         */
        fun hashAlbumKey(albumKey: String): Int = albumKey.lowercase(Locale.US).hashCode()


        /** Builds an [Intent] pre-populated with pick extras. */
        fun createPickIntent(videoSupported: Boolean, multiPickSupported: Boolean,
                             bucketId: Int, maxCount: Int): Intent {
            val intent = Intent()
            putPickExtras(intent, videoSupported, multiPickSupported, bucketId, maxCount)
            return intent
        }

        fun putPickExtras(intent: Intent, videoSupported: Boolean, multiPickSupported: Boolean,
                          bucketId: Int, maxCount: Int) {
            intent.action = Intent.ACTION_GET_CONTENT
            // Assigns rather than adds, replacing any flags the intent already had.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.type = if (videoSupported) "image/*, video/*" else "image/*"
            intent.setPackage("com.sec.android.gallery3d")
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            intent.putExtra("pick-max-item", maxCount)
            intent.putExtra("multi-pick", multiPickSupported)
            // 0 means no album; any other value, negative included, limits the pick to that
            // bucket.
            if (bucketId != 0) {
                intent.putExtra("album_pictures_pick", true)
                intent.putExtra("bucketId", bucketId)
            }
        }
    }
}
