/*
 * Plain logging preference that is enabled only while NetworkProxy reports the call state as idle,
 * checked again each time query() runs.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt;

import android.content.Context;

import app.callbacks.Queryable;
import app.telephony.NetworkProxy;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class KtSupplementaryServicePreference extends LoggingPreference implements Queryable {

    public KtSupplementaryServicePreference(final Context context) {
        super(context);
    }

    public final void updateEnabledState() {
        setEnabled(NetworkProxy.isCallIdle());
    }

    @Override
    public void query() {
        updateEnabledState();
    }
}
