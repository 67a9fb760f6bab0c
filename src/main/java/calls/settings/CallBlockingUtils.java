/*
 * Helpers around the firewall app package used for call blocking: package presence checks, a
 * navigation to that app's details screen, and a confirm dialog that offers that navigation. The
 * dialog's positive button runs onFirewallConfirmPositive, which opens the settings screen and
 * then dismisses; the negative button only dismisses. Because the dialog is not cancelable, those
 * two buttons are the only way it closes.
 */
package calls.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.log.LogUtils;

import app.res.StringRes;

import app.util2.PackageUtil;

import sem.SemDialog;

public class CallBlockingUtils {
    /**
     * Answers whether the package exists, using hasPackage2, which is a different check from the
     * enabled test in isFirewallAppAbsent.
     */
    public static boolean isFirewallAppInstalled() {
        return PackageUtil.hasPackage2("com.sec.android.app.firewall");
    }

    /**
     * True whenever PackageUtil does not report the package as enabled.
     */
    public static boolean isFirewallAppAbsent() {
        return !PackageUtil.isPackageEnabled2("com.sec.android.app.firewall");
    }

    public static void onFirewallConfirmPositive(Context context, DialogInterface dialog, int which) {
        openFirewallAppSettings(context);
        dialog.dismiss();
    }

    public static void onFirewallConfirmNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Tries the per-app details screen for the firewall package first; if no activity handles that
     * intent, it logs and falls back to the general application list screen.
     */
    public static void openFirewallAppSettings(Context context) {
        try {
            context.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:com.sec.android.app.firewall")));
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.CallBlockingUtils", "Activity not found : " + e);
            // This fallback launch sits outside the try block, so an ActivityNotFoundException
            // thrown here reaches the caller.
            context.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
        }
    }

    public static void showFirewallAppInfoConfirmDialog(Context context, View anchor) {
        LogUtils.logInfo("CU.CallBlockingUtils", "showFirewallAppInfoConfirmDialog");
        // The title and message format strings each receive the firewall app's label as their
        // argument; the positive button is labelled with the app info string.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(String.format(context.getString(StringRes.firewall_app_info_dialog_title), PackageUtil.getAppLabel("com.sec.android.app.firewall")))
                .setMessage(String.format(context.getString(StringRes.firewall_app_info_dialog_message), PackageUtil.getAppLabel("com.sec.android.app.firewall")))
                .setCancelable(false)
                .setPositiveButton(context.getString(StringRes.app_info), (dialogInterface, which) -> onFirewallConfirmPositive(context, dialogInterface, which))
                .setNegativeButton(StringRes.cancel, (dialogInterface, which) -> onFirewallConfirmNegative(dialogInterface, which))
                .create();
        // The anchor is attached after create() and before show(), so the dialog has its anchor
        // view by the time it is displayed.
        SemDialog.semSetAnchor(dialog, anchor);
        dialog.show();
    }
}
