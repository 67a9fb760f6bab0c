/*
 * Holds one reject-call message with its id, an edit-check value and a remind time, plus shared
 * integer constants.
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

data class RejectCallMessage(
    var id: Long,
    var rejectMessage: String = "",
    var editChecked: Int,
    var remindTime: Int
) {
    companion object {
        const val INVALID: Int = -1
        const val ERROR_CODE_DUPLICATED: Int = -10
        const val DEFAULT: Int = 0x00
        const val EDIT: Int = 0x01
    }
}
