/*
 * Shows whether the device is roaming as a disabled, read-only preference. The summary is
 * recomputed from a system property whenever the call state changes. finish and reset register and
 * unregister the call-state listener that triggers the recomputation.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.os.SemSystemProperties;
import android.telephony.TelephonyCallback;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.callback.Finishable;
import app.callback.Resettable;

import app.simcard.StringRes;

import app.esim.BelraLiaUtils;

import app.telephony.TelephonyUtils;

public class RoamingPreference extends Preference implements Finishable, Resettable {

    public RoamingCallStateListener callStateListener = new RoamingCallStateListener();

    public RoamingPreference(Context context) {
        super(context, null);
        // The item only displays status and is never opened.
        setEnabled(false);
    }

    @Override
    public void finish() {
        // Paired with reset. Without the matching unregister, the listener stays registered after
        // the screen is paused.
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateListener);
    }

    @Override
    public void reset() {
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateListener);
    }

    public final void updateRoamingSummary() {
        String prop = SemSystemProperties.get("gsm.operator.isroaming");
        // One comma-separated value per slot; the second one applies when slot 1 is the data slot
        String[] values = TextUtils.split(prop, ",");
        // The ternary applies to the whole && chain: the second entry is used only when there are
        // two or more entries and the data slot is 1. For example, "false,true" with data slot 1
        // reads as roaming, and with no entries it reads as not roaming.
        boolean isRoaming = values.length > 1 && TelephonyUtils.getDefaultDataPhoneId() == 1 ?
                "true".equals(values[1]) : values.length > 0 && "true".equals(values[0]);
        setSummary(isRoaming ? StringRes.roaming_summary : StringRes.not_roaming_summary);
    }

    public static void refreshFromCallState(RoamingPreference preference) {
        preference.updateRoamingSummary();
    }

    public final class RoamingCallStateListener extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // Any call-state change, whatever the state value, triggers a full summary refresh.
            RoamingPreference.refreshFromCallState(RoamingPreference.this);
        }
    }
}
