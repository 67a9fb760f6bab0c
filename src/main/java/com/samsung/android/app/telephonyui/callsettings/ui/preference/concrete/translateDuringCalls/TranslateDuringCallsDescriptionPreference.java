package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference;

import app.res.StringRes;

/**
 * The description at the top of the translate-during-calls screen: the registry gives it no
 * title, so it shows what the feature does.
 */
public class TranslateDuringCallsDescriptionPreference extends BasicDescriptionPreference {

    public TranslateDuringCallsDescriptionPreference(Context context) {
        super(context);
        setTitle(StringRes.translate_during_calls_description);
    }
}
