package app.callsettings2

/**
 * The step of the multi-language picker: the first choice of languages when the feature is set
 * up, or a later change of them. Handed to the picker as a serializable intent extra.
 */
enum class LanguageSetupStep {
    STEP_INITIAL_SELECT_MULTI_LANGUAGE,
    STEP_SELECT_MULTI_LANGUAGE
}
