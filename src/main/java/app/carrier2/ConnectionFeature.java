package app.carrier2;

import android.content.Context;
import android.telephony.SubscriptionManager;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

public class ConnectionFeature {

	/**
     * @return true when this device is connected to the esim network,
     * esim is default data sub, network connectivity is ON.
     */
    public static boolean isOnlyEsimNetworkConnected(Context context) {
        // Without an active eUICC port this returns false before the default data subscription is
        // read.
        if (!SlotUtils.hasActiveEuiccPort(context)) {
            return false;
        }

        // The eSIM must own default data; a connected eSIM that is not the data subscription gives
        // false.
        int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        boolean isEmbeddedProfile = SlotUtils.isEmbeddedSubscription(dataSubId);
        boolean isConnected = isNetworkConnected(context) && isEmbeddedProfile;

       LogUtils.logInfo("FT.ConnectionUtilFeature", "isOnlyEsimNetworkConnected, isConnected = %s, dataSubId = %s, isEmbeddedSubId = %s",
                isConnected, dataSubId, isEmbeddedProfile);
        return isConnected;
    }
	
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = TuiUtilFeature.isNetworkConnected(context);
        boolean isWifiConnected = TuiUtilFeature.INSTANCE.isWifiNetworkConnected();
       LogUtils.logInfo("FT.ConnectionUtilFeature", "isNetworkConnected = %s, isWifiNetworkConnected = %s", isConnected, isWifiConnected);
        // True only when mobile connectivity is on and Wi-Fi is not connected, so any Wi-Fi link
        // makes both "only" checks false.
        return isConnected && !isWifiConnected;
    }
	
    /**
     * @return true when this device is connected to the physical sim2 network,
     * psim2 is default data sub, network connectivity is ON.
     */
    public static boolean isOnlyPsim2NetworkConnected(Context context) {
        int dataSlotId = TelephonyUtils.getDefaultDataPhoneId();
        // Physical slot 1 is mapped to its logical slot so it can be compared with the default
        // data phone id.
        int simSlotId_SIM2 = SlotUtils.getLogicalSlotOfPhysical(context, 1);
        boolean isConnected = isNetworkConnected(context) && dataSlotId == simSlotId_SIM2;
       LogUtils.logInfo("FT.ConnectionUtilFeature", "isOnlyPsim2NetworkConnected = %s, dataSlotId = %s, psim2SlotId = %s", isConnected, dataSlotId,
                simSlotId_SIM2);
        // Excluding the eSIM case means this and isOnlyEsimNetworkConnected are never both true.
        return isConnected && !isOnlyEsimNetworkConnected(context);
    }

}
