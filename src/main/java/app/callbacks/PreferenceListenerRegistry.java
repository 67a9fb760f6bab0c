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
     * Listens to removal or addition of preference to this preference parent.
     */
    interface PreferenceListener {
        /**
         * Both hooks default to doing nothing, so a listener overrides only the event it needs.
         */
        default void onPreferenceAdded(Preference preference) {}
        default void onPreferenceRemoved(Preference preference) {}

        /** The preference started a request whose answer comes later (the screen shows progress). */
        default void onStartAsyncTask(Preference preference) {}

        /** The preference's request is answered. */
        default void onStopAsyncTask(Preference preference) {}
    }
}
