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
    void addListener(PreferenceListener listener);

    /**
     * Listens to removal or addition of preference to this preference parent.
     */
    interface PreferenceListener {
        /**
         * Both hooks default to doing nothing, so a listener overrides only the event it needs.
         */
        default void onPreferenceAdded(Preference preference) {}
        default void onPreferenceRemoved(Preference preference) {}

        /** The preference started a request to the phone process; the screen shows it is busy. */
        default void onStartAsyncTask(Preference preference) {}

        /** The preference's request ended. */
        default void onStopAsyncTask(Preference preference) {}

    }
}
