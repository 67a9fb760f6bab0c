/*
 * Plain preference that only passes its context to LoggingPreference and adds no behaviour of its
 * own.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class ExtensionLineServiceSettingsPreference extends LoggingPreference {

    public ExtensionLineServiceSettingsPreference(Context context) {
        super(context);
    }
}
