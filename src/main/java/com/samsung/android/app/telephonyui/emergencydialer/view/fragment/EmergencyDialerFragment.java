/*
 * onCreateView inflates the keypad layout, prefills the number field and wires the call button to
 * EmergencyCalls.call, which both dialer views share. When a call is refused, the field shows an
 * error asking for a number.
 */
package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.telephonyui.emergencydialer.EmergencyDialerResources;

/**
 * Keypad view of the emergency dialer: a number field, filled from the "tel" argument, and a call
 * button.
 */
public class EmergencyDialerFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(EmergencyDialerResources.layout.emergency_dialer_fragment, container, false);
        EditText digits = view.findViewById(EmergencyDialerResources.id.emergency_digits);
        Bundle args = getArguments();
        // Prefilled only on first creation, so after the view is recreated the text the user typed
        // is not replaced by the argument.
        if (savedInstanceState == null && args != null && args.getString("tel") != null) {
            digits.setText(args.getString("tel"));
        }
        view.findViewById(EmergencyDialerResources.id.emergency_call_button).setOnClickListener(v -> {
            // Spaces around the number are trimmed; an empty number, a number that isn't an
            // emergency number or one no dialer takes makes call return false.
            String number = digits.getText().toString().trim();
            if (!EmergencyCalls.call(requireContext(), number)) {
                digits.setError(getString(EmergencyDialerResources.string.emergency_dialer_enter_number));
            }
        });
        return view;
    }
}
