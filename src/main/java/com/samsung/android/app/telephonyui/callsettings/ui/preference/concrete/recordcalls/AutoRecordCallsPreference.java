/*
 * A switch preference for automatic call recording that, in regions needing a recording
 * disclaimer, makes the user accept it before the switch can turn on. onPreferenceChange blocks
 * turning the switch on and opens the dialog instead. Confirming records the agreement and sets
 * the switch on; cancelling leaves it off. query brings the switch back in line with the stored
 * value, and onAttached disables the switch when the T phone feature is on.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import res.LayoutRes;
import app.res.StringRes;
import res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class AutoRecordCallsPreference extends SeslSwitchPreferenceScreen implements Queryable {
    public AutoRecordCallsPreference(Context context) {
        super(context);
        // Every user toggle passes through onPreferenceChange before the new value is kept.
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void onClick() {
        super.onClick();
        // Logs the tap after the base class has handled it.
        SamsungAnalyticsLog.logEvent("031", "0171");
    }

    // Turning the switch on asks for the disclaimer first where it is required and not yet accepted
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean checked = (boolean) newValue;
        SamsungAnalyticsLog.logEventWithValue("031", "0172", checked ? 1L : 0L);
        boolean hasAgreedDisclaimer = getPreferenceDataStore().getBoolean(CallSettingsKey.RECORDING_DISCLAIMER.name(), false);
        // The change is allowed when no disclaimer region applies, when the switch is being turned
        // off, or when the disclaimer was already agreed. For example, with the India flag on, no
        // agreement stored and the switch turning on, the dialog opens and false keeps the switch
        // off for now.
        if ((!TuiFunctionFeature.INSTANCE.disclaimerIndia && !TuiFunctionFeature.INSTANCE.disclaimerLatin) || !checked || hasAgreedDisclaimer) {
            return true;
        }
        showDisclaimerDialog();
        return false;
    }

    public final void showDisclaimerDialog() {
        View dialogView = View.inflate(getContext(), LayoutRes.recordingDisclaimerDialog, null);
        TextView disclaimerDescription = dialogView.findViewById(ViewIds.disclaimerText);
        if (TuiFunctionFeature.INSTANCE.disclaimerIndia) {
            disclaimerDescription.setText(getContext().getString(StringRes.recordingDisclaimerIndia));
        } else if (TuiFunctionFeature.INSTANCE.disclaimerLatin) {
            disclaimerDescription.setText(getContext().getString(StringRes.recordingDisclaimerLatin));
        }
        AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so the user must press confirm or cancel for it to
        // close.
        builder.setTitle(StringRes.recordingDisclaimerTitle)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(StringRes.confirm, (dialog, which) ->onDisclaimerAccepted(this, dialog, which))
                .setNegativeButton(StringRes.cancel, (dialog, which) ->onDisclaimerDeclined(this, dialog, which))
                .create()
                .show();
    }

    private void onDisclaimerAccepted(AutoRecordCallsPreference preference, DialogInterface dialog, int which) {
        // Saves the agreement, so later attempts to turn the switch on skip the dialog.
        preference.getPreferenceDataStore().putInt(CallSettingsKey.RECORDING_DISCLAIMER.name(), 1);
        // Sets the switch directly rather than through the change listener, so the disclaimer
        // check is not run again.
        preference.setChecked(true);
        dialog.dismiss();
    }

    private void onDisclaimerDeclined(AutoRecordCallsPreference preference, DialogInterface dialog, int which) {
        // The switch was never turned on, so this only restates off.
        preference.setChecked(false);
        dialog.dismiss();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        updateEnabled();
    }

    @Override
    public void query() {
        syncChecked();
    }

    public final void syncChecked() {
        boolean checked = getPreferenceDataStore().getBoolean(getKey(), false);
        // Calls setChecked only when the stored value and the shown state differ.
        if (checked != isChecked()) {
            setChecked(checked);
        }
    }

    public final void updateEnabled() {
        // This only ever disables the switch; nothing here enables it again.
        if (TuiFunctionFeature.INSTANCE.isTphoneTurnedOn()) {
            LogUtils.logInfo("CU.AutoRecordCallsPreference", "updateEnabled() false");
            setEnabled(false);
        }
    }
}
