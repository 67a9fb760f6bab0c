/*
 * Lists data roaming modes and stores the choice, asking for confirmation before some modes.
 * onDataRoamingChanged either writes the new value to the BelraLia data store at once, or vetoes
 * the change and opens a dialog whose OK later calls setValue. finish sets the enabled state from
 * roaming policy, then narrows it by the user restriction, then reloads the stored national
 * roaming mode when the NATIONAL_ROAMING_MENU_FOR_PLAY feature matches the inserted SIM or the
 * roaming menu flag is on.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import sem.SemSystem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.callback.Finishable;
import app.callback.StateSaver;
import app.carrier.CarrierOperator;
import app.carrier2.DataRoamingFeatures;
import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;
import app.esim.RestrictionPolicy;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.ArrayIds;
import app.simcard.StringRes;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class PreferredDataRoamingPreference extends RestrictedListPreference implements StateSaver, Finishable {
    public final String logTag = "NU.PreferredDataRoamingPreference";
    public final BelraLiaDataStore preferenceStore;
    public View view = null;

    public PreferredDataRoamingPreference(Context context) {
        super(context, null);
        this.preferenceStore = BelraLiaApi.getInstance().getDataStore();

        setEntries(ArrayIds.ENTRIES);
        setEntryValues(ArrayIds.ENTRY_VALUES);
        // Every selection goes through onDataRoamingChanged before it is applied.
        setOnPreferenceChangeListener(this::onDataRoamingChanged);
    }

    @Override
    public void finish() {
        setEnabled(BelraLiaUtils.isRoamingDataAllowedByPolicy());
        // Order matters: policy sets enabled first, and the restriction check only runs, and only
        // disables, when that left it enabled.
        updateRoamingRestriction();
        updatePlayDataRoaming();
    }

    public final void updateRoamingRestriction() {
        if (isEnabled()) {
            // A restriction on the current user disables the row outright; otherwise the
            // restriction key is passed to refreshRestriction.
            if (RestrictionPolicy.isRestricted(getContext(), "no_data_roaming", SemSystem.semGetMyUserId())) {
                setEnabled(false);
            } else {
                refreshRestriction("no_data_roaming");
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // The stored mode (default 1) is used as an index into the entry values, so it must lie
        // within that array's range.
        int dataRoamingMode = getPreferenceDataStore().getInt(BelraLiaKey.DB_DATA_NATIONAL_ROAMING_MODE.name(), 1);
        setValueIndex(dataRoamingMode);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.view = holder.itemView;
    }

    public final boolean onDataRoamingChanged(Preference preference, Object newValue) {
        String operator = (String) newValue;
        // Values come from ENTRY_VALUES and must parse as integers; anything else throws
        // NumberFormatException.
        int popUpIndex = Integer.parseInt(operator);

        boolean bSupportOptionAll = DataRoamingFeatures.DataRoamingOption.KEY_DATA_ROAMING_OPTION_ALL.isSelected();
        LogUtils.logInfo(logTag, "onPreferenceChanged TuiRoamingFeature.DataRoamingOption.KEY_DATA_ROAMING_OPTION_NATIONAL.isSupported() = %s",
                DataRoamingFeatures.DataRoamingOption.KEY_DATA_ROAMING_OPTION_NATIONAL.isSelected());
        LogUtils.logInfo(logTag, "onPreferenceChanged bSupportOptionAll = %s", bSupportOptionAll);
        // Example: index 2 without the ALL option needs the popup; index 1 with NATIONAL selected,
        // or with ALL, does not; index 0 never does.
        boolean needRoamingPopup = (popUpIndex == 1
                && !DataRoamingFeatures.DataRoamingOption.KEY_DATA_ROAMING_OPTION_NATIONAL.isSelected()
                && !bSupportOptionAll)
                || popUpIndex == 2 && !bSupportOptionAll;

        if (needRoamingPopup) {
            showRoamingConfirmDialog(getContext(), result -> onRoamingConfirmed(operator, result));
            // Returning false keeps the old value; if the user confirms, setValue applies the new
            // one, and ListPreference.setValue does not call this change listener again.
            return false;
        }

        // Stored under the preference's own key as the string value.
        preferenceStore.putString(preference.getKey(), operator);
        return true;
    }

    private void onRoamingConfirmed(String value, Boolean confirmed) {
        applyValueIfConfirmed(confirmed, value);
    }

    public final void applyValueIfConfirmed(boolean confirmed, String value) {
        if (confirmed) {
            setValue(value);
        }
    }

    public final void showRoamingConfirmDialog(Context context, final BelraLiaDialogManager.Callback<Boolean> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.data_roaming_dialog_title)
                .setMessage(StringRes.data_roaming_dialog_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> {
                    onRoamingConfirmClick(callback, dialog, which);
                })
                .setNegativeButton(StringRes.cancel, null)
                .setOnCancelListener(null)
                .setCancelable(false);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, view);
    }

    public static void onRoamingConfirmClick(BelraLiaDialogManager.Callback<Boolean> callback, DialogInterface dialog, int which) {
        // The dialog and button index are ignored; this is reached only from the positive button.
        callback.onResult(true);
    }

    public final void updatePlayDataRoaming() {
        Boolean isPlay = false;
        if (DataRoamingFeatures.RoamingMenu.NATIONAL_ROAMING_MENU_FOR_PLAY.isEnabled()) {
            isPlay = CarrierOperator.POLAND_PLAY.isSimInserted(TelephonyUtils.getDefaultDataPhoneId());
            LogUtils.logVerbose(logTag, "isPlay = " + isPlay);
        }

        // Example: a stored mode of 2 selects the entry with value "2"; with neither condition
        // true, the current value is left unchanged.
        if (isPlay || DataRoamingFeatures.dataRoamingMenuEnabled) {
            int settingsDataRoamingMode = getPreferenceDataStore().getInt(BelraLiaKey.DB_DATA_NATIONAL_ROAMING_MODE.name(), 1);
            setValue(Integer.toString(settingsDataRoamingMode));
            LogUtils.logVerbose(logTag, "updatePlaySim: NATIONAL_ROAMING_MODE is true. settingsDataRoamingMode = " +
                    settingsDataRoamingMode);
        }
    }
}
