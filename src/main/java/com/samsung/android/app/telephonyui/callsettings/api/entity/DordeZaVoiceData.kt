/*
 * Stores a voice name and text rate for one language code.
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

data class DordeZaVoiceData(
    var languageCode: String = "",
) {
    var selectedVoiceName: String = ""
    var rate: String = "100"
}
