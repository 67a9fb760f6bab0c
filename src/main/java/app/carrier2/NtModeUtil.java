/*
 * Reads, converts and classifies the phone's network mode values, and keeps related flags in
 * global settings. Mode numbers come in two codings when TuiUtilFeature reports LTE+NR support:
 * radio codes differ from the setup codes the band tests use, and toNetworkModeValue and
 * toDeviceNetworkMode convert between them. On other devices the two codings are the same. Most
 * band tests read the slot's preferred mode through getPreferredNetworkModeValue, convert it,
 * check set membership and log the result. Defaults come from a telephony property, optionally
 * replaced by a global-mode choice, and two 5G turn-off flags in Settings.Global change some
 * returned values.
 */
package app.carrier2;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.log.LogUtils;

import java.util.Locale;

import app.telephony.TelephonyUtils;

import app.context.AppContext;

import zenrora.ZenroRaWrapper;
import sem.SemTelephonyManager;

public final class NtModeUtil {
    /**
     * These are Settings.Global keys; the two turn-off flags are stored as 1 or 0 and read as true
     * only when equal to 1.
     */
    private static final String NETWORKMODE_SETTINGS = "backup_network_mode";
    private static final String NETWORKMODE_SETTINGS_SLOT = "backup_network_mode_slot";
    private static final String SETTINGS_GLOBAL_TURNOFF_5G_NETWORKMODE = "turnOff_5g_network_mode_set";
    private static final String SETTINGS_GLOBAL_TURNOFF_5G_OPTION_BY_DEVICE_MANAGER = "turnOff_5g_option_by_device_manager";
    private static final String TAG = "FT.NtModeUtil";

    public static boolean isGsmBandIncluded(Context context, int phoneId) {
        int networkModeSetupValue = toNetworkModeValue(getPreferredNetworkModeValue(context, phoneId));
        // The converted value must be 0, 1, 3, 7, 9, 10, 26 or 27; for example, a raw 20 on an
        // LTE+NR device converts to 9 and counts.
        boolean isGsmBand = networkModeSetupValue == 0 || networkModeSetupValue == 1 || networkModeSetupValue == 3 || networkModeSetupValue == 7 || networkModeSetupValue == 9 || networkModeSetupValue == 10 || networkModeSetupValue == 26 || networkModeSetupValue == 27;
        LogUtils.logInfo(TAG, "isGsmBandIncluded : isGsmBand = %s, networkModeValue = %s, slotId = %s", Boolean.valueOf(isGsmBand), Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return isGsmBand;
    }

    public static boolean isDefaultNetworkLte() {
        // Uses slot 0's raw default without toNetworkModeValue, so only the radio codes 28 and 31
        // count.
        int type = getDeviceDefaultNetworkType(0);
        return type == 28 || type == 31;
    }

    public static boolean isLteBandIncluded(Context context, int phoneId) {
        int networkModeSetupValue = toNetworkModeValue(getPreferredNetworkModeValue(context, phoneId));
        boolean isLteBand = false;
        // True for converted values 8 to 12 and 24 to 28; the inner switch only extends that set.
        switch (networkModeSetupValue) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                isLteBand = true;
                break;
            default:
                switch (networkModeSetupValue) {
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        isLteBand = true;
                        break;
                }
                break;
        }
        LogUtils.logInfo(TAG, "isLteBandIncluded : isLteBand = %s, networkModeValue = %s, slotId = %s", Boolean.valueOf(isLteBand), Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return isLteBand;
    }

    public static boolean isSupportedNumericBand(int phoneId) {
        // True when the numeric selection menu is on, when the locale language is French and the
        // CAN list is off, or when either of the last two feature checks holds.
        return NetworkModeFeatures.NetworkSelMenu.NUMERIC.isEnabledFor(phoneId) || ("fr".equals(Locale.getDefault().getLanguage()) && !NetworkModeFeatures.NetworkModeList.CAN.isEnabledFor(phoneId)) || NetworkModeFeatures.NetworkModeList.O2.isEnabledFor(phoneId) || NetworkModeFeatures.isChinaNetwork();
    }

    public static boolean isNrBandIncluded(Context context, int phoneId) {
        int networkModeSetupValue = toNetworkModeValue(getPreferredNetworkModeValue(context, phoneId));
        boolean isNrBand = false;
        // Converted values 23 to 28 count, so a raw 29 on an LTE+NR device, which converts to 24,
        // counts too.
        switch (networkModeSetupValue) {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                isNrBand = true;
                break;
        }
        LogUtils.logInfo(TAG, "isNrBandIncluded : isNrBand = %s, networkModeValue = %s, slotId = %s", Boolean.valueOf(isNrBand), Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return isNrBand;
    }

    public static boolean isSelectedModeGsm(int networkModeSetupValue) {
        int settings = getGlobalNetworkType();
        // An input equal to the global type is tested as it is, and any other input is converted
        // first. On an LTE+NR device whose global type is 20, an input of 20 stays 20 and returns
        // false. On a device whose global type differs, the same 20 converts to 9 and returns
        // true.
        if (settings != networkModeSetupValue) {
            settings = toNetworkModeValue(networkModeSetupValue);
        }
        boolean isModeGsm = settings == 0 || settings == 1 || settings == 2 || settings == 3 || settings == 7 || settings == 9 || settings == 24 || settings == 26 || settings == 11 || settings == 12;
        LogUtils.logInfo(TAG, "isSelectedModeGsm :  isModeGsm = %s, networkMode = %s", Boolean.valueOf(isModeGsm), Integer.valueOf(settings));
        return isModeGsm;
    }

    public static boolean isNetworkModeAbove8(int networkModeSetupValue) {
        // Compares after conversion: a raw 22 on an LTE+NR device becomes 10 and passes, while 8
        // does not.
        return toNetworkModeValue(networkModeSetupValue) > 8;
    }

    public static boolean isNetworkMode5gOrHigher(int setupNetworkModeValue) {
        // For example, raw 29 converts to 24 and passes, while raw 22 converts to 10 and fails on
        // an LTE+NR device.
        return toNetworkModeValue(setupNetworkModeValue) >= 23;
    }

    public static boolean isTdscdmaBandIncluded(Context context, int phoneId) {
        // Unlike the other band tests, this one checks the raw value without toNetworkModeValue,
        // against 13 to 22, 29 and 31 to 33.
        int currentNetworkMode = getPreferredNetworkModeValue(context, phoneId);
        boolean isTdscdmaBand = false;
        switch (currentNetworkMode) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 29:
                isTdscdmaBand = true;
                break;
            default:
                switch (currentNetworkMode) {
                    case 31:
                    case 32:
                    case 33:
                        isTdscdmaBand = true;
                        break;
                }
                break;
        }
        LogUtils.logInfo(TAG, "isTdscdmaBandIncluded : isTdscdmaBand = %s, currentNetworkMode = %s, slotId = %s", Boolean.valueOf(isTdscdmaBand), Integer.valueOf(currentNetworkMode), Integer.valueOf(phoneId));
        return isTdscdmaBand;
    }

    public static boolean isWcdmaBandIncluded(Context context, int phoneId) {
        int networkModeSetupValue = toNetworkModeValue(getPreferredNetworkModeValue(context, phoneId));
        // Starts true, so 0, 2, 3, 7, 9, 10 and 12 keep it; of all other values only 26 to 28 stay
        // true, so 11 gives false.
        boolean isWcdmaband = true;
        if (networkModeSetupValue != 0 && networkModeSetupValue != 7 && networkModeSetupValue != 12 && networkModeSetupValue != 2 && networkModeSetupValue != 3 && networkModeSetupValue != 9 && networkModeSetupValue != 10) {
            switch (networkModeSetupValue) {
                case 26:
                case 27:
                case 28:
                    isWcdmaband = true;
                    break;
                default:
                    isWcdmaband = false;
                    break;
            }
        }
        LogUtils.logInfo(TAG, "isWcdmaBandIncluded : isWcdmaBand = %s, networkModeValue = %s, slotId = %s", Boolean.valueOf(isWcdmaband), Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return isWcdmaband;
    }

    public static int getBackupNetworkModeSlot(ContentResolver cr) {
        // Returns slot 0 when no backup slot has been stored.
        int backupNetworkModeSettingSlot = Settings.Global.getInt(cr, NETWORKMODE_SETTINGS_SLOT, 0);
        LogUtils.logInfo(TAG, "getBackupNetworkModeSlot : %s", Integer.valueOf(backupNetworkModeSettingSlot));
        return backupNetworkModeSettingSlot;
    }

    public static int getBackupNetworkModeValue(ContentResolver cr, int phoneId) {
        // Falls back from the backup key to the global preferred_network_mode, then to the device
        // default for phoneId. Both defaults are computed on every call, because Java evaluates
        // the arguments before getInt runs.
        int networkModeSetupValue = Settings.Global.getInt(cr, NETWORKMODE_SETTINGS, Settings.Global.getInt(cr, "preferred_network_mode", getDeviceDefaultNetworkType(phoneId)));
        LogUtils.logInfo(TAG, "getBackupNetworkModeValue : %s slot : %s", Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return networkModeSetupValue;
    }

    public static int getDefaultNetworkMode() {
        return getNetworkModeForSlot(0);
    }

    public static int getNetworkModeForSlot(int slotId) {
        int InitialNetworkModeValue = getDeviceDefaultNetworkType(slotId);
        // NetworkModeFeatures.getGlobalNetworkType is a boolean feature check, not this class's
        // int method of the same name. The default is kept unless that feature is on and the
        // default converts to 10 or 27.
        if (!NetworkModeFeatures.getGlobalNetworkType() || !isCdmaOnlyMode(InitialNetworkModeValue)) {
            return InitialNetworkModeValue;
        }
        // Replaces the default with 27 or 26 when isRadioAbove22 holds, else with 10 or 9, taking
        // the higher value when isGlobalLteCdmaGsm holds for the slot.
        if (TuiUtilFeature.INSTANCE.isRadioAbove22()) {
            return NetworkModeFeatures.isGlobalLteCdmaGsm(slotId) ? 27 : 26;
        } else if (NetworkModeFeatures.isGlobalLteCdmaGsm(slotId)) {
            return 10;
        } else {
            return 9;
        }
    }

    public static int getDeviceDefaultNetworkType(int phoneId) {
        // phoneId is used only in the log. The property is read for slot 0, or for slot 1 when
        // isUsaOrCanada holds and isPrimaryServiceProviderInCanadaDefaultNetwork(0) is false.
        int sub = 0;
        if (NetworkModeFeatures.isUsaOrCanada()) {
            if (!SalesCodeFeature.INSTANCE.isPrimaryServiceProviderInCanadaDefaultNetwork(0)) {
                sub = 1;
            }
            LogUtils.logInfo(TAG, "getDeviceDefaultNetworkType : slotId = %s, primarySlot = %s", Integer.valueOf(phoneId), Integer.valueOf(sub));
        }
        // A missing property gives 22; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(SemTelephonyManager.semGetTelephonyProperty(sub, "persist.radio.def_network", Integer.toString(22)));
    }

    public static int getGlobalNetworkType() {
        int phoneId = TelephonyUtils.getDefaultDataPhoneId();
        boolean supportLteNr = TuiUtilFeature.INSTANCE.isSupportLteNr();
        // Single-SIM variants are chosen only while the user's 5G turn-off flag is clear.
        boolean singleSim = TuiUtilFeature.INSTANCE.isSingleSimMode() && !isTurnOff5gNetworkModeSet(AppContext.getContext());
        // 7 stays when none of the listed features is enabled for the default data phone. For
        // example, GLOBAL_LTE_GSM on an LTE+NR device gives 20 with two SIMs and 32 in single-SIM
        // mode. The result is a radio code, which toNetworkModeValue maps to 9 or 26.
        int networkType = 7;
        if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_CDMA_GSM_UMTS.isEnabledFor(phoneId) || NetworkModeFeatures.NetworkModeList.AUTOMATIC_CDMA_LTE_GSM.isEnabledFor(phoneId) || NetworkModeFeatures.isLteCdmaOnly(phoneId) || NetworkModeFeatures.NetworkModeList.USC_MTK.isEnabledFor(phoneId)) {
            if (supportLteNr) {
                networkType = singleSim ? 33 : 22;
            } else {
                networkType = singleSim ? 27 : 10;
            }
        } else if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_GSM.isEnabledFor(phoneId)) {
            if (supportLteNr) {
                networkType = singleSim ? 32 : 20;
            } else {
                networkType = singleSim ? 26 : 9;
            }
        } else if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_WCDMA.isEnabledFor(phoneId)) {
            if (supportLteNr) {
                networkType = singleSim ? 31 : 19;
            } else {
                networkType = singleSim ? 28 : 12;
            }
        }
        LogUtils.logVerbose(TAG, "getGlobalType() networkType : %s", Integer.valueOf(networkType));
        return networkType;
    }

    public static boolean isCdmaOnlyMode(int networkModeSettingValue) {
        // For example, on an LTE+NR device raw 22 and 33 convert to 10 and 27, so both count as
        // CDMA only.
        int retValue = toNetworkModeValue(networkModeSettingValue);
        return retValue == 27 || retValue == 10;
    }

    public static boolean isCdmaBandIncluded(Context context, int phoneId) {
        int networkModeSetupValue = toNetworkModeValue(getPreferredNetworkModeValue(context, phoneId));
        // The converted value must be 4, 5, 7, 8, 10, 21, 25 or 27.
        boolean isCdmaNetwork = networkModeSetupValue == 4 || networkModeSetupValue == 5 || networkModeSetupValue == 7 || networkModeSetupValue == 8 || networkModeSetupValue == 10 || networkModeSetupValue == 21 || networkModeSetupValue == 25 || networkModeSetupValue == 27;
        LogUtils.logInfo(TAG, "isCdmaBandIncluded :  isCdmaNetwork = %s, networkModeValue = %s, slotId = %s,", Boolean.valueOf(isCdmaNetwork), Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return isCdmaNetwork;
    }

    public static boolean isCurrentMode5g(Context context) {
        int mode = getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultDataPhoneId());
        LogUtils.logInfo(TAG, "isCurrentMode5g current networkmode: %s", Integer.valueOf(mode));
        // Tests the raw value without converting it: on an LTE+NR device the codes 29 and 31 to 33
        // exceed 22, while 22 itself does not.
        return mode > 22;
    }

    public static boolean isTurnOff5gNetworkModeSet(Context context) {
        boolean turnOff5gNetworkModeValue = Settings.Global.getInt(context.getContentResolver(), SETTINGS_GLOBAL_TURNOFF_5G_NETWORKMODE, 0) == 1;
        LogUtils.logInfo(TAG, "getTurnOff5gNetworkModeValue enabled: %s", Boolean.valueOf(turnOff5gNetworkModeValue));
        return turnOff5gNetworkModeValue;
    }

    public static boolean isCurrentMode5gForSlot(Context context, int phoneid) {
        int mode = getPreferredNetworkModeValue(context, phoneid);
        LogUtils.logInfo(TAG, "isCurrentMode5g current networkmode: %s : slotId : %s", Integer.valueOf(mode), Integer.valueOf(phoneid));
        // Applies the same raw test as isCurrentMode5g, but to the given slot instead of the
        // default data slot.
        return mode > 22;
    }

    public static void putBackupNetworkMode(ContentResolver cr, int subId, int networkMode) {
        // Mode and slot are written as two separate settings, mode first, and subId is stored
        // under the slot key.
        Settings.Global.putInt(cr, NETWORKMODE_SETTINGS, networkMode);
        Settings.Global.putInt(cr, NETWORKMODE_SETTINGS_SLOT, subId);
        LogUtils.logInfo(TAG, "putBackupNetworkModeValue : %s , slot : %s", Integer.valueOf(networkMode), Integer.valueOf(subId));
    }

    public static void setTurnOff5gNetworkMode(Context context, boolean isTurnOff5gNetworkModeSet) {
        LogUtils.logInfo(TAG, "setTurnOff5gNetworkModeValue: enabled : %s", Boolean.valueOf(isTurnOff5gNetworkModeSet));
        Settings.Global.putInt(context.getContentResolver(), SETTINGS_GLOBAL_TURNOFF_5G_NETWORKMODE, isTurnOff5gNetworkModeSet ? 1 : 0);
    }

    public static void setTurnOff5gOptionByDeviceManager(Context context, boolean isTurnOff5gOptionByDeviceManager) {
        LogUtils.logInfo(TAG, "setTurnOff5gOptionByDeviceManager: enabled : %s", Boolean.valueOf(isTurnOff5gOptionByDeviceManager));
        Settings.Global.putInt(context.getContentResolver(), SETTINGS_GLOBAL_TURNOFF_5G_OPTION_BY_DEVICE_MANAGER, isTurnOff5gOptionByDeviceManager ? 1 : 0);
    }

    /**
     * Only LTE+NR devices convert; for example, 22 gives 10 and 32 gives 26, and any unlisted
     * value passes through unchanged.
     */
    public static int toNetworkModeValue(int setupModeValue) {
        if (TuiUtilFeature.INSTANCE.isSupportLteNr()) {
            if (setupModeValue == 14) {
                return 2;
            }
            if (setupModeValue == 15) {
                return 11;
            }
            if (setupModeValue == 18) {
                return 0;
            }
            if (setupModeValue == 22) {
                return 10;
            }
            if (setupModeValue == 29) {
                return 24;
            }
            if (setupModeValue == 31) {
                return 28;
            }
            if (setupModeValue == 32) {
                return 26;
            }
            if (setupModeValue == 33) {
                return 27;
            }
            switch (setupModeValue) {
                case 19:
                    return 12;
                case 20:
                    return 9;
            }
        }
        return setupModeValue;
    }

    /**
     * Maps in the opposite direction. Every listed setup value round-trips, except that 0 and 3
     * both give 18, which converts back as 0.
     */
    public static int toDeviceNetworkMode(int setupNetworkModeValue) {
        if (TuiUtilFeature.INSTANCE.isSupportLteNr()) {
            if (setupNetworkModeValue == 0) {
                return 18;
            }
            if (setupNetworkModeValue == 24) {
                return 29;
            }
            if (setupNetworkModeValue == 2) {
                return 14;
            }
            if (setupNetworkModeValue == 3) {
                return 18;
            }
            switch (setupNetworkModeValue) {
                case 9:
                    return 20;
                case 10:
                    return 22;
                case 11:
                    return 15;
                case 12:
                    return 19;
                default:
                    switch (setupNetworkModeValue) {
                        case 26:
                            return 32;
                        case 27:
                            return 33;
                        case 28:
                            return 31;
                    }
            }
        }
        return setupNetworkModeValue;
    }

    /**
     * Each getNetworkModeTypeN returns the radio code for setup value N; for example,
     * getNetworkModeType9 gives 20 on an LTE+NR device and 9 elsewhere.
     */
    public static int getNetworkModeType0() {
        return toDeviceNetworkMode(0);
    }

    public static int getNetworkModeType2() {
        return toDeviceNetworkMode(2);
    }

    public static int getNetworkModeType9() {
        return toDeviceNetworkMode(9);
    }

    public static int getNetworkModeType10() {
        return toDeviceNetworkMode(10);
    }

    public static int getNetworkModeType12() {
        return toDeviceNetworkMode(12);
    }

    public static int getNetworkModeType26() {
        return toDeviceNetworkMode(26);
    }

    public static int getNetworkModeType27() {
        return toDeviceNetworkMode(27);
    }

    public static int getNetworkModeType28() {
        return toDeviceNetworkMode(28);
    }

    public static int getPreferredNetworkModeValue(Context context, int phoneId) {
        // Passes the slot's device default as the third argument. The raw result is not converted,
        // so callers that compare setup codes call toNetworkModeValue themselves.
        int networkModeSetupValue = ZenroRaWrapper.getPreferredNetworkType(context, phoneId, getDeviceDefaultNetworkType(phoneId));
        LogUtils.logInfo(TAG, "getPreferredNetworkModeValue networkType = %s, slotId = %s", Integer.valueOf(networkModeSetupValue), Integer.valueOf(phoneId));
        return networkModeSetupValue;
    }

    public static int getCurrentNetworkMode() {
        return getCurrentNetworkModeForSlot(0);
    }

    public static int getCurrentNetworkModeForSlot(int slotId) {
        int currentNetworkMode = getNetworkModeForSlot(slotId);
        // Only the device manager flag is checked here; the user's flag from
        // isTurnOff5gNetworkModeSet does not change this result.
        if (!isTurnOff5gOptionByDeviceManager(AppContext.getContext())) {
            return currentNetworkMode;
        }
        int settings = changeLteModeForTurnOff5g(currentNetworkMode);
        LogUtils.logInfo(TAG, "changeLteNetworkTypeToTurnOff5g: currentNetworkMode : %s , changedNetworkMode %s", Integer.valueOf(currentNetworkMode), Integer.valueOf(settings));
        return settings;
    }

    public static boolean isTurnOff5gOptionByDeviceManager(Context context) {
        boolean isTurnOff5GDueToDeviceManager = Settings.Global.getInt(context.getContentResolver(), SETTINGS_GLOBAL_TURNOFF_5G_OPTION_BY_DEVICE_MANAGER, 0) == 1;
        LogUtils.logInfo(TAG, "getTurnOff5gOptionByDeviceManager enabled: %s", Boolean.valueOf(isTurnOff5GDueToDeviceManager));
        return isTurnOff5GDueToDeviceManager;
    }

    public static int changeLteModeForTurnOff5g(int currentNetworkMode) {
        // Inputs mix both codings: 29, 32 and 33 map to radio codes 15, 20 and 22, while 24 to 28
        // map to setup codes. Any other value passes through unchanged.
        switch (currentNetworkMode) {
            case 23:
                return TuiUtilFeature.INSTANCE.isSupportLteNr() ? 20 : 9;
            case 24:
                return 11;
            case 25:
                return 8;
            case 26:
                return 9;
            case 27:
                return 10;
            case 28:
                return 12;
            case 29:
                return 15;
            case 32:
                return 20;
            case 33:
                return 22;
            default:
                return currentNetworkMode;
        }
    }

    /** 5G can't be offered while it is turned off, by the user's setting or by the device manager. */
    public static boolean is5gModeUnavailable(Context context) {
        return isTurnOff5gNetworkModeSet(context) || isTurnOff5gOptionByDeviceManager(context);
    }

    /** No manual network search in airplane mode, or while the slot runs CDMA only. */
    public static boolean shouldSkipManualNetworkSearch(Context context, int slotId) {
        // isCdmaOnlyMode converts the raw preferred value, so a raw 22 or 33 on an LTE+NR device
        // also skips the search.
        return TuiUtilFeature.INSTANCE.isAirplaneModeOn() || isCdmaOnlyMode(getPreferredNetworkModeValue(context, slotId));
    }
}
