/*
 * Pairs a notifier with its listener: notifyChange reports a preference and its new value to
 * whichever PreferenceChangeListener was set.
 */
package app.callback;

import androidx.preference.Preference;

public interface PreferenceChangeController {
    void notifyChange(Preference preference, Object value);

    void setChangeListener(PreferenceChangeListener preferenceChangeListener);

    public interface PreferenceChangeListener {
        void onChanged(Preference preference, Object value);
    }
}
