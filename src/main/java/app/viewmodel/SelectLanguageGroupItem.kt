/*
 * An expandable language group holding its category, the chosen language and its name, an expand
 * flag, and its child rows, which start empty.
 */
package app.viewmodel

import app.callsettings2.LanguageType

data class SelectLanguageGroupItem(
    val groupType: LanguageType = LanguageType.MY_LANGUAGE,
    var category: String = "",
    var selectedLanguage: String = "",
    var selectedLanguageName: String = "",
    var isExpand: Boolean = false,
    val childList: MutableList<SelectLanguageChildItem> = mutableListOf<SelectLanguageChildItem>()
)
