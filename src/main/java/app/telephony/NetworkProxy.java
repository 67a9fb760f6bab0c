/*
 * Static wrappers around the default TelephonyManager and slot-scoped copies of it, for data,
 * roaming, SIM, phone-type and network state. Most queries build an Optional manager from the app
 * context. When a slot is given, they narrow it to that slot's subscription through
 * TelephonyUtils.getSubId. They then map it to the wanted value, falling back to a fixed default
 * such as 0, false, null or "0" when no manager or value comes back. getPhoneTypeForSlot instead
 * reads a per-slot system property.
 */
package app.telephony;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.log.LogUtils;

import java.util.Optional;
import sem.SemTelephonyManager;

public final class NetworkProxy {
    /**
     * With no TelephonyManager the type falls back to 0, NETWORK_TYPE_UNKNOWN, which never equals
     * NETWORK_TYPE_NR.
     */
    public static boolean isNrNetworkType() {
        return getNetworkType() == TelephonyManager.NETWORK_TYPE_NR;
    }
    
    /**
     * Slot indexes start at 0, so -1 and anything below is rejected.
     */
    public static boolean isValidSlot(int slotId) {
        return slotId > -1;
    }
    
    public static Integer getDataState(int subId,
                                      TelephonyManager telephonyManager) {
        return SemTelephonyManager.semGetDataState(telephonyManager, subId);
    }
    
    /**
     * Throws on null; getPhoneTypeForSlot only calls it after Optional.ofNullable has filtered
     * null out.
     */
    public static boolean isNotEmpty(String version) {
        return !version.isEmpty();
    }
    
    public static Integer getSimState(int slotId,
                                     TelephonyManager telephonyManager) {
        return telephonyManager.getSimState(slotId);
    }
    
    public static TelephonyManager getTelephonyManager(Context context) {
        return context.getSystemService(TelephonyManager.class);
    }
    
    /**
     * Scopes the manager to the slot's active subscription. An empty slot gives
     * INVALID_SUBSCRIPTION_ID from TelephonyUtils.getSubId, which is passed on unchanged.
     */
    public static TelephonyManager getTelephonyManagerBySlot(int slotId,
                                                            TelephonyManager baseManager) {
        return baseManager.createForSubscriptionId(TelephonyUtils.getSubId(slotId));
    }
    
    public static void applyDataEnabled(boolean enabled, TelephonyManager telephonyManager) {
        telephonyManager.setDataEnabled(enabled);
    }
    
    public static void applyDataEnabledState(boolean enabled, TelephonyManager telephonyManager) {
        telephonyManager.setDataEnabled(enabled);
    }
    
    /**
     * Optional.of throws when AppContext has no context. The Optional is empty only when the
     * system returns no TelephonyManager, because map turns that null into empty.
     */
    public static Optional<TelephonyManager> getTelephonyManagerOptional() {
        return Optional.of(AppContext.getContext())
                .map(NetworkProxy::getTelephonyManager);
    }
    
    public static Optional<TelephonyManager> getTelephonyManagerOptionalForSlot(int slotId) {
        return getTelephonyManagerOptional()
                .map(telephonyManager -> getTelephonyManagerBySlot(slotId, telephonyManager));
    }
    
    /**
     * Uses the slot's subscription-scoped manager, while setDataEnabled below uses the default
     * one; both do nothing when no manager exists.
     */
    public static void setDataEnabledForSlot(int slotId, boolean enabled) {
        getTelephonyManagerOptionalForSlot(slotId)
                .ifPresent(telephonyManager -> applyDataEnabledState(enabled, telephonyManager));
    }
    
    public static void setDataEnabled(boolean enabled) {
        getTelephonyManagerOptional()
                .ifPresent(telephonyManager -> applyDataEnabled(enabled, telephonyManager));
    }
    
    /**
     * Asks for the data state of the default data subscription. It returns 0 when no manager
     * exists or no state comes back.
     */
    public static int getDataStateValue() {
        int dataState = 0;
        int defaultDataSubscriptionId = TelephonyUtils.getDefaultDataSubscriptionId();
        
        return getTelephonyManagerOptional()
                .map(telephonyManager -> getDataState(defaultDataSubscriptionId, telephonyManager))
                .orElse(dataState).intValue();
    }
    
        /**
         * Returns "0" both when no manager exists and when the manager reports null, since map
         * turns null into empty.
         */
        public static String getDeviceSoftwareVersion() {

        String deviceSoftwareVersion = getTelephonyManagerOptional()
                .map(TelephonyManager::getDeviceSoftwareVersion)
                .orElse("0");
        LogUtils.logInfo("UT.NetworkProxy", "getDeviceSoftwareVersion : %s", 
                deviceSoftwareVersion);
        return deviceSoftwareVersion;
    }
    
        /**
         * Falls back to 0 without a manager; the value is logged on every call, including those
         * made through isNrNetworkType.
         */
        public static int getNetworkType() {
        int networkType = getTelephonyManagerOptional()
                .map(TelephonyManager::getNetworkType)
                .orElse(0);
        LogUtils.logInfo("UT.NetworkProxy", "getNetworkType : %s", 
                networkType);
        return networkType;
    }
    
        public static int getPhoneType() {
        int defaultPhoneType = 0;
        return getTelephonyManagerOptional()
                .map(TelephonyManager::getPhoneType)
                .orElse(defaultPhoneType);
    }
    
        /**
         * Reads the per-slot property rather than asking a manager, so null or "" gives -1. A
         * digit string such as "2" parses to 2, which isCdmaPhoneTypeForSlot treats as CDMA.
         * Non-numeric text makes parseInt throw NumberFormatException.
         */
        public static int getPhoneTypeForSlot(int slotId) {
        String phoneType = SemTelephonyManager
                .semGetTelephonyProperty(slotId, "gsm.current.phone-type", null);
        return Optional.ofNullable(phoneType)
                .filter(NetworkProxy::isNotEmpty)
                .map(Integer::parseInt)
                .orElse(-1);
    }
    
        /**
         * defaultValue is returned when no manager exists or the serial number comes back null.
         */
        public static String getSimSerialNumber(int slotId, String defaultValue) {
        return getTelephonyManagerOptionalForSlot(slotId)
                .map(TelephonyManager::getSimSerialNumber)
                .orElse(defaultValue);
    }
    
        public static int getSimStateValue() {
        int defaultState = 0;
        return getTelephonyManagerOptional()
                .map(TelephonyManager::getSimState)
                .orElse(defaultState);
    }
    
        /**
         * Passes the slot index to the default manager instead of using a slot-scoped manager; 0
         * without a manager.
         */
        public static int getSimStateForSlot(int slotId) {
        int defaultState = 0;
        return getTelephonyManagerOptional()
                .map(telephonyManager -> getSimState(slotId, telephonyManager))
                .orElse(defaultState);
    }
    
        /**
         * Null when no manager exists or no subscriber id is reported, so callers must handle
         * null.
         */
        public static String getSubscriberId() {
        return getTelephonyManagerOptional()
                .map(TelephonyManager::getSubscriberId)
                .orElse(null);
    }
    
        public static String getSubscriberIdForSlot(int slotId) {
        return getTelephonyManagerOptionalForSlot(slotId)
                .map(TelephonyManager::getSubscriberId)
                .orElse(null);
    }
    
        /**
         * Optional.get throws NoSuchElementException when no TelephonyManager is available, so
         * callers get a manager or an exception, never null.
         */
        public static TelephonyManager getTelephonyManagerForSlotOrThrow(int slotId) {
        return getTelephonyManagerOptionalForSlot(slotId)
                .get();
    }
    
        public static boolean isCdmaPhoneType() {
        // The default 0 from getPhoneType never matches.
        boolean isCdma = getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
        LogUtils.logInfo("UT.NetworkProxy", "isCdmaPhoneType = %s", isCdma);
        return isCdma;
    }
    
        /**
         * Compares the property-based type with 2, PHONE_TYPE_CDMA; a missing property gives -1
         * and so false.
         */
        public static boolean isCdmaPhoneTypeForSlot(int slotId) {
        boolean isCdma = getPhoneTypeForSlot(slotId) == 2;
        LogUtils.logInfo("UT.NetworkProxy", "isCdmaPhoneType(%s) = %s", slotId, isCdma);
        return isCdma;
    }
    
        /**
         * Resolves the default data subscription to a slot through
         * TelephonyUtils.getDefaultDataPhoneId, then asks that slot's scoped manager; false
         * without a manager.
         */
        public static boolean isDataEnabled() {
        return isDataEnabledForSlot(TelephonyUtils.getDefaultDataPhoneId());
    }
    
        public static boolean isDataEnabledForSlot(int slotId) {
        return getTelephonyManagerOptionalForSlot(slotId)
                .map(TelephonyManager::isDataEnabled)
                .orElse(Boolean.FALSE)
                .booleanValue();
    }
    
        /**
         * A slot with no active subscription returns false without querying or logging. Otherwise
         * the slot-scoped manager decides, with false as fallback.
         */
        public static boolean isDataRoamingEnabledForSlot(int slotId) {
        boolean enabled = false;
        int subId = TelephonyUtils.getSubId(slotId);
        
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            enabled = getTelephonyManagerOptionalForSlot(slotId)
                    .map(TelephonyManager::isDataRoamingEnabled)
                    .orElse(Boolean.FALSE);
            LogUtils.logInfo("UT.NetworkProxy", "isDataRoamingEnabledbySlotId slotId[%s](%s)", 
                    slotId, enabled);
        }
        return enabled;
    }
    
    /**
     * A missing manager falls back to CALL_STATE_OFFHOOK, so the call state is reported as not
     * idle.
     */
    public static boolean isCallIdle() {
        return getTelephonyManagerOptional()
                .map(TelephonyManager::getCallState)
                .orElse(TelephonyManager.CALL_STATE_OFFHOOK) == TelephonyManager.CALL_STATE_IDLE;
    }
    
    public static boolean isNetworkRoaming() {
        return getTelephonyManagerOptional()
                .map(TelephonyManager::isNetworkRoaming)
                .orElse(Boolean.FALSE);
    }
    
    /**
     * Slot-scoped form of isNetworkRoaming; false without a manager.
     */
    public static boolean isNetworkRoamingForSlot(int slotId) {
        return getTelephonyManagerOptionalForSlot(slotId)
                .map(TelephonyManager::isNetworkRoaming)
                .orElse(Boolean.FALSE);
    }
}
