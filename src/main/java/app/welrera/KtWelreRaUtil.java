/*
 * Manages the choice of spam-call service provider, stored as an integer in Settings.Global under
 * one key. A stored -1 or an absent key means no choice, 0 is matched by isKtWhoWho and 1 by
 * isKtHiya, and both checks also need the optional-provider feature flag. showProviderSelection
 * opens this app's selection activity only when that flag is on and nothing is stored yet.
 * showWhoWhoInstallDialog offers to install the package that isWhoWhoInstalled checks, and each of
 * its buttons logs an analytics event and dismisses the dialog.
 */
package app.welrera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.res.StringRes;
import app.util2.PackageUtil;

/**
 *
 * util for KT spam call service
 *
 */
public class KtWelreRaUtil {
    private static final String TAG = "CU.KtWelreRaUtil";

    /**
     * Returns -1 when the setting has never been written.
     */
    public static int getServiceProvider() {
        int ret = Settings.Global.getInt(AppContext.getAppContext().getContentResolver(), "kt_spam_call_service_provider", -1);
        LogUtils.logInfo(TAG, "getKtWelreRaServiceProvider() / ret=%s", ret);

        return ret;
    }

    public static boolean isOptionalProvider() {
        boolean isOptionalProvider = TuiFunctionFeature.INSTANCE.ktOptionalSupported;
        LogUtils.logInfo(TAG, "isKtWelreRaOptionalServiceProvider() / ret=%s", isOptionalProvider);

        return isOptionalProvider;
    }

    public static void setServiceProvider(int provider) {
        // The value is written without a range check, so any integer is stored as given.
        Settings.Global.putInt(AppContext.getAppContext().getContentResolver(), "kt_spam_call_service_provider", provider);
        LogUtils.logInfo(TAG, "setKtWelreRaServiceProvider() / value=%s", provider);
    }

    /**
     * Needs both conditions: with the flag on and 1 stored this is true, and with the flag off it
     * is false whatever is stored.
     */
    public static boolean isKtHiya() {
        boolean isOptionalProvider = isOptionalProvider();
        boolean isKtHiyaProvider = Settings.Global.getInt(AppContext.getAppContext().getContentResolver(), "kt_spam_call_service_provider", -1) == 1;
        boolean isKtHiya = isOptionalProvider && isKtHiyaProvider;
        LogUtils.logInfo(TAG, "isKtHiya() / ret=%s isKtOptional=%s isHiya=%s", isKtHiya, isOptionalProvider, isKtHiyaProvider);

        return isKtHiya;
    }

    /**
     * With the flag on and 0 stored this is true; a stored -1 or 1 gives false.
     */
    public static boolean isKtWhoWho() {
        boolean isOptionalProvider = isOptionalProvider();
        boolean isKtWhoWhoProvider = Settings.Global.getInt(AppContext.getAppContext().getContentResolver(), "kt_spam_call_service_provider", -1) == 0;
        boolean isKtWhoWho = isOptionalProvider && isKtWhoWhoProvider;
        LogUtils.logInfo(TAG, "isKtWhoWho() / ret=%s isKtOptional=%s isWhowho=%s", isKtWhoWho, isOptionalProvider, isKtWhoWhoProvider);

        return isKtWhoWho;
    }

    public static boolean isWhoWhoInstalled() {
        boolean isPackageInstalled = PackageUtil.isPackageInstalled("com.ktcs.whowho", 0);
        LogUtils.logInfo(TAG, "isWhoWhoPackageInstalled() / ret=%s ", isPackageInstalled);

        return isPackageInstalled;
    }

    public static void showProviderSelection(Context context) {
        LogUtils.logInfo(TAG, "showServiceProviderSelectionDialog()");

        // Example: with the flag on and -1 stored, the activity launches; with 0 already stored,
        // nothing happens. The intent is restricted to this app's own package, and a missing
        // activity is only logged.
        if (isOptionalProvider() && getServiceProvider() == -1) {
            Intent launchIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_SELECTION_NOTICE_ACTIVITY");
            launchIntent.setPackage(AppContext.getAppContext().getPackageName());

            try {
                context.startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logErrorWithThrowable(TAG, e, "can't find OPEN_SMART_CALL_SELECTION_NOTICE_ACTIVITY");
            }
        }
    }

    /**
     * The dialog is cancelable, so dismissing it with back or an outside tap runs neither button
     * handler and logs no event.
     */
    public static void showWhoWhoInstallDialog(Context context) {
        LogUtils.logInfo(TAG, "showWhoWhoAppInstallDialog() ");
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(StringRes.whoWhoInstallTitle)
                .setMessage(StringRes.whoWhoInstallMessage)
                .setPositiveButton(context.getResources().getString(StringRes.install), (dialog, which) -> onInstallClicked(context, dialog, which))
                .setNegativeButton(context.getResources().getString(StringRes.cancel), (dialog, which) -> onCancelClicked(dialog, which)).create().show();
    }

    /**
     * The event is logged before the launch, so the click is counted even when no activity handles
     * the market URI. The dialog is dismissed in both outcomes.
     */
    public static void onInstallClicked(Context context, DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("006", "9114");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.ktcs.whowho"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "ActivityNotFoundException");
        }

        dialog.dismiss();
    }

    /**
     * Logs the cancel event and dismisses the dialog; which is not used.
     */
    public static void onCancelClicked(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("006", "9113");
        dialog.dismiss();
    }
}
