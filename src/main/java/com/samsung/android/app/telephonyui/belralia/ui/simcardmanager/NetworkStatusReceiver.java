/*
 * Reacts to system and telephony broadcasts by updating SIM-related preferences and tray
 * detectors, and by starting the SIM card management sequence. onReceive drops a null action and
 * any action the SIM card manager gate rejects, then sends each known action to its handler.
 * Setup-wizard completion, locked boot and phone-process creation each start up their own set of
 * states and detectors. The static SIM-state and tray-inserted handlers take Bundle extras and run
 * the same gate with a null action. State is shared through SIM preference keys. For example,
 * "set_primary_sim_slot" is saved when the tray is removed and compared against the current data
 * slot once the tray is inserted again.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.solrarex.BelraLiaApi;

import app.oda.event2.OdaNotificationManager;
import app.oda.event2.OdaProviderHelper;

import app.esim.MepSimTrayDetector;
import app.esim.Psim1Detector;
import app.esim.Psim2Detector;
import app.esim.EsimTrayDetector;

import app.util2.PackageUtil;

import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.EsimNetworkLock;
import app.sim2.EsimNetworkManager;
import app.sim2.EsimAddProgressState;
import app.sim2.Psim2State;
import app.sim2.SimSwitchState;

import app.carrier2.SalesCodeFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;

import app.sim4.SimCardManagerUtils;
import app.sim4.SimCardManagerUtils2;

import app.log.LogUtils;

import app.dualsim.DualSimOnboardingState;

import zenrora.ZenroRaWrapper;

public class NetworkStatusReceiver extends BroadcastReceiver {

    public static void checkDsaActivated(Context context) {
        // The setting counts as activated only when it is exactly 1; a missing setting reads as 0.
        boolean isActivatedDsa = Settings.System.getInt(context.getContentResolver(), "dsa_is_activate", 0) == 1;
        LogUtils.logInfo("NU.NetworkStatusReceiver", "checkDsaActivated isActivated = %s", isActivatedDsa);

        // DSA activation is cleared only if it was active and the SIM has changed; otherwise the
        // setting is left as is.
        if (isActivatedDsa && SimCardManagerUtils2.isSimChanged(context, false)) {
            LogUtils.logInfo("NU.NetworkStatusReceiver", "reset activation of DSA");
            Settings.System.putInt(context.getContentResolver(), "dsa_is_activate", 0);
        }
    }

    public static void updatePcoReceiverState(Context context) {
        // When the PCO check passes, SIM preferences are reset before the receiver component is
        // enabled. Otherwise the component is disabled, so its state is recomputed every time this
        // runs.
        if (PcoValueReceiver.isPcoReceiverEnabled()) {
            LogUtils.logInfo("NU.NetworkStatusReceiver", "VZW Sim is detected. Reset VZW SIM deactivated state and enable PCO receiver.");
            SimPreferenceUtils.resetPreferences(context);
            PackageUtil.setComponentEnabled(context, true, PcoValueReceiver.class.getName());
        } else {
            PackageUtil.setComponentEnabled(context, false, PcoValueReceiver.class.getName());
        }
    }

    public static void autoStartSimManager(Context context, boolean isTrayInserted) {
        // Tray removal never auto-starts anything.
        if (!isTrayInserted) {
            return;
        }

        // The branches are tried in order, and only the first match runs. First, a changed default
        // data slot with an active eUICC port. Then, for soft-SIM operators, eSIM on with the pSIM
        // removed. Finally, the plain start, which runs only on an eSIM slot.
        if (isDefaultDataSlotChanged(context) && SlotUtils.hasActiveEuiccPort(context)) {
            LogUtils.logInfo("NU.NetworkStatusReceiver", "dds changed, autoStart SIM manager");
            SimCardManagerUtils.doSimCardManagementSequence(context, true);
        } else if (TuiFunctionFeature.INSTANCE.supportsSoftSimOperator && SimCardManagerUtils.isEsimOnAndPsimRemoved(context)) {
            LogUtils.logInfo("NU.NetworkStatusReceiver", "previous psim was removed, autoStart SIM manager");
            SimCardManagerUtils.doSimCardManagementSequence(context, true);
        } else {
            if (EsimUtilFeature.isEsimSlot()) {
                SimCardManagerUtils.startSimCardManagementSequence(context);
            }
        }
    }

    public static void handlePhoneAccountRegistered(Context context, Intent intent) {
        PhoneAccountHandle phoneAccountHandle = intent.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE");
        int slotId = SimUtils.getSlotIdForPhoneAccountHandle(context, phoneAccountHandle);
        // Only logs the resolved sub and slot; nothing is stored.
        LogUtils.logInfo("NU.NetworkStatusReceiver", "handlePhoneAccountRegistered : subId : %s, slotId : %s ", SimUtils.getSubIdForPhoneAccountHandle(context, phoneAccountHandle), slotId);
    }

    public static void handlePreferredVoiceCallSettingsChanged(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        PhoneAccountHandle phoneAccountHandle = telecomManager.getUserSelectedOutgoingPhoneAccount();
        int phoneAccountHandleSlotNum = SimUtils.getSlotIdForPhoneAccountHandle(context, phoneAccountHandle);
        int phoneAccountHandleSubId = SimUtils.getSubIdForPhoneAccountHandle(context, phoneAccountHandle);
        int preferredVoiceSubId = TelephonyUtils.getDefaultVoiceSubscriptionId();

        // Acts only for a valid subscription on slot 0 or 1; any other slot result leaves every
        // setting untouched.
        if (phoneAccountHandleSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID
                && (phoneAccountHandleSlotNum == 0 || phoneAccountHandleSlotNum == 1)) {
            LogUtils.logInfo("NU.NetworkStatusReceiver", "handlePreferredVoiceCallSettingsChanged : "
                    + "(PhoneAccountHandle : slotId = %s, subId = %s), (SubscriptionManager : defaultVoiceSubId = %s)", phoneAccountHandleSlotNum, phoneAccountHandleSubId, preferredVoiceSubId);

            // The stored preferred-call value is one-based. Slot 0 stores 1 and slot 1 stores 2.
            SimUtils.setPreferredSimCallValue(context, phoneAccountHandleSlotNum + 1);

            // The system default voice subscription is written only when it differs from the
            // user-selected account's subscription.
            if (phoneAccountHandleSubId != preferredVoiceSubId) {
                ZenroRaWrapper.setDefaultVoiceSubId(context, phoneAccountHandleSubId);
            }
        }
    }

    public static void handleSimStateChanged(Context context, Bundle extras) {
        // Without extras there is no state or slot to read, so the event is ignored.
        if (extras == null) {
            return;
        }

        if (SimCardManagerUtils.isAbleToStartSimCardManager(context, null)) {
            String simState = extras.getString("icc_state");
            // A missing "phone_id" falls back to logical slot 0.
            int logicalSlot = extras.getInt("phone_id", 0);
            String curIccId = SimCardManagerUtils.getIccId(context, logicalSlot);
            LogUtils.logInfo("NU.NetworkStatusReceiver", "handleSimStateChangedForSimcardManager : iccState : %s, logicalSlot : %s, curIccId : %s", simState, logicalSlot, LogUtils.maskSensitive(curIccId));

            // Every state other than "LOADED" is logged and then ignored.
            if (!"LOADED".equals(simState)) {
                return;
            }

            // The PCO receiver and DSA checks run before the pSIM state updates.
            updatePcoReceiverState(context);
            checkDsaActivated(context);

            if (EsimUtilFeature.isPsimSlotType()) {
                boolean isPsim2Inserted = SimUtils.isSimCardInserted(1);
                Psim2State.setState(isPsim2Inserted);
                // Only a slot-1 event updates the stored pSIM2 ICCID. It becomes an empty string
                // when no pSIM2 card is inserted. The pSIM2 phone power follows the stored master
                // switch, which defaults to false.
                if (logicalSlot == 1) {
                    SimPreferenceUtils.setPsim2IccId(context, isPsim2Inserted ? curIccId : "");
                    if (isPsim2Inserted) {
                        boolean psim2MasterOn = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name(), false);
                        EsimUtilFeature.setPsimPhoneOn2(context, psim2MasterOn);
                    }
                }
            }

            // Both update methods are called, and each checks for itself whether the given slot
            // applies to it.
            updatePsim1InfoDb(context, logicalSlot);
            updatePsim2InfoDb(context, logicalSlot);

            Psim1Detector.INSTANCE.updateStates(context);
            EsimTrayDetector.getInstance().refresh(context);

            // Detectors are refreshed before the init and start requests, so those requests run
            // after the new SIM state is recorded.
            SimCardManagerUtils.requestInitSequenceForEsimModel(context);
            SimCardManagerUtils.startSimCardManagementSequence(context);
        }
    }

    public static void handleSimTrayInserted(Context context, Bundle extras) {
        if (extras == null) {
            return;
        }

        if (SimCardManagerUtils.isAbleToStartSimCardManager(context, null)) {
            // The "dismiss" extra is read as the inserted flag; if it is missing, the event is
            // treated as a removal.
            boolean isTrayInserted = extras.getBoolean("dismiss", false);
            LogUtils.logInfo("NU.NetworkStatusReceiver", "handleSimTrayinsertedForSimcardManager : isTrayInserted = %s", isTrayInserted);

            // The pSIM1 and eSIM tray refresh runs only on removal, while the pSIM2 and MEP
            // detectors run in both cases.
            if (!isTrayInserted) {
                Psim1Detector.INSTANCE.detectTray(context, isTrayInserted);
                EsimTrayDetector.getInstance().refresh(context);
            }

            Psim2Detector.INSTANCE.detectTray(context, isTrayInserted);
            MepSimTrayDetector.detectTray(context, isTrayInserted);

            // handleSimTrayChanged must run before autoStartSimManager. On removal it saves the
            // current data slot that isDefaultDataSlotChanged later compares against.
            handleSimTrayChanged(context, isTrayInserted);
            autoStartSimManager(context, isTrayInserted);
        }
    }

    public static boolean isDefaultDataSlotChanged(Context context) {
        int dataSlotId = TelephonyUtils.getDefaultDataPhoneId();
        // With no saved value, the current slot is used as the default, so the result is false.
        // Example: saved 0 at removal and now 1, so the result is true.
        int oldDataSlotId = SimPreferenceUtils.getIntPreference(context, "set_primary_sim_slot", dataSlotId);
        boolean isDataSlotChanged = oldDataSlotId != dataSlotId;
        LogUtils.logInfo("NU.NetworkStatusReceiver", "isDefaultDataSlotChanged : %s (dataSlotId = %s, oldDataSlotId = %s)", isDataSlotChanged, dataSlotId, oldDataSlotId);
        return isDataSlotChanged;
    }

    public static boolean isPsim1Supported(Context context, int slotId) {
        // Returns false on any device without the MEP feature, whatever the slot.
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return false;
        }
        // The slot must be the logical slot mapped to physical slot 0 and must report application
        // state 10.
        return SlotUtils.getLogicalSlotOfPhysical(context, 0) == slotId && TelephonyUtils.getSimApplicationState(slotId) == 10;
    }

    public static boolean isPsim2Supported(int slotId) {
        // Only logical slot 1 can qualify, and the state check always reads slot 1.
        return EsimUtilFeature.isEsimSupportedDevice() && slotId == 1 && EsimUtilFeature.isPsimSlotType()
                && TelephonyUtils.getSimApplicationState(1) == 10;
    }

    public static void updatePsim1InfoDb(Context context, int slotId) {
        if (!isPsim1Supported(context, slotId)) {
            return;
        }
        LogUtils.logInfo("NU.NetworkStatusReceiver", "updatePsim1InfoDb : Psim1Info is updated");
        // The data is read from the given logical slot but stored under pSIM index 0.
        SimPreferenceUtils.setPsimPlmn(context, 0, SimCardManagerUtils2.getPhonePlmnName(context, slotId));
        SimPreferenceUtils.setPsimPhoneNumber(context, 0, SimCardManagerUtils2.getDisplayPhoneNumber(context, slotId));
    }

    public static void updatePsim2InfoDb(Context context, int slotId) {
        if (!isPsim2Supported(slotId)) {
            return;
        }
        LogUtils.logInfo("NU.NetworkStatusReceiver", "updatePsim2InfoDb : Psim2Info is updated");
        // Stored under pSIM index 1.
        SimPreferenceUtils.setPsimPlmn(context, 1, SimCardManagerUtils2.getPhonePlmnName(context, slotId));
        SimPreferenceUtils.setPsimPhoneNumber(context, 1, SimCardManagerUtils2.getDisplayPhoneNumber(context, slotId));
    }

    public static void handleSimTrayChanged(Context context, boolean isInserted) {
        // The preferred slot type is reset to 0 for both insertion and removal.
        SimUtils.setPreferredSlotType(0);
        if (!isInserted) {
            // Removal saves the current data slot as the baseline for the next insertion. It also
            // clears the manager-started flag, both pSIM info entries and the pSIM2 ICCID.
            SimPreferenceUtils.putIntPreference(context, "set_primary_sim_slot", TelephonyUtils.getDefaultDataPhoneId());
            SimPreferenceUtils.putBooleanPreference(context, "simcard_manager_started", false);
            SimPreferenceUtils.clearPsimInfo(context, 0);
            SimPreferenceUtils.clearPsimInfo(context, 1);
            SimPreferenceUtils.setPsim2IccId(context, "");
        } else {
            // On insertion, ICCIDs are reset only for soft-SIM operators, only when slot 0 is
            // absent and only when the eSIM-on/pSIM-removed case does not hold.
            if (TuiFunctionFeature.INSTANCE.supportsSoftSimOperator
                && !SimCardManagerUtils.isEsimOnAndPsimRemoved(context)
                && SimUtils.isSimAbsentSlot(0)) {
                SimCardManagerUtils.resetIccIds(context);
            }
        }
    }

    public final void handlePhoneProcessCreated(Context context) {
        LogUtils.logInfoAlt("NU.NetworkStatusReceiver", "ACTION_PHONE_PROCESS_CREATED : tui_version = %s, isEsimSwitched = %s, getPsim2NoCard = %s", PackageUtil.getAppVersionName(context.getPackageName()), EsimUtilFeature.isEsimSlot(), Psim2State.getState());
        SimCardManagerUtils.requestInitSequenceForEsimModel(context);
        // The sequence starts here only if it has not started since the flag was last cleared and
        // the device is on an eSIM slot. Psim2State is set to unknown first.
        if (!SimPreferenceUtils.getFlag(context, "simcard_manager_started") && EsimUtilFeature.isEsimSlot()) {
            Psim2State.saveUnknown();
            SimCardManagerUtils.startSimCardManagementSequence(context);
        }

        // Switch status is not reported while a SIM switch is in progress.
        if (!SimSwitchState.isSwitching()) {
            EsimUtilFeature.reportSimSwitchStatus();
        }

        if ((MultiSimFeature.INSTANCE.esimDevice)) {
            EsimNetworkManager.getInstance().enableNetworkLock();
        }

        Psim1Detector.INSTANCE.updateStates(context);
    }

    public final void handleSetupWizardComplete(Context context) {
        // The block store is reset everywhere except when the current country is China.
        if (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            ZenroRaWrapper.resetBlockStoreData();
        }

        SimCardManagerUtils.simCardManagerDbCheck(context);
        SimCardManagerUtils.requestInitSequenceForEsimModel(context);

        initFeatures();

        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        SimPreferenceUtils.putBooleanPreference(context, "set_max_capa_in_primary_sim", true);
        // pSIM1 info is cleared and then rewritten by updatePsim1InfoDb. If slot 0 does not
        // qualify, the info stays empty instead of stale.
        SimPreferenceUtils.clearPsimInfo(context, 0);

        updatePsim1InfoDb(context, 0);

        Psim1Detector.INSTANCE.updateStates(context);
        Psim2Detector.INSTANCE.detectTray(context, true);

        // The profile table is reset only in pSIM-only mode when no regular eSIM exists.
        if (EsimUtilFeature.isPsimOnlyMode() && !EsimUtilFeature.hasRegularEsim()) {
            ProfileDbManager.getInstance().resetProfileTable();
        }

        if ((MultiSimFeature.INSTANCE.esimDevice)) {
            EsimNetworkManager.getInstance().enableNetworkLock();
            notifyOdaReady(context);
        }

        DualSimOnboardingState.tryToFirstLaunch(context);
        // After onboarding, the sequence starts only for an opportunistic-only SIM setup.
        if (!SimUtils.isOpportunisticSimOnly()) return;

        SimCardManagerUtils.startSimCardManagementSequence(context);
    }

    public final void initFeatures() {
        EsimUtilFeature.reportSimSwitchStatus();
        EsimAddProgressState.resetState();
        EsimProfileState.initProfile();
    }

    public final void handleLockedBootCompleted(Context context) {
        // At locked boot only device-protected storage is available, so the DB check uses that
        // context.
        SimCardManagerUtils.simCardManagerDbCheck(context.createDeviceProtectedStorageContext());
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        SimUtils.setPreferredSlotType(0);
        SimUtils.setEsimRequested(context, false);

        Psim1Detector.INSTANCE.updateStates(context);
        Psim2Detector.INSTANCE.updateStates(context);

        if (EsimUtilFeature.isEsimSlot()) {
            Psim2State.saveUnknown();
        }

        // The eSIM network lock state is reset to NOTHING on every locked boot.
        EsimNetworkLock.NOTHING.save();

        DualSimOnboardingState.handleFotaAfterBoot(context);
    }

    public final void notifyOdaReady(Context context) {
        // A missing ACTIVATION_CODE entry reads as an empty string and is logged masked.
        String activationCode = (String) OdaProviderHelper.getInstance(context).getProviderStringMap().getOrDefault("ACTIVATION_CODE", "");
        LogUtils.logInfo("NU.NetworkStatusReceiver", "notifyOdaReadyNotification, %s", LogUtils.maskSensitive(activationCode));
        // An empty code posts no notification.
        if (TextUtils.isEmpty(activationCode)) {
            return;
        }
        OdaNotificationManager.getInstance().notifyReadyToDownloadProfileNotification(null, activationCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo("NU.NetworkStatusReceiver", "onReceive Action: %s", action);

        // A null action or one the SIM card manager gate rejects is dropped before any handler
        // runs.
        if (action == null || !SimCardManagerUtils.isAbleToStartSimCardManager(context, action)) {
            return;
        }

        switch (action) {
            // Both setup-wizard completion actions share one handler.
            case "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE":
            case "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE":
                handleSetupWizardComplete(context);
                break;

            case "android.intent.action.LOCKED_BOOT_COMPLETED":
                handleLockedBootCompleted(context);
                // After locked boot, feature states are initialized once the boot handler has run.
                initFeatures();
                break;

            case "com.samsung.telecom.action.DEFAULT_OUTGOING_PHONE_ACCOUNT_CHANGED":
                handlePreferredVoiceCallSettingsChanged(context);
                break;

            case "android.telephony.action.SIM_SLOT_STATUS_CHANGED":
                // A slot status change is treated as a tray insertion for pSIM1.
                Psim1Detector.INSTANCE.detectTray(context, true);
                break;

            case "com.sec.action.CDA_FINISH":
                SimCardManagerUtils.requestInitSequenceForEsimModel(context);
                // Like setup-wizard completion, the sequence starts only for an opportunistic-only
                // SIM setup.
                if (!SimUtils.isOpportunisticSimOnly()) break;
                SimCardManagerUtils.startSimCardManagementSequence(context);
                break;

            case "com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED":
                handlePhoneProcessCreated(context);
                break;

            case "android.telecom.action.PHONE_ACCOUNT_REGISTERED":
                handlePhoneAccountRegistered(context, intent);
                break;

            case "android.telecom.action.PHONE_ACCOUNT_UNREGISTERED":
                // Unregistration is only logged.
                LogUtils.logInfo("NU.NetworkStatusReceiver", "ACTION_PHONE_ACCOUNT_UNREGISTERED");
                break;
        }
    }
}
