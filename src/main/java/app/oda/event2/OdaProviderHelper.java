package app.oda.event2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.oda.lib.message.data.OdaDeviceInfo;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.TargetSimInfo;
import com.samsung.oda.lib.storage.OdaInfoContract;
import com.samsung.oda.lib.storage.OdaInfoHelper;

import app.context.AppContext;

import app.log.LogUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes ODA information through the OdaInfoHelper.
*/
public class OdaProviderHelper {

    /**
     * Each kind of data has its own provider URI and is stored as one JSON string. resetProvider
     * blanks all seven.
     */
    public static final Uri stringUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/STRING");
    public static final Uri integerUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/INTEGER");
    public static final Uri longUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/LONG");
    public static final Uri booleanUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/BOOLEAN");
    public static final Uri operatorInfoUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/OPERATOR_INFO");
    public static final Uri deviceInfoUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/DEVICE_INFO");
    public static final Uri subscriptionTypeUri =
            Uri.parse("content://com.samsung.oda.service.info.provider/SUBSCRIPTION_TYPE");

    /**
     * Set once by getInstance and then reused for the life of the process.
     */
    public static volatile OdaProviderHelper instance = null;
    public final OdaInfoHelper infoHelper;

    /**
     * Constructor of OdaProviderHelper
     * @param context context object
     */
    public OdaProviderHelper(Context context) {
        // The check and put methods use this helper. Most getters build a fresh OdaInfoHelper from
        // AppContext instead.
        infoHelper = new OdaInfoHelper(context);
    }

    /**
     * Get ODA provider helper object
     * @param context Android context object
     * @return instance of OdaProviderHelper
     */
    public static synchronized OdaProviderHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (OdaProviderHelper.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not hold on to the
                    // Activity that first asked for it.
                    instance = new OdaProviderHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Check number transfer policy
     * @return number transfer policy
     */
    public int getNumberTransferPolicy() {
        // The policy value is returned unchanged; it is only logged here.
        int policy = infoHelper.checkNumberTransferPolicy();
        LogUtils.logInfo("ODA.OdaProviderHelper", "checkNumberTransferPolicy() %s", policy);
        return policy;
    }

    /**
     * Check whether target sim supports D2D send only
     * @param targetSimInfo target sim information
     * @return supports send only or not
     */
    public boolean isTargetSimD2dSendOnly(TargetSimInfo targetSimInfo) {
        boolean isD2dSendOnly = infoHelper.checkTargetSimSupportD2dSendOnly(targetSimInfo);
        LogUtils.logInfo("ODA.OdaProviderHelper", "checkTargetSimSupportD2dSendOnly() %s", isD2dSendOnly);
        return isD2dSendOnly;
    }

    /**
     * Check whether target sim supports PAN Android transfer
     * @param targetCarrierId target carrier id
     * @return supported or not
     */
    public boolean isPanAndroidTransferSupported(int targetCarrierId) {
        // Only the carrier id is set; every other TargetSimInfo field keeps its default.
        TargetSimInfo targetSimInfo = new TargetSimInfo();
        targetSimInfo.setCarrierId(targetCarrierId);
        boolean isD2dSupported = infoHelper.checkTargetSimSupportPanAndroidTransfer(targetSimInfo);

        // A log line is written only for unsupported carriers.
        if (!isD2dSupported) {
            LogUtils.logInfo("ODA.OdaProviderHelper", "checkTargetSimSupportPanAndroidTransfer() "
                    + "carrier(%s) is not supported by exampletel", targetCarrierId);
            return false;
        }
        return true;
    }

    /**
     * Get ODA delayed notification start time
     * @return start time of ODA delayed notification
     */
    public long getDelayedNotificationStartTime() {
        // 0L is returned when the read throws. resetProvider also stores 0L, so a failed read
        // looks the same as a reset value.
        try {
            return infoHelper.getOdaInfoLongData(OdaInfoContract.ODA_INFO_NOTI_START_TIME);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getDelayedNotificationStartTime() : %s ", e);
        }
        return 0L;
    }

    /**
     * Get Target Device Info from provider
     * @return Target Device Info String
     */
    public String getTargetDeviceInfo() {
        // Unlike the other getters, there is no catch here, so provider exceptions reach the
        // caller.
        OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
        return helper.getOdaTargetDeviceInfo();
    }

    /**
     * Get ODA boolean data hash map
     * @return map of boolean
     */
    public Map<String, Boolean> getProviderBooleanMap() {
        // Gson returns null for a null or empty string, such as the "" written by resetProvider,
        // and that becomes an empty map. Malformed JSON throws, is logged, and also gives an empty
        // map. The fallback from Collections.emptyMap() is immutable, while a parsed result is a
        // HashMap, so callers must not rely on being able to modify it.
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds a
            // HashMap<String, Boolean> and not a raw map.
            Type booleanType = new TypeToken<HashMap<String, Boolean>>() {
            }.getType();
            Map<String, Boolean> booleanMap = gson.fromJson(
                    helper.getOdaInfoStringData(booleanUri), booleanType);
            if (booleanMap == null) {
                return Collections.emptyMap();
            }
            return booleanMap;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderBooleanHashMap() : %s ", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Get ODA device information
     * @return device information
     */
    public OdaDeviceInfo getProviderDeviceInfo() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            Type deviceInfoType = new TypeToken<OdaDeviceInfo>() {
            }.getType();
            String deviceInfoString = helper.getOdaInfoStringData(deviceInfoUri);
            // An empty stored string is skipped before parsing. Missing, unparsable or failed
            // reads all give a new default OdaDeviceInfo, never null.
            if (!TextUtils.isEmpty(deviceInfoString)) {
                OdaDeviceInfo odaDeviceInfo = gson.fromJson(deviceInfoString, deviceInfoType);
                if (odaDeviceInfo != null) {
                    return odaDeviceInfo;
                }
            }
            return new OdaDeviceInfo();
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderDeviceInfo() : %s ", e);
        }
        return new OdaDeviceInfo();
    }

    /**
     * Get ODA integer data hash map
     * @return map of integer
     */
    public Map<String, Integer> getProviderIntegerMap() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            // The type token matters for numbers. Without it, Gson would read values such as 5 as
            // Double 5.0, not Integer.
            Type integerType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            Map<String, Integer> integerMap = gson.fromJson(
                    helper.getOdaInfoStringData(integerUri), integerType);
            if (integerMap == null) {
                return Collections.emptyMap();
            }
            return integerMap;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderIntegerHashMap() : %s ", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Get ODA long data hash map
     * @return map of long
     */
    public Map<String, Long> getProviderLongMap() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            // As with the integer map, the token makes stored numbers come back as Long and not
            // Double.
            Type longType = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            Map<String, Long> longMap = gson.fromJson(
                    helper.getOdaInfoStringData(longUri), longType);
            if (longMap == null) {
                return Collections.emptyMap();
            }
            return longMap;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderLongHashMap() : %s ", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Get ODA operator information
     * @return operator information
     */
    public OdaOperatorInfo getProviderOperatorInfo() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            Type odaOperatorInfoType = new TypeToken<OdaOperatorInfo>() {
            }.getType();
            String odaOperatorInfoString = helper.getOdaInfoStringData(operatorInfoUri);
            // An empty stored string is skipped. This method always returns an object, falling
            // back to a default OdaOperatorInfo.
            if (!TextUtils.isEmpty(odaOperatorInfoString)) {
                OdaOperatorInfo odaOperatorInfo = gson.fromJson(
                        odaOperatorInfoString, odaOperatorInfoType);
                if (odaOperatorInfo != null) {
                    return odaOperatorInfo;
                }
            }
            return new OdaOperatorInfo();
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderOperatorInfo() : %s ", e);
        }
        return new OdaOperatorInfo();
    }

    /**
     * Get ODA string data hash map
     * @return map of string
     */
    public Map<String, String> getProviderStringMap() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            Type stringType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Map<String, String> stringMap = gson.fromJson(
                    helper.getOdaInfoStringData(stringUri), stringType);
            if (stringMap == null) {
                return Collections.emptyMap();
            }
            return stringMap;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderStringHashMap() : %s ", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Get ODA subscription type
     * @return subscription type
     */
    public SubscriptionType getProviderSubscriptionType() {
        try {
            OdaInfoHelper helper = new OdaInfoHelper(AppContext.getContext());
            Gson gson = new Gson();
            Type subscriptionTypeType = new TypeToken<SubscriptionType>() {
            }.getType();
            // Unlike the other object getters, this can return null. That happens when nothing or
            // "" is stored, and also when the read throws.
            return gson.fromJson(helper.getOdaInfoStringData(subscriptionTypeUri),
                    subscriptionTypeType);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                    "Exception getProviderSubscriptionType() : %s ", e);
        }
        return null;
    }

    /**
     * Put ODA delayed notification start time
     * @param startTime start time of ODA delayed notification
     */
    public void putDelayedNotificationStartTime(Long startTime) {
        try {
            // Write failures are only logged, and the caller is not told.
            infoHelper.setOdaInfoData(OdaInfoContract.ODA_INFO_NOTI_START_TIME, startTime);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putDelayedNotificationStartTime() : %s ", e);
        }
    }

    /**
     * Put ODA boolean data hash map
     * @param booleanMap boolean hash map
     */
    public void putProviderBooleanMap(HashMap<String, Boolean> booleanMap) {
        try {
            Gson gson = new Gson();
            // The whole map is written as one JSON string. A null map is written as the JSON text
            // "null", which getProviderBooleanMap reads back as an empty map.
            infoHelper.setOdaInfoData(booleanUri, gson.toJson(booleanMap));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderBooleanHashMap() : %s ", e);
        }
    }

    /**
     * Put ODA device information
     * @param odaDeviceInfo device information
     */
    public void putProviderDeviceInfo(OdaDeviceInfo odaDeviceInfo) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(deviceInfoUri, gson.toJson(odaDeviceInfo));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderDeviceInfo() : %s ", e);
        }
    }

    /**
     * Put ODA integer data hash map
     * @param integerMap integer hash map
     */
    public void putProviderIntegerMap(HashMap<String, Integer> integerMap) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(integerUri, gson.toJson(integerMap));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderIntegerHashMap() : %s ", e);
        }
    }

    /**
     * Put ODA long data hash map
     * @param longMap long hash map
     */
    public void putProviderLongMap(HashMap<String, Long> longMap) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(longUri, gson.toJson(longMap));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderLongHashMap() : %s ", e);
        }
    }

    /**
     * Put ODA operator information
     * @param odaOperatorInfo operator information
     */
    public void putProviderOperatorInfo(OdaOperatorInfo odaOperatorInfo) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(operatorInfoUri, gson.toJson(odaOperatorInfo));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderOperatorInfo() : %s ", e);
        }
    }

    /**
     * Put ODA string data hash map
     * @param stringMap string hash map
     */
    public void putProviderStringMap(HashMap<String, String> stringMap) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(stringUri, gson.toJson(stringMap));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderStringHashMap() : %s ", e);
        }
    }

    /**
     * Put ODA subscription type
     * @param subscriptionType subscription type
     */
    public void putProviderSubscriptionType(SubscriptionType subscriptionType) {
        try {
            Gson gson = new Gson();
            infoHelper.setOdaInfoData(subscriptionTypeUri, gson.toJson(subscriptionType));
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception putProviderSubscriptionType() : %s ", e);
        }
    }

    /**
     * Reset ODA data provider
     */
    public void resetProvider() {
        // All eight writes share one try block. If one write throws, the ones after it are
        // skipped.
        try {
            infoHelper.setOdaInfoData(stringUri, "");
            infoHelper.setOdaInfoData(integerUri, "");
            infoHelper.setOdaInfoData(longUri, "");
            infoHelper.setOdaInfoData(booleanUri, "");
            infoHelper.setOdaInfoData(operatorInfoUri, "");
            infoHelper.setOdaInfoData(deviceInfoUri, "");
            infoHelper.setOdaInfoData(subscriptionTypeUri, "");
            // After a reset, the map getters return empty maps, the info getters return default
            // objects and getProviderSubscriptionType returns null.
            infoHelper.setOdaInfoData(OdaInfoContract.ODA_INFO_NOTI_START_TIME, 0L);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaProviderHelper",
                                "Exception resetProvider() : %s ", e);
        }
    }
}
