package app.executors

import android.content.Intent

/**
 * A category of library items together with the intent used to open it.
 */
internal data class LibraryCategory(
    val stringId: Int,
    val libraryCategoryType: LibraryCategoryType,
    var itemList: List<LibraryItem>,
    val depthInIntent: Intent
)
