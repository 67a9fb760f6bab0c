/*
 * Static helpers for network settings screens. They read and write flags in three stores: the
 * app's default SharedPreferences, Settings.System and Settings.Global entries, and the
 * BelraLiaApi data store keyed by BelraLiaKey names. They also wrap TelephonyManager callback
 * registration, broadcasts and activity launches. Most setters pair with a reader here that uses
 * the same key string, so the two must change together. Per-slot data-store lookups pick SIM_2 or
 * SLOT2 keys only for slotId 1, and choose between the plain and REVERSAL keys by whether
 * SlotUtils reports logical slots as ordered.
 */
package app.esim;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import app.log.LogUtils;

import java.util.Optional;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.solrarex.BelraLiaApi;

import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.VolteFeature;
import app.carrier.CarrierOperator;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import sem.SemTelephonyManager;

public class BelraLiaUtils {

    /**
     * Process-wide value shared through setCurrentSlotId and getCurrentSlotId; it is 0 until first
     * set, and the last write wins.
     */
    public static int currentSlotId;

    public static Boolean readPreferenceBoolean(String preferenceKey, SharedPreferences pref) {
        return pref.getBoolean(preferenceKey, false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void writePreferenceBoolean(String preferenceKey, boolean preferenceValue, SharedPreferences pref) {
        pref.edit().putBoolean(preferenceKey, preferenceValue).apply();
    }

    /**
     * Uses the application context's TelephonyManager without a subscription, so the value is for
     * the default subscription rather than any particular slot.
     */
    public static String getNetworkOperator() {
        return AppContext.getContext()
                .getSystemService(TelephonyManager.class)
                .getNetworkOperator();
    }

    /**
     * Optional.of throws NullPointerException for a null context. The ifPresent only skips the
     * write when no preferences object is produced.
     */
    public static void setPreferenceBoolean(Context context, String preferenceKey, boolean value) {
        Optional.of(context)
                .map(PreferenceManager::getDefaultSharedPreferences)
                .ifPresent(preferences -> writePreferenceBoolean(preferenceKey, value, preferences));
    }

    /**
     * setAction replaces the action given to the constructor, so the activity is resolved by the
     * reboot action. NEW_TASK allows a non-activity context to start it, and a missing handler is
     * only logged.
     */
    public static void rebootDevice(Context context) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "rebootDevice");
        Intent intent = new Intent("com.android.systemui.power.action.ACTION_REQUEST_SHUTDOWN");
        intent.setAction("android.intent.action.REBOOT");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.putExtra("android.intent.extra.REBOOT_REASON",
                "[TelephonyUI] Reboot is required to apply changed network attribute");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Catches only ActivityNotFoundException and logs it at verbose level; any other exception
     * from startActivity still propagates.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logVerbose("NU.BelraLiaUtilsManager", "ActivityNotFoundException: %s", e);
        }
    }

    /**
     * Registers on a TelephonyManager scoped to the slot's subscription, with callbacks delivered
     * on the main executor. The default-subscription path is used only when the slot has no valid
     * subscription id. If the scoped manager is null, the method returns without registering
     * anywhere.
     */
    public static void registerTelephonyCallbackForSlot(Context context, int slotId, TelephonyCallback telephonyCallback) {
        int subId = TelephonyUtils.getSubId(slotId);
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            TelephonyManager subscriptionTelephonyManager = context.getSystemService(TelephonyManager.class).createForSubscriptionId(subId);
            if (subscriptionTelephonyManager != null) {
                subscriptionTelephonyManager.registerTelephonyCallback(AppContext.getContext().getMainExecutor(), telephonyCallback);
                return;
            }
            return;
        }
        registerTelephonyCallback(context, telephonyCallback);
    }

    public static void registerTelephonyCallback(Context context, TelephonyCallback telephonyCallback) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.registerTelephonyCallback(AppContext.getContext().getMainExecutor(), telephonyCallback);
        }
    }

    /**
     * An enable of true marks the data-selection toast as shown before the broadcast goes out;
     * false leaves that flag as it was.
     */
    public static void sendDataConnectionIntent(Context context, boolean enable, boolean roaming) {
        Intent intent = new Intent("android.intent.action.ACTION_DATA_SELECTION_POPUP_PRESSED");
        intent.putExtra("DataEnable", enable);
        intent.putExtra("Roaming", roaming);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "sendDataConnectionIntent = enable : %s roaming : %s", enable, roaming);
        if (enable) {
            setDataSelectionToastShown(context, true);
        }
        context.sendBroadcast(intent);
    }

    public static void setAutomaticExecutionAutoSelect(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setAutomaticExecutionAutoSelect : %s", enabled);
        setPreferenceBoolean(context, "automaticExecutionAutomaticSelect", enabled);
    }

    public static void setAutomaticExecutionManualSearch(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setAutomaticExecutionManualSearch : %s", enabled);
        setPreferenceBoolean(context, "automaticExecutionManualSearch", enabled);
    }

    public static void setAutomaticExecutionShowNetworkMode(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setAutomaticExecutionShowNetworkMode : %s", enabled);
        setPreferenceBoolean(context, "automaticExecutionShowNetworkMode", enabled);
    }

    public static void setBootUp(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setBootUp : %s", enabled);
        setPreferenceBoolean(context, "bootup", enabled);
    }

    /**
     * Targets the current default data phone; there is no slot parameter.
     */
    public static void setDataRoamingEnabled(boolean enabled) {
        new SemTelephoneSDK(AppContext.getContext()).setDataRoamingEnabled(TelephonyUtils.getDefaultDataPhoneId(), enabled, null);
    }

    public static void setDataSelectionToastShown(Context context, boolean enabled) {
        setPreferenceBoolean(context, "DataSelectionToastShown", enabled);
    }

    /**
     * Stored as 1 or 0. isMobileDataOffPopupShowAgain reads it with 0 as the default, so an unset
     * value reads as false.
     */
    public static void setMobileDataOffPopupShowAgain(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "mobile_data_off_popup_show_again", enabled ? 1 : 0);
    }

    public static void setNetworkModeDimByRatChange(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setNetworkModeDimByRatChange: enabled : %s", enabled);
        // Read back by isNetworkModeDimByRatChange, where an unset entry counts as false.
        Settings.Global.putInt(context.getContentResolver(), "set_network_mode_by_rat_change", enabled ? 1 : 0);
    }

    public static void setCurrentSlotId(int slotId) {
        currentSlotId = slotId;
    }

    public static void resetTtyMode() {
        // isTtyModeEnabled treats only 0 as off, so after this call it returns false.
        BelraLiaApi.getInstance().getDataStore().putInt(BelraLiaKey.DB_TTY_MODE.name(), 0);
    }

    public static void setTurnOn5gWarningPopupValue(Context context, boolean enabled) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setTurnOn5gWarningPopupValue: enabled : %s", enabled);
        Settings.Global.putInt(context.getContentResolver(), "turnOn_5g_warning_popup_set", enabled ? 1 : 0);
    }

    /**
     * With dual VoLTE on, slotId picks the key: 1 gives the SLOT_2 key and anything else gives the
     * first key. With dual VoLTE off, slotId is ignored and the default data phone decides. For
     * example, slotId 0 with default data on phone 1 and dual VoLTE off writes to
     * DB_VOLTE_CALL_USER_ACTION_SLOT_2. The stored 1 makes isVolteForcedByOmadm return false for
     * that key.
     */
    public static void setVolteCallByUserAction(int slotId) {
        BelraLiaKey belraLiaKeyForAction =
                TelephonyUtils.getDefaultDataPhoneId() == 1 ?
                        BelraLiaKey.DB_VOLTE_CALL_USER_ACTION_SLOT_2 :
                        BelraLiaKey.DB_VOLTE_CALL_USER_ACTION;

        String key = belraLiaKeyForAction.name();
        if (VolteFeature.isDualVolteEnabled()) {
            key = (slotId == 1 ?
                    BelraLiaKey.DB_VOLTE_CALL_USER_ACTION_SLOT_2 :
                    BelraLiaKey.DB_VOLTE_CALL_USER_ACTION).name();
        }

        LogUtils.logInfo("NU.BelraLiaUtilsManager", "setVolteCallByUserAction key : %s", key);
        BelraLiaApi.getInstance().getDataStore().putInt(key, 1);
    }

    public static void unregisterTelephonyCallbackForSlot(Context context, int slotId, TelephonyCallback telephonyCallback) {
        int subId = TelephonyUtils.getSubId(slotId);
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            TelephonyManager subscriptionTelephonyManager = context.getSystemService(TelephonyManager.class).createForSubscriptionId(subId);
            if (subscriptionTelephonyManager != null) {
                subscriptionTelephonyManager.unregisterTelephonyCallback(telephonyCallback);
                return;
            }
            return;
        }
        unregisterTelephonyCallback(context, telephonyCallback);
    }

    public static void unregisterTelephonyCallback(Context context, TelephonyCallback telephonyCallback) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        }
    }

    /**
     * When networkType is 1, mobile data is on and slotId is the default data slot, data is turned
     * off and a preference flag records that it must be restored. Any other networkType turns data
     * back on only if that flag is set and slotId is again the default data slot, then clears the
     * flag. For example, networkType 1 on slot 0 with default data on slot 0 and data on stores
     * the flag and disables data; a later networkType 0 call on slot 0 re-enables it. Calls for
     * other slots change nothing.
     */
    public static void updateNetworkSettingsForO2(Context context, int networkType, int slotId) {
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "updateNetworkSettingsForO2 slot id : %s , defaultDataPhoneId : %s ", slotId, defaultDataPhoneId);
        if (networkType == 1) {
            if (NetworkProxy.isDataEnabled() && slotId == defaultDataPhoneId) {
                setPreferenceBoolean(context, "previous_mobile_data_to_be_restored", true);
                NetworkProxy.setDataEnabled(false);
                return;
            }
            return;
        }
        if (getPreferenceBoolean(context, "previous_mobile_data_to_be_restored") && slotId == defaultDataPhoneId) {
            NetworkProxy.setDataEnabled(true);
            setPreferenceBoolean(context, "previous_mobile_data_to_be_restored", false);
        }
    }

    /**
     * A missing key reads as false. As in setPreferenceBoolean, a null context throws from
     * Optional.of instead of reaching the FALSE fallback.
     */
    public static boolean getPreferenceBoolean(Context context, String preferenceKey) {
        return (Optional.of(context)
                .map(PreferenceManager::getDefaultSharedPreferences)
                .map(preferences -> readPreferenceBoolean(preferenceKey, preferences))
                .orElse(Boolean.FALSE)).booleanValue();
    }

    public static String getDefaultNetworkOperatorName() {
        return getNetworkOperatorName(SubscriptionManager.getDefaultSubscriptionId());
    }

    /**
     * Maps the subscription id to a phone id and reads the carrier name through SimUtils. Only
     * when a UK_VIRGIN SIM is in that phone and the name equals WiFiCall, ignoring case, is the
     * name replaced by the gsm.operator.alpha property. That property reads as an empty string
     * when unset.
     */
    public static String getNetworkOperatorName(int subId) {
        int phoneId = TelephonyUtils.getPhoneId(subId);
        String carrierName = SimUtils.getCarrierName(AppContext.getContext(), phoneId);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "getNetworkOperatorName() phoneId = %s, getCarrierName = %s", phoneId, carrierName);
        if (CarrierOperator.UK_VIRGIN.isSimInserted(phoneId) &&
                "WiFiCall".equalsIgnoreCase(carrierName)) {
            carrierName = SemTelephonyManager.semGetTelephonyProperty(phoneId, "gsm.operator.alpha", "");
            LogUtils.logInfo("NU.BelraLiaUtilsManager", "getNetworkOperatorName() phoneId = %s, TelephonyProperties.PROPERTY_OPERATOR_ALPHA = %s", Integer.valueOf(phoneId), carrierName);
        }
        return carrierName;
    }

    /**
     * The Settings.Global preferred_network_mode value, or 0 if absent, is the default for
     * whichever key is read. slotId 1 reads NETWORK_MODE_PREFERENCE_SIM_2 when logical slots are
     * ordered and the SIM_2 REVERSAL key otherwise. Every other slotId reads
     * NETWORK_MODE_PREFERENCE or its REVERSAL form by the same rule.
     */
    public static int getPreferredNetworkModeValue(Context context, int slotId) {
        int defaultMode = Settings.Global.getInt(context.getContentResolver(), "preferred_network_mode", 0);
        int networkMode = slotId == 1 ? SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2.name(), defaultMode) : BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL.name(), defaultMode) : SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.NETWORK_MODE_PREFERENCE.name(), defaultMode) : BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL.name(), defaultMode);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "getPreferredNetworkModeValue : %s slot : %s", networkMode, slotId);
        return networkMode;
    }

    public static int getCurrentSlotId() {
        return currentSlotId;
    }

    public static boolean isAutomaticExecutionAutoSelect(Context context) {
        return getPreferenceBoolean(context, "automaticExecutionAutomaticSelect");
    }

    public static boolean isAutomaticExecutionManualSearch(Context context) {
        return getPreferenceBoolean(context, "automaticExecutionManualSearch");
    }

    public static boolean isAutomaticExecutionShowNetworkMode(Context context) {
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isAutomaticExecutionShowNetworkMode : %s", getPreferenceBoolean(context, "automaticExecutionShowNetworkMode"));
        return getPreferenceBoolean(context, "automaticExecutionShowNetworkMode");
    }

    public static boolean isBootUp(Context context) {
        return getPreferenceBoolean(context, "bootup");
    }

    /**
     * Reads the mode through NtModeUtil rather than this class's own getPreferredNetworkModeValue.
     * A mode of 23 returns true; 22 or below returns false.
     */
    public static boolean isCurrentMode5g(Context context, int slotId) {
        int preferredNetworkModeValue = NtModeUtil.getPreferredNetworkModeValue(context, slotId);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isCurrentMode5g current networkMode: %s : slotId : %s", preferredNetworkModeValue, slotId);
        return preferredNetworkModeValue > 22;
    }

    public static boolean isDataConnectedNow() {
        boolean isDataEnabled = NetworkProxy.isDataEnabled();
        int dataStateValue = NetworkProxy.getDataStateValue();
        // data state 1 or 2 counts as connected
        int connected = dataStateValue != TelephonyManager.DATA_CONNECTED && dataStateValue != TelephonyManager.DATA_CONNECTING ? 0 : 1;
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isDataConnectedNow : isDataEnabled = %s, dataState : %s", isDataEnabled, dataStateValue);
        return isDataEnabled && connected != 0;
    }

    public static boolean isRoamingDataAllowedByPolicy() {
        // Defaults to true, so roaming data counts as allowed until false is stored.
        return BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.POLICY_ROAMING_DATA.name(), true);
    }

    /**
     * Only a cursor with exactly one row is read: its first column is taken as an int, and a
     * positive value returns true. A null cursor or any other row count returns false. The
     * try-with-resources block closes the cursor on every path.
     */
    public static boolean isApnEnforceManaged(Context context) {
        Uri uri = Uri.parse("content://telephony/carriers/enforce_managed");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                return cursor.getInt(0) > 0;
            }
        }
        return false;
    }

    /**
     * A TEST_BED SIM returns false before anything else. Otherwise the result is false when a
     * Korean carrier SIM is inserted and the current operator is that same carrier: KOREA_KT with
     * KTT, KOREA_LGT with LGT, or KOREA_SKT with SKT. It is also false when a KOR_OPEN device
     * holds a Korea carrier SIM according to TuiUtilFeature. Every other combination returns true.
     */
    public static boolean isNonKoreanHomeCarrier() {
        if (CarrierOperator.TEST_BED.isAnySimInserted()) {
            return false;
        }
        return (!CarrierOperator.KOREA_KT.isAnySimInserted() || !SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) &&
                (!CarrierOperator.KOREA_LGT.isAnySimInserted() || !SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) &&
                (!CarrierOperator.KOREA_SKT.isAnySimInserted() || !SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) &&
                (!SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() || !TuiUtilFeature.INSTANCE.isKoreaCarrierSim());
    }

    /**
     * The slot's own policy (the SIMSLOT2 key for slotId 1, SIMSLOT1 otherwise) and the
     * packet-data policy must both allow data, and each defaults to true. A NullPointerException
     * or IllegalArgumentException from the store is logged and yields true, so those failures
     * leave data allowed.
     */
    public static boolean isMobileDataEnabledByEnterprise(int slotId) {
        try {
            boolean slotAllowed = BelraLiaApi.getInstance().getDataStore().getBoolean(slotId == 1 ? BelraLiaKey.POLICY_DATA_ALLOWED_FROM_SIMSLOT2.name() : BelraLiaKey.POLICY_DATA_ALLOWED_FROM_SIMSLOT1.name(), true);
            boolean packetDataAllowed = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.POLICY_USE_OF_PACKET_DATA.name(), true);
            return slotAllowed && packetDataAllowed;
        } catch (NullPointerException | IllegalArgumentException e) {
            LogUtils.logError("NU.BelraLiaUtilsManager", "isMobileDataEnabledByEnterpriseDeviceManager : BelraLiaApi.getInstance().getDataStore() is null");
            return true;
        }
    }

    public static boolean isMobileDataOffPopupShowAgain(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "mobile_data_off_popup_show_again", 0) == 1;
    }

    public static boolean isNetworkModeDimByRatChange(Context context) {
        boolean enabled = Settings.Global.getInt(context.getContentResolver(), "set_network_mode_by_rat_change", 0) == 1;
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isNetworkModeDimByRatChange enabled: %s", enabled);
        return enabled;
    }

    public static boolean isTtyModeEnabled() {
        // Any non-zero stored mode counts as enabled; an absent value defaults to 0.
        return BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.DB_TTY_MODE.name(), 0) != 0;
    }

    public static boolean isVoWifiCallTypeEnabled(int slotId) {
        // The SIM_2 keys are used only when slotId is 1 and dual VoLTE is on; otherwise slot 1
        // reads the first-SIM keys like any other slot. In each case the plain key applies when
        // logical slots are ordered and the REVERSAL key otherwise, with false as the default.
        // isVolteCallTypeEnabled follows the same pattern.
        boolean enabled = slotId == 1 && VolteFeature.isDualVolteEnabled() ? SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.WI_FI_CALLING_SIM_2.name(), false) : BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.WI_FI_CALLING_SIM_2_REVERSAL.name(), false) : SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.WI_FI_CALLING.name(), false) : BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.WI_FI_CALLING_REVERSAL.name(), false);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isVoWifiCallTypeEnabled : %s", enabled);
        return enabled;
    }

    public static boolean isVolteCallTypeEnabled(int slotId) {
        boolean enabled = slotId == 1 && VolteFeature.isDualVolteEnabled() ? SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_SIM_2.name(), false) : BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL.name(), false) : SlotUtils.isLogicalSlotOrdered(AppContext.getContext()) ? BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL.name(), false) : BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_REVERSAL.name(), false);
        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isVolteCallTypeEnabled : %s", enabled);
        return enabled;
    }

    /**
     * Uses the same key selection as setVolteCallByUserAction, so both work on the same entry.
     * Only a stored 2 returns true. An absent entry defaults to 1 and returns false, as does the 1
     * written by a user action.
     */
    public static boolean isVolteForcedByOmadm(int slotId) {
        BelraLiaKey belraLiaKeyForAction =
                TelephonyUtils.getDefaultDataPhoneId() == 1 ?
                        BelraLiaKey.DB_VOLTE_CALL_USER_ACTION_SLOT_2 :
                        BelraLiaKey.DB_VOLTE_CALL_USER_ACTION;

        String key = belraLiaKeyForAction.name();
        if (VolteFeature.isDualVolteEnabled()) {
            key = (slotId == 1 ?
                    BelraLiaKey.DB_VOLTE_CALL_USER_ACTION_SLOT_2 :
                    BelraLiaKey.DB_VOLTE_CALL_USER_ACTION).name();
        }

        LogUtils.logInfo("NU.BelraLiaUtilsManager", "isVolteForcedByOmadm key : %s", key);
        return BelraLiaApi.getInstance().getDataStore().getInt(key, 1) == 2;
    }

    /**
     * True for an exceptional USIM: a SIM that is not the Korean carrier's own, on which the
     * carrier's roaming data options (LTE while roaming) do not apply.
     */
    public static boolean isMobileDataSupported() {
        return !TuiUtilFeature.INSTANCE.isKoreaCarrierSim();
    }
}
