/*
 * Reacts to broadcasts that drive eSIM push handling and profile-install follow-up. Setup-wizard
 * completion starts the push service on eSIM devices, and a phone-process restart starts it again
 * only when the slot type check passes and push info was saved earlier. A PUSH broadcast of type
 * NOTIFY may show a dialog and then saves the push info in the shared push manager singleton,
 * while type CANCEL removes a notification by its hash. A profile-updated broadcast for an
 * install, with a registering ICCID on record, reopens the SIM card screen.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.OdaPushActivity;

import app.context.AppContext;
import app.esim.EsimPushInfo;
import app.esim.EsimPushNotificationManager;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.dialogs.EsimUtils;
import app.log.LogUtils;
import app.oda.event2.OdaNotificationManager;
import app.oda.event2.OdaProviderHelper;
import app.sim.SimPreferenceUtils;
import app.sim2.EsimNetworkLock;
import app.sim2.EsimAddProgressState;
import app.util2.DeviceStateUtils;
import esim.oda.list.OdaTransferListFragment;

public class ProfileStatusReceiver extends BroadcastReceiver {
    public final void cancelPush(String hash) {
        EsimPushNotificationManager.INSTANCE.cancelWithHash(hash);
    }

    /**
     * Cancels the ODA notification only when the push's operator name equals the provider's
     * operator name, ignoring case; a null push operator name never matches.
     */
    public final void resetIfOperatorMatches(String operatorName) {
        String name = OdaProviderHelper.getInstance(AppContext.getContext()).getProviderOperatorInfo().getName();
        LogUtils.logInfo("NU.ProfileStatusReceiver", "operatorNameFromProvider : %s", name);
        if (operatorName != null && operatorName.equalsIgnoreCase(name)) {
            OdaNotificationManager.getInstance().cancelOdaNotification();
        }
    }

    public final void storePushAndCheckOperator(EsimPushInfo esimPushInfo, String operatorName) {
        // The info is saved before the operator check, so later pushes compare against it in
        // isNewPushInfo and isNotNowClicked.
        EsimPushNotificationManager.INSTANCE.saveInfo(esimPushInfo);
        resetIfOperatorMatches(operatorName);
    }

    public final void showPushDialog(Context context, EsimPushInfo esimPushInfo) {
        LogUtils.logInfo("NU.ProfileStatusReceiver", "showPushDialog, %s", esimPushInfo);
        // Nothing is shown on a device that has not finished provisioning, but the caller still
        // saves the push info afterwards.
        if (!DeviceStateUtils.isDeviceProvisioned(context)) {
            return;
        }
        // The dialog receives a single activation code built from the RSP server address and the
        // event id, not the two values separately.
        String activationCode = EsimPushNotificationManager.INSTANCE.buildActivationCode(esimPushInfo.getRspServerAddress(), esimPushInfo.getEventId());
        Intent intent = new Intent(context, OdaPushActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_operator_name", esimPushInfo.getOperatorName());
        intent.putExtra("push_activation_code", activationCode);
        // Setting the package limits resolution to this app's own activity.
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU.ProfileStatusReceiver", e.toString());
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo("NU.ProfileStatusReceiver", "onReceive: %s", action);
        if (action != null && context != null) {
            switch (action) {
                case "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE":
                case "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE":
                    // On non-eSIM devices this action is ignored.
                    if (MultiSimFeature.INSTANCE.esimDevice) {
                        EsimUtils.startPushSmdsService(context);
                        return;
                    }
                    return;
                case "com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED": {
                    boolean isPsimSwitched = EsimUtilFeature.isPsimSlotType();
                    boolean hasInfo = EsimPushNotificationManager.INSTANCE.hasSavedInfo();
                    LogUtils.logInfo("NU.ProfileStatusReceiver", "isPsimSwitched : %s, hasInfo : %s", Boolean.valueOf(isPsimSwitched), Boolean.valueOf(hasInfo));
                    // The service restarts only when both hold, so a saved push is picked up again
                    // after the phone process is recreated.
                    if (isPsimSwitched && hasInfo) {
                        EsimUtils.startPushSmdsService(context);
                        return;
                    }
                    return;
                }
                case "com.samsung.euicc.action.PUSH": {
                    BaseBundle extras = intent.getExtras();
                    if (extras == null) {
                        return;
                    }
                    // Pushes are dropped while the network lock is active, unless the eSIM menu is
                    // supported in that locked state.
                    if (!EsimUtils.isSupportEsimMenuInNetworkLock() && EsimNetworkLock.LOCKED.isCurrent()) {
                        LogUtils.logInfo("NU.ProfileStatusReceiver", "skip push intent, CCT/CHA with Network Locked");
                        return;
                    }
                    String type = extras.getString("type", null);
                    String hash = extras.getString("hash", null);
                    LogUtils.logInfo("NU.ProfileStatusReceiver", "type : %s, hash : %s", type, hash);
                    // Both type and hash are required; a push missing either is ignored.
                    if (type == null || hash == null) {
                        return;
                    }
                    if ("NOTIFY".equalsIgnoreCase(type)) {
                        // While a profile is being registered or searched, or the transfer list is
                        // open, the push is neither shown nor saved.
                        if (EsimAddProgressState.REGISTERING.isCurrent() || EsimAddProgressState.PROFILE_SEARCHING.isCurrent() || OdaTransferListFragment.sFragmentActive) {
                            LogUtils.logInfo("NU.ProfileStatusReceiver", "skip to notify PUSH notification");
                        } else {
                            String rspServerAddress = extras.getString("rsp_server_address", null);
                            String eventId = extras.getString("event_id", null);
                            String operatorName = extras.getString("op_name", null);
                            LogUtils.logInfo("NU.ProfileStatusReceiver", "rspServerAddress : %s , eventId : %s, operatorName : %s", LogUtils.logSafe(rspServerAddress), eventId, operatorName);
                            // Without a server address or event id, no activation code can be
                            // built, so the push is dropped before it is saved.
                            if (rspServerAddress == null || eventId == null) {
                                return;
                            }
                            EsimPushInfo esimPushInfo = new EsimPushInfo(rspServerAddress, eventId, operatorName, hash, false);
                            EsimPushNotificationManager esimPushNotificationManager = EsimPushNotificationManager.INSTANCE;
                            // The dialog is suppressed only for a push already known whose "not
                            // now" was clicked; a new push, or a known one without that click, is
                            // shown again.
                            if (esimPushNotificationManager.isNewPushInfo(esimPushInfo)) {
                                showPushDialog(context, esimPushInfo);
                            } else if (!esimPushNotificationManager.isNotNowClicked(esimPushInfo)) {
                                showPushDialog(context, esimPushInfo);
                            }
                            storePushAndCheckOperator(esimPushInfo, operatorName);
                        }
                    }
                    // Only the hash is needed to cancel, so a CANCEL push skips the address and
                    // event checks.
                    if ("CANCEL".equalsIgnoreCase(type)) {
                        cancelPush(hash);
                        return;
                    }
                    return;
                }
                case "com.samsung.euicc.action.EUICC_PROFILE_UPDATED": {
                    // When the add-plan screen is on top, the broadcast is ignored entirely, and
                    // the update flag below is not set.
                    if (EsimUtils.isAddPlanActivityTop()) {
                        return;
                    }
                    // The flag is set before the bundle check, so it is recorded even when the
                    // broadcast carries no extras.
                    SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
                    BaseBundle extras = intent.getExtras();
                    if (extras == null) {
                        LogUtils.logInfo("NU.ProfileStatusReceiver", "ACTION_EUICC_PROFILE_UPDATED : bundle is null");
                        return;
                    }
                    String registeringIccId = SimPreferenceUtils.getRegisteringIccId(context, "");
                    String requestType = extras.getString("requestType", "");
                    LogUtils.logInfo("NU.ProfileStatusReceiver", "ACTION_EUICC_PROFILE_UPDATED : iccId : %s, requestType : %s", LogUtils.logSafe(registeringIccId), requestType);
                    // Stored ICCID defaults to "", so an empty value means no registration is
                    // pending; any request type other than install also stops here.
                    if (!"install".equalsIgnoreCase(requestType) || registeringIccId.isEmpty()) {
                        return;
                    }
                    Intent openSimCardIntent = new Intent();
                    openSimCardIntent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
                    openSimCardIntent.putExtra("launched_by_auto_start", true);
                    // NEW_TASK is needed because a receiver context has no activity task;
                    // CLEAR_TOP brings an existing SIM card screen forward instead of stacking
                    // another.
                    openSimCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openSimCardIntent.setPackage(context.getPackageName());
                    context.startActivity(openSimCardIntent);
                    return;
                }
                default:
                    return;
            }
        }
    }
}
