package com.samsung.android.app.telephonyui.emergencydialer.viewmodel;

import android.app.Application;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * State of the emergency dialer: which of its two views the activity shows.
 */
public class EmergencyDialerViewModel extends AndroidViewModel {
    public EmergencyDialerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A watch has no room for the keypad, so it gets the preference list; other devices get the
     * dialer.
     */
    public boolean shouldUsePreferenceView() {
        return getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
