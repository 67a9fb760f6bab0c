/*
 * Describes one library entry: the intent to launch, an optional handler and result launcher, the
 * picker result mode, a thumbnail or thumbnail list, a name, a description, an item type and a
 * deprecated flag. A nested Builder assembles entries through chained setters. It starts from an
 * empty Intent, PickerMode.NONE, the IMAGE type and blank text.
 */
package app.executors

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.simcard2.IntentHandler

/**
 * Represents a single item in the media library.
 */
data class LibraryItem(
    var intent: Intent,
    val intentHandler: IntentHandler?,
    val intentResultLauncher: ActivityResultLauncher<Intent>?,
    val resultContractType: PickerMode,
    val thumbnail: ThumbnailItem?,
    val thumbnailList: List<ThumbnailItem>?,
    val itemName: String,
    val description: String,
    val libraryItemType: LibraryItemType,
    val deprecated: Boolean = false
) {
    /**
     * Every setter returns the same Builder so calls can chain. build can be called more than
     * once, and each call creates a new LibraryItem from the current values.
     */
    class Builder {
        private var intent: Intent = Intent()
        private var intentHandler: IntentHandler? = null
        private var intentResultLauncher: ActivityResultLauncher<Intent>? = null
        private var resultContractType: PickerMode = PickerMode.NONE
        private var thumbnail: ThumbnailItem? = null
        private var thumbnailList: List<ThumbnailItem>? = null
        private var itemName: String = ""
        private var description: String = ""
        private var libraryItemType: LibraryItemType = LibraryItemType.IMAGE


        fun setIntent(intent: Intent): Builder {
            this.intent = intent
            return this
        }


        fun setIntentResultLauncher(launcher: ActivityResultLauncher<Intent>): Builder {
            this.intentResultLauncher = launcher
            return this
        }

        fun setResultContractType(resultContractType: PickerMode): Builder {
            this.resultContractType = resultContractType
            return this
        }

        fun setThumbnailList(thumbnailList: List<ThumbnailItem>): Builder {
            this.thumbnailList = thumbnailList
            return this
        }

        fun setItemName(itemName: String): Builder {
            this.itemName = itemName
            return this
        }

        fun setLibraryItemType(libraryItemType: LibraryItemType): Builder {
            this.libraryItemType = libraryItemType
            return this
        }

        /**
         * Builder has no setter for intentHandler, thumbnail or description, so built items always
         * carry null, null and an empty description, and deprecated is fixed to false.
         * ItemDiffCallback therefore matches such items by thumbnailList.
         */
        fun build(): LibraryItem {
            return LibraryItem(intent, intentHandler, intentResultLauncher, resultContractType, thumbnail, thumbnailList, itemName, description, libraryItemType, false)
        }
    }

    companion object {}
}
