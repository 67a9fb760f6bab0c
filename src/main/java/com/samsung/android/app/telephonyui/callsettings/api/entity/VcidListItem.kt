/*
 * Pairs a number with a name kept outside data-class equality.
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

data class VcidListItem(
    var number: String = "",
) {
    var name: String = ""
}
