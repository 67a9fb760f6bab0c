package app.esim;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.context.AppContext;

/**
 * Names a network in the manual network list by the SIM's own service provider name when the
 * network is the SIM's home network (the SIM's subscriber id starts with the network's numeric
 * code).
 */
public class OperatorNameMapper {
    /** The SIM's service provider name for its home network, else null. */
    public String findOperatorName(String networkNumeric, String subscriberId) {
        if (TextUtils.isEmpty(networkNumeric) || TextUtils.isEmpty(subscriberId)
                || !subscriberId.startsWith(networkNumeric)) {
            return null;
        }
        TelephonyManager telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        return telephonyManager == null ? null : telephonyManager.getSimOperatorName();
    }
}
