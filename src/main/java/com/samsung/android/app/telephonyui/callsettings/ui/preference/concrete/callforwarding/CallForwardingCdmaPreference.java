/*
 * Acts as the entry point for this forwarding setting. reset enables it according to the slot's
 * dual-SIM data state. A click is intercepted only for a CTC SIM with mobile data off, offering to
 * turn data on; any other click falls through to the default handling.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Resettable;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.log.LogUtils;
import app.res.StringRes;
import app.telephony.NetworkProxy;

import calls.settings.CallSettingsUiFeature;

public class CallForwardingCdmaPreference extends Preference implements Resettable {
    private static final String TAG = "CU.CallForwardingCdmaPreference";

    public CallForwardingCdmaPreference(Context context) {
        super(context);
        setOnPreferenceClickListener((preference) -> onPreferenceClick(preference));
    }

    @Override
    public void reset() {
        // The slot index comes from the preference key; when isChinaDualSimDataDisabled is true
        // for that slot, the entry is disabled.
        int id = CallSettingsUiFeature.getSimSlotIndex(getKey());
        boolean isDisabled = CallSettingsUiFeature.isChinaDualSimDataDisabled(id);
        setEnabled(!isDisabled);
    }

    public final boolean onPreferenceClick(Preference pref) {
        LogUtils.logInfo(TAG, "onPreferenceClick ", getKey());

        // All three conditions must hold: the CTC style is on, the key's slot holds a CTC SIM, and
        // mobile data is off.
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled() &&
                TuiUtilFeature.INSTANCE.isCtcSim(CallSettingsUiFeature.getSimSlotIndex(getKey())) &&
                !NetworkProxy.isDataEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getContext().getResources().getString(StringRes.ctcConfirmMessage,
                    getContext().getResources().getString(StringRes.callForwardingTitle)))
                    .setTitle(StringRes.ctcConfirmTitle)
                    .setPositiveButton(StringRes.confirmButton, (dialog, which) -> CallForwardingCdmaPreference.onRoamingConfirmed(dialog, which))
                    .setNegativeButton(StringRes.cancelButton, (dialog, which) -> onRoamingCancelled(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
            // True consumes the click while the dialog is up; the false below leaves the click to
            // the default preference handling.
            return true;
        }
        return false;
    }

    private static void onRoamingConfirmed(DialogInterface dialog, int which) {
        // Only logs the choice and turns mobile data on; nothing else follows from this dialog.
        SamsungAnalyticsLog.LogEvent("911", "9195");
        NetworkProxy.setDataEnabled(true);
    }

    private static void onRoamingCancelled(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.LogEvent("911", "9194");
        dialog.dismiss();
    }
}
