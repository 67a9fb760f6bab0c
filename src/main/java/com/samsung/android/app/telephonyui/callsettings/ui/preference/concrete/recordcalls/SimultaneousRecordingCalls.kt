/*
 * Same behaviour as the repeat-notification switch, but for simultaneous recording. The switch
 * follows its stored boolean, and a sibling's automatic-rejection change with isGetResult true
 * forces it unchecked and disabled, while false enables it again. query reloads the checked state
 * and the enabled state from the data store. addSiblingChangeListener discards its argument, so
 * nothing registers here.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.content.Context
import androidx.preference.Preference
import app.callbacks.Queryable
import app.callbacks.SiblingChangeRegistry
import app.log.LogUtils
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

class SimultaneousRecordingCalls(context: Context) : LoggingSwitchPreferenceCompat(context), Queryable,
    SiblingChangeRegistry {

    override fun dispatchSiblingChanged(
        preference: Preference,
        newValue: Any?,
        isGetResult: Boolean
    ) {
        when (preference.key) {
            CallSettingsKey.AUTOMATIC_REJECTION_OF_RECORDING_CALLS.name -> {
                if (isGetResult) {
                    isChecked = false
                }
                isEnabled = !isGetResult
            }
        }
    }

    override fun addSiblingChangeListener(notifier: SiblingChangeRegistry.SiblingChangeListener) {
    }

    /**
     * Treats a missing data store or value as false. isChecked is written only when it differs
     * from the stored value.
     */
    private fun syncCheckedState() {
        val checked = preferenceDataStore?.getBoolean(key, false) ?: false
        if (checked != isChecked) {
            isChecked = checked
        }
    }

    override fun onAttached() {
        super.onAttached()
        LogUtils.logInfo("CU.SimultaneousRecordingCalls", "onAttached")
        syncCheckedState()
    }

    override fun query() {
        syncCheckedState()
        // Enabled exactly when the stored automatic-rejection flag is false or absent.
        val isRejectionAutomatically = preferenceDataStore?.getBoolean(CallSettingsKey.AUTOMATIC_REJECTION_OF_RECORDING_CALLS.name, false) ?: false
        isEnabled = !isRejectionAutomatically
    }

    companion object {

    }
}
