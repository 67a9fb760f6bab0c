/*
 * Preference for a supplementary call service whose enabled state follows airplane mode and
 * per-slot settings, and whose click is intercepted when the default SIM is absent. updateEnabled
 * runs from both query() and onResume(), so the state is recomputed on first load and on every
 * return to the screen. A click with no SIM shows an error dialog through
 * SupplementaryServiceDialogUtil, and onFragmentDestroy clears that utility's dialogs.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import calls.settings.SupplementaryServiceDialogUtil;

import app.log.LogUtils;

import app.carrier2.CarrierConfigFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.Queryable;
import callbacks.Resumable;

public class SupplementaryServiceCommonPreference extends LoggingPreference implements Queryable, Resumable, ActivityLaunchListener {

    public SupplementaryServiceCommonPreference(Context context){
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    public final void updateEnabled() {
        // True when slot 0 allows the service in airplane mode, or when multi SIM is on, SIM 1 is
        // active and slot 1 allows it.
        boolean isEnableSupplementary = CarrierConfigFeature.isAirplaneModeOnSlot(0) ||
                (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimActive(1) && CarrierConfigFeature.isAirplaneModeOnSlot(1));

        LogUtils.logInfo("CU.SupplementaryServiceCommonPreference", "updateEnabled, isEnableSupplementary in airplane mode %s", isEnableSupplementary);

        // For this operator the rule is reversed: the preference is enabled only while airplane
        // mode is on.
        if(SalesCodeFeature.CarrierOperator.TFA.isCurrentOperator()){
            setEnabled(TuiUtilFeature.INSTANCE.isAirplaneModeOn());
        }else{
            // Example: airplane mode on, a single SIM and slot 0 not allowed give false, so the
            // preference is disabled; with airplane mode off it is always enabled.
            setEnabled(!TuiUtilFeature.INSTANCE.isAirplaneModeOn() || isEnableSupplementary);
        }
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo("CU.SupplementaryServiceCommonPreference", "onFragmentDestroy");
        SupplementaryServiceDialogUtil.INSTANCE.clearDialogs();
    }

    @Override
    public void onResume() {
        updateEnabled();
    }

    public final boolean onPreferenceClick(Preference preference) {
        // Returning true consumes the click so no further handling runs; false lets the normal
        // click handling continue.
        if (SimUtils.isSimAbsentOnDefault()) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), CommandException.Error.ABSENT_SIM_STATE, getKey());
            return true;
        }
        return false;
    }

    @Override
    public void query(){
        updateEnabled();
    }
}
