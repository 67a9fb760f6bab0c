/*
 * Immutable set of folder tile measurements: title, folder and thumbnail sizes, spacing, bottom
 * padding and elevation, each defaulting to zero or null.
 */
package app.executors

internal data class HolderDataFolder(
    val title: String? = null,
    val titleHeight: Int = 0,
    val titlePaddingTop: Int = 0,
    val folderWidth: Int = 0,
    val folderHeight: Int = 0,
    val thumbWidth: Int = 0,
    val thumbHeight: Int = 0,
    val thumbSpacing: Int = 0,
    val thumbOutside: Int = 0,
    val paddingBottomOfRaw: Int = 0,
    val elevation: Float = 0f,
    val elevationPadding: Float = 0f
)
