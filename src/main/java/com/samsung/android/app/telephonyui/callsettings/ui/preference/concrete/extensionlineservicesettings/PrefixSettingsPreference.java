/*
 * Switch preference with a sub-screen for prefix settings, which blocks clicks and toggles during
 * a call and explains the feature when switched on. onPrefixSettingsClick shows a toast during a
 * call and otherwise passes the click to the PreferenceManager's tree click listener.
 * onPreferenceChange refuses changes during a call and, when the switch turns on, calls
 * showHelpDialog. query() and reset() both reload the checked state from the data store under this
 * preference's key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.callbacks.Queryable;
import app.callbacks.Resettable;
import app.res.StringRes;

public class PrefixSettingsPreference extends SeslSwitchPreferenceScreen
    implements Resettable, Queryable {

    public TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);

    public PrefixSettingsPreference(Context context) {
        super(context);

        setOnPreferenceChangeListener(this::onPreferenceChange);
        setOnPreferenceClickListener(this::onPrefixSettingsClick);
    }

    /**
     * Returns true in every case, so the default click dispatch is skipped and the tree listener
     * runs only through the explicit call when no call is active.
     */
    public final boolean onPrefixSettingsClick(Preference preference) {
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
        } else {
            final PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager != null) {
                final PreferenceManager.OnPreferenceTreeClickListener listener
                        = preferenceManager.getOnPreferenceTreeClickListener();
                if (listener != null) {
                    listener.onPreferenceTreeClick(this);
                }
            }
        }
        return true;
    }

    /**
     * Called by the help dialog's positive button; it only dismisses the dialog, and which is not
     * used.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the message from the intro text, a blank line and four bulleted lines, using the four
     * help item resources from first to fourth in that order.
     */
    public final void showHelpDialog() {
        String title = getContext().getResources().getString(StringRes.prefixSettingsHelpTitle);
        String contents = getContext().getResources().getString(StringRes.prefixSettingsHelpContents);
        String prefixSettingTitle = getContext().getResources().getString(StringRes.prefixSettingsHelpFirstItem);
        String prefixSettingBody = getContext().getResources().getString(StringRes.prefixSettingsHelpSecondItem);
        String holdPrefixSettingBody = getContext().getResources().getString(StringRes.prefixSettingsHelpThirdItem);
        String holdPrefixSettingTitle = getContext().getResources().getString(StringRes.prefixSettingsHelpFourthItem);
        String bullet = getContext().getResources().getString(StringRes.bullet);
        // Uses the framework android.app.AlertDialog builder, unlike the dialogs in the sibling
        // prefix preferences.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(contents + "\n\n" + bullet + " " + prefixSettingTitle + "\n" + bullet + " "
                        + prefixSettingBody + "\n" + bullet + " " + holdPrefixSettingBody + "\n"
                        + bullet + " " + holdPrefixSettingTitle)
                .setPositiveButton(StringRes.ok,
                        (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    public final void loadChecked() {
        // A missing entry reads as false. setChecked is called only when the stored value differs
        // from the current state.
        boolean checked = getPreferenceDataStore().getBoolean(getKey(), false);
        if (checked != isChecked()) {
            this.setChecked(checked);
        }
    }

    @Override
    public void reset() {
        loadChecked();
    }

    public final boolean onPreferenceChange(Preference c, Object newValue) {
        boolean isChecked = (Boolean) newValue;
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
            // Returning false keeps the old state, and no help dialog is shown.
            return false;
        }
        this.setChecked(isChecked);
        // Only a change from off to on shows the help dialog; switching off shows nothing.
        if (isChecked) {
            showHelpDialog();
        }
        return true;
    }

    @Override
    public void query() {
        loadChecked();
    }
}
