/*
 * Builds and shows a network-lock warning alert in two variants and reports the result through a
 * ResultCallback<Boolean>. It logs the view, and the button click, to analytics. Each create
 * method stores its dialog in a field so dismiss can close it later. Both variants pick
 * tablet-specific texts through PackageUtil.isTablet.
 */
package esim.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.util2.PackageUtil;

import app.analytics.SamsungAnalyticsLog;

public class NetworkLockDialog {
    /**
     * Holds the dialog from the latest create call; a new create overwrites the reference without
     * dismissing the earlier dialog.
     */
    public AlertDialog dialog;

    /**
     * Generic callback; the static handlers take it as a raw type, so onResult receives a boxed
     * Boolean.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Logs the click event and then reports false to the callback.
     */
    public static void onDeclineClicked(ResultCallback resultCallback,
                                        DialogInterface dialogInterface,
                                        int which) {
        SamsungAnalyticsLog.logEvent("1060", "8208");
        resultCallback.onResult(false);
    }

    /**
     * Logs the click event and then reports true to the callback.
     */
    public static void onAcceptClicked(ResultCallback resultCallback,
                                       DialogInterface dialogInterface,
                                       int which) {
        SamsungAnalyticsLog.logEvent("832", "8122");
        resultCallback.onResult(true);
    }

    /**
     * Not cancelable, so back press or an outside tap will not close it. The only button is OK,
     * and it reports false through onDeclineClicked. The window type is set after create and
     * before show, because it must be applied before the window is added.
     */
    public AlertDialog createNetworkLockWarningDialog(Context context, ResultCallback<Boolean> resultCallback) {
        LogUtils.logInfo("NU.EsimAddPlanDialog", "createNetworkLockWarningDlg");
        SamsungAnalyticsLog.logViewFlow("1060");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(getTitleResId(context));
        builder.setMessage(getMessage(context));
        builder.setPositiveButton(StringRes.okButton,
                (dialogInterface, which) -> NetworkLockDialog.onDeclineClicked(resultCallback, dialogInterface, which));
        AlertDialog alertDialog = builder.create();
        this.dialog = alertDialog;
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        this.dialog.show();
        return this.dialog;
    }

    /**
     * Same flow with the Xau title and message, where the message resource depends on the tablet
     * check. Its OK button reports true through onAcceptClicked.
     */
    public AlertDialog createNetworkLockWarningDialogForXau(Context context, ResultCallback<Boolean> resultCallback) {
        LogUtils.logInfo("NU.EsimAddPlanDialog", "createNetworkLockWarningDlgForXau");
        SamsungAnalyticsLog.logViewFlow("832");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.networkLockTitleXau);
        builder.setCancelable(false);
        builder.setMessage(PackageUtil.isTablet(context)
                ? StringRes.networkLockMessageXauTablet : StringRes.networkLockMessageXau);
        builder.setPositiveButton(StringRes.okButton,
                (dialogInterface, which) -> NetworkLockDialog.onAcceptClicked(resultCallback, dialogInterface, which));
        AlertDialog alertDialog = builder.create();
        this.dialog = alertDialog;
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        this.dialog.show();
        return this.dialog;
    }

    /**
     * Closes only a showing dialog and keeps the reference, so calling it twice does no harm.
     */
    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Joins the tablet or phone message and the suffix with one space, so "A" and "B" give "A B".
     */
    public final String getMessage(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(PackageUtil.isTablet(context)
                ? StringRes.networkLockMessageTablet : StringRes.networkLockMessage));
        sb.append(" ");
        sb.append(context.getString(StringRes.networkLockMessageSuffix));
        return sb.toString();
    }

    /**
     * Uses the same tablet check as getMessage, so the title and message always match the device
     * type.
     */
    public final int getTitleResId(Context context) {
        return PackageUtil.isTablet(context) ? StringRes.networkLockTitleTablet : StringRes.networkLockTitle;
    }
}
