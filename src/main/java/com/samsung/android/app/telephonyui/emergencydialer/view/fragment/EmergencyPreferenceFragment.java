/*
 * Loads the preference xml, then finds the call row and the medical information row by key and
 * attaches their click handlers. A row that is not in the xml is left alone. Calls go through
 * EmergencyCalls, as in the keypad view.
 */
package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.emergencydialer.EmergencyDialerResources;

/**
 * List view of the emergency dialer for small screens: a title, a row that calls the number handed
 * in as "tel", and a row that opens the owner's medical information.
 */
public class EmergencyPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(EmergencyDialerResources.xml.emergency_dialer_preferences, rootKey);
        Bundle args = getArguments();
        // Missing arguments and a missing "tel" both give a null number.
        String number = args == null ? null : args.getString("tel");
        Preference call = findPreference("emergency_call");
        if (call != null) {
            if (number != null) {
                call.setSummary(number);
            }
            // Without a number the call row still shows but is disabled, so its click handler
            // can't run with null.
            call.setEnabled(number != null);
            // The listener returns what EmergencyCalls.call returns, so a refused number reports
            // the click as not handled.
            call.setOnPreferenceClickListener(p -> EmergencyCalls.call(requireContext(), number));
        }
        Preference medicalInfo = findPreference("medical_info");
        if (medicalInfo != null) {
            medicalInfo.setOnPreferenceClickListener(p -> {
                try {
                    // If no activity handles the platform's emergency assistance action, the click
                    // is reported as unhandled and nothing opens.
                    startActivity(new Intent(TelephonyManager.ACTION_EMERGENCY_ASSISTANCE));
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            });
        }
    }
}
