/*
 * Routes preference keys to telephony actions, settings and raw modem requests. Each live method
 * creates a BelraLiaLiveData, starts one SDK request and returns at once. The matching static
 * handler later sets the value that was requested if the SDK reports success, or turns the SDK
 * message into an error. getBoolean and putBoolean act synchronously on settings, data state and
 * VoNR. DB_INTERNAL_PDN in putBoolean keeps state across calls in defaultPhoneSelected and
 * roamingDisabled, so a false call must come before the true call that restores data. The slot a
 * key acts on depends on feature flags, the carrier and the country.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.async.BelraLiaLiveData;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.solrarex.BelraLiaDataStore;
import app.solrarex.BelraLiaLivePreference;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import oem.command.OemCommand;
import sem.SemTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maps BelraLiaDataKey names to telephony calls, system settings and raw OEM RIL requests. The
 * live methods finish asynchronously through the static handle*Result callbacks, while getBoolean
 * and putBoolean act or read synchronously.
 */
public class TelephonyManagerDataStore extends BelraLiaDataStore {
    /**
     * Set by addListener and unregistered by removeListener. Only one observer reference is held,
     * so a second addListener replaces the first reference.
     */
    public ContentObserver observer;
    public ContentResolver contentResolver;
    public SemTelephoneSDK telephoneSdk;

    /**
     * Slot whose data was turned off by a false DB_INTERNAL_PDN call. -1 means there is nothing to
     * restore, and it goes back to -1 once a true call has restored the slot.
     */
    public int defaultPhoneSelected = -1;
    // Set when data roaming, rather than mobile data, was turned off for the internal PDN
    public boolean roamingDisabled;

    public TelephonyManagerDataStore(SemTelephoneSDK telephoneSdk, ContentResolver contentResolver) {
        this.telephoneSdk = telephoneSdk;
        this.contentResolver = contentResolver;
    }

    @Override
    public BelraLiaLivePreference<Boolean> getLiveBoolean(String key) throws BelraLiaCommandException {
        BelraLiaLiveData<Boolean> liveData = new BelraLiaLiveData<>();
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        // The key carries its own phoneId, so the _SLOT_2 key queries its own slot rather than the
        // default one.
        int slotId = preferenceKey.phoneId;
        switch (preferenceKey) {
            case DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP:
            case DB_CSP_PLMN_ENABLED_FOR_DEFAULT_SETUP_SLOT_2: {
                LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> isCspPlmnEnabled(%s)", slotId);
                telephoneSdk.isCspPlmnEnabled(slotId, (success, result, message) -> handleCspPlmnResult(liveData, success, result, message));
                break;
            }
            default: {
                LogUtils.logError("NM.TelephonyManagerDataStore", "getLiveBoolean() Key(%s) is not found", key);
                break;
            }
        }

        return liveData;
    }

    @Override
    public BelraLiaLivePreference<Integer> getLiveInt(String key) throws BelraLiaCommandException {
        LogUtils.logError("NM.TelephonyManagerDataStore", "getLiveInt: Not Implemented yet!!! key-%s, value-%s", key);
        return null;
    }

    @Override
    public BelraLiaLivePreference<Boolean> putLiveBoolean(String key, boolean value) throws BelraLiaCommandException {
        BelraLiaLiveData<Boolean> liveData = new BelraLiaLiveData<>();
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        int slotId = preferenceKey.phoneId;

        switch (preferenceKey) {
            case DATA_ROAMING:
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_REVERSAL:
            case DATA_ROAMING_SIM_2_REVERSAL:
            case ROAMING_USE_DATA: {
                // Slot choice example: with dual data roaming, DATA_ROAMING gives 0 and
                // DATA_ROAMING_SIM_2 gives 1, and the reversal keys map the same way. Otherwise,
                // including ROAMING_USE_DATA or the flag being off, the default data slot is used
                // and the key's phoneId is ignored.
                if ((preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING.name()) ||
                        preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING_SIM_2.name())) &&
                                TuiUtilFeature.INSTANCE.isDualDataRoam()) {
                    slotId = preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING_SIM_2.name()) ? 1 : 0;
                } else if ((preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING_REVERSAL.name()) ||
                        preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING_SIM_2_REVERSAL.name())) &&
                                TuiUtilFeature.INSTANCE.isDualDataRoam()) {
                    slotId = preferenceKey.name().equals(BelraLiaDataKey.DATA_ROAMING_SIM_2_REVERSAL.name()) ? 1 : 0;
                } else {
                    slotId = TelephonyUtils.getDefaultDataPhoneId();
                }
                LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> setDataRoamingEnabled(%s, %s)", slotId, value);
                // For the DSG and DSA operators the international roaming secure setting is
                // written before the SDK call, so it changes even if the SDK later reports
                // failure. getBoolean reads this setting back for these operators.
                if (SalesCodeFeature.CarrierOperator.DSG.isCurrentOperator() || SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()) {
                    Settings.Secure.putInt(contentResolver, BelraLiaDataKey.DB_DSG_USER_DATA_ROAM_SETTING_INTERNATIONAL.rawKey, value ? 1 : 0);
                }
                telephoneSdk.setDataRoamingEnabled(slotId, value, (success, message) -> handleDataRoamingResult(liveData, value, success, message));
                break;
            }
            case ROAMING_USE_LTE_WHEN_AVAILABLE: {
                // The setting is written before the manual-selection check, so it is stored
                // whichever branch runs and whatever setNetwork later reports.
                Settings.System.putInt(contentResolver, preferenceKey.rawKey, value ? 1 : 0);
                LogUtils.logVerbose("NM.TelephonyManagerDataStore", "putBoolean(%s, %s)", key, value);
                ServiceState svcState = TelephonyUtils.getServiceState();
                // Only under manual network selection is setNetwork(-1) issued, with its result
                // going to handleSetNetworkResult. A null service state counts as automatic, and
                // the value is then posted at once.
                if (svcState != null && svcState.getIsManualSelection()) {
                    LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> setNetwork(%s, %s)", key, -1);
                    telephoneSdk.setNetwork(-1, (success, message) -> handleSetNetworkResult(liveData, value, success, message));
                } else {
                    liveData.postValue(value);
                }
                break;
            }
            case SELECT_NETWORK_AUTOMATICALLY: {
                // true (automatic) gives mode 0, false gives mode 1.
                int mode = value ? 0 : 1;
                LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> setNetwork(%s, %s, %s)", key, mode, value);
                telephoneSdk.setNetwork(mode, (success, message) -> handleSelectNetworkResult(liveData, value, success, message));
                break;
            }
            case POST_RAW_OEM_RIL_REQUEST: {
                // DataOutputStream writes in big-endian order: two single bytes and then a
                // two-byte short, four bytes in all.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream)) {
                    outputStream.writeByte(2);
                    outputStream.writeByte(3);
                    outputStream.writeShort(4);

                    int mode = value ? 0 : 1;
                    LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> invokeOemRilRequestRaw(%s, %s, %s)", key, mode, value);
                    // Passes mode as the first argument here, where the other raw requests pass
                    // slotId.
                    telephoneSdk.invokeOemRilRequestRaw(
                            mode,
                            byteArrayOutputStream.toByteArray(),
                            (success, response, message) ->
                                    handlePostRawOemRilResult(liveData, value, success, response, message));
                } catch (IOException e) {
                    liveData.notifyError(BelraLiaCommandException.from("IOException"));
                    LogUtils.logInfoWithThrowable("NM.TelephonyManagerDataStore", e, e.toString());
                }
                break;
            }
            case UPDATE_NETWORK_STAUTS_WITHOUT_QCRIL: {
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream)) {
                    // Five bytes: two single bytes, a short, then 1 for true or 0 for false. The
                    // request goes to the key's own slot.
                    outputStream.writeByte(22);
                    outputStream.writeByte(11);
                    outputStream.writeShort(5);
                    outputStream.writeByte(value ? 1 : 0);
                    LogUtils.logInfo("NM.TelephonyManagerDataStore", ">> invokeOemRilRequestRaw network (%s, %s)", key, value);
                    telephoneSdk.invokeOemRilRequestRaw(slotId, byteArrayOutputStream.toByteArray(),
                            (success, response, message) -> handleUpdateNetworkStatusResult(liveData, value, success, response, message));
                } catch (IOException e) {
                    liveData.notifyError(BelraLiaCommandException.from("IOException"));
                    LogUtils.logInfoWithThrowable("NM.TelephonyManagerDataStore", e, e.toString());
                }
                break;
            }
            case SET_BAND_MODE_AUTO: {
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                     DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream)) {
                    // The function and command bytes come from OemCommand, followed by two shorts,
                    // six bytes in all. value is not written into the payload; it is only echoed
                    // by handleSetBandModeResult on success.
                    outputStream.writeByte(OemCommand.OEM_FUNCTION_ID_NETWORK.code);
                    outputStream.writeByte(OemCommand.OEM_NET_SET_EXTENDED_BAND_MODE.code);
                    outputStream.writeShort(6);
                    outputStream.writeShort(0);

                    telephoneSdk.invokeOemRilRequestRaw(slotId, byteArrayOutputStream.toByteArray(),
                            (success, response, message) -> handleSetBandModeResult(liveData, value, success, response, message));
                } catch (Exception e) {
                    liveData.notifyError(BelraLiaCommandException.from("IOException"));
                    LogUtils.logInfoWithThrowable("NM.TelephonyManagerDataStore", e, e.toString());
                }
                break;
            }
            default: {
                LogUtils.logError("NM.TelephonyManagerDataStore", "putLiveBoolean() Key(%s) is not found", key);
                break;
            }
        }

        return liveData;
    }

    @Override
    public BelraLiaLivePreference<Integer> putLiveInt(String key, int value) throws BelraLiaCommandException {
        LogUtils.logError("NM.TelephonyManagerDataStore", "putLiveInt: Not Implemented yet!!! key-%s, value-%s", key, value);
        return null;
    }

    @Override
    public void addListener(OnValueChangeListener onValueChangeListener) {
        observer = SettingsObserverFactory.createObserver(this, onValueChangeListener);
        Uri uri = Settings.Secure.getUriFor("mobile_data");
        contentResolver.registerContentObserver(uri, true, observer);
    }

    @Override
    public void removeListener(OnValueChangeListener onValueChangeListener) {
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        int slotId = preferenceKey.phoneId;
        boolean result = defValue;
        switch (preferenceKey) {
            case MOBILE_DATA: {
                result = NetworkProxy.isDataEnabled();
                break;
            }
            case VONR_CALL:
            case VONR_CALL_SIM_2:
            case VONR_CALL_REVERSAL:
            case VONR_CALL_SIM_2_REVERSAL: {
                // In the USA or Canada the result is true if either slot has VoNR on. This returns
                // early, so the final log is skipped.
                if (NetworkModeFeatures.isUsaOrCanada()) {
                    return isVoNrEnabled(0) || isVoNrEnabled(1);
                }
                // The key's own slot is used only when dual 5G is supported for multi-SIM and
                // isQualcommChipset is false; otherwise the default data slot is used. For
                // example, on a device without dual 5G, VONR_CALL_SIM_2 reads the default data
                // slot.
                slotId = (NetworkModeFeatures.isDual5gSupportedForMultiSim() && !TuiUtilFeature.INSTANCE.isQualcommChipset()) ? slotId : TelephonyUtils.getDefaultDataPhoneId();
                result = isVoNrEnabled(slotId);
                break;
            }
            case DATA_ROAMING:
            case DATA_ROAMING_SIM_2:
            case DATA_ROAMING_REVERSAL:
            case DATA_ROAMING_SIM_2_REVERSAL:
            case ROAMING_USE_DATA: {
                // DSG and DSA read the stored international roaming setting, and a missing setting
                // reads as false. Other carriers read roaming per slot when dual data roaming is
                // on, and otherwise read the default data slot.
                if (SalesCodeFeature.CarrierOperator.DSG.isCurrentOperator() || SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()) {
                    result = (Settings.Secure.getInt(contentResolver, BelraLiaDataKey.DB_DSG_USER_DATA_ROAM_SETTING_INTERNATIONAL.rawKey, 0) == 1);
                } else {
                    if (TuiUtilFeature.INSTANCE.isDualDataRoam()) {
                        result = NetworkProxy.isDataRoamingEnabledForSlot(slotId);
                    } else {
                        // Reassigned so the final log reports the slot that was read.
                        slotId = TelephonyUtils.getDefaultDataPhoneId();
                        result = NetworkProxy.isDataRoamingEnabledForSlot(TelephonyUtils.getDefaultDataPhoneId());
                    }
                }
                break;
            }
            case ROAMING_USE_LTE_WHEN_AVAILABLE: {
                // A missing setting reads as 0 and therefore false.
                result = (Settings.System.getInt(contentResolver, preferenceKey.rawKey, 0) == 1);
                break;
            }
            default: {
                LogUtils.logError("NM.TelephonyManagerDataStore", "getBoolean() key(%s) is not found", key);
                break;
            }
        }
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "getBoolean(%s, %s) : %s", key, slotId, result);
        return result;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        BelraLiaDataKey preferenceKey = BelraLiaDataKey.valueOf(key);
        switch (preferenceKey) {
            case MOBILE_DATA: {
                NetworkProxy.setDataEnabled(value);
                break;
            }
            case DB_INTERNAL_PDN: {
                LogUtils.logInfo("NM.TelephonyManagerDataStore", "DB_INTERNAL_PDN called mDefaultPhoneSelected : %s, value : %s", defaultPhoneSelected, value);

                // Example: a false call while slot 1 is roaming in Korea turns data roaming off on
                // slot 1 and sets roamingDisabled. The next true call turns roaming back on for
                // slot 1 and clears both fields. A true call with no stored slot does nothing. Two
                // false calls in a row overwrite the stored slot with the current default.
                if (value) {
                    if (defaultPhoneSelected != -1) {
                        if (roamingDisabled) {
                            // The callback is null, so the SDK result of this call is not
                            // observed.
                            telephoneSdk.setDataRoamingEnabled(defaultPhoneSelected, true, null);
                            roamingDisabled = false;
                            LogUtils.logInfo("NM.TelephonyManagerDataStore", "setDataRoamingEnabled(true) slotId : %s", defaultPhoneSelected);
                        } else {
                            NetworkProxy.setDataEnabledForSlot(defaultPhoneSelected, true);
                            LogUtils.logInfo("NM.TelephonyManagerDataStore", "setDataEnabled(true) slotId : %s", defaultPhoneSelected);
                        }
                        defaultPhoneSelected = -1;
                    }
                } else {
                    // The slot is captured here and kept until the next true call, even if the
                    // default data slot changes in between.
                    defaultPhoneSelected = TelephonyUtils.getDefaultDataPhoneId();
                    if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                            && NetworkProxy.isNetworkRoamingForSlot(defaultPhoneSelected)) {
                        telephoneSdk.setDataRoamingEnabled(defaultPhoneSelected, false, null);
                        roamingDisabled = true;
                        LogUtils.logInfo("NM.TelephonyManagerDataStore", "setDataRoamingEnabled(false) slotId : %s", defaultPhoneSelected);
                    } else {
                        NetworkProxy.setDataEnabledForSlot(defaultPhoneSelected, false);
                        roamingDisabled = false;
                        LogUtils.logInfo("NM.TelephonyManagerDataStore", "setDataEnabled(false) slotId : %s", defaultPhoneSelected);
                    }
                }
                break;
            }
            case VONR_CALL:
            case VONR_CALL_SIM_2:
            case VONR_CALL_REVERSAL:
            case VONR_CALL_SIM_2_REVERSAL: {
                int slotId = 0;
                // Sets VoNR on slot 0 and then, with multi-SIM, on slot 1. A nonzero
                // result or a missing manager returns before the setting is written, so the stored
                // value changes only when every slot accepted it. A failure on slot 1 leaves the
                // slot 0 already changed.
                if (SalesCodeFeature.CountryCode.USA.isCurrentCountry() || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) {
                    TelephonyManager telephonyManager = NetworkProxy.getTelephonyManagerOptionalForSlot(0).orElse(null);
                    if (telephonyManager != null) {
                        if (SemTelephonyManager.semSetVoNrEnabled(telephonyManager, value) != 0) {
                            LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() Failed to set %s(%s) on slot1", key, value);
                            return;
                        }
                    } else {
                        LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() slotId: %s telephonyManager is null", 0);
                        return;
                    }
                    if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                        telephonyManager = NetworkProxy.getTelephonyManagerOptionalForSlot(1).orElse(null);
                        if (telephonyManager != null) {
                            if (SemTelephonyManager.semSetVoNrEnabled(telephonyManager, value) != 0) {
                                LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() Failed to set %s(%s) on slot2", key, value);
                                return;
                            }
                        } else {
                            LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() slotId: %s telephonyManager is null", 1);
                            return;
                        }
                    }
                    // Stores the key's own on or off integer in System settings, and only after
                    // every slot call succeeded.
                    Settings.System.putInt(contentResolver, preferenceKey.rawKey, value ? preferenceKey.on : preferenceKey.off);
                } else {
                    // Outside the USA and Canada only one slot is set, chosen by the same rule as
                    // getBoolean. A failure is only logged, and this branch writes no setting.
                    slotId = (NetworkModeFeatures.isDual5gSupportedForMultiSim() && !TuiUtilFeature.INSTANCE.isQualcommChipset()) ? preferenceKey.phoneId : TelephonyUtils.getDefaultDataPhoneId();
                    TelephonyManager telephonyManager = NetworkProxy.getTelephonyManagerOptionalForSlot(slotId).orElse(null);
                    if (telephonyManager != null) {
                        if (SemTelephonyManager.semSetVoNrEnabled(telephonyManager, value) != 0) {
                            LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() Failed to set %s(%s) on slot %d", key, value, slotId);
                        }
                    } else {
                        LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() slotId: %s telephonyManager is null", slotId);
                    }
                }
                break;
            }
            default: {
                LogUtils.logError("NM.TelephonyManagerDataStore", "putBoolean() key(%s) is not found", key);
                break;
            }
        }
    }

    /**
     * Every handler below follows the same pattern. On failure the SDK message becomes a
     * BelraLiaCommandException and no value is set. Here, on success, the Boolean from the SDK is
     * set, so a null result is passed on as null.
     */
    public static void handleCspPlmnResult(BelraLiaLiveData<Boolean> liveData, boolean success, Boolean result, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< isCspPlmnEnabled(%s, %s, %s)", success, result, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * result is the value that was requested, passed in by the lambda in putLiveBoolean, not a
     * state read back from the SDK.
     */
    public static void handleDataRoamingResult(BelraLiaLiveData<Boolean> liveData, boolean result, boolean success, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< setDataRoamingEnabled(%s, %s)", success, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    public static void handleSelectNetworkResult(BelraLiaLiveData<Boolean> liveData, boolean result, boolean success, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< setNetwork(%s, %s)", success, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * response is only logged. Success echoes the requested value.
     */
    public static void handlePostRawOemRilResult(BelraLiaLiveData<Boolean> liveData, boolean result,
            boolean success, byte[] response, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< invokeOemRilRequestRaw(%s, %s, %s)", success, response, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * Same as handlePostRawOemRilResult; the response bytes are not parsed.
     */
    public static void handleUpdateNetworkStatusResult(BelraLiaLiveData<Boolean> liveData, boolean result,
            boolean success, byte[] response, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< invokeOemRilRequestRaw(%s, %s, %s)", success, response, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * Used for SET_BAND_MODE_AUTO; the requested value is echoed even though it was not part of
     * the payload.
     */
    public static void handleSetBandModeResult(BelraLiaLiveData<Boolean> liveData, boolean result,
            boolean success, byte[] response, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< invokeOemRilRequestRaw(%s, %s, %s)", success, response, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * Completes the manual-selection path of ROAMING_USE_LTE_WHEN_AVAILABLE, whose setting was
     * already written before the request.
     */
    public static void handleSetNetworkResult(BelraLiaLiveData<Boolean> liveData, boolean result, boolean success, String message) {
        LogUtils.logInfo("NM.TelephonyManagerDataStore", "<< setNetwork(%s, %s)", success, message);
        if (!success) {
            liveData.notifyError(BelraLiaCommandException.from(message));
            return;
        }
        liveData.setValue(result);
    }

    /**
     * Shared by both VoNR paths in getBoolean. A slot with no TelephonyManager reads as disabled,
     * so in the USA and Canada a missing slot 1 does not hide slot 0 being on.
     */
    public static boolean isVoNrEnabled(int slotId) {
        TelephonyManager telephonyManager = NetworkProxy.getTelephonyManagerOptionalForSlot(slotId).orElse(null);
        if (telephonyManager == null) {
            LogUtils.logError("NM.TelephonyManagerDataStore", "getBoolean() slotId: %s telephonyManager is null", slotId);
            return false;
        }
        return SemTelephonyManager.semIsVoNrEnabled(telephonyManager);
    }
}
