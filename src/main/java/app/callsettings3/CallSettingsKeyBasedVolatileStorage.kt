package app.callsettings3

/**
 * The registrars' storage under the name some of them give it: the preference descriptions it
 * receives are kept by key for as long as the screen lives. PreferenceStorage is this type.
 */
interface CallSettingsKeyBasedVolatileStorage : CallSettingsListener
