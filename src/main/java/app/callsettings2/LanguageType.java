package app.callsettings2;

/**
 * The two language groups of call translation: the user's own language and the other party's.
 */
public enum LanguageType {
    MY_LANGUAGE,
    OTHER_LANGUAGE
}
