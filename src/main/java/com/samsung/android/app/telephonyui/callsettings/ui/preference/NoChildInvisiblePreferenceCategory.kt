/*
 * Provides a preference category that removes itself from its parent on refresh when none of its
 * children is visible, including when it has no children, and that never vetoes its own creation.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.callbacks.CreateCondition
import app.callback.Refreshable

class NoChildInvisiblePreferenceCategory(context: Context) :
  PreferenceCategory(context), CreateCondition, Refreshable {

  override fun refresh() {
    val group = parent?.findPreference<Preference>(key) as PreferenceCategory? ?: return
    if ((0 until group.preferenceCount).all { !group.getPreference(it).isVisible }) {
      parent?.removePreference(group)
    }
  }

  override fun onCreate(): Boolean {
    return true
  }

}
