/*
 * A preference category hidden from the start by setting isVisible false in its constructor.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.content.Context

import androidx.preference.PreferenceCategory

class InvisiblePreferenceCategory(context: Context) : PreferenceCategory(context) {
    init {
        isVisible = false
    }
}
