/*
 * Switch preference, on by default, that writes each user toggle straight to the call settings
 * store. The listener set in init passes the new value to handlePreferenceChange, which casts it
 * to Boolean, logs it and sets the flag whose CallSettingsKey name equals this preference's key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection

import android.content.Context

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import app.callsettings.codes.CallSettingsSetter

import app.log.LogUtils

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

class PlayToneVoicePhishingDetectPreference(context: Context) : SwitchPreferenceCompat(context) {
    init {
        setDefaultValue(true)

        LogUtils.logInfo(TAG, "onPreferenceChange init")
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            handlePreferenceChange(newValue!!)
        }
    }

    private fun handlePreferenceChange(newValue: Any): Boolean {
        val isChecked = newValue as Boolean
        LogUtils.logInfo(TAG, "onPreferenceChange isChecked : %s", isChecked)
        CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(key), isChecked)
        // Returning true lets the switch accept and persist the new state.
        return true
    }

    private companion object {
        const val TAG = "CU.PlayToneVoicePhishingDetectPreference"
    }
}
