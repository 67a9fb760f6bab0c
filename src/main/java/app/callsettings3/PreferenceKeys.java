package app.callsettings3;

/**
 * Fragment class names that registrars hand to withSummary; bindPreference passes them to
 * setFragment, so each names the fragment the row opens.
 */
public final class PreferenceKeys {
    /** The recorded answering messages list. */
    public static final String RECORDED_MESSAGES = "app.callsettings3.RecordedMessagesFragment";

    private PreferenceKeys() {
    }
}
