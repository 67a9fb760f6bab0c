/*
 * Builds and shows the AlertDialogs of the SIM card manager screen: an APK update prompt and three
 * prompts asking permission for DSA initialisation, mobile data and data roaming. Each dialog is
 * shown only while the host activity is neither destroyed nor finishing, as judged by
 * isActivityAlive. The button handlers wired here pass true to the caller's ResultCallback. The
 * DSA dialogs give Cancel no listener, so declining just dismisses them without any callback. The
 * APK update and DSA init dialogs also consume the Menu key through their key listeners.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.carrier2.CallSettingFeature;
import app.log.LogUtils;
import app.simcard.StringRes;

public class SimCardManagerDialog {

    private static final String TAG = "NU.SimCardManagerDialog";

    /**
     * Single-method callback through which the button handlers report back to the caller.
     */
    public interface ResultCallback<T> {
        void accept(T val);
    }

    /**
     * Not cancelable, so back press or an outside touch cannot close it; the user must press
     * Update or Cancel, which reach onConfirmCallback and onCancelCallback. Returns the shown
     * dialog, or null when the activity is no longer alive and nothing was shown, so callers must
     * check for null.
     */
    public static AlertDialog showApkUpdateDialog(Context context, ResultCallback<Boolean> onConfirmCallback,
            ResultCallback<Boolean> onCancelCallback) {
        LogUtils.logInfo(TAG, "showApkUpdateDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(StringRes.APK_UPDATE_MESSAGE)
                .setCancelable(false)
                .setNegativeButton(StringRes.CANCEL,
                        (dialog, which) -> onApkUpdateCancel(onCancelCallback, dialog, which))
                .setPositiveButton(StringRes.UPDATE,
                        (dialog, which) -> onApkUpdateConfirm(onConfirmCallback, dialog, which))
                .setOnKeyListener((dialog, keyCode, event) -> isMenuKeyPressed(dialog, keyCode, event));

        AlertDialog alert = null;
        if (isActivityAlive(context)) {
            alert = builder.show();
        }
        return alert;
    }

    /**
     * Returns false when the activity is destroyed or finishing. A context that is not itself an
     * Activity is cast to a ContextWrapper whose base context must be an AppCompatActivity, and
     * that activity is checked instead. Callers must pass one of these two kinds of context for
     * the casts to hold.
     */
    public static boolean isActivityAlive(Context context) {
        boolean isActive = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                isActive = false;
            }
        } else {
            Activity baseActivity =
                    (AppCompatActivity)
                            ((ContextWrapper) context).getBaseContext();
            if (baseActivity.isDestroyed() || baseActivity.isFinishing()) {
                isActive = false;
            }
        }
        return isActive;
    }

    /**
     * The DSA dialogs go through here so that nothing is shown on a dying activity. The dialog
     * created by show() is not returned.
     */
    public static void showDialogOnActivity(Context context, AlertDialog.Builder builder) {
        LogUtils.logInfo(TAG, "showDialogOnActivity()");
        if (isActivityAlive(context)) {
            builder.show();
        }
    }

    public static void showDsaInitDialog(Context context, ResultCallback<Boolean> onConfirmCallback) {
        LogUtils.logInfo(TAG, "showDsaInitDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // String resource id, chosen by the smart dual SIM feature flag.
        int message;
        if (CallSettingFeature.INSTANCE.smartDualSim) {
            message = StringRes.DSA_INIT_MESSAGE_SMART;
        } else {
            message = StringRes.DSA_INIT_MESSAGE;
        }
        // Cancelable, unlike the APK update dialog, so back press dismisses it without calling the
        // callback.
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(StringRes.ALLOW, (dialog, which) -> onDsaInitConfirm(onConfirmCallback, dialog, which))
                .setNegativeButton(StringRes.CANCEL, null)
                .setOnKeyListener((dialog, keyCode, event) -> isMenuKeyPressedDsa(dialog, keyCode, event));
        showDialogOnActivity(context, builder);
    }

    private static void onApkUpdateConfirm(ResultCallback<Boolean> callback, DialogInterface dialog, int id) {
        callback.accept(true);
    }

    private static void onApkUpdateCancel(ResultCallback<Boolean> callback, DialogInterface dialog, int id) {
        callback.accept(true);
    }

    /**
     * Returning true for KEYCODE_MENU consumes that key so the dialog does not act on it; other
     * keys return false and get default handling.
     */
    private static boolean isMenuKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    private static boolean isMenuKeyPressedDsa(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    private static void onDsaInitConfirm(ResultCallback<Boolean> callback, DialogInterface dialog, int id) {
        callback.accept(true);
    }

    /**
     * Has a title but no message; only Allow reaches the callback.
     */
    public static void showDsaMobileDataDialog(Context context, ResultCallback<Boolean> onConfirmCallback) {
        LogUtils.logInfo(TAG, "showDsaMobileDataDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.DSA_MOBILE_TITLE)
                .setCancelable(true)
                .setPositiveButton(StringRes.ALLOW, (dialog, which) -> onDsaMobileConfirm(onConfirmCallback, dialog, which))
                .setNegativeButton(StringRes.CANCEL, null);
        showDialogOnActivity(context, builder);
    }

    private static void onDsaMobileConfirm(ResultCallback<Boolean> callback, DialogInterface dialog, int id) {
        callback.accept(true);
    }

    /**
     * Same shape as the mobile data dialog, with an added message.
     */
    public static void showDsaDataRoamingDialog(Context context, ResultCallback<Boolean> onConfirmCallback) {
        LogUtils.logInfo(TAG, "showDsaDataRoamingDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.DSA_ROAMING_TITLE)
                .setMessage(StringRes.DSA_ROAMING_MESSAGE)
                .setCancelable(true)
                .setPositiveButton(StringRes.ALLOW, (dialog, which) -> onDsaRoamingConfirm(onConfirmCallback, dialog, which))
                .setNegativeButton(StringRes.CANCEL, null);
        showDialogOnActivity(context, builder);
    }

    private static void onDsaRoamingConfirm(ResultCallback<Boolean> callback, DialogInterface dialog, int id) {
        callback.accept(true);
    }
}
