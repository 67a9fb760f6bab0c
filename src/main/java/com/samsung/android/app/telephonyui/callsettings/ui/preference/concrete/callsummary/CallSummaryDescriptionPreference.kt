/*
 * Shows the call summary description block from its own layout, and on each bind replaces the
 * warning text with the call summary warning string when recording is allowed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary

import android.content.Context
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.carrier2.TuiFunctionFeature
import res.Layouts
import app.res.StringRes
import res.ViewIds

class CallSummaryDescriptionPreference(context: Context) : Preference(context) {

    init {
        layoutResource = Layouts.preference_call_summary_description_container
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val warningMessage = holder.findViewById(ViewIds.call_summary_description_warning) as TextView
        // Otherwise the warning view keeps whatever text the layout gives it.
        if (TuiFunctionFeature.INSTANCE.recordingAllowed) {
            warningMessage.setText(StringRes.call_summary_warning)
        }
    }
}
