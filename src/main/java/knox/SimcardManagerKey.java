package knox;

/**
 * The SIM card manager settings that a Knox admin can force through the app's application
 * restrictions: each is a bundle under its key, holding the forced value under "value".
 */
public enum SimcardManagerKey {
    SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2;

    /** The bundle key in the application restrictions. */
    public String key() {
        return name();
    }
}
