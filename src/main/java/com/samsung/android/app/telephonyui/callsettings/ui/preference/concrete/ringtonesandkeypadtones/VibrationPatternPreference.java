/*
 * Shows the ringing vibration pattern for each SIM and opens the system vibration picker when
 * clicked. query rebuilds the summary and enables the item unless the ..._FORCED_FOR_KNOX entry is
 * 1. Each slot shows a sync-with-ringtone text when haptic playback is supported and that slot's
 * sync setting is 1. Otherwise it shows the stored pattern name, which is empty when none is
 * stored.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;

import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;

import app.callbacks.Queryable;

public class VibrationPatternPreference extends LoggingPreference implements Queryable {
    public VibrationPatternPreference(Context context) {
        super(context);
    }

    /**
     * Slot 1 reads the SIM2 key and any other slot reads the SIM1 key. The stored name is used
     * only when haptic sync is off for that slot.
     */
    public final String getPatternForSlot(int slot) {
        String mVibratePattern;
        if (isHapticSyncEnabled(slot)) {
            mVibratePattern = getContext().getResources().getString(StringRes.syncWithRingtoneSummary);
        } else {
            CallSettingsDataKey key = CallSettingsDataKey.VIBRATION_PATTERN_SIM1;
            if (slot == 1) {
                key = CallSettingsDataKey.VIBRATION_PATTERN_SIM2;
            }
            mVibratePattern = CallSettingsApi.getInstance().getDataStore().getString(key.name(), "");
        }
        return mVibratePattern;
    }

    /**
     * Returns false without reading settings when the platform lacks haptic playback. Slot 1 reads
     * the _2 setting and any other slot the first one. Only the value 1 counts, and a missing
     * setting reads as 0.
     */
    public final boolean isHapticSyncEnabled(int slot) {
        if (!AudioManager.isHapticPlaybackSupported()) {
            return false;
        }
        String settingsName = "sync_vibration_with_ringtone";
        if (slot == 1) {
            settingsName = "sync_vibration_with_ringtone_2";
        }
        boolean syncRingtoneWithHaptic = false;
        if (Settings.System.getInt(getContext().getContentResolver(), settingsName, 0) == 1) {
            syncRingtoneWithHaptic = true;
        }
        return syncRingtoneWithHaptic;
    }

    /**
     * The outer test is the reverse of the single-first-SIM case used in RingtonesPreference, so
     * both the else branch and the initial value give the first slot's pattern. Inside it,
     * only-second-SIM shows the second slot's pattern, and both SIMs active fills the dual-SIM
     * format with names and patterns. Any other state keeps the first slot's pattern.
     */
    public final void updateSummary() {
        String s1 = getPatternForSlot(SlotUtils.toOrderedSlot(getContext(), 0));
        String summary = s1;
        if (MultiSimUtils.getTurnedOnSimCount() != 0 && (!SimUtils.isSimActive(0) || SimUtils.isSimActive(1)) && TuiFunctionFeature.INSTANCE.voiceCapable) {
            if (!SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
                summary = getPatternForSlot(SlotUtils.toOrderedSlot(getContext(), 1));
            } else if (SimUtils.isDualSimActive()) {
                String sim1name = MultiSimUtils.getSimName(SlotUtils.toOrderedSlot(getContext(), 0), getContext().getString(StringRes.defaultSim1Name), getContext().getString(StringRes.defaultSim2Name));
                String sim1sound = getPatternForSlot(SlotUtils.toOrderedSlot(getContext(), 0));
                String sim2name = MultiSimUtils.getSimName(SlotUtils.toOrderedSlot(getContext(), 1), getContext().getString(StringRes.defaultSim1Name), getContext().getString(StringRes.defaultSim2Name));
                String sim2sound = getPatternForSlot(SlotUtils.toOrderedSlot(getContext(), 1));
                summary = getContext().getString(StringRes.dualSimSummaryFormat, sim1name, sim1sound, sim2name, sim2sound);
            }
        } else {
            summary = getPatternForSlot(SlotUtils.toOrderedSlot(getContext(), 0));
        }
        setSummary(summary);
    }

    @Override
    public void onClick() {
        super.onClick();
        // Targets an explicit activity in the settings app. If that activity is missing, the
        // ActivityNotFoundException is logged and the click has no further effect.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.samsung.android.settings.asbase.vibration.VibPickerContainer");
        intent.putExtra("from", "call_setting_ringtones");
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.VibrationPatternPreference", "ActivityNotFoundException", e);
        }
    }

    @Override
    public void query() {
        setFragment(null);
        updateSummary();
        // A forced entry of 1 disables the item. Any other value, including the missing-entry
        // default 0, enables it.
        setEnabled(CallSettingsApi.getInstance().getDataStore().getInt(CallSettingsDataKey.DB_SETTINGS_VIBRATION_FORCED_FOR_KNOX.name(), 0) != 1);
    }
}
