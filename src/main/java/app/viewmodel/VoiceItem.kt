/*
 * Immutable voice description: locale, variant, display and raw names, and a preload flag.
 */
package app.viewmodel

data class VoiceItem(
    private val locale: String = "",
    val variant: String = "",
    val voiceDisplayName: String = "",
    val isPreload: Boolean = false,
    val voiceRawName: String = ""
)
