/*
 * When tapped, logs a metrics event and then launches the SIM card screen by an implicit action,
 * passing MOBILE_PLANS as the root_key extra.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.g.MetricsLogger;

/**
 * Mobile plans element
 */
public class MobilePlansPreference extends Preference {
    private static final String TAG = "NU.MobilePlansPreference";

    public MobilePlansPreference(Context cxt) {
        super(cxt);
        setOnPreferenceClickListener(this::openSimCardActivity);
    }

    private boolean openSimCardActivity(Preference preference) {
        Logger.d(TAG, "onPreferenceClick");
        MetricsLogger.log("CONN500", "CONN5007");
        try {
            // The intent is resolved by its action string only; if no activity handles it,
            // startActivity throws ActivityNotFoundException, which is caught below.
            Intent planIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
            planIntent.putExtra("root_key", "MOBILE_PLANS");
            getContext().startActivity(planIntent);
        } catch (ActivityNotFoundException anfe) {
            Logger.e(TAG, anfe, "Activity for adding calls isn't found.");
        } catch (Exception e) {
            Logger.e(TAG, "OPEN_SIMCARD_ACTIVITY - Failed to startActivity", e);
        }
        // Returns true even after a failed launch, so the click is consumed either way.
        return true;
    }
}
