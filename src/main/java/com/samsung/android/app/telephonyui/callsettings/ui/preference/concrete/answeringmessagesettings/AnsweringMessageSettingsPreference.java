/*
 * Declares a preference for the answering message settings entry that only passes its context to
 * the logging base preference.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class AnsweringMessageSettingsPreference extends LoggingPreference {

    public AnsweringMessageSettingsPreference(Context context) {
        super(context);
    }
}
