/*
 * Typed entry points for telephony and SIM operations, built on three routes. Most methods pack
 * their inputs into a Bundle under fixed keys and forward them to the inherited provider helpers.
 * A few call hidden SubscriptionManager, TelephonyManager and SubscriptionInfo methods by name
 * through reflection, catching lookup and access failures and logging them. The Blockstore methods
 * save or fetch a small byte array through Google Play services after first checking that the
 * services are available; fetched data reaches callers asynchronously through DataCallback, while
 * save results are only logged.
 */
package zenrora;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.auth.blockstore.StoreBytesData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.log.LogUtils;
import app.context.AppContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class ZenroRaWrapper extends ZenroRaCaller {
    private static final String TAG = "ZenroRaWrapper";

    /**
     * Receives the outcome of retrieveDataFromBlockStore. Neither method runs when Play services
     * are unavailable or when the request throws before it is queued, so a caller cannot count on
     * getting a callback.
     */
    public interface DataCallback {
        void onSuccess(byte[] data);
        void onFailure(Exception e);
    }

    /**
     * -1 is the fallback for a missing reply or a thrown exception; a reply without an int result
     * gives 0 instead.
     */
    public static int getSimApplicationState(Context context, int subId) {
        Bundle bundle = new Bundle();
        bundle.putInt("subId", subId);
        return callForInt(context, "getSimApplicationState", null, bundle, -1);
    }

    /**
     * The slot travels as the string argument rather than inside a Bundle, and any answer is only
     * logged.
     */
    public static void requestSimLockInfo(Context context, int slotId) {
        callForVoid(context, "getSimLockInfo", String.valueOf(slotId), null);
    }

    // The slot mapping class is hidden, so it is built through reflection.
    public static List<Object> createUiccSlotMappings(int firstPhysicalSlot, int firstPortIndex, int secondPhysicalSlot, int secondPortIndex) 
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, 
                   IllegalAccessException, InstantiationException {
        // Class.forName and getDeclaredConstructor throw when the platform lacks this class or a
        // three-int constructor, and those exceptions propagate to the caller.
        Class<?> cls = Class.forName("android.telephony.UiccSlotMapping");
        Constructor<?> ctor = cls.getDeclaredConstructor(int.class, int.class, int.class);
        // UiccSlotMapping takes (port, physical slot, logical slot); the caller hands each mapping's
        // physical slot, then its port. The logical slot is 0 for the first mapping and 1 for the
        // second, and the list keeps that order.
        Object firstMapping = ctor.newInstance(firstPortIndex, firstPhysicalSlot, 0);
        Object secondMapping = ctor.newInstance(secondPortIndex, secondPhysicalSlot, 1);
        // List.of returns an unmodifiable list holding exactly the two mappings.
        return List.of(firstMapping, secondMapping);
    }

    public static int getSubIdForPhoneAccount(Context context, PhoneAccount account) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("phoneAccount", account);
        return callForInt(context, "getSubIdForPhoneAccount", null, bundle, -1);
    }

    /**
     * The subId is sent under the "phoneId" key. The result is "" for a failed call, or null when
     * the reply carries no string.
     */
    public static String getVoiceMailNumber(Context context, int subId) {
        Bundle bundle = new Bundle();
        bundle.putInt("phoneId", subId);
        return callForString(context, "getVoiceMailNumber", null, bundle);
    }

    public static boolean hasCall(Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("callType", type);
        return callForBoolean(context, "hasCall", null, bundle);
    }

    public static boolean hasVideoCall(Context context) {
        return callForBoolean(context, "hasVideoCall", null, null);
    }

    /**
     * The hidden method is looked up by name at run time. If it is missing, not accessible or
     * throws, the failure is logged and false is returned.
     */
    public static boolean isSubscriptionEnabled(int subId) {
        SubscriptionManager mgr = AppContext.getContext().getSystemService(SubscriptionManager.class);
        try {
            Method method = mgr.getClass().getMethod("isSubscriptionEnabled", int.class);
            return (Boolean) method.invoke(mgr, subId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "setSubscriptionEnabled");
            return false;
        }
    }

    /**
     * subId is passed as the string argument, not inside the Bundle.
     */
    public static boolean isUtEnabled(Context context, int subId) {
        return callForBoolean(context, "isUtEnabled", String.valueOf(subId), null);
    }

    /**
     * Returns null when no active subscription matches subId; getSlotIndex turns that null into
     * slot 0.
     */
    public static SubscriptionInfo getActiveSubscriptionInfo(int subId, SubscriptionManager mgr) {
        return mgr.getActiveSubscriptionInfo(subId);
    }

    public static void handleRetrieveSuccess(DataCallback callback, byte[] data) {
        // The full byte array is written to the log before the callback runs.
        LogUtils.logInfo(TAG, "retrieveDataFromBlockStore() Success(Data: %s)", Arrays.toString(data));
        callback.onSuccess(data);
    }

    public static void handleRetrieveFailure(DataCallback callback, Exception e) {
        LogUtils.logErrorWithThrowable(TAG, e, "retrieveDataFromBlockStore() Failed");
        callback.onFailure(e);
    }

    public static void handleSaveSuccess(Integer statusCode) {
        LogUtils.logInfo(TAG, "saveDataIntoBlockstore() Success(%s)", statusCode);
    }

    public static void handleSaveFailure(Exception e) {
        LogUtils.logInfoWithThrowable(TAG, e, "saveDataIntoBlockstore() Failed");
    }

    /**
     * Clears the stored data by saving an empty array, which passes both the null check and the
     * 4096-byte check in saveDataIntoBlockstore.
     */
    public static void resetBlockStoreData() {
        LogUtils.logInfo(TAG, "resetBlockStoreData()");
        saveDataIntoBlockstore(new byte[0]);
    }

    /**
     * Returns at once, and the result reaches the callback later from a task listener. If Play
     * services are unavailable or setup throws, only a log line is written and the callback is
     * never called.
     */
    public static void retrieveDataFromBlockStore(DataCallback callback) {
        LogUtils.logInfo(TAG, "retrieveDataFromBlockStore()");
        try {
            int result = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(AppContext.getContext());
            if (result != ConnectionResult.SUCCESS) {
                LogUtils.logError(TAG, "retrieveDataFromBlockStore() isGooglePlayServicesAvailable is false(%s)", result);
                return;
            }

            Blockstore.getClient(AppContext.getContext()).retrieveBytes()
                    .addOnSuccessListener(data -> handleRetrieveSuccess(callback, data))
                    .addOnFailureListener(e -> handleRetrieveFailure(callback, e));
        } catch (Exception e) {
            LogUtils.logError(TAG, "retrieveDataFromBlockStore() failed %s", e);
        }
    }

    /**
     * Saving is fire-and-forget: the outcome is only logged, through handleSaveSuccess or
     * handleSaveFailure, and nothing is returned to the caller.
     */
    public static void saveDataIntoBlockstore(byte[] data) {
        LogUtils.logInfo(TAG, "saveDataIntoBlockstore() Data: %s", Arrays.toString(data));
        try {
            int result = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(AppContext.getContext());
            if (result != ConnectionResult.SUCCESS) {
                LogUtils.logError(TAG, "saveDataIntoBlockstore() isGooglePlayServicesAvailable is false(%s)", result);
                return;
            }

            // Play services availability is checked first, so null data on a device without Play
            // services logs only the availability error.
            if (data == null) {
                LogUtils.logError(TAG, "saveDataIntoBlockStore() data is null");
                return;
            }
            // Arrays of up to 4096 bytes are sent. Example: 4097 bytes is rejected here with a log
            // line, and nothing is passed to storeBytes.
            if (data.length > 4096) {
                LogUtils.logError(TAG, "saveDataIntoBlockStore() data exceed the length limit(%s)", 4096);
                return;
            }

            Blockstore.getClient(AppContext.getContext()).storeBytes(
                    new StoreBytesData.Builder().setBytes(data).build())
                    .addOnSuccessListener(statusCode -> handleSaveSuccess(statusCode))
                    .addOnFailureListener(e -> handleSaveFailure(e));
        } catch (Exception e) {
            LogUtils.logError(TAG, "saveDataIntoBlockStore() failed %s", e);
        }
    }

    /**
     * setDefaultDataSubId, setDefaultSmsSubId and setDefaultVoiceSubId differ only in the provider
     * method name. Each sends subId under "subId" and ignores the outcome.
     */
    public static void setDefaultDataSubId(Context context, int subId) {
        Bundle bundle = new Bundle();
        bundle.putInt("subId", subId);
        callForVoid(context, "setDefaultDataSubId", null, bundle);
    }

    public static void setDefaultSmsSubId(Context context, int subId) {
        Bundle bundle = new Bundle();
        bundle.putInt("subId", subId);
        callForVoid(context, "setDefaultSmsSubId", null, bundle);
    }

    public static void setDefaultVoiceSubId(Context context, int subId) {
        Bundle bundle = new Bundle();
        bundle.putInt("subId", subId);
        callForVoid(context, "setDefaultVoiceSubId", null, bundle);
    }

    /**
     * Only lookup and access failures are caught. An exception thrown inside the invoked method
     * arrives wrapped in InvocationTargetException and propagates to the caller.
     */
    public static void setSimSlotMapping(Collection<?> mapping) throws InvocationTargetException {
        TelephonyManager mgr = AppContext.getContext().getSystemService(TelephonyManager.class);
        try {
            Method method = mgr.getClass().getMethod("setSimSlotMapping", Collection.class);
            method.invoke(mgr, mapping);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "setSimSlotMapping");
        }
    }

    /**
     * Lookup, access and invocation failures are all logged and swallowed, so the caller cannot
     * tell whether the change took effect.
     */
    public static void setSubscriptionEnabled(int subId, boolean enabled) {
        LogUtils.logInfo(TAG, "setSubscriptionEnabled, subId : %s, enabled : %s", subId, enabled);
        SubscriptionManager mgr = AppContext.getContext().getSystemService(SubscriptionManager.class);
        try {
            Method method = mgr.getClass().getMethod("setSubscriptionEnabled", int.class, boolean.class);
            method.invoke(mgr, subId, enabled);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "setSubscriptionEnabled");
        }
    }

    /**
     * A null info and any reflective failure both count as enabled, so callers treat an unknown
     * state as true.
     */
    public static boolean areUiccApplicationsEnabled(SubscriptionInfo info) {
        if (info == null) return true;
        try {
            Method method = info.getClass().getMethod("areUiccApplicationsEnabled");
            return (Boolean) method.invoke(info);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "areUiccApplicationsEnabled");
            return true;
        }
    }

    /**
     * Hands a resolution Intent and its extras to the provider under fixed keys; the outcome is
     * only logged.
     */
    public static void continueOperation(Context context, Intent intent, Bundle bundle) {
        Bundle args = new Bundle();
        args.putParcelable("resolutionIntent", intent);
        args.putParcelable("resolutionExtras", bundle);
        callForVoid(context, "continueOperation", null, args);
    }

    public static int getSlotIndexForSubId(int subId) {
        return getSlotIndex(AppContext.getContext(), subId);
    }

    /**
     * Each step in the Optional chain absorbs a null: a missing SubscriptionManager and a subId
     * with no active subscription both end in 0. Example: subId 7 with no active subscription
     * returns slot 0, the same value as a real subscription in slot 0.
     */
    public static int getSlotIndex(Context context, int subId) {
        return Optional.ofNullable(context.getSystemService(SubscriptionManager.class))
                .map(mgr -> getActiveSubscriptionInfo(subId, mgr))
                .map(SubscriptionInfo::getSimSlotIndex)
                .orElse(0);
    }

    /**
     * The ICC ID is masked before logging. Failures of the reflective call are only logged and
     * never reach the caller.
     */
    public static void createDummySubscription(String iccId) {
        LogUtils.logInfo(TAG, "createDummySubscription, iccId : %s", LogUtils.maskSensitive(iccId));
        SubscriptionManager mgr = AppContext.getContext().getSystemService(SubscriptionManager.class);
        try {
            Method method = mgr.getClass().getMethod("createDummySubscription", String.class);
            method.invoke(mgr, iccId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "createDummySubscription");
        }
    }

    public static int getCallingUserId(Context context) {
        return callForInt(context, "getCallingUserId", null, null, -1);
    }

    /**
     * getDataRegState and getDataRoamingType both send the ServiceState under "state" and fall
     * back to -1.
     */
    public static int getDataRegState(Context context, ServiceState state) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", state);
        return callForInt(context, "getDataRegState", null, bundle, -1);
    }

    public static int getDataRoamingType(Context context, ServiceState state) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", state);
        return callForInt(context, "getDataRoamingType", null, bundle, -1);
    }

    public static int getDbm(Context context, SignalStrength strength) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("signalStrength", strength);
        return callForInt(context, "getDbm", null, bundle, -1);
    }

    public static String[] getHomePlmns(Context context) {
        return callForStringArray(context, "getHomePlmns", null, null);
    }

    public static int getKeyguardStoredPasswordQuality(Context context, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callingUserId", userId);
        return callForInt(context, "getKeyguardStoredPasswordQuality", null, bundle, -1);
    }

    /**
     * The cast assumes the result is a NotificationChannel. A null result returns null, but any
     * other Parcelable type throws ClassCastException here, outside the helper's catch.
     */
    public static NotificationChannel getNotificationChannel(Context context, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        return (NotificationChannel) callForParcelable(context, "getNotificationChannel", null, bundle);
    }

    /**
     * Unlike the other int getters, the caller chooses the fallback; phoneId is sent under the
     * "slotId" key.
     */
    public static int getPreferredNetworkType(Context context, int phoneId, int defaultVal) {
        Bundle bundle = new Bundle();
        bundle.putInt("slotId", phoneId);
        return callForInt(context, "getPreferredNetworkType", null, bundle, defaultVal);
    }

    public static int getRadioStateBySlotId(Context context, int slotId) {
        Bundle bundle = new Bundle();
        bundle.putInt("slotId", slotId);
        return callForInt(context, "getRadioStateBySlotId", null, bundle, -1);
    }

    /**
     * Read directly from global settings rather than through the provider. A missing "mobile_data"
     * entry counts as enabled because the default is 1, and any stored value other than 1 counts
     * as disabled.
     */
    public static boolean isMobileDataEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }

    /** Asks the phone process to read the slot's subscription again. */
    public static void refreshSubscription(Context context, int slotId) {
        Bundle bundle = new Bundle();
        bundle.putInt("slotId", slotId);
        // The boolean answer is discarded; callForBoolean only sends the request and logs the
        // reply.
        callForBoolean(context, "refreshSubscription", null, bundle);
    }
}
