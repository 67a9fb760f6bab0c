/*
 * An entry that opens the dual SIM always-on (DSA) screen, enabled only when both slots are active
 * and neither holds an excluded SIM. finish() computes the enabled state and registers a
 * SIM_STATE_CHANGED receiver. It also reads an IMSI change, updates flags in the device-protected
 * "sim_pref" file, and reads the activation state from the data store. The flags and editor set
 * there are read by the click path, so a click before finish sees false flags and a null editor.
 * Outside China a click opens DSA directly. In China it walks a dialog chain: mobile data, then
 * data roaming, then a first-use dialog. Each confirmation advances the chain, ending in
 * openDsaMain.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.Resettable;
import app.carrier.CarrierOperator;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.carrier2.SalesCodeFeature;
import app.carrier2.DataRoamingFeatures;
import app.carrier2.TuiUtilFeature;
import app.carrier2.ImsFeature;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.esim.BelraLiaUtils;
import app.sim4.SimCardManagerUtils2;
import app.telephony.NetworkProxy;

public class DualSimCardAlwaysOnPreference extends Preference implements Resettable, Finishable, Preference.OnPreferenceClickListener {
    public final Context context;
    /**
     * Null until finish runs; every write through it is skipped while null.
     */
    public SharedPreferences.Editor prefsEditor = null;
    public final BelraLiaDataStore dataStore = BelraLiaApi.getInstance().getDataStore();
    /**
     * When true, or when isActivated is true, checkDataRoaming skips the first-use dialog.
     */
    public boolean isInitDialogChecked = false;
    public boolean isActivated = false;
    /**
     * Copied from the stored "dsa_reset" flag in finish; when true, openDsaMain clears the stored
     * flag and adds the changed-IMSI extra.
     */
    public boolean isReset = false;
    public boolean isImsiChanged = false;
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onReceive() / action = %s", action);
            if (action != null && action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                DualSimCardAlwaysOnPreference preference = DualSimCardAlwaysOnPreference.this;
                // Every SIM state change recomputes only the enabled state, not the stored flags.
                preference.setEnabled(preference.checkEnablePreference());
            }
        }
    };

    /**
     * Checks run in order and the first failing one returns false. Example: both slots active and
     * both holding CTC SIMs returns false; a CTC SIM in only one slot goes on to the next checks.
     */
    public final boolean checkEnablePreference() {
        if (!SimUtils.isSimActive(0) || !SimUtils.isSimActive(1)) {
            LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "isEnablePreference is false : sim status is off");
            return false;
        } else if (TuiUtilFeature.INSTANCE.isCtcSim(0) && TuiUtilFeature.INSTANCE.isCtcSim(1)) {
            LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "isEnablePreference is false : ctc sim");
            return false;
        } else if (SalesCodeFeature.CountryCode.TAIWAN.isCurrentCountry() && ImsFeature.INSTANCE.isVoLteSupportedOnDefaultSlot() && (CarrierOperator.TAIWAN_APT.isSimInserted(0) || CarrierOperator.TAIWAN_APT.isSimInserted(1))) {
            LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "isEnablePreference is false : volte is supported and apt sim");
            return false;
        } else if (!isUnsupportedSim(0) && !isUnsupportedSim(1)) {
            return true;
        } else {
            LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "isEnablePreference is false : unsupported sim");
            return false;
        }
    }

    /**
     * True if slotId holds any of the listed operator SIMs; one match in either slot disables the
     * row.
     */
    public final boolean isUnsupportedSim(int slotId) {
        return CarrierOperator.UNITEDSTATES_VZW_XFINITY_MOBILE.isSimInserted(slotId) || CarrierOperator.SPR.isSimInserted(slotId) || CarrierOperator.UNITEDSTATES_VERIZON.isSimInserted(slotId) || CarrierOperator.UNITEDSTATES_CELLULAR.isSimInserted(slotId) || TuiUtilFeature.isCarrier1989(slotId) || SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.LRA) || CarrierOperator.KOREA_KT.isSimInserted(slotId) || CarrierOperator.KOREA_LGT.isSimInserted(slotId) || CarrierOperator.KOREA_SKT.isSimInserted(slotId);
    }

    public final void openDsaMain() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN_PARSER");
        intent.setPackage(this.context.getPackageName());
        // NO_HISTORY keeps the launched activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (this.isReset) {
            this.isImsiChanged = false;
            SharedPreferences.Editor editor = this.prefsEditor;
            if (editor != null) {
                editor.putBoolean("dsa_reset", false);
                this.prefsEditor.apply();
            }
            intent.putExtra("extra_changed_imsi", true);
        }
        intent.setPackage(this.context.getPackageName());
        this.context.startActivity(intent);
    }

    public final void registerSimReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        getContext().registerReceiver(this.simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterSimReceiver() {
        getContext().unregisterReceiver(this.simStateReceiver);
    }

    public DualSimCardAlwaysOnPreference(Context context) {
        super(context);
        this.context = context;
        setOnPreferenceClickListener(this);
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onFragmentResume()");
        setEnabled(checkEnablePreference());
        registerSimReceiver();
        this.isImsiChanged = SimCardManagerUtils2.isSimChanged(this.context, true);
        // Device-protected storage is readable before the user unlocks the device; mode 0 is
        // MODE_PRIVATE.
        SharedPreferences sharedPreferences = this.context.createDeviceProtectedStorageContext().getSharedPreferences("sim_pref", 0);
        if (sharedPreferences != null) {
            this.prefsEditor = sharedPreferences.edit();
            // Both per-slot change flags are cleared on every resume.
            this.prefsEditor.putBoolean("sim_1_active_change", false);
            this.prefsEditor.putBoolean("sim_2_active_change", false);
            // After an IMSI change, the first-use dialog is armed again and the reset flag is
            // raised for the next openDsaMain.
            if (this.isImsiChanged) {
                this.prefsEditor.putBoolean("dsa_init_dialog_is_checked", false);
                this.prefsEditor.putBoolean("dsa_reset", true);
            }
            this.prefsEditor.apply();
            // apply() updates the in-memory values at once, so these reads see the writes above. A
            // missing first-use flag counts as already checked.
            this.isInitDialogChecked = sharedPreferences.getBoolean("dsa_init_dialog_is_checked", true);
            this.isReset = sharedPreferences.getBoolean("dsa_reset", false);
        }
        // Only a stored 1 counts as activated; a missing value defaults to 0.
        this.isActivated = this.dataStore.getInt(getKey(), 0) == 1;
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onFragmentResume() / mIsActivated = %s, mIsChangedImsi = %s, mIsInitDialogChecked = %s, mIsReseted = %s", Boolean.valueOf(this.isActivated), Boolean.valueOf(this.isImsiChanged), Boolean.valueOf(this.isInitDialogChecked), Boolean.valueOf(this.isReset));
    }

    @Override
    public void reset() {
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onFragmentPause()");
        unregisterSimReceiver();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onPreferenceClick() / mIsActivated= %s, mIsInitDialogChecked = %s, mIsReseted = %s", Boolean.valueOf(this.isActivated), Boolean.valueOf(this.isInitDialogChecked), Boolean.valueOf(this.isReset));
        SamsungAnalyticsLog.logEvent("114", "8007");
        // Outside China there are no dialogs, and false leaves the click unhandled.
        if (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            openDsaMain();
            return false;
        }
        boolean isDataEnabled = NetworkProxy.isDataEnabled();
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "onPreferenceClick() / isDataEnabled = %s", Boolean.valueOf(isDataEnabled));
        if (!isDataEnabled) {
            // If mobile data is off, confirming the dialog turns data on and then continues with
            // the roaming check.
            SimCardManagerDialog.showDsaMobileDataDialog(this.context, confirmed -> onDataEnableConfirmed(confirmed));
        } else {
            checkDataRoaming();
        }
        return true;
    }

    public final void checkDataRoaming() {
        // Roaming on either slot counts.
        boolean isRoamingArea = NetworkProxy.isNetworkRoamingForSlot(0) || NetworkProxy.isNetworkRoamingForSlot(1);
        boolean isDataRoamingOn = DataRoamingFeatures.isDataRoamingOn();
        LogUtils.logInfo("NU.DualSimCardAlwaysOnPreference", "checkDataRoaming() / isRoamingArea = %s, isDataRoamingEnabled = %s", Boolean.valueOf(isRoamingArea), Boolean.valueOf(isDataRoamingOn));
        // Example: not roaming, first-use flag false and not activated, so the first-use dialog is
        // shown. Roaming with data roaming off always shows the roaming dialog first.
        if (isRoamingArea && !isDataRoamingOn) {
            SimCardManagerDialog.showDsaDataRoamingDialog(this.context, accepted -> onRoamingAccepted(accepted));
        } else if (this.isInitDialogChecked || this.isActivated) {
            openDsaMain();
        } else {
            SimCardManagerDialog.showDsaInitDialog(this.context, confirmed -> onInitDialogConfirmed(confirmed));
        }
    }

    private void onRoamingAccepted(Boolean accepted) {
        // Declining ends the chain without opening DSA.
        if (accepted.booleanValue()) {
            BelraLiaUtils.setDataRoamingEnabled(true);
            openDsaMain();
        }
    }

    private void onInitDialogConfirmed(Boolean confirmed) {
        // The stored flag is set, and finish reads it as true on the next resume.
        if (confirmed.booleanValue()) {
            SharedPreferences.Editor editor = this.prefsEditor;
            if (editor != null) {
                editor.putBoolean("dsa_init_dialog_is_checked", true);
                this.prefsEditor.apply();
            }
            openDsaMain();
        }
    }

    private void onDataEnableConfirmed(Boolean confirmed) {
        if (confirmed.booleanValue()) {
            NetworkProxy.setDataEnabled(true);
            checkDataRoaming();
        }
    }
}
