/*
 * Blocked number and match mode; name stays outside equals and copy.
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

data class BlockNumberItem(
    var number: String = "",
    var rejectMatch: Int = 0
) {
    var name: String = ""

    companion object {
        const val INVALID: Int = -1
    }
}
