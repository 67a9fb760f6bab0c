/*
 * Controls the WhoWho service switch and keeps it off unless the WhoWho app is installed and its
 * agreement flag in the data store is true. Turning on with the app missing shows an install
 * dialog whose positive button opens the store page. Turning on with the app installed but not
 * agreed opens the app with an agreement extra. Both paths save the switch as off. The preference
 * hides itself whenever isKtHiya or white pages support is on, checked at construction, attach,
 * toggle and query; query also stores the switch as off while the app is not installed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.SeslSwitchBar;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.res.StringRes;
import app.welrera.KtWelreRaUtil;
import app.task.BackgroundExecutor;
import app.util2.PackageUtil;
import app.carrier2.TuiFunctionFeature;

public class WhoWhoServiceSubAppBarPreference extends SubAppBarPreference {
    public WhoWhoServiceSubAppBarPreference(Context context) {
        super(context);
        if (KtWelreRaUtil.isKtHiya() || TuiFunctionFeature.INSTANCE.whitePagesSupported) {
            setVisible(false);
        }
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar pSwitchBar, boolean pIsChecked) {
        if (KtWelreRaUtil.isKtHiya() || TuiFunctionFeature.INSTANCE.whitePagesSupported) {
            this.setVisible(false);
        } else if (pIsChecked) {
            // The switch stays off unless the WhoWho app is installed and its service is agreed
            if (!isWhoWhoAppInstalled()) {
                showInstallDialog();
                saveSwitchState(false);
            } else if (getPreferenceDataStore().getBoolean(CallSettingsKey.DB_GET_WHO_WHO_AGREE.name(), false)) {
                saveSwitchState(true);
            } else {
                launchWhoWhoAgreement();
                saveSwitchState(false);
            }
        } else {
            saveSwitchState(false);
        }
    }

    private Object getTncAgreed() {
        return getPreferenceDataStore().getBoolean(CallSettingsKey.DB_SMART_CALL_TNC_AGREED.name(), false);
    }

    public final boolean isWhoWhoAppInstalled() {
        return PackageUtil.isPackageInstalled("com.ktcs.whowho", 0);
    }

    public final void showInstallDialog() {
        // The dialog is cancelable, so dismissing it with back or an outside tap closes it without
        // either button's analytics event.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setTitle(StringRes.whoWhoInstallTitle)
                .setMessage(StringRes.whoWhoInstallMessage)
                .setPositiveButton(getContext().getResources().getString(StringRes.whoWhoInstallButton),
                        (dialogInterface, which) -> onInstallClicked(dialogInterface, which))
                .setNegativeButton(getContext().getResources().getString(StringRes.cancel),
                        (dialogInterface, which) -> onCancelClicked(dialogInterface, which))
                .create();
        dialog.show();
    }

    private void onInstallClicked(DialogInterface dialogInterface, int which) {
        SamsungAnalyticsLog.logEvent("006", "9114");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the app's store page through a market URI. If no activity can handle it, only a
        // log entry is written, and the dialog is still dismissed.
        intent.setData(Uri.parse("market://details?id=com.ktcs.whowho"));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable("CU.WhoWhoServiceSubAppBarPreference", e, "ActivityNotFoundException");
        }
        dialogInterface.dismiss();
    }

    public static void onCancelClicked(DialogInterface dialogInterface, int which) {
        SamsungAnalyticsLog.logEvent("006", "9113");
        dialogInterface.dismiss();
    }

    public final void launchWhoWhoAgreement() {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.ktcs.whowho");
        // With no launch intent nothing opens, and the switch stays off as onSwitchToggled already
        // saved.
        if (intent != null) {
            intent.putExtra("WHOWHO_SERVICE_AGREE", 1);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (KtWelreRaUtil.isKtHiya() || TuiFunctionFeature.INSTANCE.whitePagesSupported) {
            this.setVisible(false);
            return;
        }
        BackgroundExecutor.generalWorker.execute(() -> getTncAgreed());
    }

    @Override
    public void query() {
        super.query();
        if (KtWelreRaUtil.isKtHiya() || TuiFunctionFeature.INSTANCE.whitePagesSupported) {
            this.setVisible(false);
        } else if (!isWhoWhoAppInstalled()) {
            LogUtils.logInfo("CU.WhoWhoServiceSubAppBarPreference", "WhoWhoApp is not installed Setting off");
            // Stores 0 under this preference's key, turning the switch off while the app is not
            // installed.
            getPreferenceDataStore().putInt(getKey(), 0);
        }
    }
}
