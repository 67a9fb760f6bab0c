/*
 * Shows a fixed description for converting recorded calls to text. On each bind, the text is set
 * into its term view with a clickable span taken from AiManager.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.content.Context
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import calls.settings.AiManager
import res.Layouts
import app.res.StringRes
import res.ViewIds

class ConvertRecordingCallsToTextDescriptionPreference (context: Context) : Preference(context) {

    /**
     * Assigned on each bind. Reading it before the first bind throws.
     */
    lateinit var termAndConditionTextView: TextView

    init {
        layoutResource = Layouts.preference_convert_recording_calls_to_text_description
        // The view is not disabled along with the preference, so the text view stays in its
        // enabled state.
        shouldDisableView = false
        isEnabled = true
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val aiManager = AiManager
        val clickableText = aiManager.getLinkSpan(context)

        termAndConditionTextView = holder.findViewById(ViewIds.term_condition_view) as TextView
        aiManager.setLinkText(context, termAndConditionTextView, StringRes.calling_voice_assistant_description2, clickableText)
    }
}
