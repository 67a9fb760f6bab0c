/*
 * A switch preference that mirrors a boolean stored under its own key in the preference data
 * store, off when nothing is stored, and rereads it on attach and on every query() call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.callbacks.Queryable;

public class AnswerCallsOnSpeakerWhenPhoneClosed extends LoggingSwitchPreferenceCompat implements Queryable {
    public AnswerCallsOnSpeakerWhenPhoneClosed(Context context) {
        super(context);
    }

    /**
     * Calls setChecked only when the stored value differs from the shown one, so a repeat query
     * with an unchanged value does nothing; the data store must be set before this runs.
     */
    public final void syncCheckedState() {
        boolean dataStoreState = getPreferenceDataStore().getBoolean(getKey(), false);
        if (dataStoreState != isChecked()) {
            setChecked(dataStoreState);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        syncCheckedState();
    }

    @Override
    public void query() {
        syncCheckedState();
    }
}
