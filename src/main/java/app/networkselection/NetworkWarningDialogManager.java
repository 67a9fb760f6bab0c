/*
 * Keeps at most one network warning alert dialog, built on a themed wrapper of the app context.
 * Each show method dismisses the current dialog before it creates a new one. Every button listener
 * calls dismiss, which also drops the stored reference. Callers share one instance from
 * getInstance.
 */
package app.networkselection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.StyleResIds;
import app.dialogres.StringResIds;

import app.netdialog.DialogHelper;

import nordenia.NetworkUiUtils;

import app.carrier2.FactoryUtilFeature;
import app.carrier2.NetworkFeatures;

public class NetworkWarningDialogManager {
    public static volatile NetworkWarningDialogManager instance;
    /**
     * Created once, when the singleton is built, so AppContext must hold a context by the first
     * getInstance call; dialogs always use this themed context, not a context passed in by a
     * caller.
     */
    public final Context context = new ContextThemeWrapper(getAppContext(), StyleResIds.dialogTheme);
    public AlertDialog dialog = null;

    public static NetworkWarningDialogManager getInstance() {
        if (instance == null) {
            synchronized (NetworkWarningDialogManager.class) {
                if (instance == null) {
                    instance = new NetworkWarningDialogManager();
                }
            }
        }
        return instance;
    }

    private void onInternetPdnDialogClick(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onErrorDialogClick(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * A stored dialog that is not showing stays referenced. Only a showing dialog is dismissed and
     * then set to null, after which isShowing returns false.
     */
    public void dismiss() {
        Dialog current = this.dialog;
        if (current == null || !current.isShowing()) {
            LogUtils.logInfo("NetworkUiWaringDialogMgr","dismiss - there's no dialog");
            return;
        }
        this.dialog.dismiss();
        this.dialog = null;
    }

    public final Context getAppContext() {
        return AppContext.getContext();
    }

    public boolean isShowing() {
        Dialog current = this.dialog;
        return current != null && current.isShowing();
    }

    /**
     * Shows nothing unless the INTERNET_PDN_OFF menu feature is on, the device is not in factory
     * mode and it is provisioned; the passed context is used only for these checks. The same
     * listener is given to both buttons, so either one closes the dialog.
     */
    public void showInternetPdnOffDialog(Context context) {
        int titleResId = StringResIds.internetPdnOffDialogTitle;
        int messageResId = StringResIds.internetPdnOffDialogMessage;
        boolean isFactoryMode = FactoryUtilFeature.isFactoryMode(context);
        boolean isDeviceProvisioned = NetworkUiUtils.isDeviceProvisioned(context);
        if (NetworkFeatures.NetworkSettingMenu.INTERNET_PDN_OFF.isEnabled()
                && !isFactoryMode && isDeviceProvisioned) {
            DialogInterface.OnClickListener listener =
                    (dialogInterface, which) -> onInternetPdnDialogClick(dialogInterface, which);
            dismiss();
            this.dialog = DialogHelper.createAlertDialog(this.context, titleResId, messageResId, listener, listener);
        }
    }

    /**
     * Replaces any current dialog; the listener fills only the first listener slot, with null in
     * the second.
     */
    public void showErrorDialog(int messageResId) {
        DialogInterface.OnClickListener listener =
                (dialogInterface, which) -> onErrorDialogClick(dialogInterface, which);
        dismiss();
        this.dialog = DialogHelper.createMessageDialogFromIds(this.context,
                -1, messageResId, listener, null);
    }
}
