/*
 * Shows a switch whose checked state is kept in the CallSettingsApi data store under this
 * preference's key. query() first decides whether the switch is enabled and then loads the stored
 * value. A user toggle logs an analytics event and writes the new value. After that write succeeds
 * or fails, the value is read back, so the switch shows what the store actually holds. reset()
 * only refreshes the summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;

import app.analytics.SamsungAnalyticsLog;

import app.callbacks.Queryable;
import app.callbacks.Resettable;

import app.callsettings2.CallSettingsApi;

import app.carrier2.SalesCodeFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkFeatures;

import app.log.LogUtils;

import app.res.StringRes;

import app.telephony.NetworkProxy;

public class VoicePrivacyPreference extends SwitchPreferenceCompat implements Resettable, Queryable {
    public VoicePrivacyPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * A failed read disables the switch instead of leaving it showing an unknown state. Only a
     * later updateAvailability() call enables it again.
     */
    private void onLoadError(CallSettingsCommandException callSettingsCommandException) {
        setEnabled(false);
    }

    /**
     * Both save outcomes read the store again. On success the switch then matches the new value.
     * On error it goes back to the old value, even though onPreferenceChange already let the
     * toggle through.
     */
    private void onSaveSuccess(Boolean isSaved) {
        loadChecked();
    }

    private void onSaveError(CallSettingsCommandException callSettingsCommandException) {
        loadChecked();
    }

    /**
     * The stored value reaches the switch through the onSuccess callback, which calls setChecked;
     * a failure goes to onLoadError.
     */
    public final void loadChecked() {
        CallSettingsApi.getInstance().getDataStore().getLiveBoolean(getKey()).onSuccess(this::setChecked).onError(this::onLoadError);
    }

    public final boolean isVoicePrivacyChnKey() {
        boolean isChinaCarrier = SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.CHC.isCurrentOperator() || NetworkFeatures.isGlbChinaCapabilitySlot0 || NetworkFeatures.isGlbChinaCapabilitySlot1;
        LogUtils.logInfo("CU.VoicePrivacyPreference", "isVoicePrivacyChnKey : %s", Boolean.valueOf(isChinaCarrier));
        return isChinaCarrier;
    }

    public final void saveVoicePrivacy(boolean enabled) {
        CallSettingsApi.getInstance().getDataStore().putLiveBoolean(getKey(), enabled).onSuccess(this::onSaveSuccess).onError(this::onSaveError);
    }

    /**
     * The China check wins: with CTC current, the SIM-state rule applies even if the operator
     * would also pass the carrier list.
     */
    public final void updateAvailability() {
        if (isVoicePrivacyChnKey()) {
            updateEnabledForSim();
        } else {
            updateEnabledForCarrier();
        }
    }

    public final void updateEnabledForSim() {
        // Any other state value enables the switch; for example, state 5 leaves enabled true.
        boolean enabled = true;
        // Sim states 0 to 3 keep the switch disabled
        switch (NetworkProxy.getSimStateValue()) {
            case 0:
            case 1:
            case 2:
            case 3:
                enabled = false;
                break;
        }
        setEnabled(enabled);
    }

    public final void updateEnabledForCarrier() {
        SalesCodeFeature carrierInfo = SalesCodeFeature.INSTANCE;
        // The switch is enabled only when the current operator is one of the nine listed here; any
        // other operator disables it.
        setEnabled(carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.ATT) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.ACG) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.CCT) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.LRA) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.TFN) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.TMO) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.USC) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.VZW) || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.XAA));
    }

    public final void updateSummary() {
        // Only CTC or CHC with dual SIM turned off changes the summary; in every other case the
        // existing summary stays as it is.
        if ((SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.CHC.isCurrentOperator()) && !MultiSimUtils.isDualSimTurnedOn()) {
            LogUtils.logInfo("CU.VoicePrivacyPreference", "isVoicePrivacySupported : previous VOICE_PRIVACY_CHN");
            // The phone type of slot 0 picks which slot label fills the summary's format argument.
            setSummary(String.format(getContext().getString(StringRes.voicePrivacySummary), NetworkProxy.isCdmaPhoneTypeForSlot(0) ? getContext().getString(StringRes.cdmaSlotLabel) : getContext().getString(StringRes.nonCdmaSlotLabel)));
        }
    }

    @Override
    public void query() {
        // Availability is set before loading, so a disable from onLoadError is not overwritten by
        // this call.
        updateAvailability();
        loadChecked();
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = ((Boolean) newValue).booleanValue();
        SamsungAnalyticsLog.logEventWithValue("043", "9161", enabled ? 1L : 0L);
        saveVoicePrivacy(enabled);
        // Returning true commits the toggle at once; the read after saving corrects it if the
        // write failed.
        return true;
    }

    @Override
    public void reset() {
        updateSummary();
    }
}
