/*
 * Default network mode, read once from slot 0's persist.radio.def_network property, falling back
 * to 0.
 */
package app.telephony;

import android.telephony.TelephonyManager;
import sem.SemTelephonyManager;

public interface NetworkModeDefaults {
    int DEFAULT_NETWORK_MODE = Integer.parseInt(SemTelephonyManager.semGetTelephonyProperty(0,
        "persist.radio.def_network", Integer.toString(0)));
}
