/*
 * Handles broadcasts for delayed eSIM profile downloads and device-to-device eSIM transfer.
 * onReceive reads an activation code, falling back to the SM-DP URL extra, and branches on the
 * action. Polling starts a download from stored server addresses, and a transfer-list request
 * opens the add-plan screen. A transfer-with-device request must pass a series of checks before a
 * BLE service is bound, and that service's state listener then starts or stops scanning. Push
 * events cancel, post or act on download notifications. The BLE listener and scan helper are
 * static and shared by every instance in the process.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.receiver;

import android.app.SemStatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import app.analytics.SamsungAnalyticsLog;
import app.awaiter.BelraLiaUiUtils;
import app.ble.BleMcfManager;
import app.ble.EsimTransferBleScanHelper;
import app.carrier2.MultiSimFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.esim.option.EsimAddIntentBuilder;
import esim.oda.list.OdaTransferListFragment;
import app.log.LogUtils;
import app.oda.event2.OdaNotificationManager;
import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.sim2.D2dTransferState;
import app.sim2.SuwEsimActivationType;
import app.sim4.SimCardManagerUtils2;
import app.sim.transfer2.ProfileDbManager;
import app.util2.DeviceStateUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.OdaD2dTransferActivity;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import java.util.HashMap;
import java.util.Map;

public class OdaBroadcastReceiver extends BroadcastReceiver {

    /**
     * Kept static so the listener and scan helper outlive a single onReceive call and are reused
     * by later transfer requests in the same process.
     */
    public static BleMcfManager.BleStateListener sBleStateListener;
    public static EsimTransferBleScanHelper sScanHelper;

    public final BleMcfManager.BleStateListener createBleStateListener() {
        return state -> onBleServiceStateChanged(state);
    }

    /**
     * State 1, logged as Connected, starts a scan with the default timeout unless one is running
     * and marks the transfer state as initial scanning. State 0 stops the scan. Other states are
     * ignored, and either branch only logs when no helper exists.
     */
    public static void onBleServiceStateChanged(int state) {
        if (state == 1) {
            LogUtils.logInfo("ODA.OdaBroadcastReceiver", "onBleServiceStateChanged() Connected");
            EsimTransferBleScanHelper esimTransferBleScanHelper = sScanHelper;
            if (esimTransferBleScanHelper == null) {
                LogUtils.logInfo("ODA.OdaBroadcastReceiver", "onBleServiceStateChanged() mScanHelper us null");
            } else if (!esimTransferBleScanHelper.isScanning()) {
                sScanHelper.startScanWithDefaultTimeout(null);
                D2dTransferState.OLD_INITIAL_SCANNING.setAsCurrent();
            }
        } else if (state == 0) {
            LogUtils.logInfo("ODA.OdaBroadcastReceiver", "onBleServiceStateChanged() Disconnected");
            EsimTransferBleScanHelper esimTransferBleScanHelper = sScanHelper;
            if (esimTransferBleScanHelper == null) {
                LogUtils.logInfo("ODA.OdaBroadcastReceiver", "onBleServiceStateChanged() mScanHelper us null");
            } else {
                esimTransferBleScanHelper.stopScan();
            }
        }
    }

    /**
     * Stores the code under ACTIVATION_CODE in the provider map so it is kept until later use; the
     * log shows it masked.
     */
    public final void saveActivationCode(Context context, String activationCode) {
        LogUtils.logInfo("ODA.OdaBroadcastReceiver", "saveActivationCode, %s", LogUtils.maskSensitive(activationCode));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ACTIVATION_CODE", activationCode);
        OdaProviderHelper.getInstance(context).putProviderStringMap(hashMap);
    }

    /**
     * Opens the activation-by-code flow with the given code and asks for the back stack to be
     * cleared.
     */
    public final void startEsimDownload(Context context, String activationCode) {
        LogUtils.logInfo("ODA.OdaBroadcastReceiver", "startEsimDownload, %s", LogUtils.maskSensitive(activationCode));
        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION)
                .withActivationCode(activationCode, 14).clearBackStack(true).start(context);
    }

    /**
     * Acts only when a BLE peer is attached. It then sends message 5002 to the notifier, carrying
     * the new-transfer-completed state value and this device's name from global settings.
     */
    public final void sendTransferCompletedMessage() {
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            String deviceName = Settings.Global.getString(AppContext.get().getContentResolver(), "device_name");
            D2dOldDialogInfo d2dOldDialogInfo = new D2dOldDialogInfo(D2dTransferState.NEW_TRANSFER_COMPLETED_MESSAGE.getValue(), deviceName);
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, d2dOldDialogInfo).sendToTarget();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("ODA.OdaBroadcastReceiver", "onReceive action : %s", intent.getAction());
        String action = intent.getAction();
        // Intents without an action are ignored.
        if (action == null) {
            return;
        }
        String activationCode = intent.getStringExtra("ACTIVATION_CODE");
        String smdpUrl = intent.getStringExtra("SMDP_URL");
        // When ACTIVATION_CODE is missing or empty, the SM-DP URL extra is used in its place; both
        // may be null.
        if (TextUtils.isEmpty(activationCode)) {
            activationCode = smdpUrl;
        }
        switch (action) {
            case "com.samsung.android.app.telephonyui.action.ODA_DELAYED_PROFILE_POLLING":
                SamsungAnalyticsLog.logEvent("1016", "8209");
                // Missing keys read as empty strings, so the choice below tests emptiness rather
                // than absence.
                Map<String, String> providerStringMap = OdaProviderHelper.getInstance(AppContext.get()).getProviderStringMap();
                String callbackSmdpUrl = providerStringMap.getOrDefault("CALLBACK_SMDP", "");
                String configSmdpUrl = providerStringMap.getOrDefault("CONFIG_SMDP", "");
                LogUtils.logInfo("ODA.OdaBroadcastReceiver", "callBackSmdpURL : %s, configSmdpURL : %s", LogUtils.logSafe(callbackSmdpUrl), LogUtils.logSafe(configSmdpUrl));
                // Collapses the notification panel before the download screen opens; this is
                // skipped when the service is unavailable.
                SemStatusBarManager statusBarManager = context.getSystemService(SemStatusBarManager.class);
                if (statusBarManager != null) {
                    statusBarManager.collapsePanels();
                }
                // Prefers the callback address. For example, with the callback empty and the
                // config set, the config address is used; if both are empty, an empty string is
                // passed on.
                if (TextUtils.isEmpty(callbackSmdpUrl)) {
                    startEsimDownload(context, configSmdpUrl);
                    return;
                } else {
                    startEsimDownload(context, callbackSmdpUrl);
                    return;
                }
            // Opens this app's add-plan screen at the old-device transfer entry in a new, cleared
            // task; setPackage keeps the intent inside the app. A missing activity is only logged.
            case "com.samsung.android.app.telephonyui.action.MAKE_TRANSFER_LIST":
                Intent transferListIntent = new Intent("com.samsung.android.app.telephonyui.action.SUW_ADD_MOBILE_PLAN");
                transferListIntent.putExtra("root_key", BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name());
                transferListIntent.putExtra("currnet_country", TuiUtilFeature.getNetworkCountryIso(context));
                transferListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                transferListIntent.setPackage(context.getPackageName());
                try {
                    context.startActivity(transferListIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    LogUtils.logError("ODA.OdaBroadcastReceiver", e.toString());
                    return;
                }
            // Each check below discards the request and returns. Only when all pass is the BLE
            // service bound, and the listener then starts scanning once the service reports it is
            // connected.
            case "com.samsung.android.app.telephonyui.action.ESIM_TRANSFER_WITH_DTD":
                LogUtils.logInfo("ODA.OdaBroadcastReceiver", "NDS detected eSIM advertising device");
                if (!TuiFunctionFeature.INSTANCE.supportMcfFramework) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "Mcf is not support. NDS request is discarded");
                    return;
                } else if (SuwEsimActivationType.isAnyActive()) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "SetupWizard is running. NDS request is discarded");
                    return;
                } else if (OdaTransferListFragment.sFragmentActive || OdaD2dTransferActivity.isActivityAlive) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "D2d transfer screen is already started. NDS request is discarded");
                    return;
                } else if (D2dTransferState.launchState.isInProgress()) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "startActivity for OdaD2dTransferActivity is in progress");
                    return;
                } else if (!OdaUtils.refreshAndCheckD2dSend()) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "D2d send is not supported in this device. NDS request is discarded");
                    return;
                } else if (OdaServiceManager.getInstance() != null && OdaServiceManager.getInstance().getHandler() != null && OdaServiceManager.getInstance().getHandler().getSubscriptionType() == SubscriptionType.DIGITALIZED_SIM) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "If oda service is DIGITALIZED_SIM, NDS request is discarded");
                    return;
                } else if (!BelraLiaUiUtils.isScreenLocked(context)) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "Screen Lock is disabled. NDS request is discarded");
                    return;
                } else if (!MultiSimFeature.INSTANCE.esimSwitching && SimCardManagerUtils2.isDualSimReady()) {
                    LogUtils.logInfo("ODA.OdaBroadcastReceiver", "There is no sim. NDS request is discarded");
                    return;
                } else {
                    // The helper is created once and reused. Any binding made with the stored
                    // listener is released first, then the service is bound again with that
                    // listener, which is created only on the first request.
                    if (sScanHelper == null) {
                        sScanHelper = new EsimTransferBleScanHelper();
                    }
                    sScanHelper.unbindBleService(sBleStateListener);
                    if (sBleStateListener == null) {
                        sBleStateListener = createBleStateListener();
                    }
                    sScanHelper.bindBleService(sBleStateListener);
                    return;
                }
            // Removes only the server-failure notification.
            case "com.samsung.android.app.telephonyui.action.ODA_DELAYED_PROFILE_CANCEL":
                OdaNotificationManager.getInstance().cancelServerFailToDownloadProfileNotification();
                return;
            case "com.samsung.oda.service.push.ODA_PUSH_EVENT":
                // A missing type extra reads as 0, which matches none of the handled types.
                int pushEventType = intent.getIntExtra("PUSH_EVENT_TYPE", 0);
                String iccid = intent.getStringExtra("ICCID");
                LogUtils.logInfo("ODA.OdaBroadcastReceiver", "pushEventType : %s", pushEventType);
                // If a profile with this ICCID is already in the local database, only the
                // delayed-download notification is cleared.
                if (ProfileDbManager.getInstance().getProfileByIccid(iccid) != null) {
                    OdaNotificationManager.getInstance().cancelDelayedProfileDownloadNotification();
                    return;
                } else if (pushEventType == 2 || pushEventType == 8) {
                    if (OdaServiceManager.getInstance().getHandler() != null && OdaServiceManager.getInstance().getHandler().hasPendingDelayedPolling()) {
                        OdaNotificationManager.getInstance().cancelDelayedProfileDownloadNotification();
                        OdaServiceManager.getInstance().getHandler().cancelDelayedPolling();
                        if (OdaServiceManager.getInstance().getServiceHelper() != null) {
                            OdaServiceManager.getInstance().getServiceHelper().forceDismissDialog();
                        }
                        startEsimDownload(context, activationCode);
                        sendTransferCompletedMessage();
                        return;
                    } else if (!DeviceStateUtils.isDeviceProvisioned(context)) {
                        saveActivationCode(context, activationCode);
                        return;
                    } else {
                        OdaNotificationManager.getInstance().notifyReadyToDownloadProfileNotification(null, activationCode);
                        return;
                    }
                } else if (pushEventType != 11) {
                    return;
                } else {
                    OdaNotificationManager.getInstance().notifyServerFailToDownloadProfileNotification();
                    OdaNotificationManager.getInstance().cancelOdaNotification();
                    return;
                }
            default:
                return;
        }
    }
}
