package app.callbacks;

import androidx.preference.Preference;

/**
 * Keeps references of {@link SiblingChangeListener}
 */
public interface SiblingChangeRegistry {
    /**
     * Register a {@link SiblingChangeListener} to listen to sibling state change.
     *
     * @see #dispatchSiblingChanged
     *
     * @param listener
     */
    void addSiblingChangeListener(SiblingChangeListener listener);

    /**
     * Listens to sibling (with same parent) preference change.
     */
    interface SiblingChangeListener {
        /**
         * @param preference Owner of sibling changed state
         * @param newValue New value of this preference
         * @param changed Whether this preference has changed state
         */
        void notifySiblingChanged(Preference preference, Object newValue, boolean changed);
    }

    /**
     * Dispatches sibling changed event to {@link SiblingChangeListener}.
     *
     * @param source source preference to dispatch to the listeners
     * @param newValue New value of this preference
     * @param changed True if this sibling has changed state
     */
    void dispatchSiblingChanged(Preference source, Object newValue, boolean changed);
}
