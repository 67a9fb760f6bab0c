/*
 * Shows, updates and hides a network-lock panel owned by the GalsaRelDepersonalizationPanelManager
 * singleton, driven entirely by intents. Three kinds of intent all go through handleIntent: the
 * launch intent, later intents delivered through onNewIntent, and broadcasts caught by a receiver
 * registered at runtime. handleIntent branches on the action. It reaches an existing manager with
 * peekInstance, which may return null, and calls getInstance only when a panel must be brought up.
 * Whenever an intent calls for no panel, the activity finishes itself. Dismissing the panel, or
 * destroying the activity, clears the singleton, so the panel lives no longer than this activity.
 */
package com.samsung.android.app.telephonyui.carrierui.galsarel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;

import androidx.appcompat.app.AppCompatActivity;

import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SalesCodeFeature;
import common.EmbeddedProfile;
import common.NetworkPreferenceStrings;
import galsarel.GalsaRelDepersonalizationPanelManager;
import galsarel.GalsaRelLockUtils;
import app.log.LogUtils;

import java.util.Optional;

public class GalsaRelLockDialogActivity extends AppCompatActivity {

    private static final String TAG = "CU.GalsaRelLockDialogActivity";
    private static final String CARRIER_PHONE_ID_EXTRA = "phone_id";
    private static final String CARRIER_SIM_SLOT_EXTRA = "sim_slot";
    private static final String SIM_STATE_CHANGE_ACTION = "com.samsung.android.app.telephonyui.action.SIM_STATE_CHANGED";
    private static final String NETWORK_LOCK_RETRY_COUNT_ACTION = "com.samsung.android.app.telephonyui.action.NETWORK_LOCK_RETRY_COUNT_LOADED";
    private static final String RETRY_COUNT_FOR_TLP = "retry_count_for_tlp";

    /**
     * Sends broadcasts down the same path as activity intents; only the two actions added in
     * registerSimStateReceiver are delivered here.
     */
    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            LogUtils.logError(TAG, "onReceive : " + intent);
            handleIntent(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate");
        // Registration must come before handleIntent, because handleIntent may call finish(), and
        // onDestroy always calls unregisterReceiver, which throws for a receiver that was never
        // registered.
        registerSimStateReceiver();
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Later intents delivered to the running instance take exactly the same path as the launch
        // intent.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy");
        unregisterReceiver(simStateReceiver);
        // Hides and clears the singleton so that it cannot outlive this activity; a later
        // getInstance then starts from no existing manager.
        GalsaRelDepersonalizationPanelManager panelManager =
                GalsaRelDepersonalizationPanelManager.peekInstance();
        if (panelManager != null) {
            panelManager.hidePanel();
            panelManager.clearInstance();
        }
        super.onDestroy();
    }

    /**
     * Returns without acting when an extra is missing in some branches, and finishes the activity
     * in the branches that need no panel, including a null intent and any unrecognised action.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            LogUtils.logError(TAG, "handleIntent : null");
            finish();
            return;
        }

        String action = intent.getAction();
        // Both ids default to 0 when the extra is absent, so an intent without them is treated as
        // slot 0.
        int phoneId = intent.getIntExtra(CARRIER_PHONE_ID_EXTRA, 0);
        int slotId = intent.getIntExtra(CARRIER_SIM_SLOT_EXTRA, 0);
        String persosubstate = intent.getStringExtra("perso_sub_sate");
        String iccState = intent.getStringExtra("icc_state");
        LogUtils.logInfo(TAG, "handleIntent", action, phoneId, slotId, persosubstate, iccState);

        if (SIM_STATE_CHANGE_ACTION.equals(action)) {
            // Only these three states update the panel; any other icc_state value leaves it
            // unchanged, and this branch never finishes the activity.
            if ("LOADED".equals(iccState) || "READY".equals(iccState) || "ABSENT".equals(iccState)) {
                LogUtils.logInfo(TAG, "try to dismiss panel : %s", iccState);
                GalsaRelDepersonalizationPanelManager panelManager =
                        GalsaRelDepersonalizationPanelManager.peekInstance();
                if (panelManager != null) {
                    // This branch passes phoneId to the manager, while the SIM_NETWORK_LOCKED
                    // branch passes slotId.
                    panelManager.updatePanelStatus(phoneId, false, iccState);
                    panelManager.setPanelState(phoneId);
                }
            }
        } else if (NETWORK_LOCK_RETRY_COUNT_ACTION.equals(action)) {
            int retryCount = intent.getIntExtra(RETRY_COUNT_FOR_TLP, -1);
            // A value of -1 means the extra was missing, and the intent is then ignored without
            // finishing the activity.
            if (retryCount == -1) {
                return;
            }
            LogUtils.logInfo(TAG, "onNetworkLockRetryCountLoaded, retryCount : ", retryCount);
            GalsaRelDepersonalizationPanelManager panelManager =
                    GalsaRelDepersonalizationPanelManager.peekInstance();
            // A retry count alone can bring up the panel: when no manager exists, one is created
            // and shown before the count is applied.
            if (panelManager == null) {
                panelManager = GalsaRelDepersonalizationPanelManager.getInstance(this, this::onDialogDismiss);
                panelManager.showPanel();
            }
            panelManager.setRemainingAttempts(retryCount);
        } else if ("com.samsung.android.app.telephonyui.action.SHOW_NETWORK_UNLOCK_SUCCESSFUL_TOAST".equals(action)) {
            GalsaRelDepersonalizationPanelManager panelManager =
                    GalsaRelDepersonalizationPanelManager.peekInstance();
            // Only hides the panel; the singleton stays in place and this branch does not finish
            // the activity.
            if (panelManager != null) {
                panelManager.hidePanel();
            }
        } else if ("com.samsung.android.app.telephonyui.action.SIM_NETWORK_LOCKED".equals(action)) {
            // For TFN, KDI, JCO and UQM the activity finishes at once, before the RSU and
            // carrier-config checks run.
            if (SalesCodeFeature.CarrierOperator.TFN.isCurrentOperator()) {
                LogUtils.logError(TAG, "unknown action");
                finish();
                return;
            } else if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || SalesCodeFeature.CarrierOperator.JCO.isCurrentOperator() || SalesCodeFeature.CarrierOperator.UQM.isCurrentOperator()) {
                LogUtils.logError(TAG, "KDI or JCO or UQM");
                finish();
                return;
            }

            // On RSU models the lock event is passed to EmbeddedProfile and no panel is shown.
            if (EmbeddedProfile.getInstance().isRsuSupported()) {
                LogUtils.logInfo(TAG, "this model supports RSU");
                EmbeddedProfile embeddedProfile = EmbeddedProfile.getInstance();
                embeddedProfile.onNetworkLocked();
                finish();
                return;
            }

            CarrierConfigManager carrierConfigManager = getSystemService(CarrierConfigManager.class);
            // If the service is unavailable or getConfig returns null, an empty bundle is used;
            // getBoolean on a missing key returns false, so the event is not ignored.
            PersistableBundle configBundle = Optional.ofNullable(carrierConfigManager)
                    .map(CarrierConfigManager::getConfig)
                    .orElse(new PersistableBundle(0));
            boolean ignoreSimNetworkLocked = configBundle.getBoolean(CarrierConfigManager.KEY_IGNORE_SIM_NETWORK_LOCKED_EVENTS_BOOL);
            LogUtils.logInfo(TAG, "ignoreSimNetworkLocked", ignoreSimNetworkLocked);

            if (ignoreSimNetworkLocked || NetworkPreferenceStrings.isNetworkLockIgnored()) {
                finish();
                return;
            } else if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() && "PERSOSUBSTATE_SIM_NETWORK_PUK".equals(persosubstate)) {
                LogUtils.logError(TAG, "NETWORK PUK, do not show sim depersonal panel NTT");
                GalsaRelDepersonalizationPanelManager panelManager =
                        GalsaRelDepersonalizationPanelManager.peekInstance();
                if (panelManager != null && panelManager.isPanelShowing()) {
                    panelManager.hidePanel();
                }
                finish();
                return;
            } else if (GalsaRelLockUtils.isHardLockScreenSupported() && slotId == 1 && (EsimUtilFeature.isEsimEnabled(this) || EsimProfileState.ENABLE_PROGRESS.isCurrent())) {
                GalsaRelDepersonalizationPanelManager panelManager =
                        GalsaRelDepersonalizationPanelManager.peekInstance();
                LogUtils.logInfo(TAG, "invalid esim is enabled in device supporting hardLock");
                if (panelManager != null) {
                    panelManager.updatePanelStatus(slotId, false, iccState);
                    panelManager.setPanelState(slotId);
                } else {
                    finish();
                }
                return;
            } else {
                GalsaRelDepersonalizationPanelManager panelManager =
                        GalsaRelDepersonalizationPanelManager.peekInstance();
                // A panel that is already showing only gets the slot flag and error message.
                // Otherwise the manager comes from getInstance, and the error message is set
                // before showPanel.
                if (panelManager != null && panelManager.isPanelShowing()) {
                    LogUtils.logVerbose(TAG, "panel is showing. just set SIM flag");
                    panelManager.updatePanelStatus(slotId, true, iccState);
                    panelManager.setErrorMessage(slotId, persosubstate);
                } else {
                    panelManager = GalsaRelDepersonalizationPanelManager.getInstance(this, this::onDialogDismiss);
                    panelManager.setErrorMessage(slotId, persosubstate);
                    panelManager.showPanel();
                    LogUtils.logInfo(TAG, "showing panel");
                }
                return;
            }
        } else {
            // The receiver never registers SIM_NETWORK_LOCKED or the retry-count action, so those
            // two arrive only as activity intents; anything else ends up here.
            LogUtils.logError(TAG, "unknown action");
            finish();
        }
    }

    /**
     * Called by the manager when the panel is dismissed; it clears the singleton before finishing,
     * so onDestroy will not reuse it.
     */
    public final void onDialogDismiss(DialogInterface dialog) {
        LogUtils.logInfo(TAG, "onDialogDismiss");
        GalsaRelDepersonalizationPanelManager panelManager =
                GalsaRelDepersonalizationPanelManager.peekInstance();
        if (panelManager != null) {
            panelManager.clearInstance();
        }
        finish();
    }

    public final void registerSimStateReceiver() {
        IntentFilter simStateIntentFilter = new IntentFilter();
        simStateIntentFilter.addAction(SIM_STATE_CHANGE_ACTION);
        simStateIntentFilter.addAction("com.samsung.android.app.telephonyui.action.SHOW_NETWORK_UNLOCK_SUCCESSFUL_TOAST");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to this receiver.
        registerReceiver(simStateReceiver, simStateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

}
