/*
 * Handles the locked-boot-completed broadcast by running three steps in order: clear the stored
 * SIM and eSIM session values, write first-boot defaults on true-single-SKU devices, then fill in
 * any LTE fallback setting that has no stored value. Any other action is ignored. The nested enum
 * links each setting's Settings.Secure key to its default value and to whether it is enabled by
 * default, and it does all the reads and writes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.carrier2.NetworkFeatures;
import app.carrier2.TuiUtilFeature;
import app.dialogs.EsimUtils;
import app.sim2.SuwEsimActivationType;
import app.log.LogUtils;
import app.sim.SimPreferenceUtils;

public class LockBootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action is simply not matched, with no
        // exception.
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())) {
            LogUtils.logInfo("NU.LockBootCompleteReceiver", "onReceive : %s", intent);
            resetLegacySettings(context);
            initTssDefaults(context);
            LteFallbackModeSetting.applyAllDefaults(context);
        }
    }

    /*
     * Resets legacy settings on locked boot.
     */
    public final void resetLegacySettings(Context context) {
        // While the add-plan activity is on top, none of the values below are reset.
        if (EsimUtils.isAddPlanActivityTop()) {
            return;
        }
        // Marks the eSIM activation type as UNKNOWN and clears the bootstrap-fail dialog flag.
        // Empty strings below clear the stored pSIM2 ICC ID and the registering ICC ID.
        SuwEsimActivationType.UNKNOWN.saveState();
        SimPreferenceUtils.putBooleanPreference(context,
                "wifi_connect_dialog_for_bootstrap_fail", false);
        SimPreferenceUtils.clearPsimInfo(context, 1);
        SimPreferenceUtils.setPsim2IccId(context, "");
        SimPreferenceUtils.putRegisteringIccId(context, "");
        SimPreferenceUtils.putBooleanPreference(context,
                "simcard_manager_started", false);
    }

    public final void initTssDefaults(Context context) {
        // Runs only once per install state, because the set_def_value_in_tss flag is stored after
        // the loop. Unlike applyAllDefaults, it writes the default even over a value that is
        // already stored, but only for settings that are enabled by default.
        if (TuiUtilFeature.isSupportTrueSingleSku()
                && !SimPreferenceUtils.getFlag(context, "set_def_value_in_tss")) {
            for (LteFallbackModeSetting setting : LteFallbackModeSetting.values()) {
                if (setting.isEnabledByDefault()) {
                    LteFallbackModeSetting.applyValue(setting, context,
                            LteFallbackModeSetting.getDefaultValue(setting));
                }
            }
            SimPreferenceUtils.putBooleanPreference(context, "set_def_value_in_tss", true);
        }
    }

    /**
     * Each constant holds a Settings.Secure key, a default stored as 0 or 1, and an
     * enabled-by-default flag. Both flags are read from NetworkFeatures when the enum class is
     * initialized.
     */
    public enum LteFallbackModeSetting {
        LTE_FALLBACK_MODE_BY_BATTERY_LOW_DEFAULT(
                "lte_fallback_mode_by_battery_low",
                NetworkFeatures.LteFallbackOption.LTE_FALLBACK_MODE_DEFAULT_TRUE.isEnabled(),
                NetworkFeatures.LteFallbackOption.LTE_FALLBACK_MODE.isEnabled());

        /**
         * The second argument is the default value and the third is the enabled flag; the order
         * differs from the field order. For example, if LTE_FALLBACK_MODE_DEFAULT_TRUE is enabled,
         * defaultValue becomes 1.
         */
        LteFallbackModeSetting(String settingKey, boolean defValue, boolean enabledByDefault) {
            this.settingKey = settingKey;
            this.defaultEnabled = enabledByDefault;
            this.defaultValue = defValue ? 1 : 0;
        }

        /**
         * Returns a new array on every call, listing the single constant that values() also
         * returns.
         */
        public static LteFallbackModeSetting[] all() {
            return new LteFallbackModeSetting[] {
                    LTE_FALLBACK_MODE_BY_BATTERY_LOW_DEFAULT,
            };
        }

        public static int getDefaultValue(LteFallbackModeSetting setting) {
            return setting.defaultValue;
        }

        public static void applyValue(LteFallbackModeSetting setting, Context context, int value) {
            setting.writeValue(context, value);
        }

        /**
         * Writes the default only for settings for which isUnset returns true. A stored value is
         * never overwritten here.
         */
        public static void applyAllDefaults(Context context) {
            LteFallbackModeSetting[] values = LteFallbackModeSetting.values();
            for (LteFallbackModeSetting setting : values) {
                if (setting.isUnset(context)) {
                    setting.writeValue(context, setting.defaultValue);
                }
            }
        }

        public final String settingKey;
        public final int defaultValue;
        public final boolean defaultEnabled;

        public final int readValue(Context context, int defValue) {
            return Settings.Secure.getInt(
                    context.getContentResolver(), settingKey, defValue);
        }

        public boolean isEnabledByDefault() {
            return defaultEnabled;
        }

        public boolean isUnset(Context context) {
            // -1 is the fallback passed to getInt, so both a missing key and a stored -1 count as
            // unset. A setting that is disabled by default is never unset, so it is never written
            // here.
            return isEnabledByDefault() && readValue(context, -1) == -1;
        }

        public final void writeValue(Context context, int value) {
            Settings.Secure.putInt(context.getContentResolver(), settingKey, value);
        }
    }
}
