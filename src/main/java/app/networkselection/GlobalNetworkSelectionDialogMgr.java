/*
 * Decides when to offer a switch to the global network mode and shows that dialog. The dialog
 * applies only when global mode is enabled for the default data phone, the sales code equals "VZW"
 * ignoring case, and isCdmalessCarrier returns false. scheduleGlobalNetworkDialog registers a
 * delayed alarm while the device is out of service and removes it otherwise.
 * processGlobalNetworkDialog checks the service state again and shows the dialog right away.
 * Confirming sets the global network type as both default and preferred and broadcasts a
 * network-mode update; either button dismisses the dialog.
 */
package app.networkselection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.ServiceState;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.DialogStyle;
import app.dialogres.StyleResIds;
import app.dialogres.StringResIds;

import app.telephony.TelephonyUtils;

import app.carrier2.NetworkFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;

import app.netdialog.DialogHelper;

import nordenia.AlarmManagerUtils;
import nordenia.NetworkUiUtils;

public class GlobalNetworkSelectionDialogMgr {
    private static final String TAG = "GlobalNetworkSelectionDialogMgr";
    public static volatile GlobalNetworkSelectionDialogMgr instance = null;
    /**
     * Themed application context. The dialog and the positive-button handler both use it.
     */
    public final Context context = new ContextThemeWrapper(getAppContext(), StyleResIds.dialogTheme);
    /**
     * Holds the last dialog returned by DialogHelper. dismissDialog clears it only while that
     * dialog is showing.
     */
    public AlertDialog dialog = null;



    public GlobalNetworkSelectionDialogMgr() {
    }

    public static GlobalNetworkSelectionDialogMgr getInstance() {
        if (instance == null) {
            synchronized (GlobalNetworkSelectionDialogMgr.class) {
                if (instance == null) {
                    instance = new GlobalNetworkSelectionDialogMgr();
                }
            }
        }
        return instance;
    }

    public final void dismissDialog() {
        AlertDialog alertDialog = dialog;
        // A held dialog that is not showing is left in the field rather than cleared.
        if (alertDialog == null || !alertDialog.isShowing()) {
            LogUtils.logInfo(TAG, "dismiss - there's no dialog");
            return;
        }
        dialog.dismiss();
        dialog = null;
    }

    public final Context getAppContext() {
        return AppContext.getContext();
    }

    public final boolean isGlobalNetworkDialogRequired() {
        // All three conditions must hold. For example, with global mode enabled and sales code
        // "vzw", a false isCdmalessCarrier returns true, while a true one returns false.
        if (NetworkFeatures.GlobalNetworkMode.GLOBAL_MODE.isEnabledFor(TelephonyUtils.getDefaultDataPhoneId())) {
            String salesCode = SalesCodeFeature.INSTANCE.salesCode;
            if ("VZW".equalsIgnoreCase(salesCode) && !NetworkFeatures.CdmalessCarrier.VZW.isCdmalessCarrier()) {
                return true;
            }
        }
        return false;
    }

    public void processGlobalNetworkDialog(Context context) {
        LogUtils.logInfo(TAG, "processGlobalNetworkDialog");

        // Null-checked first because getState is called on the result. The dialog shows only out of
        // service and only while the preference still allows it.
        if (isGlobalNetworkDialogRequired() && TelephonyUtils.getServiceState() != null) {
            if (TelephonyUtils.getServiceState().getState() == ServiceState.STATE_OUT_OF_SERVICE && NetworkUiUtils.shouldShowGlobalNetworkDialog(getAppContext())) {
                LogUtils.logInfo(TAG, "processGlobalNetworkDialog EVENT_GLOBAL_NETWORK_DIALOG");
                getInstance().showGlobalNetworkDialog();
            }
        }
    }

    public final void removeGlobalNetworkDialogMessage() {
        LogUtils.logInfo(TAG, "removeGlobalNetworkDialogMessage(EVENT_GLOBAL_NETWORK_DIALOG)");
        // Alarm id 3 matches the registration in sendGlobalNetworkDialogMessageDelayed, so this
        // removes that pending alarm.
        AlarmManagerUtils.unregisterIntentToAlarmManager(getAppContext(), 3);
    }

    public final void sendGlobalNetworkDialogMessageDelayed() {
        LogUtils.logInfo(TAG, "sendGlobalNetworkDialogMessageDelayed(EVENT_GLOBAL_NETWORK_DIALOG)");
        // Registers alarm id 3 with 30000 as the delay argument. removeGlobalNetworkDialogMessage
        // unregisters the same id.
        AlarmManagerUtils.registerIntentToAlarmManager(getAppContext(), 3, 30000, false);



    }

    public final void showGlobalNetworkDialog() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Both calls use the same global type from NtModeUtil. The broadcast that
                    // follows is limited to this app's package.
                    NetworkUiUtils.setDefaultNetworkOperator(context, NtModeUtil.getGlobalNetworkType());
                    NetworkUiUtils.resetPreferredNetworkType(NtModeUtil.getGlobalNetworkType());
                    Intent intent = new Intent("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
                    intent.setPackage(getAppContext().getPackageName());
                    getAppContext().sendBroadcast(intent);
                    dismissDialog();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dismissDialog();
                }
            }
        };

        // Listener for the dialog's other control, which only dismisses the dialog.
        DialogInterface.OnClickListener dismissClickListener =
                (dialogInterface, which) -> onDialogButtonClick(dialogInterface, which);

        dialog = DialogHelper.showUnlessSuppressed(context, DialogStyle.globalNetworkDialogLayout,
                StringResIds.globalNetworkDialogTitle, StringResIds.globalNetworkDialogMessage, listener, dismissClickListener);


    }

    private void onDialogButtonClick( android.content.DialogInterface dialogInterface,
            int i) {
        dismissDialog();
    }

    public void scheduleGlobalNetworkDialog(Context context) {
        if (isGlobalNetworkDialogRequired() && NetworkUiUtils.shouldShowGlobalNetworkDialog(context)) {
            // A null service state counts as in service, so the pending alarm is removed. Nothing
            // is registered or removed when the dialog is not required or the preference does not
            // allow it.
            if (TelephonyUtils.getServiceState() == null || TelephonyUtils.getServiceState().getState() != ServiceState.STATE_OUT_OF_SERVICE) {
                removeGlobalNetworkDialogMessage();
            } else {
                sendGlobalNetworkDialogMessageDelayed();
            }
        }
    }
}
