/*
 * One selectable language row under a LanguageType group, with language string, display name and
 * selected flag.
 */
package app.viewmodel

import app.callsettings2.LanguageType

data class SelectLanguageChildItem(
    val groupType: LanguageType = LanguageType.MY_LANGUAGE,
    var language: String = "",
    var languageName: String = "",
    var isSelected: Boolean = false
)
