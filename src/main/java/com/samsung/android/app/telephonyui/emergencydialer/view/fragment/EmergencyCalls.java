package com.samsung.android.app.telephonyui.emergencydialer.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.utils.log.Logger;

import app.telephony.TelephonyUtils;

/** Places the emergency call for both views of the emergency dialer. */
final class EmergencyCalls {
    /** The platform's action for a call to an emergency number (Intent.ACTION_CALL_EMERGENCY). */
    static final String ACTION_CALL_EMERGENCY = "android.intent.action.CALL_EMERGENCY";

    private EmergencyCalls() {
    }

    /**
     * Returns false, and starts nothing, when the number is empty or no emergency number (the
     * platform's check), or no dialer takes the call.
     */
    static boolean call(Context context, String number) {
        if (TextUtils.isEmpty(number) || !TelephonyUtils.isEmergencyNumber(number)) {
            return false;
        }
        Intent intent = new Intent(ACTION_CALL_EMERGENCY, Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.log("ED.EmergencyCalls", e, "no activity for %s", ACTION_CALL_EMERGENCY);
            return false;
        }
    }
}
