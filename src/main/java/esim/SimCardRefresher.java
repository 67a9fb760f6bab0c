package esim;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.log.LogUtils;

import zenrora.ZenroRaWrapper;

/**
 * Asks the phone process to read every SIM slot's subscription again, so that lists built from
 * the subscriptions (the preferred SIM rows) show the state after a SIM was turned on or off.
 */
public final class SimCardRefresher {
    private static final String TAG = "NU.SimCardRefresher";
    private static final SimCardRefresher INSTANCE = new SimCardRefresher();

    private SimCardRefresher() {
    }

    public static SimCardRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        int slotCount = telephonyManager != null ? telephonyManager.getActiveModemCount() : 1;
        LogUtils.logInfo(TAG, "refresh : slotCount = %s", slotCount);
        for (int slotId = 0; slotId < slotCount; slotId++) {
            ZenroRaWrapper.refreshSubscription(context, slotId);
        }
    }
}
