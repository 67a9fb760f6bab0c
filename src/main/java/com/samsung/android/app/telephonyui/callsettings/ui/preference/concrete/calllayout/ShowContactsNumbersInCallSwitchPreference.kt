/*
 * A switch for showing contact numbers in calls: each toggle is stored as a boolean in
 * CallSettingsDataStore under its key, then reported to the registered sibling listener so
 * dependent previews can redraw. It defaults to on and does nothing when a sibling changes.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout

import android.content.Context
import androidx.preference.Preference
import app.callbacks.SiblingChangeRegistry
import app.callbacks.SiblingChangeRegistry.SiblingChangeListener
import app.callsettings2.CallSettingsApi
import app.callsettings2.CallSettingsDataStore
import app.log.LogUtils
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

class ShowContactsNumbersInCallSwitchPreference(context: Context) :
    LoggingSwitchPreferenceCompat(context), SiblingChangeRegistry {

    private val dataStore: CallSettingsDataStore = CallSettingsApi.getInstance().dataStore
    /**
     * Must be set through addSiblingChangeListener before the first toggle; otherwise
     * onPreferenceChanged throws on the unassigned lateinit property.
     */
    private lateinit var mNotifier: SiblingChangeListener

    init {
        setDefaultValue(true)
        setOnPreferenceChangeListener { p, v -> onPreferenceChanged(p, v) }
    }

    fun onPreferenceChanged(preference: Preference?, newValue: Any): Boolean {
        super.onPreferenceChange(preference, newValue)

        LogUtils.logInfo(TAG_LOG, "onPreferenceChanged() / preference=%s newValue=%s", preference, newValue)
        // Stored first so a sibling that re-reads the store on notification gets the new value.
        dataStore.putBoolean(key, newValue as Boolean)
        mNotifier.notifySiblingChanged(this, newValue, true)
        return true
    }

    override fun dispatchSiblingChanged(preference: Preference, newValue: Any?, isGetResult: Boolean) {

    }

    override fun addSiblingChangeListener(notifier: SiblingChangeListener) {
        mNotifier = notifier
    }

    companion object {
        private const val TAG_LOG = "CU.ShowContactsNumbersInCallSwitchPreference"
    }
}
