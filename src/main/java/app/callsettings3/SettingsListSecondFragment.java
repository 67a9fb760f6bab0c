/*
 * Shows the call-settings preference screen loaded from the call_settings XML and puts the generic
 * settings title on the host's toolbars. updateTitle runs from onCreate, before the preferences
 * are created, so the fragment must already be attached to an AppCompatActivity. The title goes to
 * the collapsing toolbar and the action bar, whichever are present.
 */
package app.callsettings3;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.res.R;

/**
 * Call settings screen loaded from its preference XML.
 */
public class SettingsListSecondFragment extends PreferenceFragmentCompat {
    /**
     * getActivity is dereferenced without a check, so this works only while the fragment is
     * attached; each toolbar is updated only if found.
     */
    public final void updateTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        String title = getString(R.string.settings);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle();
    }

    /**
     * Loads the preference screen from its XML resource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.call_settings, rootKey);
    }
}
