/*
 * Decides whether and when to open the SIM card management screen after a SIM change, and keeps
 * the settings that screen relies on. Each slot's current ICCID from getIccId is compared with the
 * one saved in preferences. shouldAutoStart combines that comparison with feature flags and SIM
 * load state, and doSimCardManagementSequence posts the launch on the shared main-thread handler
 * after a delay. Launching, or skipping because another screen is on top, calls
 * markSimCardManagerStarted, which saves the current ICCIDs as the new baseline.
 * simCardManagerDbCheck runs fixed-order migrations that copy system settings into global settings
 * only where the global value is empty.
 */
package app.sim4;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.LogUtils;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.FactoryUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.dualsim.DualSimOnboardingState;

import app.settings.SystemSettingsHelper;

import app.simcard.StringRes;

import app.sim.SimPreferenceUtils;

import app.sim2.SimSwitchManager;
import app.sim2.SimSwitchState;
import app.sim2.SuwEsimActivationType;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.user.UserRestrictionUtil;

public class SimCardManagerUtils {
    private static final String TAG = "NU.NetworkStatusReceiverUtils";

    private static final String ACTION_OPEN_SIMCARD_ACTIVITY = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY";
    private static final String KEY_LAUNCHED_BY_AUTO_START = "launched_by_auto_start";
    private static final String KEY_SIM_CARD_MANAGER_STARTED = "simcard_manager_started";
    private static final String KEY_SIM_CARD_MANAGER_STARTED_AFTER_SETUPWIZARD = "simcard_manager_started_after_setupwizard";
    private static final String KEY_SWITCH_TO_ESIM_NOT_TO_SUPPORT_PSIM2 = "switch_to_esim_not_to_support_psim2";
    private static final String KEY_SET_MAX_CAPA_IN_PRIMARY_SIM = "set_max_capa_in_primary_sim";
    private static final String ACTION_AUTO_START_TRIGGERED_BUT_SKIP = "com.samsung.android.app.telephonyui.action" + ".AUTO_START_TRIGGERED_BUT_SKIP";
    private static final String ACTION_SETUPWIZARD_COMPLETE_LOL = "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE";
    private static final String ACTION_SETUPWIZARD_COMPLETE_GIW = "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE";
    /**
     * Shared main-looper handler for delayed launches and retries. doSimCardManagementSequence
     * clears every pending callback and message on it before scheduling, so a queued retry is
     * dropped when a new launch or onboarding is scheduled.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On euiccMep devices, slot 1 on an eSIM-slot device reads the stored psim2 ICCID preference,
     * and any other slot reads the physical slot. On other devices, an eSIM slot or an invalid id
     * leaves the result as the empty string.
     */
    public static String getIccId(Context context, int slotId) {
        String iccId = "";
        if (DeviceFeatures.INSTANCE.euiccMep) {
            if (EsimUtilFeature.isEsimSlot() && slotId == 1) {
                iccId = SimPreferenceUtils.getPsim2IccId(context);
            } else {
                iccId = SlotUtils.getIccIdByPhysicalSlot(context, slotId);
            }
        } else if (!isEsimSlot(context, slotId) && !TelephonyUtils.isSubIdInvalid(slotId)) {
            iccId = NetworkProxy.getSimSerialNumber(slotId, "");
        }
        return iccId;
    }

    public static String getOldIccId(Context context, int slotId) {
        return SimPreferenceUtils.getSimIccId(context, slotId, "");
    }

    public static boolean isEsimSlot(Context context, int slot) {
        return SlotUtils.hasActiveEuiccPortOnSlot(context, slot);
    }

    /**
     * Ignored slots report no change without reading any ICCID. Otherwise the current ICCID is
     * compared with the saved baseline through SimUtils.isSameIccId.
     */
    public static boolean isIccIdChanged(Context context, int slotId) {
        if (isSimChangeIgnored(slotId)) {
            LogUtils.logInfo(TAG, "ignore SIM changes caused by this SIM card, insertedSlot : %s", slotId);
            return false;
        }
        String newIccId = getIccId(context, slotId);
        String oldIccId = getOldIccId(context, slotId);
        return !SimUtils.isSameIccId(newIccId, oldIccId);
    }

    /**
     * The ICCIDs are always logged first. Because of short-circuit evaluation, slot 1 is checked
     * only when slot 0 reports no change.
     */
    public static boolean isSimChanged(Context context) {
        printIccIdInfo(context);
        return isIccIdChanged(context, 0) || isIccIdChanged(context, 1);
    }

    /**
     * A slot is ignored when the 1989 carrier check matches in any region. In the USA or Canada,
     * it is also ignored when the slot is an enabled eSIM slot or an ATT MVNO group-id SIM.
     */
    public static boolean isSimChangeIgnored(int insertedSlot) {
        return TuiUtilFeature.isCarrier1989(insertedSlot) || (NetworkModeFeatures.isUsaOrCanada() && (EsimUtils.isEsimSlotEnabled(insertedSlot) || TuiUtilFeature.isAttMvnoGroupIdSim(insertedSlot)));
    }

    /**
     * Starts with a retry budget of 3. While radio power stays unavailable, the call waits through
     * three 5000 ms retries (15 s in total) and then launches regardless, because the check is
     * skipped at count 0.
     */
    public static void openSimCardManagement(Context context) {
        openSimCardManagementActivity(context, 3);
    }

    /**
     * Sets both saved baselines to empty strings, so the next isIccIdChanged compares each current
     * ICCID against "".
     */
    public static void resetIccIds(Context context) {
        SimPreferenceUtils.putSimIccId(context, 0, "");
        SimPreferenceUtils.putSimIccId(context, 1, "");
    }

    /**
     * Guards run in order and the first failing one returns false. Only the all-SIMs-absent guard
     * has a side effect, resetting the saved ICCIDs. isSimChanged runs first, so the ICCID log is
     * written on every call.
     */
    public static boolean shouldAutoStart(Context context) {
        if (!isSimChanged(context)) {
            LogUtils.logInfo(TAG, "stop to autoStart : sim is not changed");
            return false;
        }
        if (DeviceFeatures.INSTANCE.euiccMep && SlotUtils.areBothSlotsActive(context)) {
            LogUtils.logInfo(TAG, "stop to autoStart : there is no slotType in pSIM because two eSIMs are enabled");
            return false;
        }
        // The already-started flag blocks autostart only on esimSwitching devices. Other devices
        // ignore it here.
        if (SimPreferenceUtils.getFlag(context, KEY_SIM_CARD_MANAGER_STARTED) && MultiSimFeature.INSTANCE.esimSwitching) {
            LogUtils.logInfo(TAG, "stop to autoStart : simcardmanager was already started after rebooting.");
            return false;
        }
        // No AutoStart. If the IS_MULTISIM_MODE_ENABLED is false.
        if (!MultiSimFeature.INSTANCE.multiSimEnabled) {
            LogUtils.logInfo(TAG, "stop to autoStart : IS_MULTISIM_MODE_ENABLED is false");
            return false;
        }
        // No AutoStart. If the sims are not loaded.
        if (!SimUtils.isAllSimLoaded()) {
            LogUtils.logInfo(TAG, "stop to autoStart : isAllSimLoaded false");
            return false;
        }
        // Reset old IccId value. If the sims are absent.
        if (SimUtils.isSimAbsentOnDefault()) {
            LogUtils.logInfo(TAG, "stop to autoStart : absent all sims, resetIccId");
            resetIccIds(context);
            return false;
        }
        // No AutoStart. If neither the esim is on with the psim removed nor both sims are turned on.
        if (TuiFunctionFeature.INSTANCE.supportsSoftSimOperator) {
            if (!isEsimOnAndPsimRemoved(context)) {
                if (!MultiSimUtils.isDualSimTurnedOn()) {
                    LogUtils.logInfo(TAG, "stop to autoStart : two sim isn't turned on or psim wasn't removed for dut that support autostart in all sims");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when slot 0 had a non-empty saved ICCID and that SIM is now gone while
     * another SIM is active. MEP devices test for any active eUICC port and an empty physical slot
     * 0 ICCID. Other devices test that slot 1 is active and slot 0 is absent. ICCIDs are masked in
     * the log.
     */
    public static boolean isEsimOnAndPsimRemoved(Context context) {
        boolean result = false;
        String oldIccId = getOldIccId(context, 0);

        if (DeviceFeatures.INSTANCE.euiccMep) {
            boolean isEsimEnabled = SlotUtils.hasActiveEuiccPort(context);
            String curIccIdForPsim1 = SlotUtils.getIccIdByPhysicalSlot(context, 0);

            if (isEsimEnabled && !"".equals(oldIccId) && curIccIdForPsim1.isEmpty()) {
                result = true;
            }

            LogUtils.logInfo(TAG, "isEsimOnAndPsimRemoved : %s (isEsimEnabled = %s, oldIccIdSlot1 = %s, curIccIdForPsim1 = %s)",
                    result, isEsimEnabled, LogUtils.maskSensitive(oldIccId), LogUtils.maskSensitive(curIccIdForPsim1));
        } else {
            boolean isSlot2On = SimUtils.isSimActive(1);
            boolean isSlot1Absent = SimUtils.isSimAbsentSlot(0);
            if (isSlot2On && !"".equals(oldIccId) && isSlot1Absent) {
                result = true;
            }
            LogUtils.logInfo(TAG, "isEsimOnAndPsimRemoved : %s (isSlot2On = %s, oldIccIdSlot1 = %s, isSlot1Absent = %s)",
                    result, isSlot2On, LogUtils.maskSensitive(oldIccId), isSlot1Absent);
        }
        return result;
    }

    /**
     * When onboarding or the add-plan screen is on top, the baseline is marked and the skip action
     * is broadcast instead of opening a second screen. Otherwise the activity is started by its
     * action. If no activity matches, the method returns before marking, so the saved ICCIDs stay
     * unchanged and the SIM change is still detected next time.
     */
    public static void openSimCardManagementActivity(Context context, final int retryCount) {
        LogUtils.logInfo(TAG, "openSimcardManagementActivity() retryCount = " + retryCount);
        // If radio power is unavailable and not over retry counting, retry open activity
        if (retryCount > 0 && SimUtils.isRadioPowerUnavailable(context)) {
            // Passes the unchanged count, and retryOpenSimCardManagement decrements it. The
            // sequence 3, 2, 1 therefore posts three delayed retries before reaching 0.
            mainHandler.postDelayed(() -> retryOpenSimCardManagement(context, retryCount), 5000);
            return;
        }
        if (DualSimOnboardingState.isDualSimActivityOnTop(context) || EsimUtils.isAddPlanActivityTop()) {
            LogUtils.logInfo(TAG, "DualSimOnBoarding or SimCardMgrActivity is top activity");
            markSimCardManagerStarted(context);
            // setPackage limits delivery of the skip broadcast to receivers in this app.
            Intent intent = new Intent(ACTION_AUTO_START_TRIGGERED_BUT_SKIP).setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            try {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not
                // an Activity, such as a receiver or the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_LAUNCHED_BY_AUTO_START, true);
                intent.setAction(ACTION_OPEN_SIMCARD_ACTIVITY);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logInfoAlt(TAG, e.toString());
                return;
            }
            // The baseline is saved only after startActivity returned without an exception.
            markSimCardManagerStarted(context);
        }
    }

    /**
     * Completion callback passed to SimSwitchManager.toEsim. It saves the ESIM_SWITCHED state and
     * then sets the preferred slot type to 0.
     */
    public static void onEsimSwitched() {
        SimSwitchState.ESIM_SWITCHED.save();
        SimUtils.setPreferredSlotType(0);
    }

    /**
     * Each retry uses up one count before re-entering. The retryCount > 0 guard in
     * openSimCardManagementActivity ends the loop.
     */
    public static void retryOpenSimCardManagement(Context context, int retryCount) {
        int decRetryCount = retryCount - 1;
        openSimCardManagementActivity(context, decRetryCount);
    }

    /**
     * Moves a non-zero system value into the DSA IMSI preference for the slot, then zeroes the
     * system value. A value of 0 therefore means both unset and already moved, and repeated runs
     * write nothing.
     */
    public static void resetSimValue(Context context, int slotId, String key) {
        long simValue = Settings.System.getLong(context.getContentResolver(), key, 0);
        LogUtils.logInfo(TAG, "resetSimValue simValue = %s, key = %s", simValue, key);
        if (simValue != 0) {
            SimPreferenceUtils.putDsaSimImsi(context, slotId, simValue);
            Settings.System.putLong(context.getContentResolver(), key, 0);
        }
    }

    /**
     * Runs only on eSIM devices. esim_phone_on_1 is written only when empty, as 1 if a eUICC port
     * is active and 0 otherwise. Usable ports are pushed to SimNameIconUpdater only in the active
     * case.
     */
    public static void initSimCardSettings(Context context) {
        if (MultiSimFeature.INSTANCE.esimDevice) {
            boolean isEsimEnabled = SlotUtils.hasActiveEuiccPort(context);
            SystemSettingsHelper.putIntIfEmpty(context, "esim_phone_on_1", isEsimEnabled ? 1 : 0);
            LogUtils.logError(TAG, "initSimCardSettings, isEsimEnabled : %s", isEsimEnabled);
            if (isEsimEnabled) {
                SimNameIconUpdater.updateEnabledPorts(context, SlotUtils.getUsablePorts(context));
            }
        }
    }

    /**
     * Returns false once the started-after-setup-wizard flag is set. Otherwise it returns true
     * only for USA/Canada or Korea. On true, doSimCardManagementSequence marks the baseline
     * instead of opening the screen.
     */
    public static boolean isAutoStartAfterSetupWizardNeeded(Context context) {
        if (SimPreferenceUtils.getBooleanPreference(context, KEY_SIM_CARD_MANAGER_STARTED_AFTER_SETUPWIZARD, false)) {
            return false;
        }
        return NetworkModeFeatures.isUsaOrCanada() || SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
    }

    public static void printIccIdInfo(Context context) {
        String curIccIdSlot1 = getIccId(context, 0);
        String curIccIdSlot2 = getIccId(context, 1);
        String oldIccIdSlot1 = getOldIccId(context, 0);
        String oldIccIdSlot2 = getOldIccId(context, 1);
        LogUtils.logInfo(TAG, "printIccIdInfo " +
                        "(curIccIdSlot1 : %s - oldIccIdSlot1 : %s), " +
                        "(curIccIdSlot2 : %s - oldIccIdSlot2 : %s)",
                LogUtils.maskSensitive(curIccIdSlot1),
                LogUtils.maskSensitive(oldIccIdSlot1),
                LogUtils.maskSensitive(curIccIdSlot2),
                LogUtils.maskSensitive(oldIccIdSlot2));
    }

    /**
     * Vetoes are checked in order and the first one that applies returns false with a log. The
     * provisioning check passes when either DEVICE_PROVISIONED is 1 or the action is a
     * setup-wizard-complete action. ril.firstlock is compared as a string and defaults to "0" when
     * unset.
     */
    public static boolean isAbleToStartSimCardManager(Context context, String action) {
        if (!UserRestrictionUtil.isRunningAsSystemUser()) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : not SystemUser");
            return false;
        }
        if (SuwEsimActivationType.isAnyActive()) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : isSuwActivation");
            return false;
        }
        if (FactoryUtilFeature.isFactoryBinaryOrMode(context)) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : isFactoryBinary or isFactoryMode");
            return false;
        }
        if (!MultiSimFeature.INSTANCE.multiSimEnabled) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : IS_MULTISIM_MODE_ENABLED is false");
            return false;
        }
        if (!isDeviceProvisioned(context) && !isSetupWizardComplete(action)) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : isDeviceProvisioned is false");
            return false;
        }
        if (SemSystemProperties.get("ril.firstlock", "0").equals("1")) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : ril.firstlock is 1");
            return false;
        }
        if (MultiSimUtils.hasVirtualSim()) {
            LogUtils.logInfo(TAG, "isAbleToStartSimCardManager : S Roaming(Samsung Data Store) enabled");
            return false;
        }
        return true;
    }

    /**
     * Copies icon and name keys from System into Global, writing only where Global is empty. Icons
     * default to the slot index (0 or 1) and names to the localized default SIM names. Slot 1 pSIM
     * keys are copied only on MEP devices, and slot 2 pSIM keys only on eSIM-supported devices.
     */
    public static void migrateSimCardSettings(Context context) {
        LogUtils.logInfo(TAG, "migrateSimCardSettings");
        migrateSystemIntSetting(context, "select_icon_1", 0);
        migrateSystemIntSetting(context, "select_icon_2", 1);
        migrateSystemStringSetting(context, "select_name_1",
                context.getString(StringRes.default_sim_name_1));
        migrateSystemStringSetting(context, "select_name_2",
                context.getString(StringRes.default_sim_name_2));
        if (DeviceFeatures.INSTANCE.euiccMep) {
            migrateSystemStringSetting(context, "psim_select_name_1",
                    context.getString(StringRes.default_sim_name_1));
            migrateSystemIntSetting(context, "psim_select_icon_1", 0);
        }
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            migrateSystemIntSetting(context, "psim_select_icon_2", 1);
            migrateSystemStringSetting(context, "psim_select_name_2",
                    context.getString(StringRes.default_sim_name_2));
        }
    }

    /**
     * Uses the System value, or defSlot if the key is missing or the read throws
     * NullPointerException, then writes it into Global only if Global has no value.
     */
    public static void migrateSystemIntSetting(Context context, String key, int defSlot) {
        int slot = defSlot;
        try {
            slot = Settings.System.getInt(context.getContentResolver(), key, slot);
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "Undefined db key(%s). set default value(%s)", key, slot);
        }
        putIntToGlobalSettingsIfEmpty(context, key, slot);
    }

    /**
     * A null System string keeps the default. An existing empty string is still passed on as the
     * value.
     */
    public static void migrateSystemStringSetting(Context context, String key, String defSlot) {
        String slot = defSlot;
        try {
            String migratedValue = Settings.System.getString(context.getContentResolver(), key);
            if (migratedValue != null) {
                slot = migratedValue;
            }
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "Undefined db key(%s). set default value(%s)", key, slot);
        }
        putStringToGlobalSettingsIfEmpty(context, key, slot);
    }

    public static void putIntToGlobalSettingsIfEmpty(Context context, String key, int value) {
        try {
            // -1 is the marker for "absent", so a key that actually holds -1 is overwritten too.
            // In the NullPointerException branch, the value is written unconditionally.
            int ret = Settings.Global.getInt(context.getContentResolver(), key, -1);
            if (ret == -1) {
                Settings.Global.putInt(context.getContentResolver(), key, value);
                LogUtils.logInfoAlt(TAG, "putIntToGlobalSettingsIfEmpty, key : %s, value : %s", key, value);
            }
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "Undefined db key: %s", key);
            Settings.Global.putInt(context.getContentResolver(), key, value);
            LogUtils.logInfoAlt(TAG, "putIntToGlobalSettingsIfEmpty, key : %s, value : %s", key, value);
        }
    }

    public static void putStringToGlobalSettingsIfEmpty(Context context, String key, String value) {
        try {
            String ret = Settings.Global.getString(context.getContentResolver(), key);
            // TextUtils.isEmpty counts both a missing key (null) and an empty string as unset.
            if (TextUtils.isEmpty(ret)) {
                Settings.Global.putString(context.getContentResolver(), key, value);
                LogUtils.logInfoAlt(TAG, "putStringToGlobalSettingsIfEmpty, key : %s, value : %s", key, value);
            }
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "Undefined db key: %s", key);
            Settings.Global.putString(context.getContentResolver(), key, value);
            LogUtils.logInfoAlt(TAG, "putStringToGlobalSettingsIfEmpty, key : %s, value : %s", key, value);
        }
    }

    public static void initEsimLockSetting(Context context) {
        // lock_saved_state makes this run once. The first run sets both lock preferences to true,
        // and later runs keep whatever values are stored.
        if (!SimPreferenceUtils.getFlag(context, "lock_saved_state")) {
            LogUtils.logInfoAlt(TAG, "initEsimLockSetting");
            SimPreferenceUtils.putBooleanPreference(context, "lock_remove_profile", true);
            SimPreferenceUtils.putBooleanPreference(context, "lock_reset_profile", true);
            SimPreferenceUtils.putBooleanPreference(context, "lock_saved_state", true);
        }
    }

    public static void migrateDsaSimValues(Context context) {
        resetSimValue(context, 0, "dsa_sim1_value");
        resetSimValue(context, 1, "dsa_sim2_value");
    }

    /**
     * Runs in this order: copy names and icons into Global, eSIM defaults, the DSA value move,
     * then the lock defaults.
     */
    public static void simCardManagerDbCheck(Context context) {
        LogUtils.logInfo(TAG, "simCardManagerDbCheck");
        migrateSimCardSettings(context);
        initSimCardSettings(context);
        migrateDsaSimValues(context);
        initEsimLockSetting(context);
    }

    public static void saveIccId(Context context, int slotId) {
        SimPreferenceUtils.putSimIccId(context, slotId, getIccId(context, slotId));
    }

    /**
     * Saving both slots' current ICCIDs makes isSimChanged return false until a SIM changes again.
     * The started flag also stops later autostarts on esimSwitching devices, and the
     * after-setup-wizard flag turns off the skip in isAutoStartAfterSetupWizardNeeded.
     */
    public static void markSimCardManagerStarted(Context context) {
        // Store the current ICCIDs so later changes can be detected
        saveIccId(context, 0);
        saveIccId(context, 1);

        SimPreferenceUtils.putBooleanPreference(context, KEY_SIM_CARD_MANAGER_STARTED, true);
        SimPreferenceUtils.putBooleanPreference(context, KEY_SIM_CARD_MANAGER_STARTED_AFTER_SETUPWIZARD, true);
        SimPreferenceUtils.putBooleanPreference(context, KEY_SET_MAX_CAPA_IN_PRIMARY_SIM, true);
    }

    public static boolean isSetupWizardComplete(String action) {
        // The constants are the receivers of equals, so a null action gives false rather than an
        // exception.
        return ACTION_SETUPWIZARD_COMPLETE_LOL.equals(action) || ACTION_SETUPWIZARD_COMPLETE_GIW.equals(action);
    }

    public static boolean isDeviceProvisioned(Context context) {
        // Defaults to 0 when the setting is unset, so an unset value counts as not provisioned.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    public static void doSimCardManagementSequence(Context context, boolean isSetupWizardIntentReceived) {
        // shouldAutoStart is evaluated before the onboarding check. Its logging and its reset of
        // the saved ICCIDs when all SIMs are absent therefore happen even when onboarding wins.
        boolean isRequired = isSetupWizardIntentReceived || shouldAutoStart(context);
        if (DualSimOnboardingState.isReadyToLaunch(context)) {
            // Clears any queued SIM card management launch or retry so it cannot fire alongside
            // onboarding, which starts after 2000 ms.
            mainHandler.removeCallbacksAndMessages(null);
            DualSimOnboardingState.launch(context, 2000L);
            return;
        }
        if (isRequired) {
            // In USA/Canada or Korea, the first required run only saves the baseline, and the
            // screen is not opened.
            if (isAutoStartAfterSetupWizardNeeded(context)) {
                LogUtils.logInfo(TAG, "doSimCardManagementSequence : skip autostart after finishing SetupWizard for dsdsna");
                markSimCardManagerStarted(context);
                return;
            }
            mainHandler.removeCallbacksAndMessages(null);
            // The delay is 5000 ms, or 15000 ms when radio power is unavailable. The earlier
            // removal keeps a single pending launch.
            mainHandler.postDelayed(() -> openSimCardManagement(context), getSimCardManagerDelay(context));
        }
    }

    public static void requestInitSequenceForEsimModel(Context context) {
        LogUtils.logInfo(TAG,
                "requestInitSequenceForEsimModel : isSimStateLoaded = %s, isEseModuleInitialized = %s",
                SimUtils.isAllSimLoaded(),
                EsimUtilFeature.isEseModuleInitialized());

        // Sets the after-setup-wizard flag when the device is provisioned, not yet started, and
        // has no SIM present, provided the device is not esimSwitching or its eSE module is ready.
        // This stops isAutoStartAfterSetupWizardNeeded from later skipping a launch.
        if (isDeviceProvisioned(context) && !SimPreferenceUtils.getBooleanPreference(context, KEY_SIM_CARD_MANAGER_STARTED, false)
                && SimUtils.isSimAbsentOnDefault()
                && (!MultiSimFeature.INSTANCE.esimSwitching || EsimUtilFeature.isEseModuleInitialized())
        ) {
            SimPreferenceUtils.putBooleanPreference(context, KEY_SIM_CARD_MANAGER_STARTED_AFTER_SETUPWIZARD, true);
        }
        // On eSIM switching devices nothing more is done until the eSE module is initialized
        if (MultiSimFeature.INSTANCE.esimSwitching && !EsimUtilFeature.isEseModuleInitialized()) {
            return;
        }
        // Reports the switch status, sets a flag and requests a switch to eSIM when the device has
        // no physical second slot but the current slot type is pSIM. onEsimSwitched runs as the
        // completion callback.
        if (!MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported() && EsimUtilFeature.isPsimSlotType()) {
            EsimUtilFeature.reportSimSwitchStatus();
            LogUtils.logInfo(TAG, "Because switching dut doesn't support physical sim 2, switch to ESIM.");
            SimPreferenceUtils.putBooleanPreference(context, KEY_SWITCH_TO_ESIM_NOT_TO_SUPPORT_PSIM2, true);
            SimSwitchManager.getInstance().toEsim(SimCardManagerUtils::onEsimSwitched);
        }
    }

    static public void startSimCardManagementSequence(Context context) {
        // Passes false for the setup-wizard flag, so a launch happens only when shouldAutoStart
        // returns true or onboarding is ready.
        doSimCardManagementSequence(context, false);
    }

    /**
     * Returns 5000 ms normally and 15000 ms when radio power is unavailable. If the radio stays
     * unavailable, the first launch waits 15 s and openSimCardManagementActivity then adds up to
     * three 5 s retries.
     */
    public static int getSimCardManagerDelay(Context context) {
        int delayTime = 5000;
        boolean isRadioPowerUnavailable = SimUtils.isRadioPowerUnavailable(context);
        if (isRadioPowerUnavailable) {
            delayTime = 15000;
        }

        LogUtils.logInfo(TAG, "getDelayTimeToOpenSimCardManager : isRadioPowerUnavailable = " +
                "%s, delayTime = %s", isRadioPowerUnavailable, delayTime);

        return delayTime;
    }
}
