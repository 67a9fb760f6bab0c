/*
 * Always-forward variant of the number preference: after the base save handling runs, it passes
 * the returned number to the registered sibling listener.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.kddi;

import android.content.Context;

public class CallForwardKddiAlwaysPreference extends CallForwardKddiEditTextPreference {
    public CallForwardKddiAlwaysPreference(Context context) {
        super(context);
    }

    @Override
    public void onValueSaved(String response) {
        super.onValueSaved(response);
        siblingNotifier.notifySiblingChanged(this, response, true);
    }
}
