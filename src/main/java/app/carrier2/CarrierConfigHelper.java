package app.carrier2;

import android.content.Context;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.context.AppContext;
import app.log.LogUtils;

/**
 * The carrier's settings for the SIM in a slot: its group id (GID1, which tells MVNOs of one
 * network apart) and the carrier configuration items of the platform.
 */
public final class CarrierConfigHelper {
    private static final String TAG = "FT.CarrierConfigHelper";

    private CarrierConfigHelper() {
    }

    /** A carrier configuration item that is on or off for the SIM in a slot. */
    public enum Item {
        VILTE_SETTING(CarrierConfigManager.KEY_CARRIER_VT_AVAILABLE_BOOL);

        private final String key;

        Item(String key) {
            this.key = key;
        }

        /** Whether the slot holds a SIM whose carrier configuration turns this item on. */
        public boolean isSimInserted(int slotId) {
            PersistableBundle config = getConfig(slotId);
            return config != null && config.getBoolean(key, false);
        }
    }

    /** The group id (GID1, upper-case hex) of the SIM in the slot, or "" when there is none. */
    public static String getSimGroupId(int slotId, boolean logged) {
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        TelephonyManager telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        String groupId = null;
        if (telephonyManager != null && SubscriptionManager.isValidSubscriptionId(subId)) {
            try {
                groupId = telephonyManager.createForSubscriptionId(subId).getGroupIdLevel1();
            } catch (SecurityException e) {
                LogUtils.logErrorWithThrowable(TAG, e, "getSimGroupId(%s)", slotId);
            }
        }
        if (logged) {
            LogUtils.logInfo(TAG, "getSimGroupId(%s) = %s", slotId, groupId);
        }
        return groupId == null ? "" : groupId.toUpperCase();
    }

    static PersistableBundle getConfig(int slotId) {
        Context context = AppContext.getContext();
        CarrierConfigManager manager = context.getSystemService(CarrierConfigManager.class);
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        if (manager == null || !SubscriptionManager.isValidSubscriptionId(subId)) {
            return null;
        }
        return manager.getConfigForSubId(subId);
    }
}
