/*
 * Bundles a match mode value and its position with the block-list entries that belong to it.
 */
package app.viewmodel

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem

data class BlockNumberMatchCategoryItem (
    val matchModeRes: Int,
    val blockList: MutableList<BlockNumberItem>,
    val matchModePosition: Int
)
