/*
 * Acts as the eUICC resolution screen: onCreate reads the launching intent's action and sends it
 * to one of these paths: carrier activation, the SIM card manager, a privilege and port prompt, a
 * resolvable-errors prompt, an update prompt or a switch into eSIM mode. Most paths end in
 * returnConsent or returnPortIndex. Each of these puts the consent flag, and optionally a port
 * index, into a bundle, hands it to ZenroRaWrapper.continueOperation and finishes the activity.
 * Dialog buttons, dismiss listeners, slot-mapping callbacks, data-store observers and a polling
 * timer call these later. The alertDialog and selectedSlot fields carry the SIM dialog and the
 * user's slot choice from the click handler to the dismiss listener that picks the port.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.sim4.ApkUpdateUtils;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerDialog;

import app.solrarex.BelraLiaApi;

import app.esim.option.EsimAddIntentBuilder;

import app.dialogs.EsimUtils;

import app.log.LogUtils;

import app.simcard.StringRes;

import zenrora.ZenroRaWrapper;

import app.awaiter.BelraLiaUiUtils;
import app.belralia.ui.MepSimInsertPopupHelper;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiUtilFeature;

import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.sim.dialog.BaseSimDialog;
import app.sim.dialog.DefaultSimDialog;
import app.sim.dialog.SelectSimToTurnOffBuilder;

import app.sim2.DeviceInfo;
import app.sim2.SimSwitchManager;
import app.sim2.SlotMappingManager;

/**
 * Handles eUICC resolution and activation actions by intent action. Each resolution path ends by
 * passing a result bundle to ZenroRaWrapper.continueOperation and then finishing, either directly
 * or from a dialog or async callback.
 */
public class LuiActivity extends AppCompatActivity {
    /**
     * Custom action that onCreate routes to startCarrierActivation instead of a resolution
     * handler.
     */
    private static final String ACTION_START_EUICC_ACTIVATION = "com.samsung.euicc.action.ACTION_START_EUICC_ACTIVATION";
    private static final String TAG = "NU.LuiActivity";
    /**
     * Passed to startActivityForResult; onActivityResult finishes only for results whose request
     * code equals this value.
     */
    private static final int REQUEST_CODE_ESIM_ADD_PLAN_ACTIVITY = 0;
    /**
     * Holds the same value 0 as the plain add-plan code, so onActivityResult's comparison also
     * matches results of the QR scanner launch.
     */
    private static final int REQUEST_CODE_ESIM_ADD_PLAN_ACTIVITY_WITH_QR_SCANNER = 0;
    /**
     * Together with POLL_INTERVAL_MS this bounds pollForEuicc: at most 2000 ms of waiting, checked
     * every 500 ms, so roughly four checks before the callback runs anyway.
     */
    private static final long POLL_TIMEOUT_MS = 2000;
    private static final long POLL_INTERVAL_MS = 500;

    /**
     * Sentinel for selectedSlot meaning the user cancelled the SIM dialog; it is also compared
     * against the result of SlotUtils.getEsimPortIndex.
     */
    private static final int ASET_Int_NOT_SET = -1;

    /**
     * Platform eUICC service actions that onCreate dispatches on; each one maps to a single
     * handler method.
     */
    private static final String ACTION_MANAGE_EMBEDDED_SUBSCRIPTIONS = "android.service.euicc.action.MANAGE_EMBEDDED_SUBSCRIPTIONS";
    private static final String RESOLVE_NO_PRIVILEGES = "android.service.euicc.action.RESOLVE_NO_PRIVILEGES";
    private static final String RESOLVE_UPDATE_VERSION_AVAILABLE = "android.service.euicc.action.RESOLVE_UPDATE_VERSION_AVAILABLE";
    private static final String RESOLVE_NO_EUICC_TARGET = "android.service.euicc.action.RESOLVE_NO_EUICC_TARGET";
    private static final String RESOLVE_RESOLVABLE_ERRORS = "android.service.euicc.action.RESOLVE_RESOLVABLE_ERRORS";

    /**
     * The calling package is resolved to an app label for the dialog text; if no label is found,
     * the raw package name is shown.
     */
    private static final String EXTRA_RESOLUTION_CALLING_PACKAGE = "android.service.euicc.extra.RESOLUTION_CALLING_PACKAGE";
    private static final String EXTRA_INTENT_LUI_ACTIVATION_CODE = "INTENT_EXTRA_ACTIVATION_CODE";
    private static final String EXTRA_INTENT_LUI_USE_QR_SCANNER = "android.telephony.euicc.extra.USE_QR_SCANNER";

    /**
     * Incoming extras say whether the caller wants a port index; outgoing bundles carry consent,
     * the port, the typed confirmation code and the policy-rule flag under the names below.
     */
    private static final String EXTRA_RESOLUTION_USE_PORT_INDEX = "android.service.euicc.extra.RESOLUTION_USE_PORT_INDEX";
    private static final String EXTRA_RESOLUTION_PORT_INDEX = "android.service.euicc.extra.RESOLUTION_PORT_INDEX";
    private static final String EXTRA_RESOLUTION_CONSENT = "android.service.euicc.extra.RESOLUTION_CONSENT";
    private static final String EXTRA_RESOLUTION_RESOLVABLE_ERRORS = "android.service.euicc.extra.RESOLVABLE_ERRORS";
    private static final String EXTRA_RESOLUTION_CONFIRMATION_CODE = "android.service.euicc.extra.RESOLUTION_CONFIRMATION_CODE";
    private static final String EXTRA_RESOLUTION_ALLOW_POLICY_RULES = "android.service.euicc.extra.RESOLUTION_ALLOW_POLICY_RULES";

    /**
     * Static form of hasEuiccCard, used from inside the anonymous CountDownTimer in pollForEuicc.
     */
    public static boolean isEuiccAvailable(LuiActivity luiActivity) {
        return luiActivity.hasEuiccCard();
    }
    /**
     * Holds the SIM dialog shown by handlePrivileges, so that onDialogClicked can dismiss it and
     * the dismiss listener registered on it can run; returnPortIndex clears the reference before
     * finishing.
     */
    public AlertDialog alertDialog;
    /**
     * Written by onDialogClicked before it dismisses the dialog: 0 or 1 for the enable choices,
     * the logical slot of port 0 for DISABLE, and ASET_Int_NOT_SET for CANCEL. The dismiss
     * listeners read it to choose between refusing and returning a port.
     */
    public int selectedSlot;
    /**
     * Kept so that a second call to showApkUpdateDialog can dismiss an update dialog that is still
     * showing before it creates a new one.
     */
    public androidx.appcompat.app.AlertDialog apkUpdateDialog = null;

    /**
     * Only acts when the Boolean is true. It starts the update and then reports consent as false,
     * and returnConsent finishes the activity.
     */
    private void onApkUpdateConfirmed(Context context, Intent intent, Boolean clicked) {
        if (clicked) {
            LogUtils.logInfo(TAG, "showApkUpdateDialog() Update clicked");
            ApkUpdateUtils.startUpdate(this, getContentResolver());
            returnConsent(context, intent, false);
        }
    }

    /**
     * Reports refusal when the user cancels the update prompt, which ends the resolution with
     * consent false.
     */
    private void onApkUpdateCancelled(Context context, Intent intent, Boolean clicked) {
        if (clicked) {
            LogUtils.logInfo(TAG, "showApkUpdateDialog() Cancel clicked");
            returnConsent(context, intent, false);
            finish();
        }
    }

    /**
     * allowPolicyRules and consent are lists read at index 0, because resolveConfirmationCode
     * inserts updated values at the front with add(0, ...). Element 0 therefore always holds the
     * last value it chose.
     */
    private void onResolutionConfirmed(EditText editText, List allowPolicyRules, List consent,
                                      Context context, Intent intent,
                                      DialogInterface dialogInterface, int i) {
        LogUtils.logInfo(TAG, "OK");
        Bundle bundle = new Bundle();
        // The typed code is sent even when the text field was not attached to the dialog, which
        // happens when the confirmation-code bit was clear.
        bundle.putString(EXTRA_RESOLUTION_CONFIRMATION_CODE, editText.getText().toString());
        // The two flags are added only when set, so the bundle never carries an explicit false for
        // them.
        if ((Boolean) allowPolicyRules.get(0)) {
            bundle.putBoolean(EXTRA_RESOLUTION_ALLOW_POLICY_RULES, true);
        }
        if ((Boolean) consent.get(0)) {
            bundle.putBoolean(EXTRA_RESOLUTION_CONSENT, true);
        }
        ZenroRaWrapper.continueOperation(context, intent, bundle);
        finish();
    }

    private void onConfirmationCancelled(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Positive button of the no-privileges prompt. On multi-enabled-profile hardware (the euiccMep
     * flag) it moves on to port selection; otherwise it grants consent without a port.
     */
    private void onEsimSwitchConfirmed(Intent intent, Context context,
                                      DialogInterface dialogInterface, int i) {
        if (DeviceFeatures.INSTANCE.euiccMep) {
            handlePrivileges(intent, context);
        } else {
            returnConsent(context, intent, true);
        }
    }

    private void onNoPrivilegesDeclined(Context context, Intent intent,
                                       DialogInterface dialogInterface, int i) {
        returnConsent(context, intent, false);
    }

    /**
     * Dismiss listener for the dialog that offers to turn off pSIM1. When the user cancelled, it
     * refuses. Otherwise it applies the EP2_EP1 device layout and requests a slot mapping, and
     * returns the port only from the mapping's completion callback, so the caller gets it after
     * the remap.
     */
    private void onPsim1DisableDismissed(Context context, Intent intent, int port, DialogInterface dialogInterface) {
        if (selectedSlot == ASET_Int_NOT_SET) {
            LogUtils.logInfo(TAG, "handlePrivileges - click cancel for the case to disable pSIM1");
            returnConsent(context, intent, false);
        } else {
            LogUtils.logInfo(TAG, "handlePrivileges - return pSim1 port (%s) after disabling pSIM1", port);
            DeviceInfo.EP2_EP1.apply();
            SlotMappingManager.getInstance().requestSlotMappingWithFlag(DeviceInfo.getCurrent(), true,
                    () -> returnPort(context, intent, port));
        }
    }

    private void onSimDialogButtonOne(BaseSimDialog.Action whichButton) {
        onDialogClicked(this, whichButton);
    }

    private AlertDialog storeSwitchDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
        return alertDialog;
    }

    private void returnSelectedPort(Context context, Intent intent, int port) {
        returnPortIndex(context, intent, port);
    }

    /**
     * Dismiss listener for the select-SIM-to-turn-off dialog. A cancel refuses. With two enabled
     * eSIMs it returns the port opposite the chosen slot: selectedSlot 0 gives port 1, and
     * selectedSlot 1 gives port 0. If the slot's SIM is inactive, it remaps and returns the given
     * port. Otherwise it returns the other port.
     */
    private void onPortChoiceDismissed(Context context, Intent intent, int slot, int port, DialogInterface dialogInterface) {
        if (selectedSlot == ASET_Int_NOT_SET) {
            LogUtils.logInfo(TAG, "handlePrivileges - click cancel for the case to choose");
            returnConsent(context, intent, false);
        } else if (SlotUtils.isTwoEsimsEnabled(context)) {
            int chosenSlot = selectedSlot;
            port = chosenSlot == 0 ? 1 : 0;
            final int port1 = port;
            int port2 = selectedSlot == 0 ? 1 : 0;
            LogUtils.logInfo(TAG, "handlePrivileges - setOnDismissListener : case to choose (slot : %s, port : %s) in two enabled eSims.", chosenSlot, port1);
            returnPortIndex(context, intent, port2);
        } else if (!SimUtils.isSimActive(slot)) {
            LogUtils.logInfo(TAG, "handlePrivileges - setOnDismissListener : case to choose one pSim port(%s) in one pSim and one eSim", port);
            DeviceInfo.EP2_EP1.apply();
            final int port1 = port;
            SlotMappingManager.getInstance().requestSlotMappingWithFlag(DeviceInfo.getCurrent(), true,
                    () -> returnSelectedPort(context, intent, port1));
        } else {
            // XOR with 1 swaps 0 and 1, so a given port of 1 yields the eSIM port 0, and a given
            // port of 0 yields 1.
            int otherPort = port ^ 1;
            LogUtils.logInfo(TAG, "handlePrivileges - setOnDismissListener : case to choose one eSim port(%s) in one pSim and one eSim", otherPort);
            returnPortIndex(context, intent, otherPort);
        }
    }

    private void returnPortAfterDisable(Context context, Intent intent, int port) {
        returnPortIndex(context, intent, port);
    }

    private void onSimDisableClick(BaseSimDialog.Action whichButton) {
        onDialogClicked(this, whichButton);
    }

    private AlertDialog storeDisableDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
        return alertDialog;
    }

    /**
     * Ends the resolution with only the consent flag in the bundle. The caller continues its
     * operation with that answer, and the activity finishes.
     */
    public final void returnConsent(Context context, Intent intent, boolean success) {
        LogUtils.logInfo(TAG, "handleActivityResult, isSuccess : %s", success);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_RESOLUTION_CONSENT, success);
        ZenroRaWrapper.continueOperation(context, intent, bundle);
        finish();
    }

    private void returnPort(Context context, Intent intent, int port) {
        returnPortIndex(context, intent, port);
    }

    /**
     * Ends the resolution with consent true plus the chosen port. This is the only exit that
     * reports a port index.
     */
    public final void returnPortIndex(Context context, Intent intent, int port) {
        LogUtils.logInfo(TAG, "handleActivityResultPortIndex, port : %s", port);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_RESOLUTION_CONSENT, true);
        bundle.putInt(EXTRA_RESOLUTION_PORT_INDEX, port);
        ZenroRaWrapper.continueOperation(context, intent, bundle);
        if (alertDialog != null) {
            alertDialog = null;
        }
        finish();
    }

    /**
     * Builds the resolvable-errors dialog from bit flags in the extra. For example, flags 2|1|256:
     * bit 2 sets the warning title and message and allowPolicyRules true. Bit 1 then replaces the
     * title with the confirmation-code title and enables the text field. Bit 256 replaces the
     * message and sets consent true.
     */
    public final void resolveConfirmationCode(Intent intent, Context context) {
        boolean hasWarning = false;
        List<Boolean> allowPolicyRules = new ArrayList<Boolean>();
        List<Boolean> consent = new ArrayList<Boolean>();
        // Index 0 starts as false so that the OK handler can always read get(0), even when no bit
        // was set.
        allowPolicyRules.add(0, false);
        consent.add(0, false);
        int resolvableFlag = intent.getIntExtra(EXTRA_RESOLUTION_RESOLVABLE_ERRORS, 0);
        LogUtils.logInfo(TAG, "EXTRA_RESOLVABLE_ERRORS: %s", resolvableFlag);
        String title = "";
        String message = "";
        //security warning
        if ((resolvableFlag & 2) != 0) {
            title = context.getString(StringRes.new_msg_warning_euicc);
            if (PackageUtil.isTablet(context)) {
                message = context.getString(StringRes.euicc_tablet_warning_dsp);
            } else {
                message = context.getString(StringRes.euicc_warning_dsp);
            }
            allowPolicyRules.add(0, true);
            // -3 is ~2, so this clears the security-warning bit and leaves the others.
            resolvableFlag &= -3;
        }
        //confirmation code
        if ((resolvableFlag & 1) != 0) {
            hasWarning = true;
            title = context.getString(StringRes.confirmation_code);
            // -2 is ~1, so this clears the confirmation-code bit.
            resolvableFlag &= -2;
        }
        //consent
        if ((resolvableFlag & 256) != 0) {
            consent.add(0, true);
            message = context.getString(StringRes.extend_message_euicc);
        } else if ((resolvableFlag & 512) != 0) {
            consent.add(0, true);
            message = context.getString(StringRes.extend_message_euicc);
        }
        EditText editText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(StringRes.ok_bak, (dialogInterface, i) -> onResolutionConfirmed(editText, allowPolicyRules, consent,
                        context, intent, dialogInterface, i)
                )
                .setNegativeButton(StringRes.cancel_bak, (dialogInterface, i) -> onConfirmationCancelled(dialogInterface, i));

        // hasWarning is set only by the confirmation-code bit, so the text field appears only when
        // a code is requested.
        if (hasWarning) {
            builder.setView(editText);
        }
        // An empty title or message is left unset rather than shown blank.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        AlertDialog noPrivilegedialog = builder.create();
        // The context passed in comes from AppContext in onCreate rather than from the activity,
        // so the window is typed as an application overlay before it is shown.
        if (noPrivilegedialog.getWindow() != null) {
            noPrivilegedialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // setCancelable(false) means only the OK or Cancel button closes the dialog, and each of
        // these finishes the activity.
        noPrivilegedialog.show();
        LogUtils.logInfo(TAG, "-resolveConfirmationCode()");
    }

    /**
     * Shows the switching prompt only when bit 0x400 is set in the resolvable-errors extra.
     * Otherwise it goes straight to port handling.
     */
    public final void handleNoPrivileges(Intent intent, Context context) {
        int resolvableFlag = intent.getIntExtra(EXTRA_RESOLUTION_RESOLVABLE_ERRORS, 0);
        String callingPackage = intent.getStringExtra(EXTRA_RESOLUTION_CALLING_PACKAGE);
        String appName = PackageUtil.getAppLabel(callingPackage);

        LogUtils.logInfo(TAG, "handleNoPrivileges appName= %s resolvableFlag= %s", appName, resolvableFlag);
        boolean shouldShowDialog = (resolvableFlag & 0x400) != 0;

        if (shouldShowDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(context.getString(StringRes.switching_container_dsp2, (appName != null) ? appName : callingPackage))
                    .setPositiveButton(StringRes.privilege_access_button, (dialogInterface, i) -> onEsimSwitchConfirmed(intent, context, dialogInterface, i)
                    )
                    .setNegativeButton(StringRes.privilege_access_decline, (dialogInterface, i) -> onNoPrivilegesDeclined(context, intent, dialogInterface, i));

            AlertDialog noPrivilegedialog = builder.create();
            if (noPrivilegedialog.getWindow() != null) {
                noPrivilegedialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            noPrivilegedialog.show();
        } else {
            handlePrivileges(intent, context);
        }
    }

    /**
     * Picks what to return when the caller may need a port. Without the use-port extra it grants
     * consent at once. In pSIM slot mode it first asks to switch to eSIM. In the other cases it
     * finds the port from which SIMs are enabled or active, asking the user to turn a SIM off
     * where needed.
     */
    public final void handlePrivileges(Intent intent, Context context) {
        boolean usePort = intent.getBooleanExtra(EXTRA_RESOLUTION_USE_PORT_INDEX, false);
        int port = intent.getIntExtra(EXTRA_RESOLUTION_PORT_INDEX, 0);
        String callingPackage = intent.getStringExtra(EXTRA_RESOLUTION_CALLING_PACKAGE);
        String appName = PackageUtil.getAppLabel(callingPackage);

        LogUtils.logInfo(TAG, "handlePrivileges usePort= %s port= %s callingPackage= %s appName= %s", usePort, port, callingPackage, appName);

        if (!usePort) {
            returnConsent(context, intent, true);
            return;
        }

        LogUtils.logInfo(TAG, "handlePrivileges : isPsimSwitched = %s", EsimUtilFeature.isPsimSlotType());
        SlotUtils.printUiccCardsInfo(TAG, context);

        if (EsimUtilFeature.isPsimSlotType()) {
            showEsimSwitchingDialog(intent, context, true);
        } else if (port != 0 && port != 1 && SimUtils.isDualSimActive()) {
            if (SimUtils.isDualSimActive()) {
                int slot = SlotUtils.getLogicalSlotId(context, 0);
                int port2 = (slot == 0) ? 1 : 0;

                LogUtils.logInfo(TAG, "handlePrivileges : create SelectSimToTurnOffBuilder logicalSlotId = %s", slot);

                String message = appName + " " + context.getString(StringRes.privilege_enavle_sim2_dsp);
                // show returns an Optional. map stores the dialog in alertDialog before the
                // listener below is attached to that field, so this order must be kept.
                new SelectSimToTurnOffBuilder(slot, message)
                        .show(this, null, whichButton -> onSimDialogButtonOne(whichButton))
                        .map(alertDialog -> storeSwitchDialog(alertDialog))
                        .ifPresent(Dialog::show);

                final int port2f = port2;
                alertDialog.setOnDismissListener((dialogInterface) -> onPortChoiceDismissed(context, intent, slot, port2f, dialogInterface));
            } else {
                LogUtils.logInfo(TAG, "handlePrivileges - no case : fail");
                returnConsent(context, intent, false);
            }
        } else {
            // slot is the logical slot holding port 0 (pSIM1). port1 is the other port, and port2
            // is its opposite. For example, slot 0 gives port1 = 1 and port2 = 0, and slot 1 gives
            // port1 = 0 and port2 = 1.
            int port2 = 0;
            int slot = SlotUtils.getLogicalSlotId(context, port2);
            int port1 = (slot == 0) ? 1 : 0;
            port2 = port1 ^ 1;
            LogUtils.logInfo(TAG, "handlePrivileges : slotForPs1 = %s, portForPs1 = %s, reservedPort = %s", slot, port1, port2);
            LogUtils.logInfo(TAG, "handlePrivileges : isEsimEnabledByLogicalSlotId(slotForPs1 ^ 1) = %s", SlotUtils.isEsimEnabledByLogicalSlotId(context, (slot ^ 1)));
            LogUtils.logInfo(TAG, "handlePrivileges : isEsimEnabledByLogicalSlotId(slotForPs1) = %s", SlotUtils.isEsimEnabledByLogicalSlotId(context, slot));

            if (SlotUtils.isTwoEsimsEnabled(context)) {
                // two enabled eSIMs
                LogUtils.logInfo(TAG, "handlePrivileges : return param's port (%s) in two enabled eSims.", port);
                returnPortIndex(context, intent, port);
            } else if (!SlotUtils.isEsimEnabledByLogicalSlotId(context, slot ^ 1)) {
                // no eSIM enabled in the other logical slot
                LogUtils.logInfo(TAG, "handlePrivileges : return empty eSim port (%s)", port2);
                returnPortIndex(context, intent, port2);
            } else {
                LogUtils.logInfo(TAG, "handlePrivileges : isAbsentSim(slotForPs1) = %s, isSimCardStatusOn(slotForPs1) = %s", SimUtils.isSimAbsent(slot), SimUtils.isSimActive(slot));
                // An inactive pSIM1 can give up its port without asking. The slot is remapped
                // first, and port1 is returned from the mapping callback.
                if (!SimUtils.isSimActive(slot)) {
                    // pSIM1 is turned off
                    LogUtils.logInfo(TAG, "handlePrivileges : return disabled pSim port (%s)", port1);
                    DeviceInfo.EP2_EP1.apply();
                    final int port12 = port1;
                    SlotMappingManager.getInstance().requestSlotMappingWithFlag(DeviceInfo.getCurrent(), true, () -> returnPortAfterDisable(context, intent, port12));
                } else {
                    String nameForPs1 = BelraLiaUiUtils.getSimName(context, slot);
                    LogUtils.logInfo(TAG, "handlePrivileges : create SimDisableBuilder. NameForPs1 = %s", nameForPs1);
                    // pSIM1 is active, so the user is asked to turn it off. The dismiss listener
                    // then refuses or returns port1, depending on selectedSlot.
                    new DefaultSimDialog(slot, nameForPs1)
                            .show(this, null, whichButton -> onSimDisableClick(whichButton))
                            .map(alertDialog -> storeDisableDialog(alertDialog))
                            .ifPresent(Dialog::show);
                    final int port12 = port1;
                    alertDialog.setOnDismissListener((dialogInterface) -> onPsim1DisableDismissed(context, intent, port12, dialogInterface));
                }
            }
        }
    }

    /**
     * True when any entry in the telephony manager's UICC card list reports isEuicc; an empty list
     * gives false.
     */
    public final boolean hasEuiccCard() {
        return ((TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE)).getUiccCardsInfo().stream().anyMatch(UiccCardInfo::isEuicc);
    }

    /**
     * Despite its name, this returns true only when no eSIM is enabled in slotId and port 0 maps
     * to that same logical slot. For example, slotId 0 with no eSIM there and port 0 on slot 0
     * gives true.
     */
    public final boolean isPsim1Disabled(Context mContext, int slotId) {
        /* logic */
        boolean isEsimEnabled = SlotUtils.isEsimEnabledByLogicalSlotId(mContext, slotId);
        int logicalSlotForPsim1 = SlotUtils.getLogicalSlotId(mContext, 0);
        boolean psim1Disabled = !isEsimEnabled && logicalSlotForPsim1 == slotId;

        /* logging */
        LogUtils.logInfo(TAG, "isPsim1Disabled : isEsimEnabled = %s, logicalSlotForPsim1 = %s, logicalSlotToDisable = %s",
                isEsimEnabled, logicalSlotForPsim1, slotId);
        return psim1Disabled;
    }

    /**
     * Handles the buttons of both SIM dialogs. Each branch sets selectedSlot before anything
     * dismisses the dialog, because dismissal fires the listener that reads it. When a SIM must be
     * turned off, the dialog is dismissed only after the data-store write reports back through its
     * observer.
     */
    public final void onDialogClicked(Context mContext, final BaseSimDialog.Action whichButton) {
        // logging
        LogUtils.logInfo(TAG, "onDialogClicked: whichButton = %s", whichButton);
        // action
        switch (whichButton) {
            case ENABLE_AFTER_TURNING_OFF_SLOT1:
                selectedSlot = 0;
                if (isPsim1Disabled(mContext, 0)) {
                    // Writes the DISABLE code to the first master-switch key. The observer
                    // dismisses the dialog once the store reports a slot id or error code.
                    BelraLiaApi.getInstance().getDataStore().putLiveInt(
                            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH.name(), BaseSimDialog.Action.DISABLE.code).observe((slotIdOrErrorCode) -> dismissOnSlot1Switch(slotIdOrErrorCode));
                } else {
                    LogUtils.logInfo(TAG, "onDialogClicked: return port 0 because esim is enabled in logical slot1");
                    alertDialog.dismiss();
                }
                break;
            case ENABLE_AFTER_TURNING_OFF_SLOT2:
                selectedSlot = 1;
                if (isPsim1Disabled(mContext, 1)) {
                    BelraLiaApi.getInstance().getDataStore().putLiveInt(
                            BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH.name(), BaseSimDialog.Action.DISABLE.code).observe((slotIdOrErrorCode) -> dismissOnSlot2Switch(slotIdOrErrorCode));
                } else {
                    LogUtils.logInfo(TAG, "onDialogClicked: return port 0 because esim is enabled in logical slot2");
                    alertDialog.dismiss();
                }
                break;
            case DISABLE:
                String key = BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH.name();
                // Records the logical slot of port 0, so that the dismiss listener treats this as
                // a confirmed choice rather than a cancel.
                selectedSlot = SlotUtils.getLogicalSlotId(mContext, 0);
                LogUtils.logInfo(TAG, "onDialogClicked - disable : key = %s", key);
                BelraLiaApi.getInstance().getDataStore().putLiveInt(key, whichButton.code).observe((slotIdOrErrorCode) -> dismissOnDisable(slotIdOrErrorCode));
                break;
            case CANCEL:
                // The sentinel makes the dismiss listener report consent false.
                selectedSlot = ASET_Int_NOT_SET;
                Optional.ofNullable(alertDialog).ifPresent(Dialog::dismiss);
                break;
        }
    }

    /**
     * Single-method callback used by enableEsimSwitch and pollForEuicc to chain the eSIM switch
     * steps.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Completes at once when eSIM switching is not supported or the slot is already in eSIM mode.
     * Otherwise it asks SimSwitchManager to switch and completes in onSuccess. onFailure runs the
     * interface's default handling and sets the preferred slot type back to 0.
     */
    public final void enableEsimSwitch(CompletionCallback callback) {
        if (!MultiSimFeature.INSTANCE.esimSwitching) {
            LogUtils.logInfo(TAG, "skip EsimSwitching, This device doesn't support EsimSwitched");
            callback.onComplete();
            return;
        }

        if (EsimUtilFeature.isEsimSlot()) {
            LogUtils.logInfo(TAG, "skip EsimSwitching, This device is already EsimSwitched");
            callback.onComplete();
            return;
        }

        SimSwitchManager.getInstance().toEsim(new SimSwitchManager.OnCompleteListener() {
            @Override
            public void onSuccess() {
                LogUtils.logInfo(TAG, "onSuccess, EsimSwitched");
                callback.onComplete();
            }

            @Override
            public void onFailure(String reason) {
                SimSwitchManager.OnCompleteListener.super.onFailure(reason);
                SimUtils.setPreferredSlotType(0);
            }
        });
    }

    /**
     * Both switching paths here pass isPsimSwitched as false, so they end in finishWithSlotPort
     * with consent true rather than a port.
     */
    public final void resolveNoEuicc(Intent intent, Context context) {
        //If psim, enable esim otherwise just return true
        LogUtils.logInfo(TAG, "resolveNoEuicc, isPsimSwitched : %s, hasEuicc : %s", EsimUtilFeature.isPsimSlotType(), hasEuiccCard());
        if (hasEuiccCard()) {
            //case1 It has already euicc
            LogUtils.logInfo(TAG, "resolveNoEuicc, It has already Euicc");
            returnConsent(context, intent, true);
        } else if (MepSimInsertPopupHelper.isPsim1Inserted(context) && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            //case2 show enable dialog before switching
            showEsimSwitchingDialog(intent, context, false);
        } else {
            //case3 esim switch on background
            switchToEsim(intent, context, false);
        }
    }

    /**
     * The message names the SIM in slot 1. On switches to eSIM and carries isPsimSwitched forward,
     * which decides whether a port is returned afterwards; Cancel refuses.
     */
    public final void showEsimSwitchingDialog(Intent intent, Context context, boolean isPsimSwitched) {
        LogUtils.logInfo(TAG, "showEsimSwitchingDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(StringRes.switching_container_dsp,
                        BelraLiaUiUtils.getSimName(context, 1)))
                .setPositiveButton(StringRes.dsp_on, (dialogInterface, i) -> switchToEsimFromDialog(
                        intent, context, isPsimSwitched, dialogInterface, i)
                )
                .setNegativeButton(StringRes.cancel_bak, (dialogInterface, i) -> cancelEsimSwitch(context,
                        intent, dialogInterface, i));

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    private void switchToEsimFromDialog(Intent intent, Context context, boolean isPsimSwitched, DialogInterface dialogInterface, int i) {
        switchToEsim(intent, context, isPsimSwitched);
    }

    private void cancelEsimSwitch(Context context, Intent intent, DialogInterface dialogInterface, int i) {
        returnConsent(context, intent, false);
    }

    /**
     * The QR-scanner flag takes precedence over an activation code. Without either of them, the
     * result is set to RESULT_CANCELED and the activity finishes.
     */
    public final void startCarrierActivation(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null) {
            LogUtils.logInfo(TAG, "startCarrierActivation, extras null");
            return;
        }

        boolean useQrScanner = intent.getBooleanExtra(EXTRA_INTENT_LUI_USE_QR_SCANNER, false);
        if (useQrScanner) {
            startEsimAddPlanQrActivity();
        } else {
            String activationCode = extras.getString(EXTRA_INTENT_LUI_ACTIVATION_CODE);
            if (activationCode != null) {
                startEsimAddPlanWithCode(activationCode);
            } else {
                LogUtils.logInfo(TAG, "startCarrierActivation, activation code null");
                setResult(RESULT_CANCELED, null);
                finish();
            }
        }
    }

    /**
     * After a switch that started from pSIM slot mode, the caller needs the eSIM port. If
     * SlotUtils reports the not-set value, consent is refused instead.
     */
    private void finishWithSlotPort(boolean isPsimSwitched, Context context, Intent intent) {
        if (isPsimSwitched) {
            int port = SlotUtils.getEsimPortIndex(context);
            if (port != ASET_Int_NOT_SET) {
                returnPortIndex(context, intent, port);
            } else {
                returnConsent(context, intent, false);
            }
        } else {
            returnConsent(context, intent, true);
        }
    }

    /**
     * Resets the preferred slot type to 0 once the switch step is done, then waits for an eUICC
     * before sending the result.
     */
    private void waitForEsimSwitchThenFinish(boolean isPsimSwitched, Context context, Intent intent) {
        SimUtils.setPreferredSlotType(0);
        pollForEuicc(
                () -> finishWithSlotPort(isPsimSwitched, context, intent)
        );
    }

    /**
     * The activation code is masked before logging. If no activity handles the add-plan intent,
     * the error is only logged.
     */
    public final void startEsimAddPlanWithCode(String activationCode) {
        LogUtils.logInfo(TAG, "startEsimAddPlanActivity() : activationCode = %s", LogUtils.maskSensitive(activationCode));

        try {
            Intent addIntent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.LUI)
                    .withCode(activationCode)
                    .createIntent(this);

            startActivityForResult(addIntent, REQUEST_CODE_ESIM_ADD_PLAN_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, e.toString());
        }
    }

    public void startEsimAddPlanQrActivity() {
        LogUtils.logInfo(TAG, "startEsimAddPlanQrActivity()");

        try {
            Intent qrIntent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.SHOW_QR_SCANNER, EsimAddIntentBuilder.StartPoint.LUI)
                    .createIntent(this);

            startActivityForResult(qrIntent, REQUEST_CODE_ESIM_ADD_PLAN_ACTIVITY_WITH_QR_SCANNER);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, e.toString());
        }
    }

    /**
     * Sets the preferred slot type to 1 for the switch. The chain then runs enableEsimSwitch, sets
     * the type back to 0, polls for the eUICC and finally finishes with consent or a port.
     */
    public final void switchToEsim(Intent intent, Context context, boolean isPsimSwitched) {
        LogUtils.logInfo(TAG, "switchToEsim : Psim -> Esim");
        SimUtils.setPreferredSlotType(1);
        enableEsimSwitch(() -> waitForEsimSwitchThenFinish(isPsimSwitched, context, intent));
    }

    /**
     * The callback runs once in both cases: early, when a tick finds an eUICC (cancel stops
     * further ticks before onFinish is called directly), or when the timer expires even if no
     * eUICC appeared. The callback cannot tell which case occurred.
     */
    public final void pollForEuicc(CompletionCallback completionCallback) {
        // checks every 500 ms for up to 2 s whether an eUICC is present, then completes
        new CountDownTimer(POLL_TIMEOUT_MS, POLL_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isEuiccAvailable(LuiActivity.this)) {
                    cancel();
                    onFinish();
                } else {
                    LogUtils.logInfo(TAG, "onTick - retry : The target SIM is not an eUICC yet.");
                }
            }

            @Override
            public void onFinish() {
                completionCallback.onComplete();
            }
        }.start();
    }

    /* Basic activity result handling */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.logInfo(TAG, "onActivityResult() : requestCode = %s, resultCode = %s", requestCode, resultCode);

        // Passes the child activity's result code back to this activity's caller, with no data.
        setResult(resultCode, null);

        if (requestCode == REQUEST_CODE_ESIM_ADD_PLAN_ACTIVITY) {
            finish();
        }
    }

    /* Basic activity callback */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        LogUtils.logInfo(TAG, "onReceive: %s", action);

        // With no action, nothing is dispatched.
        if (action == null || TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case ACTION_START_EUICC_ACTIVATION:
                startCarrierActivation(intent);
                break;
            case ACTION_MANAGE_EMBEDDED_SUBSCRIPTIONS:
                // The SIM card manager is started from the application context, so the intent
                // needs FLAG_ACTIVITY_NEW_TASK. This activity finishes right after.
                Intent manageEmbeddedSubsIntent = new Intent();
                manageEmbeddedSubsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EsimUtils.startSimCardManagerActivity(AppContext.getContext(), LuiActivity.class.getName(), manageEmbeddedSubsIntent);
                finish();
                break;
            case RESOLVE_NO_PRIVILEGES: //ACTION_RESOLVE_NO_PRIVILEGES
                // The handlers receive the application context from AppContext rather than this
                // activity, which is why their dialogs set the overlay window type.
                handleNoPrivileges(intent, AppContext.getContext());
                break;
            case RESOLVE_RESOLVABLE_ERRORS: //ACTION_RESOLVE_RESOLVABLE_ERRORS
                resolveConfirmationCode(intent, AppContext.getContext());
                break;
            case RESOLVE_UPDATE_VERSION_AVAILABLE: //ACTION_RESOLVE_UPDATE_VERSION_AVAILABLE
                // The update prompt is offered only on the "user" build type; on other build types
                // this action does nothing.
                if (Build.TYPE.equals("user")) {
                    showApkUpdateDialog(intent, AppContext.getContext());
                }
                break;
            case RESOLVE_NO_EUICC_TARGET: //ACTION_RESOLVE_NO_EUICC_TARGET
                resolveNoEuicc(intent, AppContext.getContext());
                break;
        }
    }

    public final void showApkUpdateDialog(Intent intent, Context context) {
        // Acts only when the content resolver reports an update. Any update dialog still showing
        // is dismissed first, so at most one stays open.
        if (ApkUpdateUtils.isUpdatesAvailable(getContentResolver())) {
            if (apkUpdateDialog != null && apkUpdateDialog.isShowing()) {
                apkUpdateDialog.dismiss();
            }

            apkUpdateDialog = SimCardManagerDialog.showApkUpdateDialog(this,
                    aBoolean -> onApkUpdateConfirmed(context, intent, aBoolean),
                    aBoolean -> onApkUpdateCancelled(context, intent, aBoolean)
            );
        }
    }

    /**
     * The slot id or error code is ignored. Dismissing fires the dismiss listener registered in
     * handlePrivileges, which then uses selectedSlot.
     */
    private void dismissOnSlot1Switch(Integer arg) {
        Optional.ofNullable(alertDialog).ifPresent(Dialog::dismiss);
    }

    /**
     * Same as dismissOnSlot1Switch, for the observer registered by the slot-2 branch.
     */
    private void dismissOnSlot2Switch(Integer arg) {
        Optional.ofNullable(alertDialog).ifPresent(Dialog::dismiss);
    }

    /**
     * Called by the DISABLE branch's observer. Dismissal hands control to the dismiss listener,
     * which sees selectedSlot set to the logical slot of port 0.
     */
    private void dismissOnDisable(Integer arg) {
        Optional.ofNullable(alertDialog).ifPresent(Dialog::dismiss);
    }
}
