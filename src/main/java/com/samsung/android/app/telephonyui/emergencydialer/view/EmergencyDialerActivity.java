/*
 * Starts an emergency dialing screen that can show over the lock screen and hosts one fragment
 * chosen by the view model. onCreate builds the view model, sets up the window and layout, then
 * adds the fragment. The fragment's argument bundle comes from the launching intent's extras, plus
 * the dialed number when the data URI uses the tel scheme. The view model must exist before
 * addFragment, since it decides between the preference fragment and the dialer fragment.
 */
package com.samsung.android.app.telephonyui.emergencydialer.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.app.telephonyui.emergencydialer.EmergencyDialerResources;
import com.samsung.android.app.telephonyui.emergencydialer.viewmodel.EmergencyDialerViewModel;
import com.samsung.android.app.telephonyui.emergencydialer.view.fragment.DialerFragmentNames;
import com.samsung.android.app.telephonyui.emergencydialer.view.fragment.PreferenceFragmentNames;
import app.context.AppContext;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.Optional;

public class EmergencyDialerActivity extends AppCompatActivity {
    private EmergencyDialerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ED.EmergencyDialerActivity", "onCreate(%s)", savedInstanceState);

        // The factory's create builds a new instance directly, so it is not held in the activity's
        // ViewModelStore and each onCreate gets its own.
        viewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(getApplication())
                .create(EmergencyDialerViewModel.class);

        configureWindow();
        addFragment();
    }

    private void configureWindow() {
        // Lets the activity display above the keyguard.
        setShowWhenLocked(true);
        setContentView(EmergencyDialerResources.layout.emergency_dialer_activity);
    }


    private void addFragment() {
        // Falls back to an empty bundle when the intent has no extras, so the flags below always
        // have a bundle to go into; a dialed number is kept only when extras existed.
        Bundle args = Optional.ofNullable(getIntentExtras()).orElse(new Bundle());
        String fragmentName = (viewModel.shouldUsePreferenceView()) ?
                PreferenceFragmentNames.PREFERENCE_FRAGMENT :
                DialerFragmentNames.DIALER_FRAGMENT;
        args.putBoolean("need_block_fragment_swipe", true);
        // True exactly when the preference fragment was picked, so the fragment can tell which of
        // the two modes it runs in.
        args.putBoolean("is_preference_view", PreferenceFragmentNames.PREFERENCE_FRAGMENT.equals(fragmentName));
        Fragment fragment = Fragment.instantiate(AppContext.getContext(), fragmentName, args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(EmergencyDialerResources.id.emergency_dialer_activity, fragment)
                .commit();
    }

    private Bundle getIntentExtras() {
        // For a tel URI the number is written into this same extras bundle; when the intent has no
        // extras this is null and putNumberIfPresent skips the write.
        Bundle args = getIntent().getExtras();

        Optional.ofNullable(getIntent())
                .map(Intent::getData)
                .map(Uri::getScheme)
                .filter("tel"::equals)
                .ifPresent(encodedNumber -> putNumberIfPresent(args, encodedNumber));

        return args;
    }

    private void putNumberIfPresent(Bundle args, String encodedNumber) {
        Optional.ofNullable(args)
                .ifPresent(bundle -> putDialedNumber(encodedNumber, bundle));
    }

    // The dialed number is stored under the URI scheme as key.
    private void putDialedNumber(String encodedNumber, Bundle args) {
        args.putString(encodedNumber, PhoneNumberUtils.getNumberFromIntent(getIntent(), this));
    }
}
