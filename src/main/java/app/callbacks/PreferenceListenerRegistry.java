package app.callbacks;

import androidx.preference.Preference;

/**
 * Keeps references of {@link PreferenceListener}
 */
public interface PreferenceListenerRegistry {
    /**
     * Register a {@link PreferenceListener}.
     *
     * @param listener
     */
    void setPreferenceListener(PreferenceListener listener);

    /**
     * Hears when a preference starts and stops an asynchronous task (the screen shows progress).
     */
    interface PreferenceListener {
        /**
         * Both hooks default to doing nothing, so a listener overrides only the event it needs.
         */
        default void onStartAsyncTask(Preference preference) {}
        default void onStopAsyncTask(Preference preference) {}
    }
}
