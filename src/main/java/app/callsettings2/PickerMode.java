package app.callsettings2;

/**
 * How the call-settings screen was opened, which decides where a back press leads
 * (BackNavViewModel): NORMAL from the settings list; FINDER from a search result; EXTRA from
 * another app with a screen to show; MESSAGE from the messages app; EXTRA_IS_EXCLUDE_HIERARCHY
 * from another app that wants no way up.
 */
public enum PickerMode {
    NORMAL,
    FINDER,
    EXTRA,
    MESSAGE,
    EXTRA_IS_EXCLUDE_HIERARCHY
}
