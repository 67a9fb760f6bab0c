/*
 * A hidden-menu switch for using 5G when available, backed by the call settings data store. Each
 * user change is written to the store, and the switch then reloads from it. onAttached and query
 * also disable the switch while calls are not idle.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu

import android.content.Context
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.callbacks.Queryable
import app.callsettings2.CallSettingsApi
import app.callsettings2.CallSettingsDataStore
import app.telephony.NetworkProxy

/**
 * Stores the switch value in the call settings data store and always shows the stored value.
 */
class Use5GNetworkWhenAvailablePreference(
    context: Context
) : SwitchPreferenceCompat(context), Queryable {

    /**
     * Lazy, so the API instance is fetched on first use rather than at construction.
     */
    val dataStore: CallSettingsDataStore by lazy {
        CallSettingsApi.getInstance().dataStore
    }

    fun loadChecked() {
        isChecked = dataStore.getBoolean(key, false)
    }

    init {
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference, newValue: Any ->
            handleChange(newValue)
        }
    }

    fun handleChange(newValue: Any?): Boolean {
        // Throws if the new value is null or not a Boolean.
        val isNewValue: Boolean = newValue as Boolean
        // Writes only when the value differs from the shown state, so an unchanged value causes no
        // store write.
        if (isNewValue != isChecked) {
            dataStore.putBoolean(key, isNewValue)
        }
        loadChecked()
        // The checked state is taken from the data store instead
        return false
    }

    fun updateEnabled() {
        if (!NetworkProxy.isCallIdle()) {
            isEnabled = false
        }
    }

    override fun onAttached() {
        super.onAttached()
        updateEnabled()
        loadChecked()
    }

    override fun query() {
        updateEnabled()
    }
}
