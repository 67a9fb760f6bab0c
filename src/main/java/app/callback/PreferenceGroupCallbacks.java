package app.callback;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

/**
 * Reports both plain preferences and BelraLiaKey settings as they are added to a group, to the
 * listener set here.
 */
public interface PreferenceGroupCallbacks {
    void setListener(PreferenceListener listener);

    public interface PreferenceListener {
        void onPreferenceAdded(PreferenceGroup preferenceGroup, Preference preference);

        void onSettingAdded(PreferenceGroup preferenceGroup, BelraLiaKey belraLiaKey);
    }
}
