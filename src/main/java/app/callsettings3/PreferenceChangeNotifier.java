/*
 * Sends a preference change to every registered sibling except the preference that caused it. It
 * copies the observer list under its lock first.
 */
package app.callsettings3;

import android.database.Observable;

import androidx.preference.Preference;

import app.callbacks.SiblingChangeRegistry;

public final class PreferenceChangeNotifier extends Observable<SiblingChangeRegistry> {

    public void notifyOthers(Preference preference, Object newValue, boolean state) {
        Object[] array;
        // Callbacks run outside the lock on the copy, so an observer can register or unregister
        // during dispatch.
        synchronized (this.mObservers) {
            array = this.mObservers.toArray();
        }
        for (Object observer : array) {
            SiblingChangeRegistry siblingChangeRegistry = (SiblingChangeRegistry) observer;
            // The preference that caused the change is not told about it again.
            if (siblingChangeRegistry != preference) {
                siblingChangeRegistry.dispatchSiblingChanged(preference, newValue, state);
            }
        }
    }
}
