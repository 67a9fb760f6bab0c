/*
 * Turns telephony broadcasts into network UI work: onReceive switches on the action string and
 * hands each case to a static handler, while the other static entry points take a Context plus an
 * Intent or Bundle and cover roaming popups, 5G network-mode switching, boot setup and SIM-state
 * retries. The handlers share state through RoamingPrefs and NtModeUtil. RoamingPrefs holds the
 * data registration state, roaming type, roaming sub id, last popup MCC and a pending
 * network-settings flag. NtModeUtil holds the turn-off-5G flags and a backed-up network mode. For
 * example, onServiceStateChanged stores values that handleInternationalRoamingNotification later
 * reads back, and launchNetworkOperatorSettings sets a pending flag that onSimStateChanged acts
 * on.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.user.UserRestrictionUtil;
import app.util2.EncryptionUtil;
import app.roaming.RoamingPrefs;
import app.sim.SimPreferenceUtils;
import app.notify.NotificationManagerHelper;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.NtModeUtil;
import app.carrier2.SimUtils;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.MultiSimFeature;
import app.carrier2.DataRoamingFeatures;
import app.networkselection.DataRoamingDialogManager;
import app.networkselection.DataRoamingNotificationMgr;
import app.networkselection.Network5gDialogManager;
import app.networkselection.GlobalNetworkSelectionDialogMgr;
import app.networkselection.RoamingNotificationManager;
import app.networkselection.NetworkSelectionNotifier;
import app.networkselection.NetworkNotificationManager;
import app.networkselection.NetworkWarningDialogManager;
import nordenia.AlarmManagerUtils;
import nordenia.NetworkUiUtils;
import zenrora.ZenroRaWrapper;
import app.context.AppContext;

import java.util.ArrayList;

/**
 * Only onReceive and showMobileDataSuspendPopup are instance methods; every other handler is
 * static and needs only the Context passed in.
 */
public class NetworkUiReceiver extends BroadcastReceiver {

    /**
     * Any exception from starting the activity, such as no activity handling the action, is logged
     * and swallowed, so the broadcast dispatch in onReceive still completes normally.
     */
    public final void showMobileDataSuspendPopup(Context context) {
        try {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.SHOW_MOBILE_DATA_SUSPEND");
            // A receiver's Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError("CU.NetworkUiReceiver", "Exception " + e);
        }
    }

    /**
     * The state, reason and apnType extras and the default data phone id are read only for
     * logging; the actual work is clearing the quick-panel network-mode marker and letting the
     * KOREA data-roaming manager and the 5G dialog manager react to the new connection state.
     */
    public static void handleAnyDataConnectionStateChanged(Context context, Intent intent) {
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        String state = intent.getStringExtra("state");
        String apnReason = intent.getStringExtra("reason");
        String apnType = intent.getStringExtra("apnType");

        LogUtils.logInfo("CU.NetworkUiReceiver", "mReceiver: ACTION_ANY_DATA_CONNECTION_STATE_CHANGED");
        LogUtils.logInfo("CU.NetworkUiReceiver", "- state: %s, apnType: %s, reason: %s, phoneId: %s", state, apnType, apnReason, slotId);

        resetNetworkState(context);
        DataRoamingNotificationMgr.getInstance().actionAnyDataConnectionStateChangedForKor(context, intent);
        Network5gDialogManager.getInstance().reshowTurnOn5gDialog(context);
    }

    /**
     * Shows the data-connect toast only when the current country code is KOREA; elsewhere it does
     * nothing.
     */
    public static void handleKoreaNetworkEvent(Context context) {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            DataRoamingNotificationMgr.getInstance().showDataConnectToastKor(context);
        }
    }

    /**
     * Sends the data-connection intent only if all of these hold: KOREA country code, the data
     * selection popup is enabled, no call is active and mobile data is on.
     */
    public static void handleDataSelectionPopupByKeyguardLock(Context context) {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            boolean isDataEnabled = NetworkProxy.isDataEnabled();
            LogUtils.logInfo("CU.NetworkUiReceiver", "handleDataSelectionPopupByKeyGuardLock : isDataEnabled : %s", isDataEnabled);
            if (NetworkUiUtils.isDataSelectionPopupEnabled() && NetworkProxy.isCallIdle() && isDataEnabled) {
                NetworkUiUtils.sendDataConnectionIntent(context, true, false);
            }
        }
    }

    /**
     * Only ever sets the toast-shown flag to true, and only when data roaming is on; this method
     * never clears it.
     */
    public static void handleDataRoamByRoamingSettingsChanged(Context context) {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            LogUtils.logInfo("CU.NetworkUiReceiver", "handleDataRoamByRoamingSettinsChanged : getDataRoamingEnabled : %s, DataState : %s", DataRoamingFeatures.isDataRoamingOn(), NetworkProxy.getDataStateValue());
            if (DataRoamingFeatures.isDataRoamingOn()) {
                NetworkUiUtils.setDataSelectionToastShown(context, true);
            }
        }
    }

    /**
     * Works only from values already stored in RoamingPrefs by onServiceStateChanged or by the
     * SERVICE_PROVIDERS_UPDATED case of handleNetworkNotification, and skips the check when the
     * stored sub id does not map to a valid phone id.
     */
    public static void handleInternationalRoamingNotification(Context context) {
        if (NetworkFeatures.NetworkSettingMenu.ROAMING_NOTI.isEnabled()) {
            int regState = RoamingPrefs.getDataRegState(context);
            int type = RoamingPrefs.getDataRoamingType(context);
            int dataRoamingSubId = RoamingPrefs.getDataRoamingSubId(context);
            if (NetworkUiUtils.isValidPhoneId(TelephonyUtils.getPhoneId(dataRoamingSubId))) {
                internationalRoamingNotify(context, dataRoamingSubId, regState, type);
            }
        }
    }

    /**
     * Compares the MCC of the current PLMN with the MCC stored when the popup was last shown. When
     * data is in service, the roaming type is 3 and airplane mode is off, a differing MCC shows
     * the dialog and stores the new MCC. When data is in service otherwise and the MCC differs,
     * the stored MCC is reset to 0. When neither applies and airplane mode is on, it is also reset
     * to 0. For example, stored 0 and PLMN 310 with type 3 shows the dialog and stores 310; a
     * second call with 310 shows nothing.
     */
    public static void internationalRoamingNotify(Context context, int subId, int regState, int type) {
        TuiUtilFeature tuiUtilFeature = TuiUtilFeature.INSTANCE;
        boolean isAirplaneOn = tuiUtilFeature.isAirplaneModeOn();
        boolean isUserUnlock = EncryptionUtil.isUserUnlocked(context);
        int plmnMcc = tuiUtilFeature.getPlmnMcc(TelephonyUtils.getPhoneId(subId));
        int poupMcc = RoamingPrefs.getInternationalRoamingMcc(context);
        LogUtils.logInfo("CU.NetworkUiReceiver", "internationalRoamingNotify : DataRegState = %s, mDataRoamingType = %s, isAirplaneModeOn = %s, isUserUnlocked = %s, plmnMcc = %s, PoupMcc = %s", regState, type, isAirplaneOn, isUserUnlock, plmnMcc, poupMcc);
        if (regState == ServiceState.STATE_IN_SERVICE && type == 3 && !isAirplaneOn) {
            if (plmnMcc != poupMcc) {
                LogUtils.logInfo("CU.NetworkUiReceiver", "internationalRoamingNotify - showDataRoamWarningDialogforTMO : isUserUnlocked = %s, plmnMcc = %s, PoupMcc = %s", isUserUnlock, plmnMcc, poupMcc);
                Intent intent = new Intent("com.samsung.android.app.telephonyui.action.SHOW_TMO_DATAROAM_DIALOG");
                // NEW_TASK is needed because a receiver Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Storing the shown MCC is what suppresses a repeat dialog while the device stays
                // on networks with the same MCC; resetting it to 0 in the branches below lets the
                // dialog appear again on the next qualifying registration.
                RoamingPrefs.setInternationalRoamingMcc(context, plmnMcc);
            }
        } else if (regState == ServiceState.STATE_IN_SERVICE && plmnMcc != poupMcc) {
            LogUtils.logInfo("CU.NetworkUiReceiver", "internationalRoamingNotify - setInternationalRoamingPopupMcc : plmnMcc = %s, mInterationalRoamingPoupMcc = %s", plmnMcc, poupMcc);
            RoamingPrefs.setInternationalRoamingMcc(context, 0);
        } else if (isAirplaneOn) {
            LogUtils.logInfo("CU.NetworkUiReceiver", "internationalRoamingNotify - setInternationalRoamingPopupMcc : isAirplaneModeOn");
            RoamingPrefs.setInternationalRoamingMcc(context, 0);
        }
    }

    /**
     * Clears the marker that handle5gNetworkModeByQuickPanel sets to true; it is called on every
     * data connection change and service state change.
     */
    public static void resetNetworkState(Context context) {
        NetworkUiUtils.setNetworkModeByQuickPanel(context, false);
    }

    /**
     * An "enabled" extra of true requests network mode type 9, and false or a missing key requests
     * type 26. With "reset", both turn-off-5G flags are cleared before the change. The quick-panel
     * marker is set before the request is sent. Devices where dual 5G is possible apply the mode
     * to both slots; otherwise only the default data slot is changed.
     */
    public static void handle5gNetworkModeByQuickPanel(Context context, Bundle bundle) {
        LogUtils.logInfo("CU.NetworkUiReceiver", "handle5gNetworkModeByQuickPannel");
        boolean turnOff = bundle.getBoolean("enabled");
        boolean reset = bundle.getBoolean("reset", false);
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        LogUtils.logInfo("CU.NetworkUiReceiver", "handle5gNetworkModeByQuickPannel: turnOff : %s, reset : %s", turnOff, reset);
        if (reset) {
            NtModeUtil.setTurnOff5gOptionByDeviceManager(context, false);
            NtModeUtil.setTurnOff5gNetworkMode(context, false);
        }
        NetworkUiUtils.setNetworkModeByQuickPanel(context, true);
        if (NetworkModeFeatures.isDual5gPossible()) {
            NetworkUiUtils.setPreferredNetworkTypeInBothSlots(turnOff ? NtModeUtil.getNetworkModeType9() : NtModeUtil.getNetworkModeType26(), true);
        } else {
            NetworkUiUtils.setPreferredNetworkTypeWithCallback(turnOff ? NtModeUtil.getNetworkModeType9() : NtModeUtil.getNetworkModeType26(), defaultDataPhoneId, true);
        }
    }

    /**
     * The device-manager flag is always stored first with the value of "enabled". With reset, only
     * the turn-off mode flag is cleared and no network mode changes. When turning off, only the
     * first matching case runs, in order: both slots, slot 0, then slot 1 when multi-SIM is
     * enabled. If no slot is inserted and currently in 5G, nothing changes. When turning back on,
     * a restore happens only if the turn-off mode flag was set earlier. Because that flag is set
     * in the same branch that writes the backup, a restore always has a backup from an earlier
     * turn-off.
     */
    public static void handle5gNetworkModeByDeviceManager(Context context, Bundle bundle) {
        boolean turnOff = bundle.getBoolean("enabled");
        boolean reset = bundle.getBoolean("reset", false);
        LogUtils.logInfo("CU.NetworkUiReceiver", "handle5gNetworkModeByDeviceManager: turnOff : %s, reset : %s", turnOff, reset);
        NtModeUtil.setTurnOff5gOptionByDeviceManager(context, turnOff);
        if (reset) {
            NtModeUtil.setTurnOff5gNetworkMode(context, false);
        } else if (turnOff) {
            // All four conditions are needed for the both-slot path; if only one slot is in 5G,
            // the single-slot branches below handle it instead.
            if (NetworkModeFeatures.isDual5gPossible() && SimUtils.areBothSimsInserted() && NtModeUtil.isCurrentMode5gForSlot(context, 0) && NtModeUtil.isCurrentMode5gForSlot(context, 1)) {
                NtModeUtil.setTurnOff5gNetworkMode(context, true);
                setPreferredNetworkTurnOff5gInBothSlots(context);
            } else if (SimUtils.isSimCardInserted(0) && NtModeUtil.isCurrentMode5gForSlot(context, 0)) {
                NtModeUtil.setTurnOff5gNetworkMode(context, true);
                restorePreferredNetworkForSlot(context, 0);
            } else if (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimCardInserted(1) && NtModeUtil.isCurrentMode5gForSlot(context, 1)) {
                NtModeUtil.setTurnOff5gNetworkMode(context, true);
                restorePreferredNetworkForSlot(context, 1);
            }
        } else if (NtModeUtil.isTurnOff5gNetworkModeSet(context)) {
            // The backup is applied before the flag is cleared, so a flag still set means a
            // restore is owed.
            setPreferredNetworkToRestore5g(context);
            NtModeUtil.setTurnOff5gNetworkMode(context, false);
        }
    }

    /**
     * The mode to apply comes from the backup slot. For slot 2, network mode type 27 is applied to
     * both slots without reading any stored value. For slot 0 or 1, the value backed up for that
     * slot is applied to that slot alone. The current preferred value and the default data phone
     * id are only logged.
     */
    public static void setPreferredNetworkToRestore5g(Context context) {
        // A backup slot of 2 means the backup was taken for both slots at once
        int backupNetworkModeSlot = NtModeUtil.getBackupNetworkModeSlot(context.getContentResolver());
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        int preferredNetworkModeValue = NtModeUtil.getPreferredNetworkModeValue(context, backupNetworkModeSlot == 2 ? 0 : backupNetworkModeSlot);
        int currentNetworkMode = backupNetworkModeSlot == 2 ? NtModeUtil.getNetworkModeType27() : NtModeUtil.getBackupNetworkModeValue(context.getContentResolver(), backupNetworkModeSlot);
        LogUtils.logInfo("CU.NetworkUiReceiver", "setPreferredNetworkToRestore5g current networkmode: %s , changed networkmode: %s, slotId : %s, backupSlotId : %s", preferredNetworkModeValue, currentNetworkMode, defaultDataPhoneId, backupNetworkModeSlot);
        if (backupNetworkModeSlot == 2) {
            NetworkUiUtils.setPreferredNetworkTypeInBothSlots(currentNetworkMode, true);
        } else {
            NetworkUiUtils.setPreferredNetworkTypeWithCallback(currentNetworkMode, backupNetworkModeSlot, true);
        }
    }

    /**
     * The slot's preferred value is read before the change and then saved as that slot's backup.
     * The mode actually applied is whatever NtModeUtil.getCurrentNetworkModeForSlot returns for
     * the slot. Reading before setting keeps the backup at the pre-change value, which
     * setPreferredNetworkToRestore5g later restores.
     */
    public static void restorePreferredNetworkForSlot(Context context, int slotId) {
        int preferredNetworkModeValue = NtModeUtil.getPreferredNetworkModeValue(context, slotId);
        NetworkUiUtils.setPreferredNetworkTypeWithCallback(NtModeUtil.getCurrentNetworkModeForSlot(slotId), slotId, true);
        NtModeUtil.putBackupNetworkMode(context.getContentResolver(), slotId, preferredNetworkModeValue);
    }

    /**
     * Applies type 9 to both slots and records backup slot 2 with type 27. This matches
     * setPreferredNetworkToRestore5g, which for slot 2 applies type 27 to both slots.
     */
    public static void setPreferredNetworkTurnOff5gInBothSlots(Context context) {
        int networkModeType27 = NtModeUtil.getNetworkModeType27();
        LogUtils.logInfo("CU.NetworkUiReceiver", "setPreferredNetworkToTurnOff5gInBothSlot: changedNetworkMode : %s", NtModeUtil.getNetworkModeType9());
        NetworkUiUtils.setPreferredNetworkTypeInBothSlots(NtModeUtil.getNetworkModeType9(), true);
        NtModeUtil.putBackupNetworkMode(context.getContentResolver(), 2, networkModeType27);
    }

    /**
     * Returns null when the TelephonyManager system service is unavailable; the caller in
     * launchNetworkOperatorSettings treats null as not manually selected.
     */
    public static ServiceState getServiceStateForSubscription(Context context, int subId) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            return telephonyManager.createForSubscriptionId(subId).getServiceState();
        }
        return null;
    }

    /**
     * Same as above but for the default subscription; searchNetworkAutomatically treats a null
     * result as nothing to do.
     */
    public static ServiceState getServiceState(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            return telephonyManager.getServiceState();
        }
        return null;
    }

    /**
     * Acts only when the current selection is manual. The network-selection notifier is disabled
     * around the switch to automatic selection and re-enabled afterwards.
     */
    public static void searchNetworkAutomatically(Context context) {
        ServiceState serviceState = getServiceState(context);
        if (serviceState != null && serviceState.getIsManualSelection()) {
            NetworkUiUtils.setNetworkSelectionNotifyEnabled(false);
            NetworkUiUtils.selectNetworkAutomatically(context);
            NetworkUiUtils.setNetworkSelectionNotifyEnabled(true);
        }
    }

    /**
     * Returns early unless the SIM is opportunistic-only and not a major carrier SIM. Otherwise
     * the fixed operator is updated, applied and then announced for the default data slot, in that
     * order.
     */
    public static void refreshNetworkOperatorState(Context context) {
        if (!SimUtils.isOpportunisticSimOnly() || TuiUtilFeature.INSTANCE.isMajorCarrierSim()) {
            LogUtils.logInfo("CU.NetworkUiReceiver", "SimState is not Loaded or operator isn't fixed for Tss.");
            return;
        }
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        NetworkUiUtils.updateFixedOperator(context);
        NetworkUiUtils.applyFixedOperator(context, slotId);
        NetworkUiUtils.notifyFixedOperator(context, slotId);
    }

    /**
     * A missing "policyData" extra counts as false, so the stored limit-reached state is cleared.
     */
    public static void handlePolicyData(Context context, Intent intent) {
        boolean booleanExtra = intent.getBooleanExtra("policyData", false);
        NetworkUiUtils.setDataUsageReachToLimit(context, booleanExtra);
    }

    /**
     * Tracks whether the SIM was absent across calls using the "prev_sim_State_absent" preference.
     * The old value is read before the new one is written. If the SIM is absent now, the default
     * network mode is applied unless the preferred type is fixed. If the SIM is present now but
     * was absent last time, the default is applied unconditionally. If it was present both times,
     * nothing changes. A SIM state value of 1 counts as absent.
     */
    public static void changePreferredNetworkType(Context context) {
        if (NetworkUiUtils.isPreferredNetworkChangeSupported() && !NetworkFeatures.isVzwNoSimAccount(context)) {
            boolean simStateAbsent = NetworkProxy.getSimStateValue() == 1;
            int defaultNetworkMode = NtModeUtil.getDefaultNetworkMode();
            boolean prevSimStateAbsent = SimPreferenceUtils.getFlag(context, "prev_sim_State_absent");
            SimPreferenceUtils.putBooleanPreference(context, "prev_sim_State_absent", simStateAbsent);
            LogUtils.logInfo("CU.NetworkUiReceiver", "chanagePreferredNetworkType - simStateAbsent : %s / prevSimStateAbsent : %s", simStateAbsent, prevSimStateAbsent);
            if (simStateAbsent) {
                if (!NetworkUiUtils.isPreferredNetworkTypeFixed(context)) {
                    NetworkUiUtils.setPreferredNetworkType(defaultNetworkMode);
                }
            } else if (prevSimStateAbsent) {
                NetworkUiUtils.setPreferredNetworkType(defaultNetworkMode);
            }
        }
    }

    /**
     * Dispatches on the "raw_event" extra; a null event returns immediately and an unknown event
     * is ignored. A missing "sub_id" extra gives -1, and the "operator" extra is used only by the
     * show-network-selection case.
     */
    public static void handleNetworkNotification(Context context, Intent intent) {
        String rawEvent = intent.getStringExtra("raw_event");
        String operator = intent.getStringExtra("operator");
        int subId = intent.getIntExtra("sub_id", -1);
        LogUtils.logInfo("CU.NetworkUiReceiver", "handleNetworkNotification event: %s", rawEvent);
        if (rawEvent == null) {
            return;
        }
        switch (rawEvent) {
            case "com.samsung.android.app.telephonyui.action.NOITFY_DATA_ROAMING_SETTINGS_CHANGED":
                handleDataRoamByRoamingSettingsChanged(context);
                break;
            case "com.samsung.android.app.telephonyui.action.SHOW_DATA_DISCONNECTED_ROAMING_NOTIFICATION":
                DataRoamingNotificationMgr.getInstance().showDataDisconnectedRoamingIfNeeded(context, subId);
                break;
            case "com.samsung.android.app.telephonyui.action.HIDE_DATA_DISCONNECTED_ROAMING_NOTIFICATION":
                DataRoamingNotificationMgr.getInstance().hideDataDisconnectedRoaming(context);
                break;
            // Without a service state, only refreshNetworkOperatorState runs. With one, the
            // roaming operator and network selection are refreshed. Data registration state and
            // roaming type are stored, and the international roaming check runs, only when the sub
            // id maps to a valid phone id and data is in service. That check reads them back from
            // RoamingPrefs, so the stores must come first.
            case "android.telephony.action.SERVICE_PROVIDERS_UPDATED": {
                ServiceState serviceState = TelephonyUtils.getServiceState();
                if (serviceState != null) {
                    RoamingNotificationManager.getInstance().updateRoamingCurrentOperator(context, serviceState.getState());
                    NetworkSelectionNotifier.getInstance().refreshNetworkSelection(context);
                    int dataRegState = ZenroRaWrapper.getDataRegState(context, serviceState);
                    int dataRoamingType = ZenroRaWrapper.getDataRoamingType(context, serviceState);
                    LogUtils.logInfo("CU.NetworkUiReceiver", "ACTION_SERVICE_PROVIDERS_UPDATED : serviceState.getState = %s, dataRegState = %s, dataRoamingType = %s", serviceState.getState(), dataRegState, dataRoamingType);
                    if (NetworkUiUtils.isValidPhoneId(TelephonyUtils.getPhoneId(subId)) && dataRegState == ServiceState.STATE_IN_SERVICE) {
                        RoamingPrefs.setDataRegState(context, dataRegState);
                        RoamingPrefs.setDataRoamingType(context, dataRoamingType);
                        handleInternationalRoamingNotification(context);
                    }
                }
                refreshNetworkOperatorState(context);
                break;
            }
            case "com.android.intent.action.DATAUSAGE_REACH_TO_LIMIT":
                handlePolicyData(context, intent);
                break;
            // Here the PDN values list is read by position: element 0 equal to 1, together with
            // mobile data being on, enables the internal PDN whose value is element 1. That value
            // is then written back through putPdnInfo with 0 as the second argument.
            case "com.samsung.android.app.telephonyui.action.NOITFY_DATA_SETTINGS_CHANGED": {
                NetworkNotificationManager.getInstance().updateMobileDataOffNotification(context);
                ArrayList<Integer> pdnValues = SimPreferenceUtils.getPdnValues(context);
                if (pdnValues != null && pdnValues.get(0).intValue() == 1 && NetworkProxy.isDataEnabled()) {
                    SemTelephoneSDK semTelephoneSDK = new SemTelephoneSDK(AppContext.getAppContext());
                    LogUtils.logInfo("CU.NetworkUiReceiver", "ACTION_TELEPHONYUI_NOITFY_DATA_SETTINGS_CHANGED : setInternalPdnEnabled true");
                    semTelephoneSDK.setInternalPdnEnabled(pdnValues.get(1).intValue(), true, null);
                    SimPreferenceUtils.putPdnInfo(context, 0, pdnValues.get(1).intValue());
                }
                break;
            }
            // RIL reject is disabled in every country; the notification carrying the intent is
            // shown only under the KOREA country code.
            case "com.android.server.status.regist_reject_disable":
                NetworkUiUtils.setRilRejectEnabled(false);
                if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                    NotificationManagerHelper.getInstance().showNotification(3, intent);
                }
                break;
            case "com.samsung.android.app.telephonyui.action.HIDE_NETWORK_SELECTION_NOTIFICATION":
                NetworkSelectionNotifier.getInstance().hideNetworkSelection(context, subId);
                break;
            // The broadcast's extras are passed unchanged to the "sim_card_tray_protection_popup"
            // method of the internal content provider.
            case "com.samsung.systemui.popup.intent.SIM_CARD_TRAY_PROTECTION_POPUP": {
                Uri with = Uri.parse("content://com.samsung.android.app.telephonyui.internal");
                context.getContentResolver().call(with, "sim_card_tray_protection_popup", null, intent.getExtras());
                break;
            }
            case "com.samsung.android.app.telephonyui.action.SHOW_NETWORK_SELECTION_NOTIFICATION":
                NetworkSelectionNotifier.getInstance().showNetworkSelection(context, operator, subId);
                break;
            case "com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_SELECTION_NOTIFICATION":
                NetworkSelectionNotifier.getInstance().updateNetworkSelection(context, subId);
                break;
            default:
                break;
        }
    }

    /**
     * Proceeds only when manual selection at boot is enabled, the search is not skipped for the
     * default data slot and the process runs as the system user. The default data subscription
     * must also report manual selection; a null service state counts as automatic. With the SIM
     * loaded, network operator settings open with a manual search; without it, a pending flag is
     * set so onSimStateChanged can call this method again later.
     */
    public static void launchNetworkOperatorSettings(Context context) {
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        boolean isSimStateLoaded = TelephonyUtils.getSimApplicationState(slotId) == TelephonyManager.SIM_STATE_LOADED;
        LogUtils.logInfo("CU.NetworkUiReceiver", "launchNetworkOperatorSettings() slotId = %s, isSimStateLoaded = %s", slotId, isSimStateLoaded);
        if (NetworkFeatures.NetworkSettingMenu.NETWORK_MANUAL_SELECTION_WHEN_BOOTUP.isEnabled() && !NtModeUtil.shouldSkipManualNetworkSearch(context, slotId) && UserRestrictionUtil.isRunningAsSystemUser()) {
            ServiceState serviceStateForSubscription = getServiceStateForSubscription(context, TelephonyUtils.getSubId(TelephonyUtils.getDefaultDataPhoneId()));
            boolean isManualSelection = serviceStateForSubscription != null && serviceStateForSubscription.getIsManualSelection();
            LogUtils.logInfo("CU.NetworkUiReceiver", "launchNetworkOperatorSettings() isManualSelection = %s", isManualSelection);
            if (isManualSelection) {
                if (isSimStateLoaded) {
                    Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
                    intent.putExtra("root_key", "NETWORK_OPERATORS");
                    intent.putExtra("automatic_execution_network_manual_search", true);
                    intent.putExtra("bootup", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logInfo("CU.NetworkUiReceiver", e.toString());
                    }
                    // The pending flag is cleared after any launch attempt, including one where
                    // ActivityNotFoundException was only logged, so a failed launch is not
                    // retried.
                    RoamingPrefs.setNetworkSettingPending(context, false);
                    return;
                }
                RoamingPrefs.setNetworkSettingPending(context, true);
                LogUtils.logInfo("CU.NetworkUiReceiver", "Sim state is not loaded, pending network searching");
            }
        }
    }

    /**
     * Roaming settings are reset before the international roaming check, so the check reads the
     * reset values. The preferred network type is reviewed only for the VZW operator. Manual boot
     * selection takes precedence over automatic boot selection, and at most one of them runs.
     * Notifications, the 5G dialog and the global network dialog schedule follow in every case.
     */
    public static void setupOnBoot(Context context) {
        LogUtils.logInfo("CU.NetworkUiReceiver", "setupOnBoot");
        RoamingPrefs.resetRoamingSettings(context);
        handleInternationalRoamingNotification(context);
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VZW)) {
            changePreferredNetworkType(context);
        }
        if (NetworkFeatures.NetworkSettingMenu.NETWORK_MANUAL_SELECTION_WHEN_BOOTUP.isEnabled()) {
            launchNetworkOperatorSettings(context);
        } else if (NetworkFeatures.NetworkSettingMenu.NETWORK_AUTO_SELECTION_WHEN_BOOTUP.isEnabled()) {
            searchNetworkAutomatically(context);
        }
        NetworkNotificationManager.getInstance().updateNetworkNotifications(context);
        Network5gDialogManager.getInstance().showTurnOn5gDialog(context);
        GlobalNetworkSelectionDialogMgr.getInstance().scheduleGlobalNetworkDialog(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo("CU.NetworkUiReceiver", "onReceive: %s", action);
        if (action != null && context != null) {
            switch (action) {
                case "com.samsung.android.intent.action.MANUAL_SET_TIME": {
                    Intent dialogIntent = new Intent("com.samsung.android.app.telephonyui.action.SHOW_AUTO_TIME_SET_DIALOG");
                    // The dialog starts in a fresh task.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(dialogIntent);
                    break;
                }
                case "com.samsung.settings.SIMCARD_MGT_ACTIVATED":
                    // The "simcard_sim_id" extra is treated as a slot and converted to a sub id; a
                    // missing extra passes -1 to getSubId.
                    NetworkSelectionNotifier.getInstance().updateNetworkSelection(context, TelephonyUtils.getSubId(intent.getIntExtra("simcard_sim_id", -1)));
                    break;
                case "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE":
                case "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE":
                    NetworkWarningDialogManager.getInstance().showInternetPdnOffDialog(context);
                    break;
                // Clears the registration flag for the allow-data retry alarm.
                // NetworkUiSecurityReceiver checks this same key and ignores
                // EVENT_ALLOW_DATA_DIALOG_RETRY while it is unset.
                case "android.intent.action.LOCKED_BOOT_COMPLETED":
                    AlarmManagerUtils.setRegisterAlarmManager(context, "register_allow_data_dialog_retry_to_alarm_manager", false);
                    break;
                case "com.samsung.intent.action.ACTION_PDP_SETUP_FAIL":
                    DataRoamingNotificationMgr.getInstance().updateDataCallSetupFailed(context, intent);
                    break;
                case "com.samsung.android.app.telephonyui.action.SHOW_INTERNET_ALERT_POPUP_DURING_CALL":
                    showMobileDataSuspendPopup(context);
                    break;
                case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                    refreshNetworkOperatorState(context);
                    break;
                case "com.samsung.intent.action.PREINSTALLER_FINISH":
                    Network5gDialogManager.getInstance().showTurnOn5gDialog(context);
                    break;
                case "com.samsung.android.app.telephonyui.action.SHOW_ROAMING_DATA_POPUP_FOR_SKT":
                case "com.samsung.android.app.telephonyui.action.SHOW_ROAMING_DATA_POPUP":
                    DataRoamingDialogManager.getInstance().showRoamingDataSelectionPopUp(context, null);
                    break;
                case "com.samsung.android.app.telephonyui.action.NOTICE_USER_NETWORK_CONSTRAINT":
                    NetworkNotificationManager.getInstance().updateNetworkNotifications(context);
                    GlobalNetworkSelectionDialogMgr.getInstance().scheduleGlobalNetworkDialog(context);
                    break;
                case "com.samsung.android.app.telephonyui.action.NOTICE_USER_5G_OFF_CONSTRAINT":
                    NetworkNotificationManager.getInstance().update5gOffWarningNotification(context);
                    break;
                case "com.samsung.android.app.telephonyui.action.NETWORK_SERVICE_STATE_CHANGED":
                    onServiceStateChanged(context, intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when the intent has no extras, and returns early when the ServiceState
     * parcelable is missing. The sub id defaults to the default subscription. Registration state
     * and roaming type are stored, for later use by handleInternationalRoamingNotification, and
     * checked right away only for a valid phone id. The refresh steps after that run either way.
     */
    public static void onServiceStateChanged(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            ServiceState serviceState = (ServiceState) intent.getParcelableExtra("_ServiceStateObject_");
            if (serviceState == null) {
                LogUtils.logInfo("CU.NetworkUiReceiver", "onServiceStateChanged : ServiceState is null !!!");
                return;
            }
            int subId = intent.getIntExtra("sub_id", TelephonyUtils.getDefaultSubscriptionId());
            if (NetworkUiUtils.isValidPhoneId(TelephonyUtils.getPhoneId(subId))) {
                RoamingPrefs.setDataRoamingSubId(context, subId);
                // A missing "dataRegState" gives -1, which is never STATE_IN_SERVICE, so
                // internationalRoamingNotify can then only reset the stored MCC, and only when
                // airplane mode is on.
                int dataRegState = intent.getIntExtra("dataRegState", -1);
                RoamingPrefs.setDataRegState(context, dataRegState);
                int dataRoamingType = intent.getIntExtra("dataRoamingType", 0);
                RoamingPrefs.setDataRoamingType(context, dataRoamingType);
                internationalRoamingNotify(context, subId, dataRegState, dataRoamingType);
            }
            resetNetworkState(context);
            Network5gDialogManager.getInstance().reshowTurnOn5gDialog(context);
            GlobalNetworkSelectionDialogMgr.getInstance().scheduleGlobalNetworkDialog(context);
            NotificationManagerHelper.getInstance().showNotificationForSlot(0);
            NotificationManagerHelper.getInstance().cancelNotification(2);
            NetworkNotificationManager.getInstance().updateNetworkNotifications(context);
            NetworkNotificationManager.getInstance().update5gOffWarningNotification(context);
            refreshNetworkOperatorState(context);
            RoamingNotificationManager.getInstance().updateRoamingCurrentOperator(context, serviceState.getState());
        }
    }

    /**
     * Retries launchNetworkOperatorSettings only when manual boot selection is enabled, the
     * event's slot is the default data slot and an earlier attempt left the pending flag set. A
     * missing "phone_id" reads as slot 0, and icc_state is only logged.
     */
    public static void onSimStateChanged(Context context, Bundle bundle) {
        String iccState = bundle.getString("icc_state");
        int slotId = bundle.getInt("phone_id");
        LogUtils.logInfo("CU.NetworkUiReceiver", "onSimStateChanged slotId : %s, icc_state : %s", slotId, iccState);
        if (NetworkFeatures.NetworkSettingMenu.NETWORK_MANUAL_SELECTION_WHEN_BOOTUP.isEnabled() && slotId == TelephonyUtils.getDefaultDataPhoneId() && RoamingPrefs.isNetworkSettingPending(context)) {
            launchNetworkOperatorSettings(context);
        }
    }
}
