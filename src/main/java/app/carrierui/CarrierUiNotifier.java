package app.carrierui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.dialogres.StringResIds;
import app.log.LogUtils;
import galsarel.GalsaRelDepersonalizationPanelManager;

/**
 * Hands the phone process's SIM-lock events, arriving through the internal provider, on to the
 * network-unlock screen (GalsaRelLockDialogActivity) in this app.
 */
public final class CarrierUiNotifier {
    private static final String TAG = "CU.CarrierUiNotifier";
    public static final String ACTION_SIM_STATE_CHANGED = "com.samsung.android.app.telephonyui.action.SIM_STATE_CHANGED";
    public static final String ACTION_NETWORK_LOCK_RETRY_COUNT_LOADED = "com.samsung.android.app.telephonyui.action.NETWORK_LOCK_RETRY_COUNT_LOADED";
    public static final String ACTION_SHOW_NETWORK_UNLOCK_SUCCESSFUL_TOAST = "com.samsung.android.app.telephonyui.action.SHOW_NETWORK_UNLOCK_SUCCESSFUL_TOAST";

    private CarrierUiNotifier() {
    }

    /** The open unlock screen, if any, updates its panel for the slot's new SIM state. */
    public static void onSimStateChanged(Context context, Bundle extras) {
        context.sendBroadcast(new Intent(ACTION_SIM_STATE_CHANGED)
                .setPackage(context.getPackageName())
                .putExtras(extras == null ? new Bundle() : extras));
    }

    /** Opens the unlock screen (or hands it the count when it is open) with the tries left. */
    public static void onNetworkLockRetryCountLoaded(Context context, Bundle extras) {
        Intent intent = new Intent(ACTION_NETWORK_LOCK_RETRY_COUNT_LOADED)
                .setPackage(context.getPackageName())
                .putExtras(extras == null ? new Bundle() : extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void showNetworkUnlockSuccessfulToast(Context context) {
        context.sendBroadcast(new Intent(ACTION_SHOW_NETWORK_UNLOCK_SUCCESSFUL_TOAST).setPackage(context.getPackageName()));
        Toast.makeText(context, StringResIds.unlockSucceeded, Toast.LENGTH_SHORT).show();
    }

    /** With the radio off the lock can't be checked, so an open unlock panel is closed. */
    public static void onAirplaneModeChanged(boolean airplaneModeOn) {
        LogUtils.logInfo(TAG, "onAirplaneModeChanged : %s", airplaneModeOn);
        GalsaRelDepersonalizationPanelManager panelManager = GalsaRelDepersonalizationPanelManager.peekInstance();
        if (airplaneModeOn && panelManager != null && panelManager.isPanelShowing()) {
            panelManager.hidePanel();
        }
    }
}
