/*
 * The switch bar at the top of the automatic call recording screen. It writes the call setting
 * flag for its key as soon as it is toggled, and saves the switch state either at once or after
 * the recording disclaimer dialog. Turning the switch on where a disclaimer region applies and no
 * agreement is stored opens the dialog. Confirming stores the agreement and saves the switch as
 * on. Declining writes the flag back to false and saves the switch as off.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.preference.PreferenceViewHolder;

import app.carrier2.TuiFunctionFeature;
import app.callsettings.codes.CallSettingsSetter;
import res.LayoutRes;
import app.res.StringRes;
import res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

public class AutoRecordCallsSubAppBarPreference extends SubAppBarPreference {

    public AutoRecordCallsSubAppBarPreference(Context context) {
        super(context);
    }

    /**
     * Stores the new switch state, asking for the recording disclaimer first where it is required.
     *
     * @param switchBar The SeslSwitchBar for which the switch is changed
     * @param checked   It indicates whether the user wants to turn the SeslSwitchBar on or not.
     */
    @Override
    public void onSwitchToggled(SeslSwitchBar switchBar, boolean checked) {
        // The preference key must be the name of a CallSettingsKey constant, because valueOf fails
        // on any other string.
        String key = getKey();
        CallSettingsSetter callSettingsSetter = new CallSettingsSetter();
        // The flag is written before any disclaimer check, so it already reads true while the
        // dialog is still open.
        callSettingsSetter.setCallSettingFlag(CallSettingsKey.valueOf(key), checked);
        if (checked) {
            boolean hasAgreedDisclaimer = getPreferenceDataStore().getBoolean(CallSettingsKey.RECORDING_DISCLAIMER.name(), false);
            // The dialog opens only when a disclaimer region flag is set and no agreement is
            // stored. Otherwise the on state is saved at once.
            if ((TuiFunctionFeature.INSTANCE.disclaimerIndia || TuiFunctionFeature.INSTANCE.disclaimerLatin) && !hasAgreedDisclaimer) {
                showDisclaimerDialog();
            } else {
                saveSwitchState(true);
            }
        } else {
            saveSwitchState(false);
        }
    }

    /**
     * Builds the same disclaimer dialog as the auto record switch preference, with India text
     * taking priority when both region flags are set.
     */
    public final void showDisclaimerDialog() {
        View dialogView = View.inflate(getContext(), LayoutRes.recordingDisclaimerDialog, null);
        TextView disclaimerDescription = dialogView.findViewById(ViewIds.disclaimerText);
        if (TuiFunctionFeature.INSTANCE.disclaimerIndia) {
            disclaimerDescription.setText(getContext().getString(StringRes.recordingDisclaimerIndia));
        } else if (TuiFunctionFeature.INSTANCE.disclaimerLatin) {
            disclaimerDescription.setText(getContext().getString(StringRes.recordingDisclaimerLatin));
        }
        new AlertDialog.Builder(getContext()).setTitle(StringRes.recordingDisclaimerTitle)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(StringRes.confirm, (dialog, which) -> onDisclaimerAccepted(this, dialog, which))
                .setNegativeButton(StringRes.cancel, (dialog, which) -> onDisclaimerDeclined(this, dialog, which))
                .create()
                .show();
    }

    private void onDisclaimerAccepted(AutoRecordCallsSubAppBarPreference preference, DialogInterface dialog, int which) {
        // Stores the agreement so the next turn on skips the dialog.
        preference.getPreferenceDataStore().putInt(CallSettingsKey.RECORDING_DISCLAIMER.name(), 1);
        preference.saveSwitchState(true);
        dialog.dismiss();
    }

    private void onDisclaimerDeclined(AutoRecordCallsSubAppBarPreference preference, DialogInterface dialog, int which) {
        // Declining resets the call setting flag and saves the switch as off.
        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(preference.getKey()), false);
        preference.saveSwitchState(false);
        dialog.dismiss();
    }

    @Override
    public void onAttached() {
        // Only calls the base class.
        super.onAttached();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Only calls the base class.
        super.onBindViewHolder(holder);
    }
}
