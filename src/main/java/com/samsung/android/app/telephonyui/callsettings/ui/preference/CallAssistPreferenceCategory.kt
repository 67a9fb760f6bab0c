/*
 * Provides a preference category that removes itself from its parent once none of its children is
 * visible, and that hides its own header row by setting the row's height to zero for one
 * combination of enabled features.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import app.callbacks.CreateCondition
import app.callback.Refreshable
import app.feature.CallSettingsMenuFeature

class CallAssistPreferenceCategory(context: Context) :
  PreferenceCategory(context), CreateCondition, Refreshable {

  override fun refresh() {
    // Looks itself up through the parent by key, and returns when there is no parent or no
    // category under that key.
    val group = parent?.findPreference<Preference>(key) as PreferenceCategory? ?: return
    // `all` is true on an empty range, so a category with no children is removed as well.
    if ((0 until group.preferenceCount).all { !group.getPreference(it).isVisible }) {
      parent?.removePreference(group)
    }
  }

  /**
   * Returning true means creation is never vetoed.
   */
  override fun onCreate(): Boolean {
    return true
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    val view = holder.itemView
    val layoutParams = view.layoutParams
    // Collapse the header when screen call is the only enabled call assist feature
    if (CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null) &&
      !CallSettingsMenuFeature.VOICE_MESSAGE.isEnabled(null) &&
      !CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null) &&
      !CallSettingsMenuFeature.CALL_SUMMARY.isEnabled(null)) {
      layoutParams.height = 0
    }
    // Assigning the params back makes the view lay out again, so the zero height takes effect.
    view.layoutParams = layoutParams
  }
}
