/*
 * Switch preference whose default value is true, so it shows as on until a stored value exists;
 * all other behavior comes from LoggingSwitchPreferenceCompat.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.vcid

import android.content.Context

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

class BlockUnknownVideoCallerNumbersPreference(context: Context) : LoggingSwitchPreferenceCompat(context) {
    init {
        super.setDefaultValue(true)
    }
}
