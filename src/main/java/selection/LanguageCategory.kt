package selection

/** The side whose language was picked: the language picker's name for the two language groups. */
typealias LanguageCategory = app.callsettings2.LanguageType
