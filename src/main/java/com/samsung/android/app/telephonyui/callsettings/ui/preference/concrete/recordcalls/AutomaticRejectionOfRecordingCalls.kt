/*
 * A logging switch for automatic rejection of recorded calls that reports each user change to one
 * sibling listener. handleChange shows a toast on enable, notifies the sibling and accepts the
 * value. The checked state is re-read from the preference data store on attach and on query.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.content.Context
import android.widget.Toast
import androidx.preference.Preference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat
import app.callbacks.Queryable
import app.callbacks.SiblingChangeRegistry
import app.log.LogUtils
import app.res.StringRes

open class AutomaticRejectionOfRecordingCalls(
    context: Context?
) : LoggingSwitchPreferenceCompat(context), Queryable, SiblingChangeRegistry {

    companion object {
        private const val TAG = "CU.AutomaticRejectionOfRecordingCalls"
    }

    /**
     * Only the last listener passed to addSiblingChangeListener is kept. It is null until one is
     * set.
     */
    private var notifier: SiblingChangeRegistry.SiblingChangeListener? = null

    init {
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue: Any ->
            handleChange(preference, newValue)
        }
    }

    override fun addSiblingChangeListener(notifier: SiblingChangeRegistry.SiblingChangeListener) {
        this.notifier = notifier
    }

    override fun dispatchSiblingChanged(preference: Preference, newValue: Any?, isGetResult: Boolean) {
        return
    }

    fun handleChange(preference: Preference?, newValue: Any): Boolean {
        super.onPreferenceChange(preference, newValue)
        val notifyData = newValue as Boolean
        if (notifyData) {
            Toast.makeText(context, StringRes.recording_is_automatically_rejected_message, Toast.LENGTH_SHORT).show()
        }

        notifier?.notifySiblingChanged(this, newValue, notifyData)
        // Returning true lets the framework apply the new checked state.
        return true
    }

    fun syncChecked() {
        // With no preference data store, the state falls back to off.
        val state = preferenceDataStore?.getBoolean(key, false) ?: false
        // Assigns only when the value differs, so an equal value triggers no persist or redraw.
        if (!state.equals(isChecked)) {
            isChecked = state
        }
    }

    override fun onAttached() {
        super.onAttached()
        LogUtils.logInfo(TAG, "onAttached")
        syncChecked()
    }

    override fun query() {
        syncChecked()
    }
}
