/*
 * Concrete caller-ID drop-down with three options. On attach it finds the SIM slot and checks that
 * a SIM is present and ready; these checks are waived when soft-SIM mode is usable. It then
 * applies the operator rules of isEnablePreference, loads the stored value only if all of these
 * pass, and always rebuilds the entries at the end. A selection by the user is logged, written
 * through putLiveInt and returned through onGetResult, which handles the special results and
 * updates the value and summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.ArrayIds;
import app.res.StringRes;
import calls.settings.SupplementaryServiceDialogUtil;

import java.util.Arrays;

public class ShowMyCallerIdDropdownPreference extends ShowMyCallerIdDropdownCommonPreference {
    private static final String TAG = "CU.ShowMyCallerIdDropdownPreference";

    public ShowMyCallerIdDropdownPreference(Context context) {
        super(context);
    }

    @Override
    public boolean onPreferenceChanged(Preference preference, Object newValue) {
        // save dropdown menu index when updated.
        int value = Integer.parseInt((String) newValue);
        logSelectedMode(value);

        // Sends the start signal; onGetResult or onGetError sends the matching stop.
        unregisterListener();
        dataStore.putLiveInt(getKey(), value)
                .onResult(this::onGetResult)
                .onError(this::onGetError);
        // Returning true lets the list keep the new value right away, before the write finishes;
        // onGetResult later applies the value the store returns.
        return true;
    }

    @Override
    public void onGetResult(int value) {
        LogUtils.logInfo(TAG, "onGetResult value %s", value);
        notifyListener();

        // A result of -1 changes nothing, not even the enabled state. A result of -2 disables the
        // drop-down and shows option 0, and any other value enables it. Example: a result of 2
        // enables the row, selects "2" and shows the summary for option 2.
        switch (value) {
            case -1:
                return;
            case -2:
                setEnabled(false);
                value = 0;
                break;
            default:
                setEnabled(true);
        }
        setValueDelayed(value);
        updateSummary(value);
    }

    @Override
    public int getSummaryResId(int option) {
        // Options 1 and 2 have their own text, while 0 and every other value fall back to the
        // network-default text.
        int resId = StringRes.callerIdNetworkDefault;

        switch (option) {
            case 1:
                resId = StringRes.callerIdHide;
                break;
            case 2:
                resId = StringRes.callerIdShow;
                break;
        }
        return resId;
    }

    public void initEntries() {
        Resources resources = getContext().getResources();

        String[] entries = resources.getStringArray(ArrayIds.callerIdEntries);
        String[] values = Arrays.stream(resources.getIntArray(ArrayIds.callerIdValues))
                .mapToObj(String::valueOf)
                .toArray(String[]::new);

        setEntries(entries);
        setEntryValues(values);
        // Resets the selection to the first entry. setValueDelayed posts its update, so a value
        // that loadValue obtains is applied after this reset even if the result arrives
        // synchronously.
        setValueIndexInternal(0);
    }

    public final void logSelectedMode(int value) {
        switch (value) {
            case 0:
                SamsungAnalyticsLog.logEvent("011", "0051");
                break;
            case 1:
                SamsungAnalyticsLog.logEvent("011", "0052");
                break;
            case 2:
                SamsungAnalyticsLog.logEvent("011", "0053");
                break;
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LogUtils.logInfo(TAG, "onAttached");

        // Set to 1 when soft-SIM mode is supported and a softphone is available; both SIM-state
        // errors below are skipped in that case.
        int isSoftSIM = TuiFunctionFeature.INSTANCE.isSoftSimModeSupported()
                && TuiUtilFeature.isAvailableSoftphone(getContext()) ? 1 : 0;
        LogUtils.logInfo(TAG, "isAbsentSim(%s), isSimReady(%s), isSupportSoftSimMode(%s), " +
                        "isAvailableSoftPhone(%s)",
                SimUtils.isSimAbsentSlot(simId), SimUtils.isSimReady(simId),
                TuiFunctionFeature.INSTANCE.isSoftSimModeSupported(),
                TuiUtilFeature.isAvailableSoftphone(getContext()));

        // Must run before the SIM checks and isEnablePreference, because they all read simId.
        initSimId();

        // SIM state check
        if (SimUtils.isSimAbsentSlot(simId) && isSoftSIM == 0) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(
                    getContext(), CommandException.Error.ABSENT_SIM_STATE, getKey());
            setEnabled(false);
        } else if (!SimUtils.isSimReady(simId) && isSoftSIM == 0) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(
                    getContext(), CommandException.Error.NOT_READY_SIM_STATE, getKey());
            setEnabled(false);
        } else if (!isEnablePreference()) {
            setEnabled(false);
            setSummary("");
        } else {
            // This is the only branch that requests a value from the data store.
            loadValue();
            setSummary("");
        }

        initEntries();
    }

}
