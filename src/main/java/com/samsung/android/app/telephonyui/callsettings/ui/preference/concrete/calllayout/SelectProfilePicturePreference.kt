/*
 * Offers a drop-down for the profile picture mode, with labels and values loaded from two resource
 * arrays. A user choice is parsed to an int, written to CallSettingsDataStore under the preference
 * key, reflected in the spinner, value and summary, then passed to the sibling listener. query()
 * runs the same refresh from stored data without notifying. addSiblingChangeListener must run
 * before any user change, since the notifier is lateinit.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout

import android.content.Context
import androidx.preference.Preference
import app.analytics.SamsungAnalyticsLog
import app.callbacks.Queryable
import app.callbacks.SiblingChangeRegistry
import app.callbacks.SiblingChangeRegistry.SiblingChangeListener
import app.callsettings2.CallSettingsApi
import app.callsettings2.CallSettingsDataStore
import app.log.LogUtils
import app.res.ArrayIds
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference
import java.util.Arrays

class SelectProfilePicturePreference(context: Context) : CustomDropDownPreference(context), Queryable,
    SiblingChangeRegistry {

    private val dataStore: CallSettingsDataStore = CallSettingsApi.getInstance().dataStore
    private lateinit var mNotifier: SiblingChangeListener

    init {
        initEntries()
    }

    fun initEntries() {
        val prvdrEntryArray = context.resources.getStringArray(ArrayIds.select_profile_picture_mode)
        val prvdrEntryValArray = context.resources.getIntArray(ArrayIds.select_profile_picture_mode_values)
            .let { Arrays.stream(it).mapToObj { i -> i.toString() }.toArray { l -> arrayOfNulls<String>(l) } }
        setEntries(prvdrEntryArray)
        setEntryValues(prvdrEntryValArray)
        setOnPreferenceChangeListener { p, v -> onPreferenceChanged(p, v) }
    }

    fun onPreferenceChanged(preference: Preference?, newValue: Any): Boolean {
        LogUtils.logInfo(TAG_LOG, "onPreferenceChanged() / preference=%s newValue=%s", preference, newValue)
        // Safe to parse because every entry value set in initEntries is an integer string.
        val value = Integer.parseInt(newValue as String)
        dataStore.putInt(key, value)
        updateValue()
        updateSummary()
        // Siblings receive the original string, not the parsed int.
        mNotifier.notifySiblingChanged(this, newValue, true)
        return true
    }

    override fun dispatchSiblingChanged(preference: Preference, newValue: Any?, isGetResult: Boolean) {

    }

    override fun addSiblingChangeListener(notifier: SiblingChangeListener) {
        mNotifier = notifier
    }

    /**
     * The stored int is used directly as the spinner position, so the display is right only when
     * the values match their indexes (0, 1, ...).
     */
    fun selectIndex(value: Int) {
        val spinner = spinner
        spinner?.setSelection(value)
    }

    fun updateSummary() {
        val entry = entry
        setSummary(entry ?: "")
    }

    fun updateValue() {
        // A missing stored value reads as 0. Every call logs an analytics event, so both query()
        // and each change log one, split on index 0 versus any other.
        val index = dataStore.getInt(key, 0)
        LogUtils.logInfo(TAG_LOG, "updateValue() / key=%s, value=%s", key, index)
        selectIndex(index)
        value = index.toString()
        SamsungAnalyticsLog.logEvent(
            "405",
            if (index == 0) "0431" else "0432"
        )
    }

    override fun onClick() {
        super.onClick()
        SamsungAnalyticsLog.logEvent("405", "0430")
    }

    override fun query() {
        updateValue()
        updateSummary()
    }

    companion object {
        private const val TAG_LOG = "CU.SelectProfilePicturePreference"
    }
}
