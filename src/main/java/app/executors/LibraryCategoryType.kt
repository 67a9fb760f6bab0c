/*
 * Lists the library category kinds; each one carries a title string resource, a no-content string
 * resource and an action string, copied into read-only properties.
 */
package app.executors

import app.res.StringRes

internal enum class LibraryCategoryType(stringId: Int, noContentId: Int, action: String) {
    GALLERY(StringRes.galleryTitle, StringRes.galleryNoContent, ""),
    DUMMY(StringRes.dummyTitle, StringRes.dummyNoContent, "");

    val stringId: Int
    val noContentId: Int
    val action: String

    init {
        this.stringId = stringId
        this.noContentId = noContentId
        this.action = action
    }
}
