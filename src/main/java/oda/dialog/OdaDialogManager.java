/*
 * Shows the dialogs of the ODA flow over one activity and keeps at most one of them in dialog,
 * with dialogShowing telling whether it is up. Most show methods return early when the activity is
 * missing, finishing or destroyed, and first close the previous dialog and clear progress
 * tracking. Progress is tracked as a set of event names: increaseProgress opens the progress
 * dialog when no dialog is up, and decreaseProgress closes the current dialog when the last name
 * leaves. Results go back through ResultCallback or ServerSelectCallback, and back on several
 * dialogs also sends message 6024 to the ODA service handler.
 */
package oda.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.oda.lib.message.data.EntitlementServerSetting;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.oda.event.OdaEventNames;
import app.oda.event2.OdaServiceManager;
import app.sim2.SuwEsimActivationType;
import app.sim4.SimCardManagerUtils2;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows the ODA dialogs; the progress dialog stays up while any tracked event is pending.
 */
public class OdaDialogManager {

    private static final String TAG = "ODA.OdaDialog";

    /**
     * Answer of the server choice: clickOk tells which button was tapped, serverSetting is the
     * chosen entry or null.
     */
    public interface ServerSelectCallback {
        void onServerSelected(boolean clickOk, EntitlementServerSetting serverSetting);
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Concurrent set so events can be added and removed from other threads; as a set, one event
     * added twice is removed by a single decrease, e.g. increase(A), increase(A), decrease(A)
     * leaves it empty and closes the dialog.
     */
    public Set<String> progressEvents = ConcurrentHashMap.newKeySet();

    public Context context;

    /**
     * Stays null when the context yields no activity, and every isActivityRunning guard then
     * fails.
     */
    public AppCompatActivity activity;
    /**
     * Set when a dialog is shown here and cleared only by dismissDialog.
     */
    public boolean dialogShowing;

    /**
     * Set by the single-choice list and read when OK is tapped; null if nothing was picked.
     */
    public EntitlementServerSetting selectedServerSetting;
    public AlertDialog dialog;

    public OdaDialogManager(Context context) {
        this.context = context;
        // AppCompatActivity is itself a ContextWrapper, so it has to be tested first; a wrapper
        // whose base context is not an AppCompatActivity makes the cast throw.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        } else if (context instanceof ContextWrapper) {
            this.activity = (AppCompatActivity) ((ContextWrapper) context).getBaseContext();
        }
    }

    /**
     * Swaps the current dialog for the delayed progress dialog; dismissDialog does not clear
     * progressEvents, so pending events stay tracked.
     */
    public void onDelayedProgressTimeout() {
        LogUtils.logInfo(TAG, "showDelayedProgressMessageCallback");
        dismissDialog();
        showDelayedProgressDialog();
    }

    public void showAddNewMobilePlanDialog(ResultCallback callback, OdaOperatorInfo operatorInfo) {
        LogUtils.logInfo(TAG, "createOdaAddNewMobilePlanDialog");

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "createOdaAddNewMobilePlanDialog() failed - Activity finished : %s", context.toString());
        } else {
            forceDismissDialog();
            // GdprDialog keeps itself open on agree and shows a progress placeholder; the callback
            // decides what follows.
            AlertDialog.Builder builder = new GdprDialog(context, view -> {
                LogUtils.logInfo(TAG, "createOdaAddNewMobilePlanDialog select positive button");
                callback.onResult(true);
            }, view -> callback.onResult(false), operatorInfo);

            dialogShowing = true;

            dialog = builder.show();
            // Replaces the key listener GdprDialog bound during show(), since a dialog holds one
            // key listener, so back also notifies the service.
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    OdaServiceManager.getInstance().getHandler().sendEmptyMessage(6024);
                    dismissDialog();

                    return true;
                }

                return false;
            });

        }
    }

    /**
     * No activity check here, and dismissDialog is used, so tracked progress events remain. The
     * builder and strings use the given context, while the carrier name for slot 0 is read through
     * the manager's own context.
     */
    public void showSwitchToEsimDialog(Context context, ResultCallback callback) {
        LogUtils.logInfo(TAG, "createSwitchToEsimDialog()");

        AlertDialog.Builder builder = new ProgressButtonDialogBuilder(context)
                .setPositiveListener(view -> callback.onResult(true))
                .setNegativeListener(view -> callback.onResult(false));

        dismissDialog();
        dialogShowing = true;

        String message = context.getString(StringRes.n_switch_to_esim_carrier_message, SimCardManagerUtils2.getPhonePlmnName(OdaDialogManager.this.context, 0)) + "\n"
                + context.getString(StringRes.n_switch_to_esim_message);

        builder.setTitle(StringRes.n_btn_switch_to_esim_title).setMessage(message);

        dialog = builder.show();
    }

    public boolean showEsSelectDialog(OdaOperatorInfo info,
                                                  ServerSelectCallback resultCallback) {
        LogUtils.logInfo(TAG, "createOdaEsSelectDialog : operatorInfo id = %s", info.getId());

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "createOdaEsSelectDialog() failed - Activity finished : %s",
                    context.toString());
            // false tells the caller that no dialog was shown.
            return false;
        }
        forceDismissDialog();
        // Reset so an earlier choice does not carry over into this dialog.
        selectedServerSetting = null;
        View.OnClickListener positiveBtnListener =
                view -> resultCallback.onServerSelected(true, selectedServerSetting);
        View.OnClickListener negativeBtnListener =
                view -> resultCallback.onServerSelected(false, null);

        MessageDialogBuilder builder = new MessageDialogBuilder(context, positiveBtnListener,
                negativeBtnListener);
        List<EntitlementServerSetting> entitlementServerSettings
                = info.getEntitlementServerSettings();
        LogUtils.logInfo(TAG, "createOdaEsSelectDialog : entitlementServerSettings size = %s",
                entitlementServerSettings.size());

        List<String> list = new ArrayList<>();

        for (EntitlementServerSetting serverSetting : entitlementServerSettings) {
            list.add(serverSetting.getEntitlementUrl());
        }

        builder.setTitle(context.getResources().getText(StringRes.es_select_title));
        // -1 starts with no item checked; the labels follow the settings in list order, so the
        // checked index maps back to the same entry.
        builder.setSingleChoiceItems(list.toArray(new String[list.size()]), -1,
                (dialog, which) -> onServerSettingSelected(entitlementServerSettings, dialog, which));
        dialogShowing = true;

        dialog = builder.create();
        // Replaces the key listener bound in setupDialog during create(), so back sends 6024
        // before dismissing.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onEsSelectKey(dialogInterface, keyCode, keyEvent));
        dialog.show();
        return true;
    }

    private void onServerSettingSelected(List<EntitlementServerSetting> entitlementServerSettings, DialogInterface dialog, int which) {
        // which is the row index, valid for the list built from the same settings.
        selectedServerSetting = entitlementServerSettings.get(which);
    }

    private boolean onEsSelectKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OdaServiceManager.getInstance().getHandler().sendEmptyMessage(6024);
            dismissDialog();

            return true;
        }

        return false;

    }

    public void showGmsNumberTransferWifiDialog(String title, String message, ResultCallback callback) {
        LogUtils.logInfo(TAG, "showGmsNumberTransferWifiRequireDialog message : %s ", message);

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showGmsNumberTransferWifiRequireDialog() failed - Activity finished : %s",
                    this.context.toString());
        } else {
            forceDismissDialog();

            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(context);

            // The only dialog here that the user can cancel; a cancel does not call the callback.
            popupBuilder.setTitle(title).setMessage(message)
                    .setCancelable(true)
                    .setNegativeButton(context.getText(StringRes.n_btn_ok), (dialog, which) -> onWifiCancelSelected(callback, dialog, which));

            dialog = popupBuilder.create();
            dialogShowing = true;
            dialog.show();
        }
    }

    private void onWifiCancelSelected(ResultCallback callback, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "showGmsNumberTransferWifiRequireDialog select cancel");

        callback.onResult(false);
        // AlertDialog closes the dialog itself after a builder button click; dismissDialog here
        // resets dialog and dialogShowing.
        dismissDialog();
    }

    public void showProfileDownloadDelayedDialog(ResultCallback errorCallback) {

        LogUtils.logInfo(TAG, "showProfileDownloadDelayedDialog()");

        SamsungAnalyticsLog.logViewFlow("1015");

        // When any SuwEsimActivationType is active the profile message with a title is used,
        // otherwise the tablet or phone message with no title.
        String message = SuwEsimActivationType.isAnyActive() ?
                context.getString(StringRes.profile_download_delayed_message) : (PackageUtil.isTablet(context) ?
                context.getString(StringRes.download_delayed_message_tablet) : context.getString(StringRes.download_delayed_message));

        String title = SuwEsimActivationType.isAnyActive() ? context.getString(StringRes.profile_download_delayed_title) : null;

        // The dialog goes through the service helper's showErrorMessage rather than this
        // manager's.
        OdaServiceManager
                .getInstance()
                .getServiceHelper()
                .showErrorMessage(title, message, errorCallback);
    }

    public void showD2dProfileDownloadDelayedDialog2(ResultCallback errorCallback) {

        LogUtils.logInfo(TAG, "showD2dProfileDownloadDelayedDialog()");

        // Logs 760 or 761 by the same test that picks the message.
        SamsungAnalyticsLog.logViewFlow(((SuwEsimActivationType.isAnyActive()) ? "760" : "761"));

        String message = SuwEsimActivationType.isAnyActive() ?
                context.getString(StringRes.d2d_download_delayed_message) : (PackageUtil.isTablet(context) ?
                context.getString(StringRes.download_delayed_message_tablet) : context.getString(StringRes.download_delayed_message));

        String title = SuwEsimActivationType.isAnyActive() ? context.getString(StringRes.d2d_download_delayed_title) : null;

        OdaServiceManager
                .getInstance()
                .getServiceHelper()
                .showErrorMessage(title, message, errorCallback);
    }

    public void showWifiConnectDialog(String title, String message, ResultCallback errorCallback) {
        LogUtils.logInfo(TAG, "showCheckWifiConnectDialog message : %s ", message);

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showCheckWifiConnectDialog() failed - Activity finished : %s",
                    this.context.toString());
        } else {
            forceDismissDialog();

            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(context);

            // Wi-Fi settings reports true and OK reports false; both then reset the manager's
            // dialog fields.
            popupBuilder.setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getText(StringRes.n_btn_wifi_settings),
                            (dialog, which) -> onWifiSettingsSelected(errorCallback, dialog, which))
                    .setNegativeButton(context.getText(StringRes.n_btn_ok), (dialog, which) -> onWifiOkSelected(errorCallback, dialog, which));


            dialog = popupBuilder.create();
            dialogShowing = true;
            dialog.show();

        }
    }

    private void onWifiOkSelected(ResultCallback errorCallback, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "showCheckWifiConnectDialog select ok");

        errorCallback.onResult(false);
        dismissDialog();
    }

    private void onWifiSettingsSelected(ResultCallback errorCallback, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "showCheckWifiConnectDialog select Wi-Fi settings");

        errorCallback.onResult(true);
        dismissDialog();
    }

    public void showErrorMessage(String title, String message, ResultCallback errorCallback) {
        LogUtils.logInfo(TAG, "showErrorMessageCallback message : %s ", message);

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showErrorMessageCallback() failed - Activity finished : %s",
                    this.context.toString());
        } else {
            forceDismissDialog();
            AlertDialog.Builder popupBuilder = new AlertDialog.Builder(context);
            popupBuilder.setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getText(StringRes.n_btn_ok),
                            (dialog, which) -> onErrorOkSelected(errorCallback, dialog, which));

            dialog = popupBuilder.create();
            dialogShowing = true;
            dialog.show();

        }
    }

    private void onErrorOkSelected(ResultCallback errorCallback, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "showErrorMessage select ok");

        // Dismissed before the callback, so a dialog the callback shows is not closed by this
        // dismiss.
        dismissDialog();
        errorCallback.onResult(true);
    }

    public final void showDelayedProgressDialog() {
        LogUtils.logInfo(TAG, "showOdaDelayedProgressDialog");

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showOdaDelayedProgressDialog() failed - Activity finished : %s",
                    this.context.toString());
        } else {

            // Not cancelable, and with ignoreBackKey back does not close it.
            dialog = new AlertDialog.Builder(this.context).setCancelable(false).create();

            // The title feature must be requested before content is set; the content is set after
            // show() so it replaces the layout AlertDialog installs when first shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View delayedProgressLayout = dialog.getLayoutInflater().inflate(LayoutIds.dialog_progress, null);
            dialog.show();
            dialog.setContentView(delayedProgressLayout);

            // Do nothing. Just to make disabling BACK key. Tap-snatching window
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> ignoreBackKey(dialogInterface, keyCode, keyEvent));

            dialogShowing = true;
        }
    }

    public void increaseProgress(int eventId) {
        String eventName = OdaEventNames.eventName(eventId);
        LogUtils.logInfo(TAG, "increaseProgressDialogSet event : %s", eventName);

        // Added before the check, so the set is never empty there; progress opens only when no
        // dialog is up, e.g. with an error dialog showing the event is tracked but no progress
        // appears.
        progressEvents.add(eventName);

        if (progressEvents.isEmpty() || dialogShowing) {
            // nothing to do
        } else {
            showProgressDialog();
        }
    }

    public void decreaseProgress(int eventId) {
        String eventName = OdaEventNames.eventName(eventId);
        LogUtils.logInfo(TAG, "decreaseProgressDialogSet event : %s", eventName);
        // Closes whatever dialog is current, and only when this call removed a name and the set is
        // now empty; removing an unknown name does nothing.
        if (progressEvents.remove(eventName) && progressEvents.isEmpty() && dialogShowing) {
            dismissDialog();
        }
    }

    public void forceDismissDialog() {
        // Clearing the events first means no later decreaseProgress can close the next dialog for
        // an earlier event.
        LogUtils.logInfo(TAG, "forceDismissDialog");

        if (progressEvents != null) {
            progressEvents.clear();
        }

        dismissDialog();
    }

    public final void dismissDialog() {
        // With the activity gone nothing changes: dialog and dialogShowing keep their values and
        // the call is only logged.
        if (isActivityRunning() && dialog != null && dialogShowing) {
            dialog.dismiss();
            dialog = null;
            dialogShowing = false;
        } else {
            LogUtils.logInfo(TAG, "dismissDialog not dismissed isActivityRunning : %s, mAlertDialog : %s, " +
                    "mIsDialogShowing : %s", isActivityRunning(), dialog, dialogShowing);
        }

    }

    /**
     * Returns false for every key; since the dialog is not cancelable, back then closes nothing.
     */
    public static boolean ignoreBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //do nothing
            return false;
        }

        return false;
    }

    public final void showProgressDialog() {
        LogUtils.logInfo(TAG, "showOdaProgressDialog");

        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showOdaProgressDialog() failed - Activity finished : %s",
                this.context.toString());
        } else {

            dialog = new AlertDialog.Builder(this.context).setCancelable(false).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View progressLayout = dialog.getLayoutInflater().inflate(LayoutIds.dialog_progress, null);
            dialog.show();
            dialog.setContentView(progressLayout);

            // Back is handled by onProgressKey.
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onProgressKey(dialogInterface, keyCode, keyEvent));

            dialogShowing = true;
        }
    }

    private boolean onProgressKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back closes the progress dialog only while neither connect-service event is pending;
            // it then sends 6024 but leaves progressEvents as they are.
            if (!(progressEvents.contains("LPA_CONNECT_SERVICE")
                    || progressEvents.contains("ODA_CONNECT_SERVICE"))) {
                OdaServiceManager.getInstance().getHandler().sendEmptyMessage(6024);
                dismissDialog();

                return true;
            }
        }

        // Otherwise the key passes on and the non-cancelable dialog stays.
        return false;

    }

    public boolean isActivityRunning() {
        if (activity == null) {
            LogUtils.logInfo(TAG, " mAppCompatActivity is null");

            return false;
        }

        // Either state counts as not running.
        boolean isRunning = !activity.isDestroyed() && !activity.isFinishing();

        return isRunning;
    }

    /**
     * Tells the user that the plan found for the SIM is downloaded next. The one button reports
     * true, and the caller then starts the download.
     */
    public void showDownloadConfirmDialog(ResultCallback callback) {
        LogUtils.logInfo(TAG, "showDownloadConfirmDialog");
        if (!isActivityRunning()) {
            LogUtils.logError(TAG, "showDownloadConfirmDialog() failed - Activity finished");
            return;
        }
        forceDismissDialog();
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(StringRes.oda_download_confirm_message)
                .setPositiveButton(StringRes.n_btn_ok, (dialogInterface, which) -> callback.onResult(true))
                .create();
        dialogShowing = true;
        dialog.show();
    }

    /** The confirmation is answered: its dialog is closed. */
    public void onDownloadConfirmed() {
        dismissDialog();
    }

    /** Another screen (a picker) opens over the ODA screen next: no dialog or progress is left on it. */
    public void prepareService() {
        forceDismissDialog();
    }

    /** A request goes to the ODA service: its progress shows until the answer (decreaseProgress) or finishRequest. */
    public void sendRequest(int eventId) {
        increaseProgress(eventId);
    }

    /** The ODA request is over: no progress or dialog is left open for it. */
    public void finishRequest() {
        forceDismissDialog();
    }

    /** The chosen plan's download starts: progress shows while it runs. */
    public void startDownload() {
        // forceDismissDialog resets the fields so this progress dialog becomes current; no event
        // is added for it, so decreaseProgress closes it only after some event is added and
        // removed again, otherwise a forced dismiss such as finishRequest does.
        forceDismissDialog();
        showProgressDialog();
    }

    /** The transfer is complete when no ODA request is waiting for its answer. */
    public void checkTransferComplete(ResultCallback callback) {
        // Answers synchronously; a null set counts as empty.
        callback.onResult(progressEvents == null || progressEvents.isEmpty());
    }
}
