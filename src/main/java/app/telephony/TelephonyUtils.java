/*
 * Static helpers that read and write telephony state for SIM slots and subscriptions. They cover
 * per-slot vendor properties, service and roaming state, subscription lookups, preferred network
 * mode settings and phone numbers. Many slot-based calls first turn a slot index into a
 * subscription id through getSubId, which yields INVALID_SUBSCRIPTION_ID when the slot has no
 * active subscription, and then ask a subscription-scoped TelephonyManager. Many lookups return
 * fallback values such as "", null, false, -1 or a fixed state code instead of throwing, and many
 * log what they read. Default slots come from SubscriptionManager's default ids mapped through
 * getPhoneId.
 */
package app.telephony;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.log.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import zenrora.ZenroRaWrapper;
import sem.SemSystem;
import sem.SemTelephonyManager;

public final class TelephonyUtils {
    public static String getRejectedPlmn(int slotId) {
        // Vendor property read per slot, with the empty string as fallback when it is unset.
        String rejectedPlmn = SemTelephonyManager.semGetTelephonyProperty(slotId, "ril.rejectedPlmn", "");
        
        LogUtils.logVerbose("UT.TelephonyUtils", "getRejectedPlmn: %s, slotId = %s", rejectedPlmn, slotId);
        return rejectedPlmn;
    }

    public static String getRilSimType(int slotId) {
        String simType = SemTelephonyManager.semGetTelephonyProperty(slotId, "ril.simtype", "");
        
        LogUtils.logVerbose("UT.TelephonyUtils", "getRilSimType(): %s, slotId = %s", simType, slotId);
        return simType;
    }

    /**
     * Null when no manager exists or it reports no service state. The log prints the state code or
     * "null", so a null state is never dereferenced.
     */
    public static ServiceState getServiceState() {
        ServiceState serviceState = getTelephonyManagerOptional()
                .map(TelephonyManager::getServiceState)
                .orElse(null);

        LogUtils.logVerbose("UT.TelephonyUtils", "getServiceState %s", 
                serviceState != null ? serviceState.getState() : "null");
        
        return serviceState;
    }

    /**
     * Same as getServiceState but on a manager scoped to subId; the id is passed on without a
     * validity check.
     */
    public static ServiceState getServiceStateForSubId(int subId) {
        ServiceState serviceState = getTelephonyManagerForSubId(subId)
                .map(TelephonyManager::getServiceState)
                .orElse(null);

        LogUtils.logVerbose("UT.TelephonyUtils", "getServiceState %s, subId %s", 
                serviceState != null ? serviceState.getState() : "null", 
                subId);

        return serviceState;
    }

    /**
     * Returns -1 when the slot has no active subscription, without calling ZenroRaWrapper.
     */
    public static int getSimApplicationState(int slotId) {
        // subId is looked up here for the log and the wrapper call, while isSubIdInvalid does its
        // own lookup for the slot to decide validity.
        Context context = AppContext.getContext();
        int subId = getSubId(slotId);

        if (isSubIdInvalid(slotId)) {
            LogUtils.logVerbose("UT.TelephonyUtils", "isSubIdInvalid phoneId: %s, subId %s", slotId, subId);
            return -1;
        }

        int simApplicationState = ZenroRaWrapper.getSimApplicationState(context, subId);

        LogUtils.logVerbose("UT.TelephonyUtils", "getSimApplicationState %s, subId %s", 
                simApplicationState, subId);

        return simApplicationState;
    }

    public static String getSktNetworkRegist() {
        // Reads the property for the slot of the default subscription, which getPhoneId resolves
        // through ZenroRaWrapper.
        String networkRegist = SemTelephonyManager.semGetTelephonyProperty(
                getDefaultSubscriptionPhoneId(), "ril.skt.network_regist", "");
        
        LogUtils.logVerbose("UT.TelephonyUtils", "getSktNetworkRegist(): %s", networkRegist);
        return networkRegist;
    }

    public static String getSktNetworkRegistForSlot(int slotId) {
        String networkRegist = SemTelephonyManager.semGetTelephonyProperty(
                slotId, "ril.skt.network_regist", "");
        
        LogUtils.logVerbose("UT.TelephonyUtils", "getSktNetworkRegist(): %s, slotId = %s", 
                networkRegist, slotId);
        return networkRegist;
    }

    /**
     * INVALID_SUBSCRIPTION_ID when the slot has no active subscription or the SubscriptionManager
     * is missing. Many helpers here pass that value on to scoped managers.
     */
    public static int getSubId(int slotId) {
        return getSubIdOrDefault(slotId, SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    public static int getSubIdOrDefault(int slotId, int defaultValue) {
        SubscriptionInfo subscriptionInfo = getSubscriptionInfoForSlot(slotId);
        return subscriptionInfo != null ? subscriptionInfo.getSubscriptionId() : defaultValue;
    }

    /**
     * Null when the manager is missing or the slot holds no active subscription.
     */
    public static SubscriptionInfo getSubscriptionInfoForSlot(int slotId) {
        SubscriptionManager subscriptionManager = getSubscriptionManager();
        return subscriptionManager != null
                ? subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId)
                : null;
    }

    public static SubscriptionManager getSubscriptionManager() {
        return AppContext.getContext().getSystemService(SubscriptionManager.class);
    }

    /**
     * The bound method reference evaluates AppContext.getContext() at once and throws
     * NullPointerException on a null context. A null manager from the system gives an empty
     * Optional.
     */
    public static Optional<TelephonyManager> getTelephonyManagerOptional() {
        return Optional.of(TelephonyManager.class)
                .map(AppContext.getContext()::getSystemService);
    }

    /**
     * Wraps the default manager scoped to subId; empty only when no default manager exists.
     */
    public static Optional<TelephonyManager> getTelephonyManagerForSubId(int subId) {
        return getTelephonyManagerOptional()
                .map(telephonyManager -> createTelephonyManagerForSubId(subId, telephonyManager));
    }

    public static boolean isDefaultDataSubscriptionValid() {
        // An invalid index means the default data subscription maps to no slot, even when none is set.
        return SubscriptionManager.getSlotIndex(
                SubscriptionManager.getDefaultDataSubscriptionId()) != SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    /**
     * Compares the raw default data id, unlike isDefaultDataSubscriptionValid, which checks
     * whether that id maps to a slot.
     */
    public static boolean isNoDefaultDataSubscription() {
        return getDefaultDataSubscriptionId() == SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * False when the slot has no active subscription info or the manager is missing.
     */
    public static boolean isOpportunistic(int slotId) {
        return Optional.ofNullable(getActiveSubscriptionInfo(slotId))
                .map(SubscriptionInfo::isOpportunistic)
                .orElse(Boolean.FALSE);
    }

    public static boolean isRoaming() {
        Optional<TelephonyManager> telephonyManager = Optional.of(TelephonyManager.class)
                .map(AppContext.getContext()::getSystemService);

        // Without a manager or a service state, the state falls back to 1 from
        // getDefaultServiceStateValue. That value is not STATE_IN_SERVICE, so the PLMN branch
        // below decides.
        int state = telephonyManager.map(TelephonyManager::getServiceState)
                .map(ServiceState::getState)
                .orElseGet(() -> getDefaultServiceStateValue());

        LogUtils.logInfo("UT.TelephonyUtils", "ServiceState : " + state);

        // Out of STATE_IN_SERVICE the network's roaming flag is not
        // used, and the check falls back to the PLMN property read for the default subscription.
        if (state != ServiceState.STATE_IN_SERVICE) {
            return "oversea".equals(getCurrentPlmn());
        }

        // In service, the network's roaming flag decides, and a missing manager gives false.
        return telephonyManager.map(TelephonyManager::isNetworkRoaming).orElse(Boolean.FALSE);
    }

    /**
     * Treats its argument as a slot index throughout. Out of service, including the fallback 1
     * from getDefaultNetworkState, only a slot "ril.currentplmn" value equal to "oversea" counts
     * as roaming. In service, the slot's subscription-scoped manager reports roaming, with false
     * as fallback.
     */
    public static boolean isRoamingArea(int slotId) {
        int serviceState = getServiceStateValueForSubId(slotId);
        LogUtils.logInfo("UT.TelephonyUtils", "isRoamingArea : serviceState = %s", serviceState);

        if (serviceState != ServiceState.STATE_IN_SERVICE) {
            return "oversea".equals(getCurrentPlmnForSlot(slotId));
        }

        return getTelephonyManagerForSubId(getSubId(slotId))
                .map(TelephonyManager::isNetworkRoaming)
                .orElseGet(() -> getDefaultRoamingValue());
    }

    /**
     * Valid only when the default SMS subscription maps to a SIM slot.
     */
    public static boolean isDefaultSmsSubscriptionValid() {
        return SubscriptionManager.getSlotIndex(
                SubscriptionManager.getDefaultSmsSubscriptionId()) != SubscriptionManager.INVALID_SIM_SLOT_INDEX;
    }

    /**
     * Compares the default subscription id with the invalid id; it does not check whether the id
     * maps to a slot.
     */
    public static boolean isNoDefaultSubscription() {
        return SubscriptionManager.getDefaultSubscriptionId() == SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static boolean isSubIdInvalid(int slotId) {
        // An invalid id here means the slot has no active subscription or the manager is missing.
        return getSubIdOrDefault(slotId, SubscriptionManager.INVALID_SUBSCRIPTION_ID) == SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static boolean isSubscriptionSupported(int subId) {
        // The invalid subscription id is rejected before ZenroRaWrapper is asked.
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return false;
        }

        return ZenroRaWrapper.isSubscriptionEnabled(subId);
    }

    public static Integer getDefaultServiceState() {
        // Fallback when no manager is available, so callers treat it as not in
        // service.
        return ServiceState.STATE_OUT_OF_SERVICE;
    }

    /**
     * Fallback state for getServiceStateValueForSubId and so for isRoamingArea; it is not
     * STATE_IN_SERVICE.
     */
    public static Integer getDefaultNetworkState() {
        return Integer.valueOf(1);
    }

    public static TelephonyManager createTelephonyManagerForSubId(int subId, TelephonyManager telephonyManager) {
        return telephonyManager.createForSubscriptionId(subId);
    }

    /**
     * Fallback state used by isRoaming; it equals the value from getDefaultNetworkState.
     */
    public static Integer getDefaultServiceStateValue() {
        return Integer.valueOf(1);
    }

    /**
     * Fallback for isRoamingArea when no slot-scoped manager exists.
     */
    public static Boolean getDefaultRoamingValue() {
        return Boolean.FALSE;
    }

    /**
     * Replaces one entry of a comma-separated list stored in a global setting, writes the whole
     * list back and returns the result of putString. Example: stored "3,5,7" with index 1 and
     * value 9 gives "3,9,7", and stored "3" with index 2 gives "3,,9". With no stored value, index
     * 0 gives "9". Entries are kept as text, so other entries pass through unchanged.
     */
    public static boolean putIntAtIndex(ContentResolver contentResolver, String name, int index, int value) {
        LogUtils.logInfo("UT.TelephonyUtils", "putIntAtIndex name = %s, index = %s, value = %s", name, index, value);

        StringBuilder builder = new StringBuilder();
        String storedValue = Settings.Global.getString(contentResolver, name);

        // MAX_VALUE is rejected because index + 1 in the tail loop would overflow to a negative
        // start.
        if (index == Integer.MAX_VALUE) {
            throw new IllegalArgumentException((new StringBuilder())
                                                          .append("putIntAtIndex index == MAX_VALUE index=").append(index).toString());
        }
     
        if (index < 0) {
            throw new IllegalArgumentException((new StringBuilder())
                                                          .append("putIntAtIndex index < 0 index=").append(index).toString());
        }
     
        String[] splitParts = null;

        if (storedValue != null) {
            // String.split drops trailing empty entries, so "3,5," splits into two parts and a
            // write at index 1 gives "3,9".
            splitParts = storedValue.split(",");
        }

        // Keep the existing comma-separated entries and replace only the one at index
        for (int i = 0; i < index; i++) {
            String part = (splitParts == null || i >= splitParts.length) ? "" : splitParts[i];
            builder.append((new StringBuilder()).append(part).append(",").toString());
        }

        builder.append(value);

        // Entries after index are appended with a leading comma; when index is at or past the end,
        // nothing follows the new value.
        if (splitParts != null) {
            for (int i = index + 1; i < splitParts.length; i++) {
                builder.append((new StringBuilder()).append(",").append(splitParts[i]).toString());
            }
        }

        LogUtils.logInfo("UT.TelephonyUtils", "putIntAtIndex name = %s, data = %s", name, builder.toString());
        return Settings.Global.putString(contentResolver, name, builder.toString());
    }

    public static void putPreferredNetworkMode(ContentResolver contentResolver, int slotId, int index) {
        putPreferredNetworkModeValue(contentResolver, slotId, index, true);
    }

    /**
     * Writes the per-subscription setting, then, when the flag is set, the per-slot list entry.
     * Example: slot 1 with subId 3 and mode 9 writes preferred_network_mode3 = 9 and entry 1 of
     * preferred_network_mode. An empty slot gives subId -1, so the key becomes
     * preferred_network_mode-1. A negative slotId makes putIntAtIndex throw after the first write
     * has already happened.
     */
    public static void putPreferredNetworkModeValue(
            ContentResolver contentResolver, int slotId, int index, boolean updateDefaultNetwork) {
        int subId = getSubId(slotId);

        Settings.Global.putInt(contentResolver, (new StringBuilder()).append("preferred_network_mode")
                .append(subId).toString(), index);

        if (updateDefaultNetwork) {
            putIntAtIndex(contentResolver, "preferred_network_mode", slotId, index);
        }

        LogUtils.logInfo("UT.TelephonyUtils", "putPreferredNetworkModeValue networkType = %s, slot = %s, subId = %s, updateDefaultNetwork = %s", index, slotId, subId, updateDefaultNetwork);
    }

    /**
     * An IllegalStateException from the platform check is logged and treated as not an emergency
     * number.
     */
    public static boolean isEmergencyNumber(String number) {
        boolean isEmergency;
        TelephonyManager telephonyManager;
        telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);

        try {
            isEmergency = telephonyManager.isEmergencyNumber(number);
        }
        catch (IllegalStateException e) {
            LogUtils.logError("UT.TelephonyUtils", "IllegalStateException - %s", e);
            return false;
        }

        return isEmergency;
    }

    /**
     * Looks up through the slot's subscription id, so an empty slot passes the invalid id on. It
     * is null when the manager is missing.
     */
    public static SubscriptionInfo getActiveSubscriptionInfo(int slotId) {
        SubscriptionManager subscriptionManager = getSubscriptionManager();
        return subscriptionManager != null
                ? subscriptionManager.getActiveSubscriptionInfo(getSubId(slotId))
                : null;
    }

    /**
     * Switches the component on or off through the application context's PackageManager;
     * DONT_KILL_APP keeps the owning app running after the change.
     */
    public static void setComponentEnabled(Context context, String packageName, String className, boolean enabled) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        ComponentName component = new ComponentName(packageName, className);

        packageManager.setComponentEnabledSetting(
                component,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * 0 when the SubscriptionManager is missing.
     */
    public static int getActiveSubscriptionCount() {
        SubscriptionManager subscriptionManager = getSubscriptionManager();
        return subscriptionManager != null ? subscriptionManager.getActiveSubscriptionInfoCount() : 0;
    }

    public static void refreshSubscription(int slotId) {
        ZenroRaWrapper.refreshSubscription(AppContext.getContext(), slotId);
    }

    public static List<SubscriptionInfo> getActiveSubscriptionList() {
        return getSubscriptionManager().getActiveSubscriptionInfoList();
    }

    public static void setSubscriptionEnabled(int subId, boolean enabled) {
        LogUtils.logInfo("UT.TelephonyUtils", "setSubscriptionEnabled : (subId: %s, enabled : %s)", subId, enabled);

        // Logged first so that ignored calls with the invalid id still show up.
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return;
        }
     
        ZenroRaWrapper.setSubscriptionEnabled(subId, enabled);
    }

    public static List<SubscriptionInfo> getAllSubscriptionList() {
        return getSubscriptionManager().getAllSubscriptionInfoList();
    }

    /**
     * The false argument is passed to the vendor helper unchanged; getMaxAvailableSubId uses this
     * list as its fallback source.
     */
    public static List<SubscriptionInfo> getAvailableSubscriptionList() {
        return SemSystem.semGetAvailableSubscriptionInfoListWithSelectable(getSubscriptionManager(), false);
    }

    /**
     * Reads "ril.currentplmn" for the slot of the default subscription, with "" as fallback;
     * isRoaming compares the result with "oversea".
     */
    public static String getCurrentPlmn() {
        String defaultSubscriptionPhoneId = SemTelephonyManager.semGetTelephonyProperty(getDefaultSubscriptionPhoneId(), "ril.currentplmn", "");
        LogUtils.logVerbose("UT.TelephonyUtils", "getCurrentPlmn: %s", defaultSubscriptionPhoneId);
        return defaultSubscriptionPhoneId;
    }

    public static String getCurrentPlmnForSlot(int slotId) {
        String currentPlmn = SemTelephonyManager.semGetTelephonyProperty(slotId, "ril.currentplmn", "");
        LogUtils.logVerbose("UT.TelephonyUtils", "getCurrentPlmn: %s, slotId = %s", currentPlmn, slotId);
        return currentPlmn;
    }

    /**
     * Falls back to STATE_OUT_OF_SERVICE from getDefaultServiceState when no manager or service
     * state exists.
     */
    public static int getServiceStateValue() {
        return getTelephonyManagerOptional()
                .map(TelephonyManager::getServiceState)
                .map(ServiceState::getState)
                .orElseGet(() -> getDefaultServiceState())
                .intValue();
    }

    /**
     * The argument is treated as a slot index and turned into a subscription id through getSubId;
     * the fallback comes from getDefaultNetworkState.
     */
    public static int getServiceStateValueForSubId(int slotId) {
        return getTelephonyManagerForSubId(getSubId(slotId))
                .map(TelephonyManager::getServiceState)
                .map(ServiceState::getState)
                .orElseGet(() -> getDefaultNetworkState())
                .intValue();
    }

    /**
     * Slot of the default data subscription, resolved by getPhoneId through ZenroRaWrapper; the
     * default subscription and default voice helpers below follow the same pattern.
     */
    public static int getDefaultDataPhoneId() {
        return getPhoneId(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public static int getDefaultDataSubscriptionId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public static int getDefaultSubscriptionPhoneId() {
        return getPhoneId(SubscriptionManager.getDefaultSubscriptionId());
    }

    public static int getDefaultSubscriptionId() {
        return SubscriptionManager.getDefaultSubscriptionId();
    }

    public static int getDefaultVoicePhoneId() {
        return getPhoneId(SubscriptionManager.getDefaultVoiceSubscriptionId());
    }

    public static int getDefaultVoiceSubscriptionId() {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    public static String[] getHomePlmns() {
        String[] homePlmns = ZenroRaWrapper.getHomePlmns(AppContext.getContext());
        LogUtils.logInfo("UT.TelephonyUtils", "getHomePlmns : %s", Arrays.toString(homePlmns));
        return homePlmns;
    }

    public static int getMaxSubId() {
        // Get all subscription info list
        List<SubscriptionInfo> subscriptionInfoList = null;
        // The list is fetched by reflection. Any of the four reflection failures is logged and
        // leaves the list null, so the fallback below decides.
        try {
            SubscriptionManager subscriptionManager = getSubscriptionManager();
            subscriptionInfoList = (List<SubscriptionInfo>) Class.forName("android.telephony.SubscriptionManager")
                    .getMethod("getAllSubscriptionInfoList")
                    .invoke(subscriptionManager);
                    
        } catch (NoSuchMethodException | InvocationTargetException | ClassNotFoundException | IllegalAccessException e) {
            LogUtils.logError("UT.TelephonyUtils", "getMaxSubId getAllSubscriptionInfoList", e);
        }

        // The largest id wins, so ids 1, 3, 2 give 3. A null or empty list leaves -1, which
        // triggers the fallback to getMaxAvailableSubId, and that fallback may also return -1.
        int maxSubId = -1;
        if (subscriptionInfoList != null) {
            StringBuffer sb = new StringBuffer("");
            for (SubscriptionInfo subInfo : subscriptionInfoList) {
                int subId = subInfo.getSubscriptionId();
                sb.append(subId + ", ");
                if (maxSubId < subId) {
                    maxSubId = subId;
                }
            }
            LogUtils.logInfo("UT.TelephonyUtils", "getAllSubscriptionInfoList = %s", sb.toString());
        } 

        if (maxSubId == -1) {
            maxSubId = getMaxAvailableSubId();
        }
        LogUtils.logInfo("UT.TelephonyUtils", "getMaxSubId = %s", maxSubId);
        return maxSubId;
    }

    /**
     * Same maximum search over the available-subscription list; -1 when that list is null or
     * empty.
     */
    public static int getMaxAvailableSubId() {
        List<SubscriptionInfo> availableSubscriptions = getAvailableSubscriptionList();

        int maxSubId = -1;
        if (availableSubscriptions != null) {
            StringBuffer sb = new StringBuffer("");
            for (SubscriptionInfo availableSubscription : availableSubscriptions) {
                int subId = availableSubscription.getSubscriptionId();
                sb.append(subId + ", ");
                if (maxSubId < subId) {
                    maxSubId = subId;
                }
            }
            LogUtils.logInfo("UT.TelephonyUtils", "getAvailableSubscriptionList = %s", sb.toString());
        }

        LogUtils.logInfo("UT.TelephonyUtils", "getMaxSubIdInAvailableSubIds = %s", maxSubId);
        return maxSubId;
    }

    /**
     * Maps a subscription id to its slot index through ZenroRaWrapper, and every call is logged at
     * info level.
     */
    public static int getPhoneId(int subId) {
        
        LogUtils.logInfo("UT.TelephonyUtils", "getPhoneId : subId = %s", subId);
        return ZenroRaWrapper.getSlotIndexForSubId(subId);
    }

    /**
     * Returns the phone number of the active subscription in the given slot,
     * or null if it is unavailable.
     */
    public static String getPhoneNumber(int slotId) {
        // The slot is turned into a subscription id first. IllegalStateException and
        // SecurityException are logged and end as null, and a missing manager also gives null.
        SubscriptionManager subscriptionManager = getSubscriptionManager();
        if (subscriptionManager != null) {
            try {
                return subscriptionManager.getPhoneNumber(getSubId(slotId));
            } catch (IllegalStateException | SecurityException e) {
                LogUtils.logError("UT.TelephonyUtils", "failed to get SubscriptionManager.getPhoneNumber: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the phone number of the given subscription from the given source,
     * or null if it is unavailable.
     */
    public static String getPhoneNumberForSubscription(int subId, int sourceFlags) {
        // sourceFlags is passed to the platform unchanged. IllegalArgumentException is caught here
        // too, in addition to the two exceptions getPhoneNumber catches.
        SubscriptionManager subscriptionManager = getSubscriptionManager();
        if (subscriptionManager != null) {
            try {
                return subscriptionManager.getPhoneNumber(subId, sourceFlags);
            } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
                LogUtils.logError("UT.TelephonyUtils", "failed to get SubscriptionManager.getPhoneNumber: " + e.getMessage());
            }
        }
        return null;
    }
}
