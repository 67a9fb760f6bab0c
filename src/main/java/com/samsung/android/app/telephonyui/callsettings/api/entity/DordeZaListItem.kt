/*
 * List entry for a number with contact details, two selected languages and a selection flag; only
 * number takes part in equals, hashCode and copy.
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

data class DordeZaListItem(
    var number: String = "",
) {
    var hasMultiNumber: Boolean = false
    var contactName: String = ""
    var contactPhoto: ByteArray? = null
    var contactId: Long = 0
    var mySelectedLanguage: String = ""
    var otherSelectedLanguage: String = ""
    var isSelected: Boolean = false
}
