package app.callsettings3;

/**
 * The storage CallSettingsPreferenceFactory hands to ChunkingPreferenceRegistrar, written as a
 * lambda over its register method.
 */
@FunctionalInterface
public interface PreferenceRegisterListener extends PreferenceStorage {
}
