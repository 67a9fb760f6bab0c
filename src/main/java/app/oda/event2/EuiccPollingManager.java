/*
 * Starts eSIM EID polling through the LPA service connection and reports the result on a live-data
 * object, alongside popups and a SIM card manager launch used around polling. startPolling hands
 * switchToEsimWithCallback a callback from createPollingCallback and returns pollingResult at
 * once, before any result arrives; success calls notifyCompleted and failure calls
 * notifyError(null). The static helpers need no instance: the delayed-download dialog leads
 * through onEuiccPolled to an analytics event and then startSimCardManager.
 */
package app.oda.event2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.analytics.SamsungAnalyticsLog;
import app.async.BelraLiaLiveData;
import app.awaiter.NavigationKeys;
import app.carrier2.SalesCodeFeature;
import app.esim.action.EsimAction;
import app.log.LogUtils;
import app.simcard.StringRes;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.euicc.lib.message.data.SlpaError;

import oda.dialog.OdaDialogManager;

public class EuiccPollingManager {

    /**
     * One object per manager, so every startPolling call on this instance reports into it.
     */
    public final BelraLiaLiveData<Void> pollingResult = new BelraLiaLiveData<>();

    public static boolean isXauOrTmo() {
        return SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator();
    }

    public static void showDelayedPopup(final Context context) {
        LogUtils.logInfo("NU.EuiccPollingManager", "showDelayedPopup");
        // Returns the dialog manager stored by OdaServiceManager.init; it is null before init runs
        // and after release.
        OdaDialogManager dialogManager = OdaServiceManager.getInstance().getServiceHelper();
        dialogManager.showProfileDownloadDelayedDialog(
                (dummy) -> onEuiccPolled(context, dummy)
        );
    }

    public static void onEuiccPolled(Context context, boolean dummy) {
        // Logs the analytics event before opening the SIM card manager; the boolean argument is
        // not used.
        SamsungAnalyticsLog.logEvent("1015", "8208");
        startSimCardManager(context);
    }

    public static void startSimCardManager(Context context) {
        LogUtils.logInfo("NU.EuiccPollingManager", "pollingProfileWithEuicc, startSimManager");
        Intent intent = new Intent(context, SimCardMgrActivity.class);
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
        intent.putExtra(NavigationKeys.ROOT_KEY, BelraLiaKey.SIMCARD_MANAGER.name());
        intent.putExtra(NavigationKeys.KEY_PRIMARY_FLAG, true);
        intent.putExtra(NavigationKeys.KEY_SECONDARY_FLAG, false);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SimCardMgrActivity in
        // the task rather than stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showErrorPopup(Context context, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(context)
                .setTitle(StringRes.polling_error_title)
                .setMessage(StringRes.polling_error_message)
                .setPositiveButton(StringRes.polling_error_button, (dialog, which) -> onErrorPopupClicked(callback, dialog, which))
                .setCancelable(false)
                .show();
    }

    public static void onErrorPopupClicked(DialogInterface.OnClickListener callback, DialogInterface dialog, int which) {
        LogUtils.logInfo("NU.EuiccPollingManager", "pollingProfileWithEuicc, error popup clickd");
        callback.onClick(dialog, which);
    }

    public final ResponseHandler.ResponseCallback2 createPollingCallback() {
        return new ResponseHandler.ResponseCallback2() {
            @Override
            public void onSuccess() {
                pollingResult.notifyCompleted();
            }

            @Override
            public void onFailure(SlpaError response) {
                // The SlpaError is dropped; observers learn only that polling failed.
                pollingResult.notifyError(null);
            }
        };
    }

    public BelraLiaLiveData<Void> startPolling(Context context) {
        LpaServiceConnectionManager.getInstance(context).switchToEsimWithCallback(
                EsimAction.ESIM_ADD_SEARCH_FOR_EID_POLLING, null, createPollingCallback());
        return pollingResult;
    }
}
